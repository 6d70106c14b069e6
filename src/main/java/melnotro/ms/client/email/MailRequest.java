/*
 * Carries one mail's sender, recipient, subject and content.
 */
package melnotro.ms.client.email;

/**
 * One mail that MailApiClient builds before it formats the emailBody template.
 */
public class MailRequest {
	/**
	 * api and node have package access and no accessors, so only classes in this package read or
	 * set them.
	 */
	String api;
	String node;
	private String from;
	private String to;
	private String subject;
	private String content;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
