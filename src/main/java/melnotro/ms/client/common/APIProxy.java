/*
 * Sends one XML request string to a SOAP service with Apache Axis and returns the reply's text.
 * For each request, process builds a fresh Call through createAxisCall, which applies the
 * endpoint, document style, operation, optional HTTP headers and timeout. makeRequest wraps the
 * input as the text of a namespaced request element. The endpoint, timeout and header table are
 * plain mutable fields, so setter changes take effect on later calls.
 */
package melnotro.ms.client.common;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.constants.Style;
import org.apache.axis.message.SOAPBodyElement;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * API Proxy client
 */
public class APIProxy {

    private String                      endpoint;
    private int                         timeout;
    private static final String         REQUEST_PARAM = "request";
    private static final String         RESPONSE_PARAM = "response";
    private static final String         OPERATION = "process";
    private static final String         SERVICE_NAME = "SeaBApiService";
    private static final String         NAME_SPACE = "http://api.bank.example/";
    private Hashtable<String, String>   httpHeaders;

    {
        timeout = 1000 * 60;
    }

    /** Constructor */
    public APIProxy(final String endpoint, final int timeout) {
        this.endpoint = endpoint;
        this.timeout = timeout;
    }

    private Call createAxisCall() throws ServiceException {

        Service service = new Service();
        Call call = (Call)service.createCall();
        call.setTargetEndpointAddress(endpoint);
        call.setOperationStyle(Style.DOCUMENT);
        call.setOperation(new QName(NAME_SPACE, SERVICE_NAME), OPERATION);

        // Headers go on the call only when the table is non-empty. The table is held by reference,
        // so changes made to it after setHttpHeaders show up on later calls.
        if(httpHeaders != null && httpHeaders.size() > 0) {
            call.setProperty("HTTP-Request-Headers", httpHeaders);
        }

        call.setTimeout(timeout);

        return call;
    }

    /**
     * Process API request
     */
    public String process(final String request) throws RemoteException,Exception {

        Call call = createAxisCall();

        Object responseElements = call.invoke(new SOAPBodyElement[] {makeRequest(request)});
        // In document style Axis returns the body elements as a Vector; only the first is read,
        // and its first element named response supplies the answer text. A reply without that
        // element leaves item(0) null and fails with NullPointerException.
        SOAPBodyElement result = (SOAPBodyElement)((Vector)responseElements).get(0);
        Document doc = result.getAsDocument();
        NodeList nodeList = doc.getElementsByTagName(RESPONSE_PARAM);
        String out = nodeList.item(0).getTextContent();
        return out;
    }

    private static SOAPBodyElement makeRequest(final String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder;
        builder = factory.newDocumentBuilder();
        Document doc = builder.newDocument();
        Element root = doc.createElementNS(NAME_SPACE, REQUEST_PARAM);
        // Set as text, not parsed, so the request XML travels escaped inside the request element
        // and the service sees it as one string.
        root.setTextContent(xml);
        return new SOAPBodyElement(root);
    }

    public void setEndpoint(final String endpoint) {
        this.endpoint = endpoint;
    }

    public void setTimeout(final int timeout) {
        this.timeout = timeout;
    }

    public void setHttpHeaders(final Hashtable<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public int getTimeout() {
        return timeout;
    }

    public Hashtable<String, String> getHttpHeaders() {
        return httpHeaders;
    }
}
