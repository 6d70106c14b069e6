/*
 * Starts every SingleTask in the list on its own thread of a fixed pool, then blocks, checking
 * once a second, until each task reports done. Results and any exceptions a task threw stay inside
 * that task, so read them afterwards with get(). Any failure or interrupt here is wrapped in
 * FunctionalException, and shutdown of the pool is requested in finally.
 */
package melnotro.ms.client.parallel;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import melnotro.ms.utility.exeption.FunctionalException;

public class TaskExecutor {

	private List<SingleTask<?, ?>> taskList;
	private ExecutorService executor;

	public TaskExecutor(List<SingleTask<?, ?>> taskList) {
		this.taskList = taskList;
	}

	public void process() throws FunctionalException {
		try {
			// An empty list gives a pool size of zero, which throws IllegalArgumentException and
			// ends up as FunctionalException.
			executor = Executors.newFixedThreadPool(taskList.size());
			for (SingleTask<?, ?> task : taskList) {
				executor.execute(task);
			}

			while (true) {
				boolean isDone = true;
				for (SingleTask<?, ?> task : taskList) {
					if (!task.isDone()) {
						isDone = false;
						break;
					}
				}
				if (isDone) {
					break;
				}
				try {
					Thread.sleep(1000);// 1s
				} catch (InterruptedException e) {
					// The interrupt flag is set again before rethrowing, so code further up can
					// still see the interrupt.
					Thread.currentThread().interrupt();
					throw e;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new FunctionalException("Call batch apis Exception", e);
		} finally {
			try {
				executor.shutdown();
			} catch (Exception ex) {
			}
		}
	}
}
