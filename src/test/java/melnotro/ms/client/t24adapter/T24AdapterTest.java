/*
 * Sends T24 requests through the two T24adapterClient beans, "t24adapterInt" and "t24adapterExt",
 * and checks that processAndDecode gives back the decoded T24Res. That reply must carry an OK
 * status, an FT transaction id and the request echoed back. The two calls must get different ids.
 * Pointing the external adapter at a port with nothing listening must end in FunctionalException,
 * and the test puts its URI back afterwards.
 */
package melnotro.ms.client.t24adapter;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import melnotro.ms.StubBackends;
import melnotro.ms.utility.exeption.FunctionalException;

class T24AdapterTest {

	/**
	 * The greedy patterns keep only the text inside the tags. For
	 * "<T24Res>…<transactionId>FT7</transactionId>…" this gives "FT7". Since '.' does not match
	 * line breaks, a reply spread over several lines comes back unchanged.
	 */
	private static String transactionId(String t24Res) {
		return t24Res.replaceAll(".*<transactionId>(.*)</transactionId>.*", "$1");
	}

	@Test
	void processAndDecodeThroughBothAdapters() throws Exception {
		T24adapterClient internal = StubBackends.context().getBean("t24adapterInt", T24adapterClient.class);
		T24adapterClient external = StubBackends.context().getBean("t24adapterExt", T24adapterClient.class);

		String balance = internal.processAndDecode("<T24Req><op>BALANCE</op><account>0011</account></T24Req>");
		// The external call also passes a second argument, "[t24]".
		String transfer = external.processAndDecode("<T24Req><op>TRANSFER</op><amount>500</amount></T24Req>", "[t24]");
		for (String res : new String[] {balance, transfer}) {
			assertTrue(res.startsWith("<T24Res><status><code>OK</code><t24Code>OK</t24Code></status><transactionId>FT"), res);
		}
		assertTrue(balance.contains("<T24Req><op>BALANCE</op><account>0011</account></T24Req>"), balance);
		assertTrue(transfer.contains("<T24Req><op>TRANSFER</op><amount>500</amount></T24Req>"), transfer);
		// Two separate calls must not share a transaction id.
		assertNotEquals(transactionId(balance), transactionId(transfer));

		internal.testProcess();

		String uri = external.getDefaultUri();
		// With the URI swapped for a dead port, the failed connection is expected to come out as
		// FunctionalException; the finally block restores the URI even if that assertion fails.
		external.setDefaultUri("http://127.0.0.1:" + StubBackends.deadPort() + "/t24");
		try {
			assertThrows(FunctionalException.class, () -> external.processAndDecode("<T24Req/>"));
		} finally {
			external.setDefaultUri(uri);
		}
	}
}
