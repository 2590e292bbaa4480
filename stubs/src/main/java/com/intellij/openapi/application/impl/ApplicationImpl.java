// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.application.impl;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.components.impl.ComponentManagerImpl;

public class ApplicationImpl extends ComponentManagerImpl implements Application {

  /** Internal mode (extra checks and dumps) is on when the property idea.is.internal is true. */
  public boolean isInternal() {
    return Boolean.getBoolean("idea.is.internal");
  }
}
