/**
 * Sets the default XML namespace for this package's JAXB types and elements.
 */
@XmlSchema(namespace = "http://melnotro.com.vn/service")
package melnotro.ms.client.t24adapter.wsdl;

import javax.xml.bind.annotation.XmlSchema;
