/*
 * Null-tolerant string helpers for emptiness, content equality across CharSequence types, and
 * splitting that keeps trailing empty fields.
 */
package com.ralsavia.paperlitcore.utils;

public class StringUtils {
    private static String[] EMPTY_ARRAY ={};

    public static boolean isEmpty(CharSequence s) {
        return (s == null)||(s.length() == 0);
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        if (a == b) return true;
        int length;
        if (a != null && b != null && (length = a.length()) == b.length()) {
            if (a instanceof String && b instanceof String) {
                return a.equals(b);
            } else {
                // Non-String pairs, such as a StringBuilder and a String, are compared char by
                // char.
                for (int i = 0; i < length; i++) {
                    if (a.charAt(i) != b.charAt(i)) return false;
                }
                return true;
            }
        }
        return false;
    }

    public static String[] split(String str, String withRegex){
        // Without this check, split would return one empty element for empty input.
        if(str.length()==0)
            return EMPTY_ARRAY;
        // Limit -1 keeps trailing empties: "a,b," split on "," gives "a", "b", "".
        return str.split(withRegex,-1);
    }
}
