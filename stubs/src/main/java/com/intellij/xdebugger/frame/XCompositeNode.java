// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.frame;

import java.util.List;

/** A node of the variables tree that children are added to, batch by batch. */
public interface XCompositeNode {
  void addChildren(List<? extends XValue> children, boolean last);

  /** More children than were added: so many remain. */
  void tooManyChildren(int remaining);

  boolean isObsolete();

  /** The children could not be read: the node shows this instead. */
  void setErrorMessage(String errorMessage);
}
