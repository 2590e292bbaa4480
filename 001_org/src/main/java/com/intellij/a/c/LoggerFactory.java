/*
 * Gives the Logger for a named category; DefaultLoggerFactory implements it.
 */
package com.intellij.a.c;

public interface LoggerFactory {
  Logger getLogger(String category);
}
