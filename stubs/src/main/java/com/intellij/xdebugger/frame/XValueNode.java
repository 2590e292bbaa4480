// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.frame;

import javax.swing.Icon;

/** The node of one value: the value sets how it is shown. */
public interface XValueNode {
  void setPresentation(String name, Icon icon, String type, String value, boolean hasChildren);

  void setPresentation(String name, Icon icon, String type, String separator, String value, boolean hasChildren);

  boolean isObsolete();
}
