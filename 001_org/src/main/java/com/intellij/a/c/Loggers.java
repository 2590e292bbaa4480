/*
 * Holds one public, reassignable logger factory that other classes share.
 */
package com.intellij.a.c;

public class Loggers {
  public static LoggerFactory loggerFactory = new DefaultLoggerFactory();
}
