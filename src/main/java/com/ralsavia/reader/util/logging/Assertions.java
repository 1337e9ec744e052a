/*
 * Thin wrappers around JUnit's Assert that check only when isEnabled returns true. A failed check
 * throws JUnit's AssertionError.
 */
package com.ralsavia.reader.util.logging;

import org.junit.Assert;

public class Assertions {

    public static void assertTrue(boolean assertion) {
        if (isEnabled()) {
            Assert.assertTrue("", assertion);
        }
    }

    public static void assertTrueWithMessage(boolean assertion, String errorMessage) {
        if (isEnabled()) {
            Assert.assertTrue(errorMessage, assertion);
        }
    }

    public static void assertNotNull(Object obj) {
        if (isEnabled()) {
            Assert.assertNotNull("The object cannot be null", obj);
        }
    }

    public static void assertNotNullWithMessage(Object obj, String errorMessage) {
        if (isEnabled()) {
            Assert.assertNotNull(errorMessage, obj);
        }
    }

    public static void failWithMessage(String errorMessage) {
        if (isEnabled()) {
            Assert.fail(errorMessage);
        }
    }

    public static boolean isEnabled() {
        return assertEnabled;
    }

    /**
     * A final false constant, so every method here returns without checking, though callers still
     * evaluate their arguments.
     */
    private final static boolean assertEnabled = false;
}
