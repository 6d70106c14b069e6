/*
 * Callable that keeps the client object given at construction; call() hands straight to the
 * subclass's doTask(), whose return value becomes the task's result.
 */
package melnotro.ms.client.parallel;

import java.util.concurrent.Callable;

public abstract class TaskCallable<APICLIENT, RESULT> implements Callable<RESULT> {
	
	private APICLIENT apiClient;
	
	public APICLIENT getApiClient() {
		return apiClient;
	}

	public TaskCallable(APICLIENT apiClient) {
		this.apiClient = apiClient;
	}
	
	abstract public RESULT doTask();

	@Override
	public RESULT call() throws Exception {		
		return doTask();
	}

}
