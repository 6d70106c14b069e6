/*
 * Checked exception whose message names the place a call failed, for example
 * callRestAPIAsync_pending_getResponseByReqID, and which wraps the cause.
 */
package melnotro.ms.utility.exeption;

public class EISException extends Exception {

	private static final long serialVersionUID = 1L;

	public EISException(String location, Throwable e) {
		super(location, e);
	}
}
