// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.concurrency;

public class LockFactory {
  public static JBReentrantReadWriteLock createReadWriteLock() {
    return new JBReentrantReadWriteLock();
  }
}
