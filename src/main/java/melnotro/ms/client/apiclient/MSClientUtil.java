/*
 * Sends POST requests to external APIs and returns their responses, taking each API's URL, name,
 * key and timeout from configuration looked up by a call name. Each public method builds its own
 * HttpClient and RestTemplate, posts, and closes the client in a finally block, so calls share no
 * connection. callExt passes a string body through unchanged. callRestAPISync fills in the
 * ApiRequest header from configuration before one exchange. callRestAPIAsync submits a request,
 * then polls the same URL with the returned reqID until it gets a final status or the timeout
 * passes; REST failures surface as EISException.
 */
package melnotro.ms.client.apiclient;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLContext;

import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.ssl.SSLContexts;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

import melnotro.ms.utility.AppConfigPropertiesUtils;
import melnotro.ms.utility.LogUtils;
import melnotro.ms.utility.exeption.EISException;
import melnotro.ms.utility.model.ApiBody;
import melnotro.ms.utility.model.ApiHeader;
import melnotro.ms.utility.model.ApiRequest;
import melnotro.ms.utility.model.ApiResponse;

/**
 * Spring bean whose only fields are the injected configuration and log helpers plus a logger;
 * everything specific to one call lives in local variables.
 */
@Component
public class MSClientUtil {

	/**
	 * Keys into the map returned by getCallApiConf; a missing key yields null, and for the timeout
	 * that means the 60-second default.
	 */
	private static final String API_URL = "apiURL";
	private static final String API_NAME = "apiName";
	private static final String API_KEY = "apiKey";
	private static final String API_TIMEOUT = "apiTimeout";

	@Autowired
	AppConfigPropertiesUtils appConfigUtils;

	@Autowired
	LogUtils logUtils;

	private final Logger logger = LoggerFactory.getLogger(MSClientUtil.class);

	/**
	 * Passing a null content type makes the full overload send application/json.
	 */
	public String callExt(String parentspanid,String prefixLog, String apiReq, String callApi) throws EISException {
		return callExt(parentspanid,prefixLog, apiReq, callApi,null);
	}
	/**
	 * Posts apiReq verbatim as the body and returns the response body as a String, logging both
	 * under prefixLog and callApi.
	 */
	public String callExt(String parentspanid,String prefixLog, String apiReq, String callApi,String contentType) throws EISException {
		HashMap<String, String> confMap = appConfigUtils.getCallApiConf(callApi);

		String uri = confMap.get(API_URL);
		// The value is in seconds and stays 60 when the configured value is absent or not an
		// integer, because parseInt throws and the exception is ignored. Example: "30" gives 30000
		// ms connect and read timeouts below, and a missing value gives 60000 ms.
		int apiTimeout = 60;
		try {
			apiTimeout = Integer.parseInt(confMap.get(API_TIMEOUT));
		} catch (Exception e) {
		}
		RestTemplate restTemplate = new RestTemplate();

		SSLContext sslContext = null;
		// If the default SSL context cannot be created, the error is only logged and setup
		// continues with a null context.
		try {
			sslContext = SSLContexts.createDefault();
		} catch (Exception e) {
			logger.error("{}[{}]SSLContexts:{}",prefixLog,callApi,e);
		}
		SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslContext);

		// Requests with an https URI use the default SSL context, and http URIs use plain sockets.
		// Each call builds its own client on a single-connection manager, closed when the call ends.
		Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("https", sslsf).register("http", new PlainConnectionSocketFactory()).build();

		BasicHttpClientConnectionManager connectionManager = new BasicHttpClientConnectionManager(
				socketFactoryRegistry);
		CloseableHttpClient httpClient = HttpClients.custom().setSSLSocketFactory(sslsf).setConnectionManager(connectionManager).build();
		HttpComponentsClientHttpRequestFactory clientHttpRequestFactory = new HttpComponentsClientHttpRequestFactory(httpClient);
		// Both timeouts take milliseconds, hence the configured seconds times 1000.
		clientHttpRequestFactory.setConnectTimeout(apiTimeout * 1000);
		clientHttpRequestFactory.setReadTimeout(apiTimeout * 1000);

		restTemplate.setRequestFactory(clientHttpRequestFactory);

		HttpHeaders headers = new HttpHeaders();
		if (contentType == null) {
			contentType = "application/json";
		}
		headers.add("Content-Type", contentType);
		// The span header is added only for a non-null, non-empty id, so a call without one sends
		// no ms-parentspanid header.
		if (!StringUtils.isEmpty(parentspanid)) {
			headers.set("ms-parentspanid", parentspanid);
		}

		logger.info("{}[{}]{}",prefixLog,callApi,apiReq);

