package com.intellij.dupLocator.resultUI;

import com.intellij.dupLocator.DupLocatorBundle;
import com.intellij.dupLocator.DuplicatesProfile;
import com.intellij.openapi.roots.ui.util.CompositeAppearance;
import com.intellij.openapi.roots.ui.util.CellAppearanceUtils;

/** A duplicate of the result: its occurrences (CodeNode children), titled by its number, profile and count. */
public class GroupNode extends BasicTreeNode {
  private final int myIndex;
  private final DuplicatesProfile myProfile;

  public GroupNode(int index, DuplicatesProfile profile) {
    myIndex = index;
    myProfile = profile;
  }

  public CompositeAppearance getTitle(boolean isSelected) {
    final CompositeAppearance title = new CompositeAppearance();
    title.getEnding().addText(DupLocatorBundle.message("group.node.title", myIndex + 1, myProfile == null ? "?" : myProfile.getDisplayName(),
                                                       getChildCount()), CellAppearanceUtils.createSimpleCellAttributes(isSelected));
    return title;
  }
}
