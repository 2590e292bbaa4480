// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.concurrency;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class JBReentrantReadWriteLock extends ReentrantReadWriteLock {
}
