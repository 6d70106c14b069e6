package melnotro.ms.client.common;

public abstract class APIClientResult_1 {
	private APIError error = new APIError();

	/**
	 * A new result holds APIError.OK_CODE until setError replaces the error.
	 */
	public APIClientResult_1() {
		error.setCode(APIError.OK_CODE);
	}

	public void setError(final APIError error) {
		this.error = error;
	}

	public APIError getError() {
		return error;
	}
}
