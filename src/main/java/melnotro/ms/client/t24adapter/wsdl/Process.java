package melnotro.ms.client.t24adapter.wsdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly; the single child element is "message".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "process", propOrder = { "message" })
public class Process {
	// Holds the whole request, usually the "GZIP:"-prefixed compressed text.
	protected String message;

	/**
	 * Gets the value of the message property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Sets the value of the message property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setMessage(String value) {
		this.message = value;
	}

}
