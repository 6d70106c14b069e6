/*
 * Base result holding an APIError, initialized to APIError.OK_CODE until a caller replaces it.
 */
package melnotro.ms.client.common;

public abstract class AbstractAPIClientResult {
	private APIError error = new APIError();

	public AbstractAPIClientResult() {
		error.setCode(APIError.OK_CODE);
	}

	public void setError(final APIError error) {
		this.error = error;
	}

	public APIError getError() {
		return error;
	}
}
