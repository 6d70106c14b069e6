/*
 * Sends text to the adapter's process operation through Spring Web Services and returns the reply
 * text. processAndDecode passes the request through StringEncoder.zip and prepends "GZIP:", then
 * wraps it in a process element. It sends that element to the default URI and runs the reply
 * through StringEncoder.unZip. Encoding failures on either side are only logged, so the raw text
 * is sent or returned instead, while a transport or SOAP failure becomes FunctionalException.
 */
package melnotro.ms.client.t24adapter;

import javax.xml.bind.JAXBElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ws.client.core.support.WebServiceGatewaySupport;

import melnotro.ms.client.t24adapter.wsdl.ObjectFactory;
import melnotro.ms.client.t24adapter.wsdl.Process;
import melnotro.ms.client.t24adapter.wsdl.ProcessResponse;
import melnotro.ms.client.common.StringEncoder;
import melnotro.ms.utility.exeption.FunctionalException;

public class T24adapterClient extends WebServiceGatewaySupport {

	private final Logger logger = LoggerFactory.getLogger(T24adapterClient.class);

	/**
	 * Sends a fixed message and discards the reply, so the call only shows whether the round trip
	 * works; any failure comes back as FunctionalException.
	 */
	public void testProcess() throws FunctionalException {
		try {
			Process request = new Process();
			request.setMessage("a");

			JAXBElement<ProcessResponse> jaxbResponse = (JAXBElement<ProcessResponse>) getWebServiceTemplate().marshalSendAndReceive(new ObjectFactory().createProcess(request));
		} catch (Exception e) {
			throw new FunctionalException("a", e);
		}
	}
	
	public String processAndDecode(String t24Request, String prefixLog) throws FunctionalException {
		try {
			// If zipping fails, the original text goes out without the prefix.
			t24Request = "GZIP:" + StringEncoder.zip(t24Request);
		} catch (Exception e) {
			logger.error("{}{}", prefixLog, e);
		}
		Process request = new Process();
		request.setMessage(t24Request);

		JAXBElement<ProcessResponse> jaxbResponse = null;
		try {
			jaxbResponse = (JAXBElement<ProcessResponse>) getWebServiceTemplate().marshalSendAndReceive(new ObjectFactory().createProcess(request));
		} catch (Exception e) {
			throw new FunctionalException("processAndDecode", e);
		}
		String response = jaxbResponse.getValue().getResponseMessage();
		try {
			// If unzipping fails, the reply is returned exactly as received.
			response = StringEncoder.unZip(response);
		} catch (Exception e) {
			logger.error("{}{}", prefixLog, e);
		}
		return response;
	}
	
	/**
	 * Follows the same flow as the overload above, but log lines carry no prefix.
	 */
	public String processAndDecode(String t24Request) throws FunctionalException {
		try {
			t24Request = "GZIP:" + StringEncoder.zip(t24Request);
		} catch (Exception e) {
			logger.error("{}", e);
		}
		Process request = new Process();
		request.setMessage(t24Request);

		JAXBElement<ProcessResponse> jaxbResponse = null;
		try {
			jaxbResponse = (JAXBElement<ProcessResponse>) getWebServiceTemplate().marshalSendAndReceive(new ObjectFactory().createProcess(request));
		} catch (Exception e) {
			throw new FunctionalException("processAndDecode", e);
		}
		String response = jaxbResponse.getValue().getResponseMessage();
		try {
			response = StringEncoder.unZip(response);
		} catch (Exception e) {
			logger.error("{}", e);
		}
		return response;
	}

}
