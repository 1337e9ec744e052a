/*
 * StringFilter that accepts every string, null included, since it never reads its argument.
 */
package com.ralsavia.reader.util;

public class AcceptAllFilter implements StringFilter {

	@Override
	public boolean accepts(String aString) {
		return true;
	}
}
