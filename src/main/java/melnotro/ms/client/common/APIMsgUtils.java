/*
 * Converts between XML text and the seabReq and seabRes message classes with JAXB, and builds
 * small pieces of a reply: a response message with its header, an error, a status element and an
 * escaped body. The request context serves serializing and the response context serves parsing;
 * both are created lazily and cached in static fields. JAXB failures are logged and turned into
 * null or an empty string rather than thrown, so callers must check what comes back.
 */
package melnotro.ms.client.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.MessageFormat;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.lang.StringEscapeUtils;

public class APIMsgUtils {
    private SeabLogger logger = SeabLogger.getLogger(APIMsgUtils.class);
    /**
     * Context path of the message classes that its jaxb.index lists, read only by
     * fromXml(InputStream).
     */
    private static final String CONTEXT_PATH = "melnotro.ms.client.common";
    public static final String STATUS_OPEN_TAG = "<status>";
    public static final String STATUS_END_TAG = "</status>";

    public static final String BODY_OPEN_TAG = "<body>";
    public static final String BODY_END_TAG = "</body>";

    private static JAXBContext contextInitReq;
    private static JAXBContext contextInitRes;

    /**
     * Builds the context on the first call only; the synchronized static method stops two threads
     * from building it at once. If creation fails, the field stays null, null is returned and the
     * next call tries again; initJAXBContextRes follows the same pattern for APIResMessage.
     */
    public static synchronized JAXBContext initJAXBContextReq(){
        //init context for thread safe
        try {
            if(contextInitReq == null)
                contextInitReq = JAXBContext.newInstance(APIReqMessage.class);

        } catch (JAXBException e) {
            e.printStackTrace();
        }
        return contextInitReq;
    }
    public static synchronized JAXBContext initJAXBContextRes(){
        //init context for thread safe
        try {
            if(contextInitRes == null)
                contextInitRes = JAXBContext.newInstance(APIResMessage.class);

        } catch (JAXBException e) {
            e.printStackTrace();
        }
        return contextInitRes;
    }

    /**
     * Parses only a seabRes document, since it uses the response context. T is unchecked, so a
     * wrong target type fails with ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <T> T fromXml(String xml) {
        T rs = null;
        try {
            JAXBContext context = initJAXBContextRes();
            final Unmarshaller unmarshaller = context.createUnmarshaller();
            final StringReader stringReader = new StringReader(xml);
            // make deserialization thread safe
            synchronized (unmarshaller) {
                rs = (T) unmarshaller.unmarshal(stringReader);
            }
        } catch (JAXBException e) {
            logger.error("", e);
            e.printStackTrace();
        }

        return rs;
    }

    /**
     * The stream is read but not closed here; the caller keeps ownership of it.
     */
    @SuppressWarnings("unchecked")
    public <T> T fromXml(InputStream inputStream) throws IOException {
        T rs = null;
        try {
            // A fresh context is built from the package's class index on every call, not cached
            // like the other two.
            JAXBContext context = JAXBContext.newInstance(CONTEXT_PATH);
            Unmarshaller unmarshaller = context.createUnmarshaller();
            rs = (T) unmarshaller.unmarshal(inputStream);
        } catch (JAXBException e) {
            logger.error("", e);
        }

        return rs;
    }

    public <T> String toXml(final T obj) {

        // Stays empty when marshalling fails, so callers get "" rather than null.
        String xml = "";
        try {
            JAXBContext context = initJAXBContextReq();
            final Marshaller marshaller = context.createMarshaller();
            // Fragment mode leaves out the XML declaration, so the output starts at the root tag,
            // e.g. <seabReq><header>…</header><body>x</body></seabReq>, in propOrder order.
            marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
            final StringWriter stringWriter = new StringWriter();

            // make serialization thread safe
            synchronized (marshaller) {
                marshaller.marshal(obj, stringWriter);
            }

            xml = stringWriter.toString();
        } catch (JAXBException e) {
            logger.error("", e);
            e.printStackTrace();
        }
        return xml;
    }

    /**
     * Sets only the api in the new header; copyHeader can fill in the rest from the request.
     */
    public static APIResMessage createResMsg(final String api) {
        APIResMessage resMsg = new APIResMessage();
        Header header = new Header();
        header.setApi(api);
        resMsg.setHeader(header);
        return resMsg;
    }

    /**
     * Copies ten header fields from obj2 into obj1, so the target is the first argument. Api is
     * not among them, so a value set by createResMsg survives. Does nothing when either header is
     * null.
     */
    public static void copyHeader(Header obj1, Header obj2) {
        if(obj1 == null || obj2 == null) {
            return;
        }
        obj1.setChannel(obj2.getChannel());
        obj1.setContext(obj2.getContext());
        obj1.setLocation(obj2.getLocation());
        obj1.setPriority(obj2.getPriority());
        obj1.setReqType(obj2.getReqType());
        obj1.setRequestAPI(obj2.getRequestAPI());
        obj1.setRequestNode(obj2.getRequestNode());
        obj1.setSubChannel(obj2.getSubChannel());
        obj1.setTrusted(obj2.getTrusted());
        obj1.setUserID(obj2.getUserID());
    }

    public static APIError createError(final String code, final String desc) {
        APIError error = new APIError();
        error.setCode(code);
        error.setDesc(desc);
        return error;
    }

    public static String buildSTATUSBody(final String status) {
        StringBuilder builder = new StringBuilder();
        // No escaping is done: buildSTATUSBody("OK") gives <status>OK</status>, and markup in the
        // status passes through unchanged.
        builder.append(STATUS_OPEN_TAG).append(status).append(STATUS_END_TAG);
        return builder.toString();
    }

    public static String formatMessage(String msgTemplate, String[] params) {
        // With params, MessageFormat fills {0}, {1} and so on, so "Code {0}" with ["E1"] gives
        // "Code E1", and single quotes in the template act as quoting and are dropped. With null
        // params the template comes back unchanged, quotes included.
        if(params != null) {
            MessageFormat formatter = new MessageFormat(msgTemplate);
            return formatter.format(params);
        }
        return msgTemplate;
    }

    /**
     * The body is escaped, so "<a>" becomes "&lt;a&gt;"; seabRes then holds text, not child
     * elements.
     */
    public static String responseMsg(final String bodyResponse) {

        return APIConstants.ResponseBody.BODY_SEAB_RES_OPEN + StringEscapeUtils.escapeXml(bodyResponse) + APIConstants.ResponseBody.BODY_SEAB_RES_END;
    }
}
