/*
 * JAXB maps this class to an error element with code and then desc as children, read straight from
 * the fields. OK_CODE is the code that a new AbstractAPIClientResult starts with.
 */
package melnotro.ms.client.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The error element of a seabRes.
 */
@XmlRootElement(name = "error")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"code", "desc"})
public class APIError {
	public static final String OK_CODE = "OK";

	private String code;
	private String desc;

	public void setCode(final String code) {
		this.code = code;
	}

	public void setDesc(final String desc) {
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}
}
