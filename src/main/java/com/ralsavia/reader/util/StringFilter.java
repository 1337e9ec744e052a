package com.ralsavia.reader.util;

public interface StringFilter {

	/**
	 * @param aString the string to be tested
	 * @return true if the string is acceptable, else false
	 */
	boolean accepts(String aString);
}
