// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.dupLocator;

import com.intellij.dupLocator.resultUI.CodeFragmentType;
import com.intellij.dupLocator.resultUI.CodeNode;
import com.intellij.dupLocator.resultUI.DuplicatesView;
import com.intellij.dupLocator.resultUI.InvalidatedException;
import com.intellij.dupLocator.treeHash.DuplocatorHashCallback;
import com.intellij.dupLocator.util.DuplocatorSettingsEditor;
import com.intellij.openapi.project.Project;

/** What a language brings to the duplicates search (extension com.intellij.duplicates.profile). */
public abstract class DuplicatesProfile {
  public static final String EP_NAME = "com.intellij.duplicates.profile";

  public abstract DuplocateVisitor createVisitor(DuplocatorHashCallback collector, DuplocatorSettings settings);

  public abstract String getDisplayName();

  /** Whether the duplicate of the index is one of this profile's language. */
  public abstract boolean isMyDuplicate(DupInfo info, int index);

  public abstract CodeFragmentType getType(CodeNode node) throws InvalidatedException;

  public abstract DuplicatesView createView(Project project);

  public abstract DuplocatorSettingsEditor createEditor();

  /** Whether the profile can replace a duplicate's occurrences by one (none here does, unless it says so). */
  public boolean isFixAbilityProvided() {
    return false;
  }

  public boolean isFixAvailable(CodeNode node) {
    return false;
  }

  public void applyFix(CodeNode node) {
  }
}
