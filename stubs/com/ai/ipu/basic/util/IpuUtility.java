/*
 * Stand-in for the utility class of the outside com.ai.ipu.basic package, which no registry serves.
 */
package com.ai.ipu.basic.util;

public class IpuUtility {

    /** Never returns: throws with the message. */
    public static void error(String message) {
        throw new RuntimeException(message);
    }
}
