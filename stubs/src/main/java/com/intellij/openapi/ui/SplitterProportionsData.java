// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.ui;

import java.awt.Component;

/** The proportions of the splitters under a component, kept under a name between runs. */
public interface SplitterProportionsData {
  void saveSplitterProportions(Component root);

  void restoreSplitterProportions(Component root);

  void externalizeToDimensionService(String key);

  void externalizeFromDimensionService(String key);
}