		HttpEntity<String> e = new HttpEntity<String>(apiReq, headers);
		ResponseEntity<String> result = null;
		try {
			result = restTemplate.postForEntity(uri, e, String.class);
		} catch (RestClientException restEx) {

			// Transport errors, and non-2xx statuses under RestTemplate's default error handler,
			// arrive as RestClientException and are rethrown under the name callRestAPISync_ plus
			// callApi, the same prefix the sync method uses.
			throw new EISException("callRestAPISync_" + callApi, restEx);
		} finally {
			// Runs on both success and failure, so the client for this call is released each time;
			// by then RestTemplate has already read the body into the ResponseEntity.
			HttpClientUtils.closeQuietly(httpClient);
		}
		String response = result.getBody();
		logger.info("{}[{}]{}",prefixLog,callApi,response);
		return response;
	}

	/**
	 * Sends a structured ApiRequest once and returns the deserialized ApiResponse. The caller's
	 * header object is changed in place, so after the call the same ApiRequest still carries the
	 * configured api name, key, ip and port.
	 */
	public ApiResponse callRestAPISync(String parentspanid,String prefixLog, ApiRequest apiReq, String callApi)
			throws EISException {
		HashMap<String, String> confMap = appConfigUtils.getCallApiConf(callApi);

		String uri = confMap.get(API_URL);
		String apiName = confMap.get(API_NAME);
		String apiKey = confMap.get(API_KEY);
		int apiTimeout = 60;
		try {
			apiTimeout = Integer.parseInt(confMap.get(API_TIMEOUT));
		} catch (Exception e) {
		}
		RestTemplate restTemplate = new RestTemplate();

		SSLContext sslContext = null;
		try {
			sslContext = SSLContexts.createDefault();
		} catch (Exception e) {
			logger.error("{}[{}]SSLContexts:{}",prefixLog,callApi,e);
		}
		SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslContext);

		Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("https", sslsf).register("http", new PlainConnectionSocketFactory()).build();

		BasicHttpClientConnectionManager connectionManager = new BasicHttpClientConnectionManager(
				socketFactoryRegistry);
		CloseableHttpClient httpClient = HttpClients.custom().setSSLSocketFactory(sslsf).setConnectionManager(connectionManager).build();
		HttpComponentsClientHttpRequestFactory clientHttpRequestFactory = new HttpComponentsClientHttpRequestFactory(httpClient);
		clientHttpRequestFactory.setConnectTimeout(apiTimeout * 1000);
		clientHttpRequestFactory.setReadTimeout(apiTimeout * 1000);

		restTemplate.setRequestFactory(clientHttpRequestFactory);

		// The header is filled from configuration rather than by the caller: api name and key for
		// callApi, the ip from appConfigUtils as requestAPI, the port as requestNode, and reqType
		// REQUEST.
		ApiHeader header = apiReq.getHeader();
		header.setApi(apiName);
		header.setApiKey(apiKey);
		header.setRequestAPI(appConfigUtils.getIp());
		header.setReqType("REQUEST");
		header.setRequestNode(appConfigUtils.getPort());

		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
		if (!StringUtils.isEmpty(parentspanid)) {
			headers.set("ms-parentspanid", parentspanid);
		}

		// Request and response are logged through the logUtils formatters rather than toString.
		logger.info("{}[{}]{}",prefixLog,callApi,logUtils.logRequest(apiReq));

		HttpEntity<ApiRequest> e = new HttpEntity<ApiRequest>(apiReq, headers);
		ResponseEntity<ApiResponse> result = null;
		try {
			result = restTemplate.postForEntity(uri, e, ApiResponse.class);
		} catch (RestClientException restEx) {
			throw new EISException("callRestAPISync_" + callApi, restEx);
		} finally {
			HttpClientUtils.closeQuietly(httpClient);
		}
		ApiResponse responseGetReqID = result.getBody();
		logger.info("{}[{}]{}",prefixLog,callApi,logUtils.logResponse(responseGetReqID));

		return responseGetReqID;
	}

	/**
	 * Two-stage exchange over one client: a submit post, then, only if the submit body's status is
	 * OK, repeated posts asking for the result by reqID. The caller's ApiRequest ends with header
	 * reqType RESPONSE and a body holding only reqID.
	 */
	public ApiResponse callRestAPIAsync(String parentspanid,String prefixLog, ApiRequest apiReq, String callApi) throws EISException {
		HashMap<String, String> confMap = appConfigUtils.getCallApiConf(callApi);

		String uri = confMap.get(API_URL);
		String apiName = confMap.get(API_NAME);
		String apiKey = confMap.get(API_KEY);
		int apiTimeout = 60;
		try {
			apiTimeout = Integer.parseInt(confMap.get(API_TIMEOUT));
		} catch (Exception e) {
		}

		RestTemplate restTemplate = new RestTemplate();
		SSLContext sslContext = null;
		try {
			sslContext = SSLContexts.createDefault();
		} catch (Exception e) {
			logger.error("{}[{}]SSLContexts:{}",prefixLog,callApi,e);
		}
		SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslContext);

		Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("https", sslsf).register("http", new PlainConnectionSocketFactory()).build();

		BasicHttpClientConnectionManager connectionManager = new BasicHttpClientConnectionManager(
				socketFactoryRegistry);
		CloseableHttpClient httpClient = HttpClients.custom().setSSLSocketFactory(sslsf).setConnectionManager(connectionManager).build();
		HttpComponentsClientHttpRequestFactory clientHttpRequestFactory = new HttpComponentsClientHttpRequestFactory(httpClient);
		clientHttpRequestFactory.setConnectTimeout(apiTimeout * 1000);
		clientHttpRequestFactory.setReadTimeout(apiTimeout * 1000);

		restTemplate.setRequestFactory(clientHttpRequestFactory);

		ApiHeader header = apiReq.getHeader();
		header.setApi(apiName);
		header.setApiKey(apiKey);
		header.setRequestAPI(appConfigUtils.getIp());
		header.setReqType("REQUEST");
		header.setRequestNode(appConfigUtils.getPort());

		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
		// Unlike the other methods, the span header is set here without an empty check.
		headers.set("ms-parentspanid", parentspanid);

		HttpEntity<ApiRequest> e = new HttpEntity<ApiRequest>(apiReq, headers);
		ResponseEntity<ApiResponse> result = null;
		logger.info("{}[{}]{}",prefixLog,callApi,logUtils.logRequest(apiReq));
		// The outer try exists so that the finally closes the client only after all polls; the
		// single-connection manager serves the submit and each poll one after another.
		try {
			try {
				result = restTemplate.postForEntity(uri, e, ApiResponse.class);
			} catch (RestClientException restEx) {
				throw new EISException("callRestAPIAsync_" + callApi + "_sendGetReqID", restEx);
			}
			ApiResponse responseGetReqID = result.getBody();

			String responseGetReqIDStatus = (String) responseGetReqID.getBody().get("status");
			if ("OK".equals(responseGetReqIDStatus)) {
				String reqId = (String) responseGetReqID.getBody().get("reqID");

				// Poll the same API for the result of reqID
				ApiBody bodyGetResponse = new ApiBody();
				bodyGetResponse.put("reqID", reqId);

				// Every poll reuses the same request object and HTTP headers; only reqType and the
				// body differ from the submit.
				apiReq.getHeader().setReqType("RESPONSE");
				apiReq.setBody(bodyGetResponse);

				HttpEntity<ApiRequest> getResReq = new HttpEntity<ApiRequest>(apiReq, headers);

				ApiResponse responseGetRes = null;
				String resultStatus = "";
				// Only the statuses "FAILE", "ERROR" and "OK" end this loop, matched exactly and
				// case-sensitively. Any other value, including a missing status, sends another poll
				// about one second later, until apiTimeout seconds have passed: then EISException.
				long deadline = System.currentTimeMillis() + apiTimeout * 1000L;
				// Example with apiTimeout 5: the deadline is 5000 ms after polling starts, and
				// each pass sleeps 1 s and then posts, so about four or five polls run before a
				// non-final status causes the timeout. The deadline is checked only after a
				// non-final status, so a final status that arrives late is still returned, and one
				// slow poll can itself wait up to the apiTimeout read timeout.
				while (true) {
					try {
						// The pause comes before each poll, so the first poll is at least one second
						// after the submit. An interrupt during the wait ends polling with EISException
						// and keeps the thread's interrupt flag.
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						Thread.currentThread().interrupt();
						throw new EISException("callRestAPIAsync_" + callApi + "_getResponseByReqID", e1);
					}
					try {
						result = restTemplate.postForEntity(uri, getResReq, ApiResponse.class);
					} catch (RestClientException restEx) {
						throw new EISException("callRestAPIAsync_" + callApi + "_getResponseByReqID", restEx);
					}
					responseGetRes = result.getBody();
					resultStatus = (String) responseGetRes.getBody().get("status");
					// FAILE, ERROR and OK all return normally, so the caller must read the status
					// to tell success from failure.
					if ("FAILE".equals(resultStatus) || "ERROR".equals(resultStatus) || "OK".equals(resultStatus)) {
						break;
					}
					if (System.currentTimeMillis() >= deadline) {
						throw new EISException("callRestAPIAsync_" + callApi + "_getResponseByReqID",
								new TimeoutException("no final status after " + apiTimeout + " s"));
					}
				}
				logger.info("{}[{}]{}",prefixLog,callApi,logUtils.logResponse(responseGetRes));
				return responseGetRes;
			} else {
				// Any submit status other than OK, including a missing one, means no polling: the
				// submit response itself is logged and returned.
				logger.info("{}[{}]{}",prefixLog,callApi,logUtils.logResponse(responseGetReqID));
				return responseGetReqID;
			}
		} finally {
			HttpClientUtils.closeQuietly(httpClient);
		}
	}

}
