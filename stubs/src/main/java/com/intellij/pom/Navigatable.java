// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.pom;

/** Something that can be opened in the editor. */
public interface Navigatable {
  void navigate(boolean requestFocus);
}
