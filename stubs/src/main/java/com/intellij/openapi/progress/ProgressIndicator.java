// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  boolean isCanceled();

  void cancel();

  boolean isRunning();

  void setText(String text);

  void setText2(String text);

  void setFraction(double fraction);

  void setIndeterminate(boolean indeterminate);
}
