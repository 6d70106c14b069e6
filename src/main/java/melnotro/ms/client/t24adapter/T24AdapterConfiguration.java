/*
 * Builds two SOAP clients for the T24 adapter, one for each configured URI (internal and
 * external). Both clients share one JAXB marshaller and one HTTP message sender. The marshaller
 * binds the generated classes of the wsdl package and serves as both marshaller and unmarshaller.
 * The timeout property, given in seconds, sets both the read and the connection timeout.
 */
package melnotro.ms.client.t24adapter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.ws.transport.http.HttpComponentsMessageSender;

@Configuration
public class T24AdapterConfiguration {

	@Value("${sbapi.t24adapter.t24adapterIntUri}")
	private String t24adapterIntUri;

	@Value("${sbapi.t24adapter.timeout:60}")
	private int t24adapterTimeout;

	@Value("${sbapi.t24adapter.t24adapterExtUri}")
	private String t24adapterExtUri;

	@Bean
	public Jaxb2Marshaller marshaller() {
		Jaxb2Marshaller marshaller = new Jaxb2Marshaller();
		marshaller.setContextPath("melnotro.ms.client.t24adapter.wsdl");
		return marshaller;
	}

	@Bean
	HttpComponentsMessageSender httpComponentsMessageSender() {
		HttpComponentsMessageSender httpComponentsMessageSender = new HttpComponentsMessageSender();
		// Converts seconds to milliseconds, so the default of 60 gives 60000 ms.
		httpComponentsMessageSender.setReadTimeout(t24adapterTimeout * 1000);
		httpComponentsMessageSender.setConnectionTimeout(t24adapterTimeout * 1000);
		return httpComponentsMessageSender;
	}

	@Bean(name = "t24adapterInt")
	public T24adapterClient t24adapterInt(Jaxb2Marshaller marshaller) {
		T24adapterClient client = new T24adapterClient();
		client.setDefaultUri(t24adapterIntUri);
		client.setMarshaller(marshaller);
		client.setUnmarshaller(marshaller);
		// Inside a proxied @Configuration class, this call returns the container's singleton
		// sender rather than a new instance.
		client.setMessageSender(httpComponentsMessageSender());
		return client;
	}

	@Bean(name = "t24adapterExt")
	public T24adapterClient t24adapterExt(Jaxb2Marshaller marshaller) {
		T24adapterClient client = new T24adapterClient();
		client.setDefaultUri(t24adapterExtUri);
		client.setMarshaller(marshaller);
		client.setUnmarshaller(marshaller);
		client.setMessageSender(httpComponentsMessageSender());
		return client;
	}
}
