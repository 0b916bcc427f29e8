/*
 * Stand-in for the logger type of the outside com.ai.ipu.basic package, which no registry serves.
 */
package com.ai.ipu.basic.log;

public interface ILogger {

    void debug(String message);

    void debug(String message, Throwable t);

    void error(String message, Throwable t);
}
