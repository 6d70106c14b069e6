/*
 * Header of the JSON messages: five strings with plain accessors. MSClientUtilTest expects the
 * header of a sync reply to carry the api name, the api key, REQUEST, 8080 as requestNode and this
 * host's address as requestAPI.
 */
package melnotro.ms.utility.model;

public class ApiHeader {
	private String api;
	private String apiKey;
	private String requestAPI;
	private String reqType;
	private String requestNode;

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getRequestAPI() {
		return requestAPI;
	}

	public void setRequestAPI(String requestAPI) {
		this.requestAPI = requestAPI;
	}

	public String getReqType() {
		return reqType;
	}

	public void setReqType(String reqType) {
		this.reqType = reqType;
	}

	public String getRequestNode() {
		return requestNode;
	}

	public void setRequestNode(String requestNode) {
		this.requestNode = requestNode;
	}
}
