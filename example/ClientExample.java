/*
 * Builds a Spring context from example.properties over the melnotro.ms package, then sends one
 * account request through each kind of client and prints each reply. The nested APIClient subclass
 * takes its URL, name, key and timeout from the accountsFrame entry that AppConfigPropertiesUtils
 * reads. It posts through preCall in the JAVA flavour, and the XML reply is parsed and its zipped
 * body unpacked. The same account then goes through MSClientUtil.callRestAPIAsync under the
 * accounts key, a balance query goes through the t24adapterInt bean, and an alert goes through
 * MailApiClient. Every getBean waits until refresh has run, and the context stays open two more
 * seconds so the queued alert has time to be sent.
 */
import java.util.HashMap;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.io.support.ResourcePropertySource;

import melnotro.ms.client.apiclient.MSClientUtil;
import melnotro.ms.client.common.APIClient;
import melnotro.ms.client.common.APIMsgUtils;
import melnotro.ms.client.common.APIResMessage;
import melnotro.ms.client.common.ApiClientResult;
import melnotro.ms.client.common.Header;
import melnotro.ms.client.common.StringEncoder;
import melnotro.ms.client.email.MailApiClient;
import melnotro.ms.client.t24adapter.T24adapterClient;
import melnotro.ms.utility.AppConfigPropertiesUtils;
import melnotro.ms.utility.model.ApiBody;
import melnotro.ms.utility.model.ApiHeader;
import melnotro.ms.utility.model.ApiRequest;
import melnotro.ms.utility.model.ApiResponse;

/**
 * The caller's part, as a Spring service plays it: a context that scans melnotro.ms with
 * example.properties, one APIClient of its own, and one call through each client. Run it while
 * the stand-in in stubs/ listens on port 8089.
 */
public class ClientExample {

	/** The service's client of the Java API frame, with its settings from the sbapi.callApi tree. */
	static class AccountClient extends APIClient {
		AccountClient(HashMap<String, String> conf) {
			setApiURL(conf.get("apiURL"));
			setApiName(conf.get("apiName"));
			setApiKey(conf.get("apiKey"));
			// Integer.parseInt throws NumberFormatException when apiTimeout is absent, because the
			// map then holds null for it.
			setApiTimeout(Integer.parseInt(conf.get("apiTimeout")));
		}

		ApiClientResult getAccount(String accountNo) throws Exception {
			Header header = new Header();
			header.setReqType("REQUEST");
			header.setChannel("IB");
			header.setUserID("teller1");
			// The template's {0} takes the account number, so main sends
			// <account><no>0011</no></account> as the request body.
			return preCall(JAVA, header, new String[] {accountNo}, "<account><no>{0}</no></account>");
		}
	}

	public static void main(String[] args) throws Exception {
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
		// addFirst puts these values ahead of every other property source, and it must happen
		// before refresh so the scanned beans see them when they are built.
		context.getEnvironment().getPropertySources().addFirst(new ResourcePropertySource("classpath:example.properties"));
		context.scan("melnotro.ms");
		// refresh creates the scanned beans, and no getBean call below can succeed before it.
		context.refresh();

		AccountClient accounts = new AccountClient(context.getBean(AppConfigPropertiesUtils.class).getCallApiConf("accountsFrame"));
		ApiClientResult result = accounts.getAccount("0011");
		// getResult holds the seabRes XML, and its body is zipped, so it passes through
		// StringEncoder.unZip before it is printed.
		APIResMessage res = new APIMsgUtils().fromXml(result.getResult());
		System.out.println("APIClient.preCall: " + result.getStatus() + " reqId " + result.getReqId() + ": " + StringEncoder.unZip(res.getBody()));

		ApiRequest request = new ApiRequest();
		request.setHeader(new ApiHeader());
		request.setBody(new ApiBody());
		request.getBody().put("accountNo", "0011");
		// The "accounts" key picks the sbapi.callApi.accounts settings; the tests also pass null
		// as the first argument.
		ApiResponse response = context.getBean(MSClientUtil.class).callRestAPIAsync(null, "[example]", request, "accounts");
		System.out.println("MSClientUtil.callRestAPIAsync: " + response.getBody());

		// Looked up by the bean name t24adapterInt as well as by type.
		T24adapterClient t24 = context.getBean("t24adapterInt", T24adapterClient.class);
		System.out.println("T24adapterClient.processAndDecode: " + t24.processAndDecode("<T24Req><op>BALANCE</op><account>0011</account></T24Req>"));

		context.getBean(MailApiClient.class).sendAlert("Example", "The example ran.");
		System.out.println("MailApiClient.sendAlert: queued; the stand-in prints it when it arrives");
		Thread.sleep(2000);
		context.close();
	}
}
