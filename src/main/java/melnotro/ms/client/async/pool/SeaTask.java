/*
 * Runs execute() between SeaThreadpool.beginTask and endTask, prints any exception, then calls
 * sleep(200) from the finally block.
 */
package melnotro.ms.client.async.pool;

public abstract class SeaTask<T> implements Runnable {
	public abstract void execute();

	public abstract void sleep(int ms);
	@Override
	public void run() {
		SeaThreadpool.beginTask();
		try {
			execute();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			SeaThreadpool.endTask(); 
			sleep(200);
		}
	}
}
