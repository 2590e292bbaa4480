/*
 * Adapts the IDE's diagnostic logger to the licence client's logger interface: for a category it
 * looks up the IDE logger and forwards debug checks and debug output to it.
 */
package com.intellij.ide.license.impl;

import com.intellij.a.c.Logger;
import com.intellij.a.c.LoggerFactory;

/** Hands the licence client the host's log. */
public class LoggerFactoryImpl implements LoggerFactory {
  @Override
  public Logger getLogger(String category) {
    final com.intellij.openapi.diagnostic.Logger log = com.intellij.openapi.diagnostic.Logger.getInstance(category);
    return new Logger() {
      @Override
      public boolean isDebugEnabled() {
        return log.isDebugEnabled();
      }

      @Override
      public void debug(Throwable t) {
        log.debug(t);
      }
    };
  }
}
