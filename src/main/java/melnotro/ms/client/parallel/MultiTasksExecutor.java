package melnotro.ms.client.parallel;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.stereotype.Component;

import melnotro.ms.utility.exeption.FunctionalException;

/**
 * Runs every task in the list at once and returns only after all of them have finished; an
 * interrupt of the waiting thread ends the wait with FunctionalException.
 */
@Component
public class MultiTasksExecutor {

	private List<SingleTask<?, ?>> taskList;
	private ExecutorService executor;

	public MultiTasksExecutor(List<SingleTask<?, ?>> taskList) {
		this.taskList = taskList;
	}

	public void process() throws FunctionalException {
		try {
			// One thread per task, so none waits for a free thread; an empty list makes this
			// throw.
			executor = Executors.newFixedThreadPool(taskList.size());
			taskList.forEach(task -> executor.execute(task));

			while (true) {
				boolean isDone = true;
				// A task counts as done after failing too; its error stays in the task for get().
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
					Thread.currentThread().interrupt();
					throw e;
				}
			}

		} catch (Exception e) {
			throw new FunctionalException("MultiTasksExecutor", e);
		} finally {
			try {
				executor.shutdown();
			} catch (Exception ex) {
			}
		}
	}
}
