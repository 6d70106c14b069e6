/*
 * Checked exception that carries a location message and its cause, built the same way as
 * EISException.
 */
package melnotro.ms.utility.exeption;

public class FunctionalException extends Exception {

	private static final long serialVersionUID = 1L;

	public FunctionalException(String location, Throwable e) {
		super(location, e);
	}
}
