/*
 * Holds the three parts of a seabRes in its JSON form. The body is a free map from field name to
 * value, and none of the setters check their input.
 */
package melnotro.ms.client.common;

import java.util.Map;

/**
 * The JSON form of a seabRes.
 */
public class SeabResJson {
	private Header header;
	private APIError error;
	private Map<String, Object> body;

	public void setHeader(final Header header) {
		this.header = header;
	}

	public void setError(final APIError error) {
		this.error = error;
	}

	public void setBody(final Map<String, Object> body) {
		this.body = body;
	}

	public Header getHeader() {
		return header;
	}

	public APIError getError() {
		return error;
	}

	public Map<String, Object> getBody() {
		return body;
	}
}
