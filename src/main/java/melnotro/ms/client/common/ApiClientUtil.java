package melnotro.ms.client.common;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class ApiClientUtil
 * Ham call - Goi bat dong bo den API Frame (co 2 loai: call .NET, call Java)
 */
@Service
public class ApiClientUtil {
	private static SeabLogger logger  = SeabLogger.getLogger(ApiClientUtil.class);
	public static final String JAVA = "JAVA";
	public static final String NET = "NET";
	private static final String REQID_OPEN_TAG  = "<reqID>";
	private static final String REQID_END_TAG  = "</reqID>";

	/**
	 * Ham mang, de call API 
	 * @param javaOrNet: JAVA/NET
	 * @param apiReq:thong tin request se goi API
	 * @param endpoint
	 * @param timeout
	 * @param waitTime
	 * @return
	 */
	public static ApiClientResult callAPI(String javaOrNet, APIReqMessage apiReq, String endpoint, int timeout, int waitTime){
		// Matching ignores case and tolerates null. Any other value, null included, reaches the
		// null return below, so callers must check for null.
		if (JAVA.equalsIgnoreCase(javaOrNet)){
			return callJavaAPI(apiReq, endpoint, timeout, waitTime);
		} else if (NET.equalsIgnoreCase(javaOrNet)){
			return callNetAPI(apiReq, endpoint, timeout, waitTime);
		}
		return null;
	}

