/*
 * Checked exception with an optional location string; the location-plus-throwable constructor
 * passes the throwable as cause and also keeps it for getThrowable.
 */
package melnotro.ms.client.common;

public class SeaBException extends Exception {
	private String location;
	private Throwable throwable;
	
	public SeaBException() {
		
	}
	
	public SeaBException(String desc) {
		super(desc);
	}
	
	public SeaBException(String location, String desc) {
		super(desc);
		this.location = location;
	}
	public SeaBException(String location, Throwable throwable) {
		super(throwable);
		this.location = location;
		this.throwable = throwable;
	}
	public String getLocation() {
		return location;
	}

	public Throwable getThrowable() {
		return throwable;
	}
}
