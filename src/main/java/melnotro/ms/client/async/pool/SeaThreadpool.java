package melnotro.ms.client.async.pool;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the SeaTasks that are running now; SeaTask.run calls beginTask and endTask around each.
 */
public class SeaThreadpool {
	private static final AtomicInteger running = new AtomicInteger();

	public static void beginTask() {
		running.incrementAndGet();
	}

	public static void endTask() {
		running.decrementAndGet();
	}

	public static int getRunning() {
		return running.get();
	}
}
