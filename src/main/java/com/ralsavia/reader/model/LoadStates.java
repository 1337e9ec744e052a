package com.ralsavia.reader.model;

/**
 * Enumerated type for content loading states.
 */
public abstract class LoadStates {
	public enum LoadState {
		NEEDSLOADING,

		LOADING,

		LOADED,

		ERROR
	}

}
