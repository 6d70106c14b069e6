package melnotro.ms.client.async.pool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Takes what addQueue queued, in order, and runs each item's SeaTask on a thread of its own,
 * while fewer than size tasks are running.
 */
public abstract class SeaThreadMain<T> {
	private final BlockingQueue<T> queue = new LinkedBlockingQueue<T>();
	private final String threadName;
	private final int size;

	public SeaThreadMain(final String threadName, final int size) {
		this.threadName = threadName;
		this.size = size;
	}

	public abstract SeaTask<T> getSeaTask(T t);

	public abstract boolean checkToRun(T t);

	public abstract boolean isActive();

	public abstract void setActive(boolean active);

	/**
	 * Starts the thread that takes from the queue; it is a daemon, so it does not keep the JVM
	 * alive.
	 */
	public void init() {
		Thread thread = new Thread(this::dispatch, threadName);
		thread.setDaemon(true);
		thread.start();
	}

	public void addQueue(final T t) {
		queue.add(t);
	}

	private void dispatch() {
		while (true) {
			try {
				T t = queue.take();
				if (!checkToRun(t)) {
					continue;
				}
				while (SeaThreadpool.getRunning() >= size) {
					Thread.sleep(50);
				}
				int running = SeaThreadpool.getRunning();
				Thread task = new Thread(getSeaTask(t), threadName + "-task");
				task.setDaemon(true);
				task.start();
				// Waits until the task has counted itself, so that the next check sees it.
				while (task.isAlive() && SeaThreadpool.getRunning() == running) {
					Thread.sleep(1);
				}
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
