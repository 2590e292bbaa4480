// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A running process: listeners hear its start, its text and its end. */
public abstract class ProcessHandler {
  private final List<ProcessListener> myListeners = new CopyOnWriteArrayList<>();
  private final CountDownLatch myTerminated = new CountDownLatch(1);
  private volatile Integer myExitCode;

  public void addProcessListener(ProcessListener listener) {
    myListeners.add(listener);
  }

  private boolean myStarted;

  /** Tells the listeners that the process starts and reads its output; once. */
  public synchronized void startNotify() {
    if (myStarted) return;
    myStarted = true;
    for (ProcessListener l : myListeners) l.startNotified(new ProcessEvent(this, null, 0));
    startProcess();
  }

  protected abstract void startProcess();

  public abstract void destroyProcess();

  public void notifyTextAvailable(String text, Key outputType) {
    for (ProcessListener l : myListeners) l.onTextAvailable(new ProcessEvent(this, text, 0), outputType);
  }

  protected void notifyProcessTerminated(int exitCode) {
    myExitCode = exitCode;
    for (ProcessListener l : myListeners) l.processWillTerminate(new ProcessEvent(this, null, exitCode), false);
    for (ProcessListener l : myListeners) l.processTerminated(new ProcessEvent(this, null, exitCode));
    myTerminated.countDown();
  }

  public boolean waitFor(long timeoutInMilliseconds) {
    try {
      return myTerminated.await(timeoutInMilliseconds, TimeUnit.MILLISECONDS);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return false;
    }
  }

  public abstract java.io.OutputStream getProcessInput();

  public boolean isProcessTerminated() {
    return myTerminated.getCount() == 0;
  }

  public Integer getExitCode() {
    return myExitCode;
  }
}
