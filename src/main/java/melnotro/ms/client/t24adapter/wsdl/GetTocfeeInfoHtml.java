/*
 * JAXB type for the getTocfeeInfoHtml request element, which has no fields or content.
 */
package melnotro.ms.client.t24adapter.wsdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getTocfeeInfoHtml")
public class GetTocfeeInfoHtml {

}
