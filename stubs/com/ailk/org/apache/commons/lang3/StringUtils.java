/*
 * Stand-in for a repackaged commons-lang3, which no registry serves under this name. It hands on to
 * org.apache.commons.lang3.
 */
package com.ailk.org.apache.commons.lang3;

public class StringUtils {

    public static boolean isEmpty(CharSequence cs) {
        return org.apache.commons.lang3.StringUtils.isEmpty(cs);
    }
}
