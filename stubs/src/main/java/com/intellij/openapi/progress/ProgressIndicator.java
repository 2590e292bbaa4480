// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  boolean isCanceled();

  void cancel();

  void setText(String text);

  void setText2(String text);
}
