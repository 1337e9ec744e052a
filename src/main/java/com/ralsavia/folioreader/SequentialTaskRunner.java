/*
 * Runs numbered steps in order on an executor, submitting each step only after the previous one
 * calls its listener. start raises the index from -1 to 0, and subclasses decide through hasStep
 * and executeStep what each index means. When hasStep returns false, the index returns to -1 and
 * the callback receives null.
 */
package com.ralsavia.folioreader;

import com.ralsavia.reader.concurrent.executor.RestartingExecutor;
import com.ralsavia.reader.model.TaskListener;

/**
 * Runs a sequence of steps one after another on an executor.
 *
 */
public abstract class SequentialTaskRunner<TaskCallbackResultType> {

	/**
	 * Notified once all steps have run.
	 **/
	private TaskListener<TaskCallbackResultType> callback;
    private int index;
    private RestartingExecutor executor;

    public SequentialTaskRunner(RestartingExecutor executor, TaskListener<TaskCallbackResultType> callback) {
        this.executor = executor;
		this.callback = callback;
        // Starting at -1 means the first advance checks step 0.
        index = -1;
    }

	public abstract boolean hasStep(int index);

    public abstract void executeStep(int index, TaskListener<Void> listener);

    /**
	 * Start running the steps.
	 */
	public void start() {
		advance();
	}

    private void advance() {
		index++;
        if (hasStep(index)) {
            scheduleStep();
        }
        // Done
		else  {
            complete();
        }
	}

	/**
	 * Run the next operation
	 */
	private void scheduleStep() {
		Runnable step = new Runnable() {
			@Override
			public void run() {
				TaskListener listener = new TaskListener() {
					@Override
					public void taskCompleted(Object userData) {
						onStepCompleted((Void) userData);
					}

					public void onStepCompleted(Void result) {
						advance();
					}
				}; 

				// The index is read when the runnable executes, not when it is submitted.
				executeStep(index, listener);
			}
		};
		executor.submit(step);
	}

	private void complete() {
		// Putting the index back to -1 lets a later start run the steps again from step 0.
		index = -1;
		if (callback != null) {
			callback.taskCompleted(null);
		}
	}
}
