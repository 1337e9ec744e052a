/*
 * StringFilter that accepts a string only when StringUtils.isEmpty reports it is not empty.
 */
package com.ralsavia.reader.util;

import com.ralsavia.paperlitcore.utils.StringUtils;

public class NonBlankFilter implements StringFilter {

	@Override
	public boolean accepts(String aString) {
		 return !StringUtils.isEmpty(aString);
	}
}
