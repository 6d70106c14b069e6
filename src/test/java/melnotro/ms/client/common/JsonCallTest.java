/*
 * Checks APIClient's JSON calls against the /json path of StubBackends: preCallJson with
 * ready-made JSON, preCallJson with a header, parameters and an XML template, and
 * preCallJsonForCardOpcde. With JAVA, both template calls return the reply as seabRes XML. With
 * NET, preCallJson returns XML without the seabRes wrapper, and the card call returns the raw
 * JSON. A rejected post or an unreachable port comes back with the T24AdapterUtils.TIMEOUT status,
 * except for the JAVA card call, which throws.
 */
package melnotro.ms.client.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import melnotro.ms.StubBackends;

class JsonCallTest {
	/**
	 * {0} takes the card number and {1} the opcode, which is always LOCK here.
	 */
	private static final String BODY = "<card><no>{0}</no><opcode>{1}</opcode></card>";

	static class CardClient extends APIClient {
		CardClient(String url) {
			setApiURL(url);
			setApiName("cardOpcode");
			setApiKey("card-key");
			setApiTimeout(10);
		}

		/**
		 * "card" picks preCallJsonForCardOpcde and any other value picks preCallJson; both get the
		 * same header, parameters and "r1".
		 */
		ApiClientResult call(String method, String javaOrNet, String cardNo) throws Exception {
			Header header = new Header();
			header.setReqType("REQUEST");
			header.setUserID("teller1");
			String[] params = {cardNo, "LOCK"};
			return "card".equals(method) ? preCallJsonForCardOpcde(javaOrNet, header, params, BODY, "r1")
					: preCallJson(javaOrNet, header, params, BODY, "r1");
		}
	}

	@Test
	void jsonCallsReturnTheRepliesAsXml() throws Exception {
		CardClient client = new CardClient(StubBackends.url("/json"));
		ApiClientResult raw = client.preCallJson("{\"header\":{\"api\":\"cardOpcode\",\"reqType\":\"REQUEST\"},\"body\":{\"cardNo\":\"4111\"}}", "r0");
		assertEquals(ApiClientResult.SUCCESS, raw.getStatus());
		// String.matches must match the whole string, and '.' does not match line breaks, so the
		// XML result has to come back on one line.
		assertTrue(raw.getResult().matches("<seabRes>.*<cardNo>4111</cardNo>.*</seabRes>"), raw.getResult());
		assertTrue(raw.getResult().contains("<status>OK</status>"), raw.getResult());

		for (String method : new String[] {"json", "card"}) {
			ApiClientResult java = client.call(method, "JAVA", "5100");
			assertEquals(ApiClientResult.SUCCESS, java.getStatus(), method);
			assertTrue(java.getResult().matches("<seabRes>.*<card>.*<no>5100</no>.*</card>.*</seabRes>"), java.getResult());
			// The api name given to setApiName comes back in the reply.
			assertTrue(java.getResult().contains("<api>cardOpcode</api>"), java.getResult());
		}
		ApiClientResult net = client.call("json", "NET", "5200");
		assertEquals(ApiClientResult.SUCCESS, net.getStatus());
		assertTrue(net.getResult().matches(".*<card>.*<no>5200</no>.*</card>.*") && !net.getResult().contains("seabRes"), net.getResult());
		ApiClientResult netRaw = client.call("card", "NET", "5300");
		assertEquals(ApiClientResult.SUCCESS, netRaw.getStatus());
		// The card number comes back in the JSON as an unquoted number.
		assertTrue(netRaw.getResult().startsWith("{") && netRaw.getResult().contains("\"no\":5300"), netRaw.getResult());
	}

	@Test
	void failedPostsComeBackAsTimeoutOrAreRethrown() throws Exception {
		// The server rejects text that is not JSON with a 400, which surfaces as TIMEOUT with the
		// status code in the result.
		ApiClientResult refused = new CardClient(StubBackends.url("/json")).preCallJson("not json", "r2");
		assertEquals(T24AdapterUtils.TIMEOUT, refused.getStatus());
		assertTrue(refused.getResult().contains("400"), refused.getResult());

		// deadPort returns a port with no listener, so every connection is refused.
		CardClient down = new CardClient("http://127.0.0.1:" + StubBackends.deadPort() + "/json");
		for (String[] call : new String[][] {{"json", "JAVA"}, {"json", "NET"}, {"card", "NET"}}) {
			assertEquals(T24AdapterUtils.TIMEOUT, down.call(call[0], call[1], "1").getStatus());
		}
		// Against the same dead port, the JAVA card call throws instead of returning TIMEOUT.
		assertThrows(Exception.class, () -> down.call("card", "JAVA", "1"));
	}
}
