// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.frame;

import java.util.List;

/** Where the children of a frame or value are shown as they are computed. */
public interface XCompositeNode {
  void addChildren(List<? extends XValue> children, boolean last);

  /** More children than shown: the rest count. */
  void tooManyChildren(int remaining);

  void setErrorMessage(String message);

  boolean isObsolete();
}
