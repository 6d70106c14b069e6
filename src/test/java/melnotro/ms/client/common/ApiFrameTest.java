/*
 * Runs the caller's side of the XML API frame against the StubBackends server in both the JAVA and
 * NET flavours, each at its own path. In each round, a normal call must succeed, and its unzipped
 * body must start with an OK status and the reqID and contain the escaped template. A client with
 * no api name gets as far as SEND_REQUEST_OK and carries the server's refusal as its exception
 * text.
 */
package melnotro.ms.client.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import melnotro.ms.StubBackends;

class ApiFrameTest {

	/** A caller's client, as a service writes one. */
	static class AccountClient extends APIClient {
		AccountClient(String path, String apiName) throws Exception {
			setApiURL(StubBackends.url(path));
			setApiName(apiName);
			setApiKey("accounts-key");
			setApiTimeout(10);
		}

		ApiClientResult getAccount(String javaOrNet, String accountNo, String name) throws Exception {
			Header header = new Header();
			header.setReqType("REQUEST");
			header.setChannel("IB");
			header.setUserID("teller1");
			// The {1} value goes through XML escaping, so "A&B" arrives as A&amp;B.
			return preCall(javaOrNet, header, new String[] {accountNo, name}, "<account><no>{0}</no><name>{1}</name></account>");
		}
	}

	@Test
	void preCallSendsAndPollsThroughBothFlavours() throws Exception {
		for (String[] flavour : new String[][] {{"JAVA", "/java"}, {"NET", "/net"}}) {
			ApiClientResult result = new AccountClient(flavour[1], "getAccount").getAccount(flavour[0], "0011", "A&B " + flavour[0]);
			assertEquals(ApiClientResult.SUCCESS, result.getStatus(), flavour[0]);
			assertNotNull(result.getReqId());
			APIResMessage res = new APIMsgUtils().fromXml(result.getResult());
			String body = StringEncoder.unZip(res.getBody());
			// The reqID in the reply body must match the one the result reports.
			assertTrue(body.startsWith("<status>OK</status><reqID>" + result.getReqId() + "</reqID>"), body);
			assertTrue(body.contains("<account><no>0011</no><name>A&amp;B " + flavour[0] + "</name></account>"), body);

			ApiClientResult refused = new AccountClient(flavour[1], null).getAccount(flavour[0], "0011", "x");
			// SEND_REQUEST_OK with an exception text shows that the request went out but was
			// answered with an error.
			assertEquals(ApiClientResult.SEND_REQUEST_OK, refused.getStatus());
			assertEquals("NO-API#The header names no api", refused.getException());
		}
	}
}
