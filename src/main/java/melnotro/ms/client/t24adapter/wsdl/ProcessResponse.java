/*
 * JAXB bean for the processResponse content. Its single responseMessage field is bound directly,
 * and T24adapterClient reads it as the reply text.
 */
package melnotro.ms.client.t24adapter.wsdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "processResponse", propOrder = { "responseMessage" })
public class ProcessResponse {
	protected String responseMessage;

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String value) {
		this.responseMessage = value;
	}

}
