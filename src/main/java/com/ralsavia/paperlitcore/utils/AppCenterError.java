/*
 * Exception base whose subclasses supply the key-value properties sent with a report.
 */
package com.ralsavia.paperlitcore.utils;

import java.util.HashMap;

public abstract class AppCenterError extends Exception {

    public abstract HashMap<String,String> getProperties();

}
