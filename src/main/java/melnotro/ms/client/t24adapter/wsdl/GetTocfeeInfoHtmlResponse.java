/*
 * The JAXB type of the getTocfeeInfoHtml reply, which carries a single string.
 */
package melnotro.ms.client.t24adapter.wsdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The reply to getTocfeeInfoHtml; its single child element is "return".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getTocfeeInfoHtmlResponse", propOrder = { "_return" })
public class GetTocfeeInfoHtmlResponse {
	// Java cannot name a field return, so the field is named _return and this annotation maps it
	// back to the element name return.
	@XmlElement(name = "return")
	protected String _return;

	public String getReturn() {
		return _return;
	}

	public void setReturn(String value) {
		this._return = value;
	}

}
