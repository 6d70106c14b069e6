/*
 * Runs three balance tasks, for "0011", "" and "0013", through MultiTasksExecutor and through
 * TaskExecutor. Each executor gets its own fresh SingleTask list, and the results are then read
 * back with get(). Both executors must finish the good tasks even though the middle one throws.
 * That failure must reach the caller as an ExecutionException, and an empty task list must raise
 * FunctionalException.
 */
package melnotro.ms.client.parallel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.jupiter.api.Test;

import melnotro.ms.StubBackends;
import melnotro.ms.utility.exeption.FunctionalException;

class ParallelTest {

	/** A caller's task: it waits, then answers for its account, or fails for an empty one. */
	static class BalanceTask extends TaskCallable<String, String> {
		/**
		 * The account goes to the superclass and is read back in doTask through getApiClient().
		 */
		BalanceTask(String account) {
			super(account);
		}

		@Override
		public String doTask() {
			// doTask declares no checked exception, so an interrupt during the 300 ms wait is
			// rethrown unchecked.
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			// Only the "" account takes this branch; the test expects the exception back, wrapped,
			// from that task's get().
			if (getApiClient().isEmpty()) {
				throw new IllegalArgumentException("no account");
			}
			return "balance of " + getApiClient();
		}
	}

	/**
	 * Each call builds new tasks, so the two executors never share SingleTask objects.
	 */
	private static List<SingleTask<?, ?>> tasks() {
		List<SingleTask<?, ?>> tasks = new ArrayList<>();
		for (String account : new String[] {"0011", "", "0013"}) {
			tasks.add(new SingleTask<>(new BalanceTask(account)));
		}
		return tasks;
	}

	@Test
	void bothExecutorsRunEveryTask() throws Exception {
		List<SingleTask<?, ?>> multi = tasks();
		new MultiTasksExecutor(multi).process();
		List<SingleTask<?, ?>> single = tasks();
		new TaskExecutor(single).process();
		for (List<SingleTask<?, ?>> done : List.of(multi, single)) {
			assertEquals("balance of 0011", done.get(0).get());
			assertEquals("balance of 0013", done.get(2).get());
			// Index 1 is the "" account; its failure must not stop indexes 0 and 2 from holding
			// their answers.
			assertThrows(ExecutionException.class, () -> done.get(1).get());
		}

		assertThrows(FunctionalException.class, () -> new MultiTasksExecutor(new ArrayList<>()).process());
		assertThrows(FunctionalException.class, () -> new TaskExecutor(new ArrayList<>()).process());
		assertNotNull(StubBackends.context().getBean(MultiTasksExecutor.class));
	}
}
