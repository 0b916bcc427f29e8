/*
 * Stand-in for the logger factory of the outside com.ai.ipu.basic package, which no registry serves.
 * It hands on to java.util.logging.
 */
package com.ai.ipu.basic.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class IpuLoggerFactory {

    public static ILogger getLogger(Class<?> clazz) {
        final Logger logger = Logger.getLogger(clazz.getName());
        return new ILogger() {
            public void debug(String message) {
                logger.fine(message);
            }

            public void debug(String message, Throwable t) {
                logger.log(Level.FINE, message, t);
            }

            public void error(String message, Throwable t) {
                logger.log(Level.SEVERE, message, t);
            }
        };
    }
}
