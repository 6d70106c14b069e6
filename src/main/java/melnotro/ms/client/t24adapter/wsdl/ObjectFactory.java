/*
 * JAXB registry for the service's four elements: two request and response pairs. It creates empty
 * beans and wraps them as named root elements. The wrapping overloads let classes such as Process,
 * which have no root element annotation, be marshalled as top-level elements. T24adapterClient
 * builds each request with createProcess(Process).
 */
package melnotro.ms.client.t24adapter.wsdl;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

	private final static QName _GetTocfeeInfoHtml_QNAME = new QName("http://melnotro.com.vn/service",
			"getTocfeeInfoHtml");
	private final static QName _GetTocfeeInfoHtmlResponse_QNAME = new QName("http://melnotro.com.vn/service",
			"getTocfeeInfoHtmlResponse");
	private final static QName _Process_QNAME = new QName("http://melnotro.com.vn/service", "process");
	private final static QName _ProcessResponse_QNAME = new QName("http://melnotro.com.vn/service", "processResponse");

	/**
	 * These no-argument factories return empty beans for JAXB or callers to fill.
	 */
	public GetTocfeeInfoHtml createGetTocfeeInfoHtml() {
		return new GetTocfeeInfoHtml();
	}

	public GetTocfeeInfoHtmlResponse createGetTocfeeInfoHtmlResponse() {
		return new GetTocfeeInfoHtmlResponse();
	}

	public Process createProcess() {
		return new Process();
	}

	public ProcessResponse createProcessResponse() {
		return new ProcessResponse();
	}

	@XmlElementDecl(namespace = "http://melnotro.com.vn/service", name = "getTocfeeInfoHtml")
	public JAXBElement<GetTocfeeInfoHtml> createGetTocfeeInfoHtml(GetTocfeeInfoHtml value) {
		return new JAXBElement<GetTocfeeInfoHtml>(_GetTocfeeInfoHtml_QNAME, GetTocfeeInfoHtml.class, null, value);
	}

	@XmlElementDecl(namespace = "http://melnotro.com.vn/service", name = "getTocfeeInfoHtmlResponse")
	public JAXBElement<GetTocfeeInfoHtmlResponse> createGetTocfeeInfoHtmlResponse(GetTocfeeInfoHtmlResponse value) {
		return new JAXBElement<GetTocfeeInfoHtmlResponse>(_GetTocfeeInfoHtmlResponse_QNAME,
				GetTocfeeInfoHtmlResponse.class, null, value);
	}

	@XmlElementDecl(namespace = "http://melnotro.com.vn/service", name = "process")
	public JAXBElement<Process> createProcess(Process value) {
		// A null scope marks this as a global element declaration, so it can appear as a message
		// root.
		return new JAXBElement<Process>(_Process_QNAME, Process.class, null, value);
	}

	@XmlElementDecl(namespace = "http://melnotro.com.vn/service", name = "processResponse")
	public JAXBElement<ProcessResponse> createProcessResponse(ProcessResponse value) {
		return new JAXBElement<ProcessResponse>(_ProcessResponse_QNAME, ProcessResponse.class, null, value);
	}

}
