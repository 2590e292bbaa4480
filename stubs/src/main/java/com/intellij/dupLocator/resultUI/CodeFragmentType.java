// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.dupLocator.resultUI;

import com.intellij.openapi.roots.ui.util.CompositeAppearance;

/** How a result node of a profile is shown. */
public interface CodeFragmentType {
  CompositeAppearance getTitle(boolean isSelected);
}
