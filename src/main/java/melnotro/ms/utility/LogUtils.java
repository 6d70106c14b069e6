/*
 * Turns request and response messages into JSON text for logging, using one ObjectMapper for every
 * call.
 */
package melnotro.ms.utility;

import org.springframework.stereotype.Component;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import melnotro.ms.utility.model.ApiRequest;
import melnotro.ms.utility.model.ApiResponse;

/**
 * Gives the JSON text of a message for the log line.
 */
@Component
public class LogUtils {
	/**
	 * An ObjectMapper can be shared across threads once it is configured, and this one is never
	 * reconfigured.
	 */
	private final ObjectMapper mapper = new ObjectMapper();

	public String logRequest(ApiRequest apiRequest) {
		return toJson(apiRequest);
	}

	public String logResponse(ApiResponse apiResponse) {
		return toJson(apiResponse);
	}

	private String toJson(Object msg) {
		try {
			return mapper.writeValueAsString(msg);
		} catch (JsonProcessingException e) {
			// If serializing fails, the log line falls back to toString, so logging never throws
			// into the caller.
			return String.valueOf(msg);
		}
	}
}
