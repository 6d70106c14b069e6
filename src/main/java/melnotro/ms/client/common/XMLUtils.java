/*
 * Parses XML text into a DOM Document with a default JDK DocumentBuilderFactory; the tests build
 * T24 replies this way before handing them to T24AdapterUtils.
 */
package melnotro.ms.client.common;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XMLUtils {

	/**
	 * Text that is not well-formed XML makes parse throw rather than return null.
	 */
	public static Document stringToDocument(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}
}
