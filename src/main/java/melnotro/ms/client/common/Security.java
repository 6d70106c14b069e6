/*
 * Mutable holder for three string values, sign, sender and code, each written and read through its
 * own setter and getter with no checks.
 */
package melnotro.ms.client.common;

public class Security {
	private String sign;
	private String sender;
	private String code;

	public void setSign(final String sign) {
		this.sign = sign;
	}

	public void setSender(final String sender) {
		this.sender = sender;
	}

	public void setCode(final String code) {
		this.code = code;
	}

	public String getSign() {
		return sign;
	}

	public String getSender() {
		return sender;
	}

	public String getCode() {
		return code;
	}
}
