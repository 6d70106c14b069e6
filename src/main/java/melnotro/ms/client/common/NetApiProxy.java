/*
 * Sends one XML request string to a SOAP service through Apache Axis and returns the text of the
 * reply. process builds a new Axis Call from the stored endpoint and timeout on every invocation,
 * wraps the request as text inside a namespaced process element, and returns the text of the first
 * processResult element. ApiClientUtil uses it for the first request and for each poll.
 */
package melnotro.ms.client.common;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.constants.Style;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 
 * Axis Web Service Call
 *
 */
public class NetApiProxy {
	private String endpoint;
	private int timeout;
	private static final String REQUEST_PARAM = "request";
	private static final String RESPONSE_PARAM = "processResult";
	private static final String OPERATION = "process";
	private static final String NAMESPACE = "http://api.melnotro.com.vn/";
	private static final String SOAP_ACTION = "";
	private static final String SERVICE_NAME = "ApiFrame";

	
	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public NetApiProxy(String endpoint, int timeout) {
		this.endpoint = endpoint;
		// Stored times 1000, so 30 becomes 30000, the millisecond value later given to the Axis
		// call; setTimeout stores its argument without this scaling.
		this.timeout = timeout * 1000;
	}

	private Call createAxisCall() throws ServiceException  {
		// Thuc hien Call
		if (!StringUtils.isBlank(endpoint)) {
			// For https endpoints this sets a JVM-wide system property choosing the JSSE socket
			// factory, which affects every Axis call made afterwards.
			if (endpoint.startsWith("https")) {
				System.setProperty("org.apache.axis.components.net.SecureSocketFactory",
						"org.apache.axis.components.net.JSSESocketFactory");
			}
		}
		Service service = new Service();
		Call call= (Call) service.createCall();
		call.setTargetEndpointAddress(endpoint);
        call.setUseSOAPAction(true);
        call.setSOAPActionURI(SOAP_ACTION);
        call.setOperationStyle(Style.DOCUMENT);
        call.setOperation(new QName(NAMESPACE, SERVICE_NAME), OPERATION);

		// set up timeout for call
        call.setTimeout(timeout);
		return call;
	}
	
	public String process(String request) throws RemoteException, Exception  {
        Call call = createAxisCall();
		
		SOAPBodyElement inputSoapBodies[] = {
				makeRequest(request)
		};

        Vector responseElements = (Vector) call.invoke(inputSoapBodies);
        // An empty response vector throws here; ApiClientUtil catches that as a failed send or
        // poll.
        SOAPBodyElement result = (SOAPBodyElement) responseElements.get(0);

        Document  doc = result.getAsDocument();		
        NodeList nodeList = doc.getElementsByTagName(RESPONSE_PARAM);
        // With no processResult element, item(0) is null and this line throws a
        // NullPointerException.
        String out  = nodeList.item(0).getTextContent();
		
        return out;
	}
	
	private static SOAPBodyElement makeRequest(String xml) throws Exception {	
		  // Construct a SOAP request message.
		  DocumentBuilderFactory factory
		    = DocumentBuilderFactory.newInstance();
		  factory.setNamespaceAware(true);
		  DocumentBuilder builder = factory.newDocumentBuilder();
		  Document doc = builder.newDocument();
		  Element root 
		    = doc.createElementNS(NAMESPACE,OPERATION);
		  Element s1 = doc.createElementNS(NAMESPACE,REQUEST_PARAM);
		  // setTextContent stores the XML as escaped text, so the service receives it as a string
		  // value, not as child elements.
		  s1.setTextContent(xml);
		  root.appendChild(s1);
		  return new SOAPBodyElement(root);
	}
}
