// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.progress;

/** A progress that nobody watches: it only remembers whether it was cancelled. */
public class EmptyProgressIndicator implements ProgressIndicator {
  private volatile boolean myCanceled;
  private volatile boolean myRunning = true;

  public boolean isCanceled() {
    return myCanceled;
  }

  public void cancel() {
    myCanceled = true;
  }

  public boolean isRunning() {
    return myRunning;
  }

  void stop() {
    myRunning = false;
  }

  public void setText(String text) {
  }

  public void setText2(String text) {
  }

  public void setFraction(double fraction) {
  }

  public void setIndeterminate(boolean indeterminate) {
  }
}
