/*
 * Creates a MenuBuilder chosen by two string keys.
 */
package com.ralsavia.reader.util.menu;

public interface MenuBuilderFactory {
    MenuBuilder createMenuBuilder(String firstKey, String secondKey);
}
