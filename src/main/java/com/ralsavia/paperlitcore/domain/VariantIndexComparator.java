/*
 * Sorts IssueVariant objects by area, from the smallest to the largest.
 */
package com.ralsavia.paperlitcore.domain;

import java.util.Comparator;

/**
 * Orders variants by area, smallest first.
 */
public final class VariantIndexComparator<T> implements Comparator<T> {
	@Override
	public final int compare(T t, T t1) {
		// The boxed areas are never null, so the natural integer order alone decides.
		return kotlin.comparisons.ComparisonsKt.compareValues((Comparable) Integer.valueOf(((IssueVariant) t).getArea()),
				(Comparable) Integer.valueOf(((IssueVariant) t1).getArea()));
	}
}
