/*
 * Sends mail through MailApiClient and checks, from the lines StubBackends prints, what reaches
 * the mail service as an api=sendEmail REQUEST over /net. An alert goes to the operations address
 * with a bracketed prefix ahead of its title. A private mail goes to whatever address setToPrivate
 * set last. With MailThreadMain made inactive, a raw send(...) still gets through but a queued
 * alert does not.
 */
package melnotro.ms.client.email;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import melnotro.ms.StubBackends;
import melnotro.ms.client.common.StringEncoder;

class MailTest {

	@Test
	void mailsGoThroughTheQueueToTheMailService() throws Exception {
		MailApiClient mail = StubBackends.context().getBean(MailApiClient.class);
		MailThreadMain mailThread = StubBackends.context().getBean(MailThreadMain.class);

		mail.sendAlert("Disk low", "alert-content-1");
		// The subject is asserted in two pieces: the bracketed prefix begins with
		// "[ms-example-ms-example-" and "]Disk low" ends it, so the rest of the prefix between
		// them is left unchecked.
		assertNotNull(StubBackends.awaitPrinted("/net api=sendEmail reqType=REQUEST",
				"<to>operations@bank.example</to>", "<subject>[ms-example-ms-example-", "]Disk low</subject>", "alert-content-1"));

		mail.setToPrivate("teller1@bank.example");
		mail.sendPrivate("Report", "private-content-1");
		assertNotNull(StubBackends.awaitPrinted("<to>teller1@bank.example</to>", "private-content-1"));

		// While inactive, sendAlert is expected to reach nothing, yet send(...) with a ready
		// seabReq still goes out; the finally block turns the thread back on even if an assertion
		// fails.
		mailThread.setActive(false);
		try {
			mail.sendAlert("Dropped", "dropped-content-1");
			mail.send("<seabReq><header><reqType>REQUEST</reqType><api>sendEmail</api></header><body>"
					+ StringEncoder.zip("<email><content>raw-content-1</content></email>") + "</body></seabReq>");
			assertNotNull(StubBackends.awaitPrinted("raw-content-1"));
			// After the raw mail has arrived, a further second passes so a late delivery of the
			// dropped alert would be printed before noneMatch checks for it.
			Thread.sleep(1000);
			assertTrue(StubBackends.printed.stream().noneMatch(line -> line.contains("dropped-content-1")));
		} finally {
			mailThread.setActive(true);
		}
	}
}
