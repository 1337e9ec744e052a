/*
 * Sorts IssueVariant objects by their parsed upload time, with the earliest first.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.RalsaviaUtilities;

import java.util.Comparator;

/**
 * Orders variants by upload date, oldest first.
 */
public final class VariantDateComparator<T> implements Comparator<T> {
	@Override
	public final int compare(T t, T t1) {
		// Both dates go through parseDateTime first; compareValues puts a null result before any
		// date, and a non-IssueVariant argument fails the cast.
		return kotlin.comparisons.ComparisonsKt.compareValues((Comparable) RalsaviaUtilities.parseDateTime(((IssueVariant) t).getUploadedOn()),
				(Comparable) RalsaviaUtilities.parseDateTime(((IssueVariant) t1).getUploadedOn()));
	}
}
