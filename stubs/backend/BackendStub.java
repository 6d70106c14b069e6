/*
 * STAND-IN, not a real back end: one small HTTP server in place of the bank's back ends that
 * this library calls and that can't be had here: the API frame over SOAP (POST /java for the
 * Java flavour, POST /net for the .NET one, which the mail service is reached through too), the
 * JSON APIs (POST /json) and the T24 adapter (POST /t24). It computes every reply from the
 * request by a few plain rules, keeps the bodies of requests by reqID for the polls, and prints
 * one line for each request: the path, the header's api and reqType, and the unzipped body.
 * Start: backend.BackendStub PORT (it listens on 127.0.0.1 only).
 */
package backend;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BackendStub {
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String JAVA_NS = "http://api.bank.example/";
	private static final String NET_NS = "http://api.melnotro.com.vn/";
	private static final String T24_NS = "http://melnotro.com.vn/service";
	private static final String GZIP = "GZIP:";

	private final Map<String, Object> stored = new ConcurrentHashMap<>();
	private final Set<String> polled = ConcurrentHashMap.newKeySet();
	private final AtomicInteger reqIds = new AtomicInteger();
	private final AtomicInteger transactionIds = new AtomicInteger();
	private final Consumer<String> printer;
	private HttpServer server;

	public BackendStub(Consumer<String> printer) {
		this.printer = printer;
	}

	public static void main(String[] args) throws IOException {
		int port = new BackendStub(System.out::println).start(Integer.parseInt(args[0]));
		System.out.println("stand-in listening on 127.0.0.1:" + port);
	}

	/** Starts listening on 127.0.0.1 and returns the port, which is a free one for port 0. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String type = "text/xml; charset=utf-8";
		int status = 200;
		String reply;
		try {
			switch (path) {
			case "/java":
				reply = apiFrame(path, request, JAVA_NS, null, "response");
				break;
			case "/net":
				reply = apiFrame(path, request, NET_NS, NET_NS, "processResult");
				break;
			case "/t24":
				reply = t24(request);
				break;
			case "/json":
				type = "application/json";
				reply = json(request);
				break;
			default:
				status = 404;
				reply = "no such path: " + path;
			}
		} catch (JSONException e) {
			status = 400;
			reply = "not a JSON message: " + e.getMessage();
		} catch (Exception e) {
			status = 500;
			reply = e.toString();
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private void print(String path, String api, String reqType, String body) {
		printer.accept(path + " api=" + api + " reqType=" + reqType + " " + body);
	}

	/** The API frame: the request element's text is a seabReq; the reply's result element holds a seabRes. */
	private String apiFrame(String path, String envelope, String ns, String resultNs, String resultName) throws Exception {
		Element call = firstElement(soapBody(parse(envelope)));
		Element request = "request".equals(call.getLocalName()) ? call : child(call, "request");
		Document reply = newDocument();
		Element response = reply.createElementNS(ns, "processResponse");
		Element result = reply.createElementNS(resultNs, resultName);
		result.setTextContent(seabRes(path, request.getTextContent()));
		response.appendChild(result);
		return soapReply(reply, response);
	}

	private String seabRes(String path, String seabReq) throws Exception {
		Element req = parse(seabReq).getDocumentElement();
		Element header = child(req, "header");
		String api = text(header, "api");
		String reqType = text(header, "reqType");
		String zipped = text(req, "body");
		String body = zipped == null || zipped.isEmpty() ? "" : unzip(zipped);
		print(path, api, reqType, body);

		Document res = newDocument();
		Element seabRes = res.createElement("seabRes");
		res.appendChild(seabRes);
		if (header != null) {
			seabRes.appendChild(res.importNode(header, true));
		}
		if (api == null || api.isEmpty()) {
			Element error = add(seabRes, "error", null);
			add(error, "code", "NO-API");
			add(error, "desc", "The header names no api");
		} else {
			add(seabRes, "body", zip(answer(reqType, body)));
		}
		return serialize(res);
	}

	/** A request is stored under a new reqID; a poll (reqType RESPONSE) asks for it back by reqID. */
	private String answer(String reqType, String body) throws Exception {
		if (!"RESPONSE".equals(reqType)) {
			return "<status>OK</status><reqID>" + store(body) + "</reqID>";
		}
		String reqId = text(parse("<body>" + body + "</body>").getDocumentElement(), "reqID");
		String status = pollStatus(reqId);
		String reply = "<status>" + status + "</status>";
		return "OK".equals(status) ? reply + "<reqID>" + reqId + "</reqID>" + stored.get(reqId) : reply;
	}

	private String json(String request) {
		JSONObject msg = new JSONObject(request);
		if (msg.has("seabReq")) {
			msg = msg.getJSONObject("seabReq");
		}
		JSONObject header = msg.optJSONObject("header");
		JSONObject body = msg.has("header") ? msg.optJSONObject("body") : msg;
		if (body == null) {
			body = new JSONObject();
		}
		String reqType = header == null ? null : header.optString("reqType", null);
		print("/json", header == null ? null : header.optString("api", null), reqType, body.toString());

		JSONObject reply = new JSONObject();
		if (!"RESPONSE".equals(reqType)) {
			putAll(reply, body);
			reply.put("status", "OK").put("reqID", store(body));
		} else {
			String reqId = body.optString("reqID", null);
			String status = pollStatus(reqId);
			if ("OK".equals(status)) {
				putAll(reply, (JSONObject) stored.get(reqId));
				reply.put("reqID", reqId);
			}
			reply.put("status", status);
		}
		return new JSONObject().put("header", header).put("body", reply).toString();
	}

	/** T24: process/message holds "GZIP:" and the zipped request; processResponse/responseMessage the zipped T24Res. */
	private String t24(String envelope) throws Exception {
		String message = text(firstElement(soapBody(parse(envelope))), "message");
		String request = message.startsWith(GZIP) ? unzip(message.substring(GZIP.length())) : message;
		print("/t24", null, null, request);

		Document res = newDocument();
		Element t24Res = res.createElement("T24Res");
		res.appendChild(t24Res);
		Element status = add(t24Res, "status", null);
		try {
			Element t24Req = parse(request).getDocumentElement();
			add(status, "code", "OK");
			add(status, "t24Code", "OK");
			add(t24Res, "transactionId", "FT" + transactionIds.incrementAndGet());
			t24Res.appendChild(res.importNode(t24Req, true));
		} catch (SAXException e) {
			add(status, "code", "A-TRANSFORM-ERROR");
			add(status, "t24Code", "FAILED");
			add(status, "reason", "The request is not well-formed XML: " + e.getMessage());
		}
		Document reply = newDocument();
		Element response = reply.createElementNS(T24_NS, "ns2:processResponse");
		Element responseMessage = reply.createElement("responseMessage");
		responseMessage.setTextContent(zip(serialize(res)));
		response.appendChild(responseMessage);
		return soapReply(reply, response);
	}

	private String store(Object body) {
		String reqId = String.valueOf(reqIds.incrementAndGet());
		stored.put(reqId, body);
		return reqId;
	}

	/** ERROR for an unknown reqID, PROCESS the first time a reqID is polled, then OK. */
	private String pollStatus(String reqId) {
		if (reqId == null || !stored.containsKey(reqId)) {
			return "ERROR";
		}
		return polled.add(reqId) ? "PROCESS" : "OK";
	}

	private static void putAll(JSONObject to, JSONObject from) {
		for (String key : from.keySet()) {
			to.put(key, from.get(key));
		}
	}

	private static String soapReply(Document reply, Element payload) throws Exception {
		Element envelope = reply.createElementNS(SOAP_NS, "soapenv:Envelope");
		Element body = reply.createElementNS(SOAP_NS, "soapenv:Body");
		reply.appendChild(envelope);
		envelope.appendChild(body);
		body.appendChild(payload);
		return serialize(reply);
	}

	private static Element soapBody(Document envelope) {
		return (Element) envelope.getElementsByTagNameNS(SOAP_NS, "Body").item(0);
	}

	private static Element firstElement(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	private static Element child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && localName.equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String text(Element parent, String localName) {
		Element child = parent == null ? null : child(parent, localName);
		return child == null ? null : child.getTextContent();
	}

	private static Element add(Element parent, String name, String text) {
		Element child = parent.getOwnerDocument().createElement(name);
		if (text != null) {
			child.setTextContent(text);
		}
		parent.appendChild(child);
		return child;
	}

	private static DocumentBuilder builder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder();
	}

	private static Document parse(String xml) throws Exception {
		return builder().parse(new InputSource(new StringReader(xml)));
	}

	private static Document newDocument() throws Exception {
		return builder().newDocument();
	}

	private static String serialize(Document doc) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter out = new StringWriter();
		transformer.transform(new DOMSource(doc), new StreamResult(out));
		return out.toString();
	}

	private static String zip(String text) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
			gzip.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return Base64.encodeBase64String(bytes.toByteArray());
	}

	private static String unzip(String zipped) throws IOException {
		try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.decodeBase64(zipped)))) {
			return new String(gzip.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
