// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.projectView;

/** The options of a project view. */
public interface ViewSettings {
  ViewSettings DEFAULT = new ViewSettings() {
  };
}
