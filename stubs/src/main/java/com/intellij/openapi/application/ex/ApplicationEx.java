// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.application.ex;

import com.intellij.openapi.application.Application;

public interface ApplicationEx extends Application {
  void exit(boolean force);

  /** The internal (developer) mode of the IDE; off here. */
  default boolean isInternal() {
    return false;
  }
}
