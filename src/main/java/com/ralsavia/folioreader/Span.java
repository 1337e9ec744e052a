/*
 * Holds a start and an end value that cannot change; their order is not checked.
 */
package com.ralsavia.folioreader;

public class Span {
    private final double start;
    private final double end;

    public Span(double start, double end) {
        this.start = start;
        this.end = end;
    }

    public double getEnd() {
        return end;
    }

    public double getStart() {
        return start;
    }
}
