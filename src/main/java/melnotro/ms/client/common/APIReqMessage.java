/*
 * Binds the seabReq XML document to three fields, written as header, body and security elements in
 * that order.
 */
package melnotro.ms.client.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import net.minidev.json.annotate.JsonIgnore;

@XmlRootElement(name = "seabReq")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"header", "body", "security"})
public class APIReqMessage {
    @XmlElement
    private Header header;
    // Kept as a string, so XML placed in it is escaped as text rather than nested; JsonIgnore
    // leaves it out of json-smart output.
    @JsonIgnore
    @XmlElement
    private String body;
    @XmlElement
    private Security security;

    public APIReqMessage() {
    }

    public void setHeader(final Header header) {
        this.header = header;
    }

    public void setBody(final String body) {
        this.body = body;
    }

    public void setSecurity(final Security security) {
        this.security = security;
    }

    public Header getHeader() {
        return header;
    }

    public String getBody() {
        return body;
    }

    public Security getSecurity() {
        return security;
    }
}