	/**
	 * Ham thuc hien call den API Frame (Java)
	 * @param apiReq: Thong tin request se goi API
	 * @param endpoint
	 * @param timeout
	 * @param waitTime
	 * @return
	 */
	private static ApiClientResult callJavaAPI(APIReqMessage apiReq, String endpoint, int timeout, int waitTime){
		// apiReq must not be null, because its body is read here before anything else.
		logger.info("--->Begin new callJavaAPI: {}<---", new String[]{apiReq.getBody() + "#" + endpoint});
		
		ApiClientResult apiClientResult = new ApiClientResult();
		// This is set first so that every early return reports SEND_REQUEST_ERROR unless a later
		// step overwrites it.
		apiClientResult.setStatus("SEND_REQUEST_ERROR");	
		// timeout is multiplied by 1000 before it reaches the proxy, so 30 becomes 30000.
		APIProxy proxy = new APIProxy(endpoint, timeout * 1000);
		APIMsgUtils utils = new APIMsgUtils();
		String response = "";
		// Gui request...
		try {
			String request1 = utils.toXml(apiReq);	
			apiClientResult.setRequest1(request1);
			response = proxy.process(request1);
		} catch(Exception e) {	
			apiClientResult.setStatus("SEND_REQUEST_ERROR");
			apiClientResult.setException(e.toString());
			return apiClientResult;		
		}
		
		// Co response tra ve (chua chac la co so liu)
		apiClientResult.setStatus("SEND_REQUEST_OK");
		apiClientResult.setResponse1(response);
		// If fromXml yields null, the res.getBody() call below throws and the result ends as
		// RUNTIME_ERROR.
		APIResMessage res = utils.fromXml(response);
		// The result starts as the first response, so early returns still carry it.
		apiClientResult.setResult(response);
		// A server error leaves the status at SEND_REQUEST_OK, so callers must also check the
		// exception field.
		if ((res != null) && (res.getError() != null)) {
			apiClientResult.setException(res.getError().getCode() + "#" + res.getError().getDesc());
			return apiClientResult;
		}
		
		// Lay ReqId cua lan call dau tien (check xem co ReqId thi moi lay so lieu - Lay Status de check chac lan call 1 thanh cons)
		String status = "";
        String reqId = "";
        
        try {
			String body = res.getBody();
	        body = StringEncoder.unZip(body);
	        // Wrapping gives the fragment a single root, so a body with several sibling elements
	        // still parses. item(0) below is then this wrapper.
	        body = "<body>" + body + "</body>";
	        
	        Document doc = XMLUtils.stringToDocument(body);
	        NodeList entries = doc.getElementsByTagName("body");
	        if (entries != null){
	        	int num1 = entries.getLength();
	        	if (num1 > 0){
	        		Element elem1 = null;
	        		Node node1 = entries.item(0);
	                if (node1.getNodeType() == Node.ELEMENT_NODE){
				elem1 = (Element)node1;
					// A missing tag makes item(0) null and the call throw. The exception is
					// swallowed and the value stays empty.
					try {
						status = elem1.getElementsByTagName("status").item(0).getTextContent();
					} catch (Exception e){
					}	                    
					try {
						reqId = elem1.getElementsByTagName("reqID").item(0).getTextContent();
					}catch (Exception e){
					}					
	                }
	        	}
	        }	        	
        } catch (Exception e) {
			apiClientResult.setStatus("RUNTIME_ERROR");
			apiClientResult.setException(e.toString());
			return apiClientResult;
        }

        System.out.println("==>Java. Lay ket qua cho reqId:" + reqId + "#Status:" + status);
        // Polling needs both status OK and a reqID. Otherwise the first response is returned as it
        // is, with status SEND_REQUEST_OK.
        if ((!"OK".equalsIgnoreCase(status)) || (StringUtils.isEmpty(reqId))) {		
        	// Khong co ReqId... => khong biet lay du lieu dua vao dau ==> return
        	return apiClientResult;
        }
        
        // Thuc hien lay thong tin trong vong chu ky timeout
		try {
	        apiClientResult.setReqId(reqId);
			APIReqMessage getResponseApi = new APIReqMessage();
			getResponseApi.setHeader(apiReq.getHeader());
			// The poll reuses the first request's header and security, with reqType changed to
			// RESPONSE.
			getResponseApi.getHeader().setReqType("RESPONSE");
			getResponseApi.setSecurity(apiReq.getSecurity());
			// The poll body holds only the zipped reqID element.
			String getResponseBody = StringEncoder.zip(REQID_OPEN_TAG + reqId + REQID_END_TAG);
			getResponseApi.setBody(getResponseBody);
			
			String request2 = utils.toXml(getResponseApi);	
			apiClientResult.setRequest2(request2);
			
			String resultStatus = "";
			// The first wait is 100 ms and every later one is 200 ms. The do-while polls at least
			// once, even when waitTime is 0. With waitTime 5 and instant replies, polling stops
			// once more than 5000 ms have passed, after about 25 polls.
			int sleepTime = 100;
			long start = System.currentTimeMillis();
			String result;
			long end;
			do {
		        Thread.sleep(sleepTime);
		        result = "";
				try {
					// A failed poll is only printed and retried. It never ends the loop early.
					result = proxy.process(request2);	
					apiClientResult.setStatus("SEND_GET_RESULT_OK");
					apiClientResult.setResult(result);
				} catch(Exception e) {	
					System.out.println("==>Java. Lay ket qua cho reqId:" + reqId + " bi loi. Chi tiet: "+ e);
					sleepTime = 200;
					result = ""; // Di tip de con sleep
				}
		        
				if (!StringUtils.isBlank(result)){
					//==>Co ket qua return ve, ma chi co response tra ve thong tin cua lan get 2, ko hien thong tin request => can kiem tra xem day la thong tin khong nho lan call 1
					APIResMessage resultObj = utils.fromXml(result);				
					String resultBody = resultObj.getBody();
			        resultBody = StringEncoder.unZip(resultBody);
			        resultBody = "<body>" + resultBody + "</body>";
			        
			        Document docResult = XMLUtils.stringToDocument(resultBody);
			        NodeList entries = docResult.getElementsByTagName("body");
			        if (entries != null){
			        	int num1 = entries.getLength();
			        	if (num1 > 0){
			        		Element elem1 = null;
			        		Node node1 = entries.item(0);
			                if (node1.getNodeType() == Node.ELEMENT_NODE){
						elem1 = (Element)node1;
							try {
								resultStatus = elem1.getElementsByTagName("status").item(0).getTextContent();
							} catch (Exception e){
							}	                    
			                }
			        	}
			        }	
			        
			        // Only these exact, case-sensitive values end polling. Any other status, or an
			        // empty one, keeps polling until waitTime runs out.
			        if ("FAILE".equals(resultStatus) || "ERROR".equals(resultStatus) || "OK".equals(resultStatus)){
						apiClientResult.setStatus("SUCCESS");
						return apiClientResult; // Get duoc du lieu mong muon => return
			        } 
				}
				sleepTime = 200;
				end = System.currentTimeMillis();
			} while((end-start) <= waitTime*1000);		

			// result holds the last poll's response, or is empty if that poll threw.
			apiClientResult.setStatus("OVER_TIME");
			apiClientResult.setResult(result);
		} catch (Exception e) {
			apiClientResult.setStatus("RUNTIME_ERROR");
			apiClientResult.setException(e.toString());
			return apiClientResult;
		}
	        
        return apiClientResult;
	}	
	
