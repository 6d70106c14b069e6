/*
 * Reads T24 responses. One method turns the response's t24Code and status code into OK, TIMEOUT or
 * ERROR. Two methods render the children of a single transError element as text: getTransError
 * joins each entry's element values into parenthesised pairs, and getTransErrors joins distinct
 * entries as code:value items separated by '#'. Both read the DOM directly rather than using the
 * XPath constants declared here.
 */
package melnotro.ms.client.common;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class T24AdapterUtils {

    /**
     * Each status code that counts as a timeout is wrapped in brackets, and lookups wrap the code
     * the same way, so a partial code such as TIME finds no match.
     */
    private static String STATUS_CODE_2_TIMEOUT = "[A-TIMEOUT][A-UNKNOW][A-SERIALIZE-ERROR][A-TRANSFORM-ERROR]";

    public static String OK = "OK";
    public static String TIMEOUT = "TIMEOUT";
    public static String ERROR = "ERROR";
    /**
     * XPath expressions that locate the status, reason, transaction id, error and business fields
     * of a T24Res document.
     */
    public static String T24_RES_STATUS_CODE = "T24Res/status/code/text()";
    public static String STATUS_T24 = "T24Res/status/t24Code/text()";
    public static String REASON_ERR = "T24Res/status/reason/text()";
    public static String TRANS_ID = "T24Res/transactionId/text()";
    public static String NAME_ERROR = "T24Res//transError//text()";
    public static String VALUE_ERROR = "T24Res//transError//value//text()";
    public static String BUSINESS = "T24Res//businessCode/text()";

    /**
     * OK gives OK. FAILED gives TIMEOUT only when the status code is in the bracketed list, and
     * ERROR otherwise. Any other t24Code, null included, gives TIMEOUT. Example: FAILED with
     * A-UNKNOW gives TIMEOUT, and FAILED with B-1 gives ERROR.
     */
    public static String checkTransactionResult(String t24Code, String t24ResStatusCode) {
        String results = null;
        if ("OK".equals(t24Code)) {
            results = OK;
        } else if ("FAILED".equals(t24Code)) {
            if (STATUS_CODE_2_TIMEOUT.contains("[" + t24ResStatusCode + "]")) {
                results = TIMEOUT;
            } else {
                results = ERROR;
            }
        } else {
            results = TIMEOUT;
        }

        return results;
    }


    /**Builds a message from the transError entries of a T24 response
     * @param t24ResDoc
     * @return
     */
    public static String getTransError(Document t24ResDoc){
        // Only a document with exactly one transError element is read; with none or with several,
        // the result is the empty string.
        NodeList entries = t24ResDoc.getElementsByTagName("transError");
        StringBuilder builder = new StringBuilder(" ");
        if (entries != null) {
            if (entries.getLength() == 1) {//transError
                Node transError = entries.item(0);

                NodeList errors = transError.getChildNodes();


                // Each child of transError becomes one group. Children without child nodes, such
                // as whitespace text, add nothing.
                if (errors != null && errors.getLength() > 0) {
                    for (int i = 0; i < errors.getLength(); i++) {
                        NodeList items = errors.item(i).getChildNodes();
                        if (items != null && items.getLength() > 0) {
                            builder.append("(");
                            int indexItem = 0;
                            for (int j = 0; j < items.getLength(); j++) {
                                // Only element children count. indexItem numbers them so that a
                                // space follows each odd one, which pairs them. Example: elements
                                // E1 and Bad give (E1 Bad), and three elements give (a b c ).
                                if (items.item(j).getNodeType() == Node.ELEMENT_NODE) {
                                    indexItem += 1;
                                    String text = items.item(j).getTextContent();
                                    builder.append(text.trim());
                                    if (indexItem %2 !=0) {
                                        builder.append(" ");
                                    }
                                }
                            }
                            builder.append(")");
                        }
                    }
                }

            }
        }
        // The builder starts with a space that trim removes. Groups follow each other with no
        // separator, e.g. (E1 Bad)(E2 Late).
        return builder.toString().trim();
    }

    /**Builds a '#'-separated message from the distinct transError entries of a T24 response
     * @param t24ResDoc
     * @return
     */
    public static String getTransErrors(Document t24ResDoc){
        NodeList entries = t24ResDoc.getElementsByTagName("transError");
        // The map serves only as a set of groups already seen, so a repeated entry is listed once,
        // in first-seen order.
        Map<String, String> map = new HashMap<>();
        StringBuilder builder = new StringBuilder(" ");
        if (entries != null) {
            if (entries.getLength() == 1) {
                Node transError = entries.item(0);
                NodeList errors = transError.getChildNodes();
                if (errors != null && errors.getLength() > 0) {
                    for (int i = 0; i < errors.getLength(); i++) {
                        NodeList items = errors.item(i).getChildNodes();
                        if (items != null && items.getLength() > 0) {
                            int indexItem = 0;
                            StringBuilder builder1 = new StringBuilder(" ");
                            for (int j = 0; j < items.getLength(); j++) {
                                if (items.item(j).getNodeType() == Node.ELEMENT_NODE) {
                                    indexItem += 1;
                                    String text = items.item(j).getTextContent();
                                    builder1.append(text.trim());
                                    // A colon follows each odd element, so a pair becomes E1:Bad,
                                    // with the leading space that builder1 starts with.
                                    if (indexItem %2 !=0) {
                                        builder1.append(":");
                                    }
                                }
                            }
                            if (!map.containsKey(builder1.toString())) {
                                map.put(builder1.toString(), builder1.toString());
                                builder.append(builder1.toString()).append("#");
                            }
                        }
                    }
                }
            }
        }
        // Each group keeps its inner leading space and ends with '#'. Only the outer spaces are
        // trimmed, so two entries give E1:Bad# E2:Late#.
        return builder.toString().trim();
    }


}
