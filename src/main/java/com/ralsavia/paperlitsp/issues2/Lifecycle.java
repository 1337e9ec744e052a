package com.ralsavia.paperlitsp.issues2;

public interface Lifecycle {

	public void start();

	public void stop();

}
