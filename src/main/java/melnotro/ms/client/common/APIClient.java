/*
 * Base for clients that send one request to a configured endpoint and wrap the outcome in an
 * ApiClientResult. The endpoint settings (apiURL, apiName, apiKey, apiTimeout) are set through
 * setters and read only when a call is made, so they must be set before any call method runs.
 * preCall sends a zipped XML body inside an APIReqMessage through ApiClientUtil.callAPI. The
 * preCallJson variants and preCallJsonForCardOpcde instead turn the XML body into JSON, join it
 * with a Jackson-serialized header, and POST it through a RestTemplate built for that call. Every
 * path that sends a header first copies selected fields into a new Header stamped with this
 * client's apiName and apiKey.
 */
package melnotro.ms.client.common;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;
import org.json.JSONObject;
import org.json.XML;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public abstract class APIClient {
	private SeabLogger logger = SeabLogger.getLogger(APIClient.class);
	
	private String apiURL;
	private String apiName;
	private String apiKey;
	/**
	 * Seconds for the RestTemplate paths, where buildRestTemplate multiplies it by 1000; preCall
	 * passes it unchanged as both timeout arguments of ApiClientUtil.callAPI.
	 */
	private int apiTimeout;
	/**
	 * Defaults to APIConstants.Priority.NORMAL; the headers sent take their priority from the
	 * caller's header, not from this field.
	 */
	private int priority = APIConstants.Priority.NORMAL;

	/**
	 * The javaOrNet value that selects the Java branch; because the test is
	 * JAVA.equals(javaOrNet), any other value, including null, takes the other branch.
	 */
	public static final String JAVA="JAVA";

	/**
	 * Substitutes param into the XML body through EisUtils.formatEscapeXMLMessage when param is
	 * non-null, zips the result with StringEncoder, and sends it with the rebuilt header.
	 * Exceptions from these helpers reach the caller. The logged duration is wall-clock
	 * milliseconds around callAPI only.
	 */
	protected ApiClientResult preCall(String javaOrNet, Header apiHeader_, String[] param, String body) throws Exception{
		// Reads the caller's header directly, so a null apiHeader_ fails here with a
		// NullPointerException before anything is sent.
		String LOCATION = "====>Calling v1:" + apiName + "#UserId:" + apiHeader_.getUserID() + "#Chanel:" + apiHeader_.getChannel()+ "#Priority: " + apiHeader_.getPriority();
		logger.info("--->Begin preCall v1: {}<---", new String[]{LOCATION});

		// Only the fields copied by rebuildHeader, plus this client's apiName and apiKey, go out;
		// anything else on the caller's header is dropped.
		Header apiHeader = rebuildHeader(apiHeader_);

		APIReqMessage reqAPI = new APIReqMessage();
		reqAPI.setHeader(apiHeader);
		if (param != null)
			body=EisUtils.formatEscapeXMLMessage(body, param);
		
		reqAPI.setBody(StringEncoder.zip(body));
		long beginTime = System.currentTimeMillis();
		// The trace shows the unzipped body, HTML-escaped; the zipped form set above is what is
		// actually sent.
		System.err.println("[WARN][preCall v1 ]"+LOCATION +" <br/> " +StringEscapeUtils.escapeHtml(body));
		ApiClientResult result = ApiClientUtil.callAPI(javaOrNet,reqAPI, getApiURL(), apiTimeout, apiTimeout);
		long endTime = System.currentTimeMillis();
		long duration = endTime - beginTime;
		logger.info("=====>Called preCall v1:" + apiName + "#UserId:" + apiHeader_.getUserID() + "#RESULT MESSAGE API: " + result.getResult() + "#Status:" + result.getStatus() +"-END-Duration:" + duration);
		return result;
	}

	/**
	 * Posts body unchanged as JSON, with no header wrapping, and returns the response rendered as
	 * XML inside a seabRes element. A failure while building the RestTemplate gives RUNTIME_ERROR,
	 * with the text in the exception field. Any exception during the POST or the conversion, not
	 * only a timeout, gives T24AdapterUtils.TIMEOUT, with the text in the result.
	 */
	protected ApiClientResult preCallJson(String body, String reqId) throws Exception {
			System.out.println(getApiURL());
			String LOCATION = "====>Calling preCallJson v1: " + reqId;
		logger.info(LOCATION +"-BEGIN");
		ApiClientResult apiClientResult = new ApiClientResult();

		RestTemplate restTemplate=null;
		try {
			restTemplate = buildRestTemplate();
		} catch (Exception e) {
			logger.error(LOCATION + "#" + e);
			apiClientResult.setStatus("RUNTIME_ERROR");
			apiClientResult.setException(e.toString());
			return apiClientResult;
		}

		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			HttpEntity<String> request = new HttpEntity<>(body, headers);

			// new JSONObject(bean) builds its keys from the SeabResJson bean's public getters.
			// XML.toString then writes each key as an element with no root, which is why a seabRes
			// wrapper is added below.
			ResponseEntity<SeabResJson> response = restTemplate.postForEntity(getApiURL(), request, SeabResJson.class);
			JSONObject json = new JSONObject(response.getBody());
			String result = XML.toString(json);
			apiClientResult.setResult("<seabRes>" + result + "</seabRes>");
			apiClientResult.setStatus("SUCCESS");
        } catch (Exception e) {
            logger.error(LOCATION + "#" + e);
            apiClientResult.setResult(e.toString());
            apiClientResult.setStatus(T24AdapterUtils.TIMEOUT);
        }

        return apiClientResult;
    }

	/**
	 * Sends {"header":...,"body":...} in both branches. The Java branch converts the response to
	 * XML inside seabRes and rethrows POST failures. The other branch returns the raw response
	 * string and reports POST failures only through the result.
	 */
	protected ApiClientResult preCallJsonForCardOpcde(String javaOrNet, Header apiHeader_, String[] param, String body, String reqId) throws Exception {
		String LOCATION = "====>Calling preCallJsonForCardOpcde v1:" + reqId;
		logger.info(LOCATION +"-BEGIN");
		ApiClientResult apiClientResult = new ApiClientResult();
		StringBuilder reqJsonAPI = new StringBuilder();

		RestTemplate restTemplate=null;

		if(JAVA.equals(javaOrNet)){
			reqJsonAPI.append("{").append("\"header\":");
			try {
				// rebuildHeaderJson copies synasyn, but the next line overwrites it, so the value
				// sent is "true" in both branches.
				Header apiHeader = rebuildHeaderJson(apiHeader_);
				apiHeader.setSynasyn("true");
				ObjectMapper mapper = new ObjectMapper();
				String jHeader = mapper.writeValueAsString(apiHeader);
				reqJsonAPI.append(jHeader).append(",");

				if (param != null)
					body=EisUtils.formatEscapeXMLMessage(body, param);
				// Turns the XML into JSON, so the root element name becomes the single top-level
				// key; for example, <a><b>1</b></a> becomes {"a":{"b":1}}, with the numeric text
				// parsed as a number.
				JSONObject xmlJSONObj = XML.toJSONObject(body);
				reqJsonAPI.append("\"body\":").append(xmlJSONObj.toString()).append("}");

				// Built in the same try as the payload, so an error in header serialization, XML
				// parsing or client setup returns RUNTIME_ERROR without sending anything.
				restTemplate = buildRestTemplate();
			} catch (Exception e) {
				logger.error(LOCATION + "#" + e);
				apiClientResult.setStatus("RUNTIME_ERROR");
				apiClientResult.setException(e.toString());
				return apiClientResult;
			}

			try {
				HttpHeaders headers = new HttpHeaders();
				headers.setContentType(MediaType.APPLICATION_JSON);
				HttpEntity<String> request = new HttpEntity<>(reqJsonAPI.toString(), headers);

				ResponseEntity<SeabResJson> response = restTemplate.postForEntity(getApiURL(), request, SeabResJson.class);
				JSONObject json = new JSONObject(response.getBody());
				String result = XML.toString(json);
				apiClientResult.setResult("<seabRes>" + result + "</seabRes>");
				apiClientResult.setStatus("SUCCESS");
			} catch (Exception e) {
				logger.error(LOCATION + "#" + e);
				apiClientResult.setResult(e.toString());
				apiClientResult.setStatus(T24AdapterUtils.TIMEOUT);
				// Only this path rethrows: the result object filled above is not returned, and the
				// caller receives the exception instead.
				throw e;
			}

		}
		else{
			reqJsonAPI.append("{").append("\"header\":");
			try {
				Header apiHeader = rebuildHeader(apiHeader_);
				apiHeader.setSynasyn("true");
				ObjectMapper mapper = new ObjectMapper();
				String jHeader = mapper.writeValueAsString(apiHeader);
				reqJsonAPI.append(jHeader).append(",");

				if (param != null)
					body=EisUtils.formatEscapeXMLMessage(body, param);
				JSONObject xmlJSONObj = XML.toJSONObject(body);
				reqJsonAPI.append("\"body\":").append(xmlJSONObj.toString()).append("}");

				restTemplate = buildRestTemplate();
			} catch (Exception e) {
				logger.error(LOCATION + "#" + e);
				apiClientResult.setStatus("RUNTIME_ERROR");
				apiClientResult.setException(e.toString());
				return apiClientResult;
			}

			try {
				HttpHeaders headers = new HttpHeaders();
				headers.setContentType(MediaType.APPLICATION_JSON);
				HttpEntity<String> request = new HttpEntity<>(reqJsonAPI.toString(), headers);
				System.out.println("xmlJSONObj: "+request.toString());

				// The response is kept as the raw body string, with no XML conversion and no
				// seabRes wrapper, unlike the Java branch.
				ResponseEntity<String> response = restTemplate.postForEntity(getApiURL(), request, String.class);
				System.out.println("resullt: "+response.toString());
				apiClientResult.setResult(response.getBody());
				apiClientResult.setStatus("SUCCESS");
			} catch (Exception e) {
				logger.error(LOCATION + "#" + e);
				apiClientResult.setResult(e.toString());
				apiClientResult.setStatus(T24AdapterUtils.TIMEOUT);
			}

		}
		return apiClientResult;
	}

	/**
	 * The Java branch matches preCallJsonForCardOpcde, except that POST failures are reported
	 * through the result rather than rethrown. The other branch nests header and body in a seabReq
	 * object and converts the JSON response to XML without a seabRes wrapper.
	 */
	protected ApiClientResult preCallJson(String javaOrNet, Header apiHeader_, String[] param, String body, String reqId) throws Exception {
		String LOCATION = "====>Calling preCallJson v1:" + reqId;
		logger.info(LOCATION +"-BEGIN");
		ApiClientResult apiClientResult = new ApiClientResult();
		StringBuilder reqJsonAPI = new StringBuilder();

		RestTemplate restTemplate=null;
		
		if(JAVA.equals(javaOrNet)){
		// Builds the payload by hand as {"header":<header JSON>,"body":<body JSON>}; each append
		// below must keep the braces balanced.
		reqJsonAPI.append("{").append("\"header\":");
		try {
			Header apiHeader = rebuildHeaderJson(apiHeader_);
			apiHeader.setSynasyn("true");
			ObjectMapper mapper = new ObjectMapper();
			String jHeader = mapper.writeValueAsString(apiHeader);
			reqJsonAPI.append(jHeader).append(",");

			if (param != null)
				body=EisUtils.formatEscapeXMLMessage(body, param);
			JSONObject xmlJSONObj = XML.toJSONObject(body);
			reqJsonAPI.append("\"body\":").append(xmlJSONObj.toString()).append("}");

			restTemplate = buildRestTemplate();
		} catch (Exception e) {
			logger.error(LOCATION + "#" + e);
			apiClientResult.setStatus("RUNTIME_ERROR");
			apiClientResult.setException(e.toString());
			return apiClientResult;
		}

		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);
			HttpEntity<String> request = new HttpEntity<>(reqJsonAPI.toString(), headers);

			ResponseEntity<SeabResJson> response = restTemplate.postForEntity(getApiURL(), request, SeabResJson.class);
			JSONObject json = new JSONObject(response.getBody());
			String result = XML.toString(json);
			apiClientResult.setResult("<seabRes>" + result + "</seabRes>");
			apiClientResult.setStatus("SUCCESS");
		} catch (Exception e) {
			logger.error(LOCATION + "#" + e);
			apiClientResult.setResult(e.toString());
			apiClientResult.setStatus(T24AdapterUtils.TIMEOUT);
		}}
		else{
			// the .NET side expects the header and body wrapped in a "seabReq" object
			reqJsonAPI.append("{").append("\"seabReq\": {").append("\"header\":");
			try {
				Header apiHeader = rebuildHeader(apiHeader_);
				apiHeader.setSynasyn("true");
				ObjectMapper mapper = new ObjectMapper();
				String jHeader = mapper.writeValueAsString(apiHeader);
				reqJsonAPI.append(jHeader).append(",");

				if (param != null)
					body=EisUtils.formatEscapeXMLMessage(body, param);
				JSONObject xmlJSONObj = XML.toJSONObject(body);
				// The two closing braces end the seabReq object and then the outer object opened
				// above.
				reqJsonAPI.append("\"body\":").append(xmlJSONObj.toString()).append("}}");

				restTemplate = buildRestTemplate();
			} catch (Exception e) {
				logger.error(LOCATION + "#" + e);
				apiClientResult.setStatus("RUNTIME_ERROR");
				apiClientResult.setException(e.toString());
				return apiClientResult;
			}

			try {
				HttpHeaders headers = new HttpHeaders();
				headers.setContentType(MediaType.APPLICATION_JSON);
				HttpEntity<String> request = new HttpEntity<>(reqJsonAPI.toString(), headers);

				ResponseEntity<String> response = restTemplate.postForEntity(getApiURL(), request, String.class);
				// The response string must be a JSON object; an array or plain text makes this
				// throw, and that is reported as TIMEOUT.
				JSONObject json = new JSONObject(response.getBody());
				String result = XML.toString(json);
				apiClientResult.setResult(result);
				apiClientResult.setStatus("SUCCESS");
			} catch (Exception e) {
				logger.error(LOCATION + "#" + e);
				apiClientResult.setResult(e.toString());
				apiClientResult.setStatus(T24AdapterUtils.TIMEOUT);
			}

		}
		return apiClientResult;
	}



	/**
	 * Copies the routing and identity fields into a new Header and overrides api and apiKey with
	 * this client's values. synasyn is not copied; the JSON paths set it afterwards, and preCall
	 * leaves it as a new Header has it.
	 */
	private Header rebuildHeader(Header apiHeader) {
		Header newHeader = new Header();
		newHeader.setApi(apiName);
		newHeader.setApiKey(apiKey);
		newHeader.setChannel(apiHeader.getChannel());
		newHeader.setSubChannel(apiHeader.getSubChannel());
		newHeader.setContext(apiHeader.getContext());
		newHeader.setLocation(apiHeader.getLocation());
		newHeader.setRequestAPI(apiHeader.getRequestAPI());
		newHeader.setRequestNode(apiHeader.getRequestNode());
		newHeader.setReqType(apiHeader.getReqType());
		newHeader.setUserID(apiHeader.getUserID());
		newHeader.setTrusted(apiHeader.getTrusted());
		newHeader.setPriority(apiHeader.getPriority());
		return newHeader;
	}

    /**
     * Makes the same copy as rebuildHeader and also copies synasyn.
     */
    private Header rebuildHeaderJson(Header apiHeader) {
		Header newHeader = new Header();
		newHeader.setApi(apiName);
		newHeader.setApiKey(apiKey);
		newHeader.setChannel(apiHeader.getChannel());
		newHeader.setSubChannel(apiHeader.getSubChannel());
		newHeader.setContext(apiHeader.getContext());
		newHeader.setLocation(apiHeader.getLocation());
		newHeader.setRequestAPI(apiHeader.getRequestAPI());
		newHeader.setRequestNode(apiHeader.getRequestNode());
		newHeader.setReqType(apiHeader.getReqType());
		newHeader.setUserID(apiHeader.getUserID());
		newHeader.setTrusted(apiHeader.getTrusted());
		newHeader.setPriority(apiHeader.getPriority());
		newHeader.setSynasyn(apiHeader.getSynasyn());
		return newHeader;
	}

    /**
     * Converts apiTimeout from seconds to milliseconds for both the connect and socket timeouts;
     * for example, 30 becomes 30000. A value of 0 gives 0, which HttpClient treats as no timeout,
     * and values above 2147483 overflow int. A new HttpClient is built on every call.
     */
    private RestTemplate buildRestTemplate() throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
        int timeout = getApiTimeout()*1000;
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(timeout)
                .setSocketTimeout(timeout)
                .build();
        // The prefix test is case-sensitive, so a URL starting "HTTPS:" takes the else branch. A
        // null apiURL throws here, and callers catch that as RUNTIME_ERROR.
        if (getApiURL().startsWith("https:")) {
            // SSLContexts.createDefault initializes TLS with the JVM's default key and trust
            // managers.
            SSLContext sslContext = SSLContexts.createDefault();
            HttpClient customHttpClient = HttpClients.custom().setSSLContext(sslContext).setDefaultRequestConfig(requestConfig).build();
            ClientHttpRequestFactory requestFactory =
                    new HttpComponentsClientHttpRequestFactory(customHttpClient);
            return new RestTemplate(requestFactory);
        } else {
				HttpClient customHttpClient = HttpClients.custom().setDefaultRequestConfig(requestConfig).build();
				ClientHttpRequestFactory requestFactory =
						new HttpComponentsClientHttpRequestFactory(customHttpClient);
				return new RestTemplate(requestFactory);
		}
	}

	public SeabLogger getLogger() {
		return logger;
	}

	public String getApiURL() {
		return apiURL;
	}

	public String getApiName() {
		return apiName;
	}

	public String getApiKey() {
		return apiKey;
	}
	
	public int getApiTimeout() {
		return apiTimeout;
	}

	public int getPriority() {
		return priority;
	}

	public void setLogger(final SeabLogger logger) {
		this.logger = logger;
	}

	/**
	 * Read at call time by every request method and by buildRestTemplate's scheme check.
	 */
	public void setApiURL(final String apiURL) {
		this.apiURL = apiURL;
	}

	public void setApiName(final String apiName) {
		this.apiName = apiName;
	}

	public void setApiKey(final String apiKey) {
		this.apiKey = apiKey;
	}
	
	/**
	 * Seconds; buildRestTemplate scales it to milliseconds, while preCall passes it through
	 * unchanged.
	 */
	public void setApiTimeout(final int apiTimeout){
		this.apiTimeout=apiTimeout;
	}

	public void setPriority(final int priority) {
		this.priority = priority;
	}


}
