/*
 * Wraps a TaskCallable in a FutureTask that executors run and callers poll.
 */
package melnotro.ms.client.parallel;

import java.util.concurrent.FutureTask;

public class SingleTask<APICLIENT, RESULT> extends FutureTask<RESULT> {
	
	public SingleTask(TaskCallable<APICLIENT, RESULT> callable) {
		super(callable);
	}
}
