package com.ralsavia.reader.util;

public class NonBlankFilter implements StringFilter {

	@Override
	public boolean accepts(String aString) {
		 return !RalsaviaUtilities.isNitfUrl(aString);
	}
}
