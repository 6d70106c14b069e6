/*
 * Binds the seabRes XML document, which fromXml(String) parses and createResMsg starts. With field
 * access every field is an element, written in header, error, body, security order and left out
 * when null.
 */
package melnotro.ms.client.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "seabRes")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"header", "error", "body", "security"})
public class APIResMessage {
    private Header header;
    private APIError error;
    // Parsing unescapes the text, so the escaped body from responseMsg comes back here as its
    // original string.
    private String body;
    private Security security;

    public void setHeader(final Header header) {
        this.header = header;
    }

    public void setError(final APIError error) {
        this.error = error;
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

    public APIError getError() {
        return error;
    }

    public String getBody() {
        return body;
    }

    public Security getSecurity() {
        return security;
    }
}
