/*
 * Reply JSON message with the same header and body shape as ApiRequest; both parts start null
 * until they are set.
 */
package melnotro.ms.utility.model;

public class ApiResponse {
	private ApiHeader header;
	private ApiBody body;

	public ApiHeader getHeader() {
		return header;
	}

	public void setHeader(ApiHeader header) {
		this.header = header;
	}

	public ApiBody getBody() {
		return body;
	}

	public void setBody(ApiBody body) {
		this.body = body;
	}
}
