/*
 * Builds outgoing mail requests and puts them on MailThreadMain's queue as formatted API messages.
 * Each send path fills a MailRequest with the api and node names, a sender, a recipient and a
 * stamped subject. process then turns the request into text through the thread's two templates:
 * the filled body template is zipped and embedded in the message template. An already built
 * message string can also be queued directly.
 */
package melnotro.ms.client.email;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import melnotro.ms.client.common.APIMsgUtils;
import melnotro.ms.client.common.SeabLogger;
import melnotro.ms.client.common.StringEncoder;

@Component
public class MailApiClient {
    private SeabLogger logger = SeabLogger.getLogger(MailApiClient.class);

    @Autowired
    private MailThreadMain mailThread;
    private String toBcc;
    private String toPrivate;

    /**
     * When the mail thread is inactive the request is dropped, yet true is still returned, so
     * callers cannot tell whether anything was queued.
     */
    private boolean process(final MailRequest req) {
        if (mailThread.isActive()) {
            mailThread.addQueue(buildAPIMsg(req));
        }
        return true;
    }

    public void sendAlert(final String subject, final String content) {
        MailRequest req = new MailRequest();
        req.api = mailThread.getApi();
        req.node = mailThread.getNode();
        req.setFrom(mailThread.getFromMailServive());
        req.setTo(mailThread.getAlertTo());
        req.setSubject(buildSubject(subject));
        req.setContent(content);
        process(req);
    }

    public void sendPrivate(final String subject, final String content) {
        MailRequest req = new MailRequest();
        req.api = mailThread.getApi();
        req.node = mailThread.getNode();
        req.setFrom(mailThread.getFromMailServive());
        // The recipient is the toPrivate field, which stays null until setToPrivate is called.
        req.setTo(getToPrivate());
        req.setSubject(buildSubject(subject));
        req.setContent(content);
        process(req);
    }

    private String buildSubject(final String subject) {
        StringBuilder builder = new StringBuilder();

        // Example: api sb, node sb and subject Disk full give [sb-sb-<Date.toString()>]Disk full.
        builder.append("[").append(mailThread.getApi()).append("-").append(mailThread.getNode()).append("-")
                .append(new Date()).append("]").append(subject);
        return builder.toString();

    }

    public void send(final String from, final String to, final String subject, final String content) {
        MailRequest req = new MailRequest();
        req.api = mailThread.getApi();
        req.node = mailThread.getNode();
        req.setFrom(from);
        req.setTo(to);
        req.setSubject(buildSubject(subject));
        req.setContent(content);
        process(req);
    }

    /**
     * Skips the active check and both templates; the string is queued as given.
     */
    public void send(final String emailMsg) {
        mailThread.addQueue(emailMsg);
    }

    private String buildAPIMsg(final MailRequest req) {
        String body = mailThread.getBody();
        // Template arguments, in order: from, to, an empty value, subject, content.
        body = APIMsgUtils.formatMessage(body,
                new String[]{req.getFrom(), req.getTo(), "", req.getSubject(), req.getContent()});
        try {
            // If zipping fails, the stack trace is printed and the unzipped body is embedded
            // instead.
            body = StringEncoder.zip(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String msg = mailThread.getMsg();
        // The zipped body is the eighth and last argument. The others repeat api and node, with
        // two of them joined as api#node.
        msg = APIMsgUtils.formatMessage(msg,
                new String[]{mailThread.getApi(), mailThread.getNode(), mailThread.getApi() + "#" + mailThread.getNode(),
                        mailThread.getApi() + "#" + mailThread.getNode(), mailThread.getApi(), mailThread.getNode(), mailThread.getApi(), body});
        return msg;
    }

    public String getToBcc() {
        return toBcc;
    }

    public void setToBcc(String toBcc) {
        this.toBcc = toBcc;
    }



    public String getToPrivate() {
        return toPrivate;
    }

    public void setToPrivate(String toPrivate) {
        this.toPrivate = toPrivate;
    }
}
