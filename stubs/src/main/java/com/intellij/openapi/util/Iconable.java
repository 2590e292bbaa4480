// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.util;

import javax.swing.Icon;

/** Something with an icon; the flags ask for decorations such as the visibility mark. */
public interface Iconable {
  int ICON_FLAG_VISIBILITY = 0x0001;

  Icon getIcon(int flags);
}