	/**
	 * Ham thuc hien call den API Frame (.NET)
	 * @param apiReq: Thong tin request se goi API
	 * @param endpoint
	 * @param timeout
	 * @param waitTime
	 * @return
	 */
	private static ApiClientResult callNetAPI(APIReqMessage apiReq, String endpoint, int timeout, int waitTime){
		ApiClientResult apiClientResult = new ApiClientResult();
		apiClientResult.setStatus("SEND_REQUEST_ERROR");	
		NetApiProxy proxy = new NetApiProxy(endpoint, timeout * 1000);
		APIMsgUtils utils = new APIMsgUtils();
		String response = "";
		// Gui request...
		try {
			String request1 = utils.toXml(apiReq);	
			apiClientResult.setRequest1(request1);
			response = proxy.process(request1);
		} catch(Exception e) {	
			apiClientResult.setStatus("SEND_REQUEST_ERROR");
			apiClientResult.setException(e.toString());
			return apiClientResult;		
		}
		
		// Co response tra ve (chua chac la co so liu)
		apiClientResult.setStatus("SEND_REQUEST_OK");
		apiClientResult.setResponse1(response);
		apiClientResult.setResult(response);
		// If fromXml yields null, res.getBody() below throws and the result ends as RUNTIME_ERROR.
		APIResMessage res = utils.fromXml(response);
		if ((res != null) && (res.getError() != null)) {
			apiClientResult.setException(res.getError().getCode() + "#" + res.getError().getDesc());
			return apiClientResult;
		}
		
		// Lay ReqId cua lan call dau tien (check xem co ReqId thi moi lay so lieu mong muon - Lay Status de check chac lan call 1 thanh cong)
		String status = "";
        String reqId = "";
        
        try {
			String body = res.getBody();
	        body = StringEncoder.unZip(body);
	        body = "<body>" + body + "</body>";
	        
	        Document doc = XMLUtils.stringToDocument(body);
	        NodeList entries = doc.getElementsByTagName("body");
	        if (entries != null){
	        	int num1 = entries.getLength();
	        	if (num1 > 0){
	        		Element elem1 = null;
	        		Node node1 = entries.item(0);
	                if (node1.getNodeType() == Node.ELEMENT_NODE){
				elem1 = (Element)node1;
					try {
						status = elem1.getElementsByTagName("status").item(0).getTextContent();
					} catch (Exception e){
					}	                    
					try {
						reqId = elem1.getElementsByTagName("reqID").item(0).getTextContent();
					}catch (Exception e){
					}					
	                }
	        	}
	        }	        	
        } catch (Exception e) {
			apiClientResult.setStatus("RUNTIME_ERROR");
			apiClientResult.setException(e.toString());
			return apiClientResult;
        }

        System.out.println("==>Net. Lay ket qua cho reqId:" + reqId + "#Status:" + status);
        // Unlike the Java path, status is not checked here, so a reqID alone starts polling.
        if (StringUtils.isEmpty(reqId)) {		
        	// Khong co ReqId... => khong biet lay du lieu dua vao dau ==> return
        	if (res != null && res.getError() != null) {
    			apiClientResult.setException(res.getError().getCode() + "#" + res.getError().getDesc());
    		}
        	return apiClientResult;
        }
		
	        
        // Thuc hien lay thong tin trong vong chu ky timeout
		try {
	        apiClientResult.setReqId(reqId);
			APIReqMessage getResponseApi = new APIReqMessage();
			getResponseApi.setHeader(apiReq.getHeader());
			getResponseApi.getHeader().setReqType("RESPONSE");
			getResponseApi.setSecurity(apiReq.getSecurity());
			String getResponseBody = StringEncoder.zip(REQID_OPEN_TAG + reqId + REQID_END_TAG);
			getResponseApi.setBody(getResponseBody);
			
			String request2 = utils.toXml(getResponseApi);	
			apiClientResult.setRequest2(request2);
			
			String resultStatus = "";
			
			// sleepTime stays at 100 ms per poll and becomes 200 ms only after a poll throws.
			int sleepTime = 100;
			long start = System.currentTimeMillis();
			String result;
			long end;
			do {
		        Thread.sleep(sleepTime);
					
		        result = "";
		        resultStatus = "";
				try {
					result = proxy.process(request2);	
					apiClientResult.setStatus("SEND_GET_RESULT_OK");
					apiClientResult.setResult(result);
				} catch(Exception e) {
					sleepTime = 200;
					System.out.println("==>Net. Lay ket qua cho reqId:" + reqId + " bi loi. Chi tiet: "+ e);
					result = ""; // Di tip de con sleep
				}
				if (!StringUtils.isBlank(result)){
					//==>Co ket qua return ve, ma chi co response tra ve thong tin cua lan get 2, ko hien thong tin request => can kiem tra xem day la thong tin khong nho lan call 1
					APIResMessage resultObj = utils.fromXml(result);				
					String resultBody = resultObj.getBody();
			        resultBody = StringEncoder.unZip(resultBody);
			        resultBody = "<body>" + resultBody + "</body>";
			        
			        Document docResult = XMLUtils.stringToDocument(resultBody);
			        NodeList entries = docResult.getElementsByTagName("body");
			        if (entries != null){
			        	int num1 = entries.getLength();
			        	if (num1 > 0){
			        		Element elem1 = null;
			        		Node node1 = entries.item(0);
			                if (node1.getNodeType() == Node.ELEMENT_NODE){
						elem1 = (Element)node1;
							try {
								resultStatus = elem1.getElementsByTagName("status").item(0).getTextContent();
							} catch (Exception e){
							}	                    
			                }
			        	}
			        }	
			        
			        // MULTIPLY also ends polling here, unlike the Java path.
			        if ("FAILE".equals(resultStatus) || "ERROR".equals(resultStatus) 
			        		|| "OK".equals(resultStatus) || "MULTIPLY".equals(resultStatus)){
						apiClientResult.setStatus("SUCCESS");
						return apiClientResult; // Get may be duoc du lieu mong muon => return
			        } else if (StringUtils.isEmpty(resultStatus)){
						apiClientResult.setStatus("RUNTIME_ERROR");
						apiClientResult.setException("Response has no Status field");
						apiClientResult.setResult(result);
						return apiClientResult; // Return de biet giai ma bi looix
			        }
				}
				end = System.currentTimeMillis();
			} while((end-start) <= waitTime*1000);		
			
			// result holds the last poll's response, or is empty if that poll threw.
			apiClientResult.setStatus("OVER_TIME");
			apiClientResult.setResult(result);
		} catch (Exception e) {
			apiClientResult.setStatus("RUNTIME_ERROR");
			apiClientResult.setException(e.toString());
			return apiClientResult;
		}
	        
        return apiClientResult;
	}
}
