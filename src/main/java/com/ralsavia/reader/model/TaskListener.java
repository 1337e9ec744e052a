/*
 * Callback that receives the result of a finished task, typed ResultType.
 */
package com.ralsavia.reader.model;

public interface TaskListener<ResultType> {

	void taskCompleted(ResultType result);
	
}
