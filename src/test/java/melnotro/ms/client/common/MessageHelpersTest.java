/*
 * Unit-tests the common package's message helpers without a server: JAXB conversion and message
 * builders in APIMsgUtils, template formatting and text cleanup in EisUtils, zip round trips in
 * StringEncoder and GZipUtils, T24 status and error extraction in T24AdapterUtils, and tag masking
 * in SeabLogger. Each nested class covers one helper, and the classes share no state.
 * StringEncoderTest swaps System.out and restores it in a finally block.
 */
package melnotro.ms.client.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class MessageHelpersTest {

	@Nested
	class APIMsgUtilsTest {
		private final APIMsgUtils utils = new APIMsgUtils();

		@Test
		void toXmlAndFromXmlRoundTrip() throws IOException {
			APIReqMessage req = new APIReqMessage();
			req.setHeader(new Header());
			req.getHeader().setApi("getAccount");
			req.setBody("zipped");
			String xml = utils.toXml(req);
			// Unset string fields are left out, but priority and duration are written as 0 even
			// though they were never set.
			assertEquals("<seabReq><header><api>getAccount</api><priority>0</priority><duration>0</duration></header><body>zipped</body></seabReq>", xml);
			APIReqMessage back = utils.fromXml(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
			assertEquals("zipped", back.getBody());
			assertEquals("getAccount", back.getHeader().getApi());

			String seabRes = "<seabRes><header><api>getAccount</api></header><error><code>E1</code><desc>Bad</desc></error></seabRes>";
			APIResMessage fromStream = utils.fromXml(new ByteArrayInputStream(seabRes.getBytes(StandardCharsets.UTF_8)));
			APIResMessage fromText = utils.fromXml(seabRes);
			for (APIResMessage res : new APIResMessage[] {fromStream, fromText}) {
				assertEquals("E1", res.getError().getCode());
				assertEquals("Bad", res.getError().getDesc());
			}
			// A document whose root is not seabRes gives null, not an exception.
			assertNull(utils.fromXml("<notSeabRes/>"));
		}

		@Test
		void copyHeaderKeepsTheApiAndSkipsNulls() {
			APIResMessage res = APIMsgUtils.createResMsg("mine");
			Header from = new Header();
			from.setApi("theirs");
			from.setChannel("IB");
			from.setPriority(2);
			// The target keeps its own api, while the other values that are not null are copied
			// over it.
			APIMsgUtils.copyHeader(res.getHeader(), from);
			assertEquals("mine", res.getHeader().getApi());
			assertEquals("IB", res.getHeader().getChannel());
			assertEquals(2, res.getHeader().getPriority());
			// A null on either side is a no-op, not an exception.
			APIMsgUtils.copyHeader(null, from);
			APIMsgUtils.copyHeader(res.getHeader(), null);
			assertEquals("IB", res.getHeader().getChannel());
		}

		@Test
		void messageBuilders() {
			APIError error = APIMsgUtils.createError("E1", "Bad");
			assertEquals("E1#Bad", error.getCode() + "#" + error.getDesc());
			assertEquals("<status>OK</status>", APIMsgUtils.buildSTATUSBody("OK"));
			assertEquals("Code E1: x", APIMsgUtils.formatMessage("Code {0}: {1}", new String[] {"E1", "x"}));
			// With null parameters the template comes back untouched, including its doubled quote.
			assertEquals("it''s {0}", APIMsgUtils.formatMessage("it''s {0}", null));
			// The markup is escaped so it travels as the text of the body element.
			assertEquals("<seabRes><body>&lt;a&gt;1&amp;2&lt;/a&gt;</body></seabRes>", APIMsgUtils.responseMsg("<a>1&2</a>"));
		}
	}

	@Nested
	class EisUtilsTest {
		@Test
		void formatting() {
			Object[] params = {"A&B", null};
			// A null parameter prints as "null", and & is escaped.
			assertEquals("<n>A&amp;B</n><m>null</m>", EisUtils.formatEscapeXMLMessage("<n>{0}</n><m>{1}</m>", params));
			// The array is changed in place: each escaped value is written back into it.
			assertArrayEquals(new Object[] {"A&amp;B", null}, params);
			// With null parameters, both formatters return the template unchanged.
			assertEquals("<n>{0}</n>", EisUtils.formatEscapeXMLMessage("<n>{0}</n>", null));
			assertEquals("a 1", EisUtils.formatMessage("{0} {1}", new Object[] {"a", 1}));
			assertEquals("'{0}'", EisUtils.formatMessage("'{0}'", null));
		}

		@Test
		void convertSpecialString() {
			// Blank input comes back empty.
			assertEquals("", EisUtils.convertSpecialString("  "));
			// Letters, digits, dots, plus signs and spaces are kept.
			assertEquals("Pay 1.5+2", EisUtils.convertSpecialString("Pay 1.5+2"));
			// '#', '!' and the accented letter are removed.
			assertEquals("Pay bill 12", EisUtils.convertSpecialString("Pay bill #12!\u00e9"));
			String tooLong = "a".repeat(161);
			// A 161-character string comes back unchanged.
			assertEquals(tooLong, EisUtils.convertSpecialString(tooLong));
		}
	}

	@Nested
	class StringEncoderTest {
		@Test
		void zipRoundTripAndMain() throws Exception {
			// The non-ASCII name checks that the round trip keeps multi-byte text intact.
			String text = "<body><name>Nguyễn</name></body>";
			String zipped = StringEncoder.zip(text);
			assertEquals(text, StringEncoder.unZip(zipped));
			// getBytes and new String both use the platform charset, so the two sides agree on any
			// machine.
			assertEquals(text, new String(GZipUtils.uncompressGZIP(GZipUtils.compressGZIP(text.getBytes()))));
			// Input that is not zipped data makes unZip throw IOException instead of returning
			// text.
			assertThrows(IOException.class, () -> StringEncoder.unZip("bm90IGd6aXA="));

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			PrintStream console = System.out;
			// Autoflush makes every println reach the buffer before it is read.
			System.setOut(new PrintStream(out, true));
			try {
				StringEncoder.main(new String[0]);
			} finally {
				System.setOut(console);
			}
			// Stripping \r makes the check pass whatever line separator the platform uses.
			assertEquals("ok\n123456\n", out.toString().replace("\r", ""));
		}
	}

	@Nested
	class T24AdapterUtilsTest {
		@Test
		void checkTransactionResult() {
			// The cases pinned here are: OK maps to OK; FAILED with A-TIMEOUT or A-TRANSFORM-ERROR
			// maps to TIMEOUT; FAILED with plain TIMEOUT or with no code maps to ERROR; PENDING
			// with A-TIMEOUT maps to TIMEOUT; and a null status maps to TIMEOUT.
			assertEquals(T24AdapterUtils.OK, T24AdapterUtils.checkTransactionResult("OK", null));
			assertEquals(T24AdapterUtils.TIMEOUT, T24AdapterUtils.checkTransactionResult("FAILED", "A-TIMEOUT"));
			assertEquals(T24AdapterUtils.TIMEOUT, T24AdapterUtils.checkTransactionResult("FAILED", "A-TRANSFORM-ERROR"));
			assertEquals(T24AdapterUtils.ERROR, T24AdapterUtils.checkTransactionResult("FAILED", "TIMEOUT"));
			assertEquals(T24AdapterUtils.ERROR, T24AdapterUtils.checkTransactionResult("FAILED", null));
			assertEquals(T24AdapterUtils.TIMEOUT, T24AdapterUtils.checkTransactionResult("PENDING", "A-TIMEOUT"));
			assertEquals(T24AdapterUtils.TIMEOUT, T24AdapterUtils.checkTransactionResult(null, null));
		}

		@Test
		void transErrors() throws Exception {
			Document res = XMLUtils.stringToDocument("<T24Res><transError>"
					+ "<error><code>E1</code><msg> Bad </msg></error>\n"
					+ "<error><code>E2</code><msg>X</msg></error>"
					+ "<error><code>E1</code><msg>Bad</msg></error></transError></T24Res>");
			// getTransError lists every error as (code msg) with the message trimmed and the
			// repeat kept.
			assertEquals("(E1 Bad)(E2 X)(E1 Bad)", T24AdapterUtils.getTransError(res));
			// From the same three errors, getTransErrors gives "E1:Bad# E2:X#" with the repeat
			// dropped.
			assertEquals("E1:Bad# E2:X#", T24AdapterUtils.getTransErrors(res));

			// Elements named other than error, code and msg, plus an empty second transError, give
			// empty strings from both methods.
			Document two = XMLUtils.stringToDocument("<T24Res><transError><e><c>E1</c></e></transError><transError/></T24Res>");
			assertEquals("", T24AdapterUtils.getTransError(two));
			assertEquals("", T24AdapterUtils.getTransErrors(two));
		}
	}

	@Nested
	class SeabLoggerTest {
		private final SeabLogger logger = SeabLogger.getLogger(SeabLoggerTest.class);

		@Test
		void masksTheListedTags() {
			// Each listed tag's content becomes six asterisks, and repeats are masked too. The
			// empty otp stays empty and the unlisted id is untouched.
			assertEquals("<pin>******</pin><pin>******</pin><id>7</id><otp></otp>",
					logger.doMask("<pin>12</pin><pin>34</pin><id>7</id><otp></otp>", "pin", "otp"));
			// Escaped tags are unescaped first and then masked.
			assertEquals("<pin>******</pin>", logger.doMask("&lt;pin&gt;12&lt;/pin&gt;", "pin"));
			// With a null tag list, the text is only unescaped.
			assertEquals("<a>&</a>", logger.doMask("<a>&amp;</a>", (String[]) null));
		}

		@Test
		void masksAfterTheSecondComma() {
			// With no tags given, the comma form applies: a 12-digit third field becomes ten
			// asterisks plus its last four digits, and the second comma is dropped.
			assertEquals("a,b**********9012", logger.doMask("a,b,123456789012"));
			// A third field that holds a slash keeps the comma and its text up to the slash,
			// followed by ten asterisks.
			assertEquals("a,b,x/**********", logger.doMask("a,b,x/123"));
			// Text with a single comma, and empty text, come back unchanged.
			assertEquals("a,b", logger.doMask("a,b"));
			assertEquals("", logger.doMask(""));
		}
	}
}
