/*
 * Checked exception that carries a location message and the underlying cause.
 */
package melnotro.ms.client.async.pool;

public class SeaThreadException extends Exception {

	private static final long serialVersionUID = 1L;

	public SeaThreadException(String location, Throwable e) {
		super(location, e);
	}
}
