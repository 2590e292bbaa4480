// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.dupLocator.resultUI;

import com.intellij.dupLocator.DuplicatesProfile;
import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.roots.ui.util.CompositeAppearance;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.ui.SimpleTextAttributes;

/** A result node: one occurrence of a duplicate, titled by its profile, and whether it is a side of the diff shown. */
public class CodeNode extends BasicTreeNode {
  private final PsiFragment myFragment;
  private final DuplicatesProfile myProfile;
  private final boolean[] myInDiff = new boolean[2];

  public CodeNode(PsiFragment fragment, DuplicatesProfile profile) {
    myFragment = fragment;
    myProfile = profile;
  }

  public PsiFragment getFragment() {
    return myFragment;
  }

  public DuplicatesProfile getProfile() {
    return myProfile;
  }

  public VirtualFile getVirtualFile() throws InvalidatedException {
    PsiElement[] elements = myFragment.getElements();
    if (elements.length == 0 || !elements[0].isValid()) throw new InvalidatedException();
    return elements[0].getContainingFile().getVirtualFile();
  }

  /** The title its profile gives it (else its file's path); a fragment no longer in its file says so. */
  public CompositeAppearance getTitle(boolean isSelected) {
    try {
      if (myProfile != null) return myProfile.getType(this).getTitle(isSelected);
      CompositeAppearance title = new CompositeAppearance();
      title.getEnding().addText(getVirtualFile().getPath(), SimpleTextAttributes.REGULAR_ATTRIBUTES);
      return title;
    }
    catch (InvalidatedException e) {
      CompositeAppearance title = new CompositeAppearance();
      title.getEnding().addText("invalid", SimpleTextAttributes.ERROR_ATTRIBUTES);
      return title;
    }
  }

  /** Side 0 is the left of the diff, 1 the right. */
  public void setInDiff(int side, boolean inDiff) {
    myInDiff[side] = inDiff;
  }

  public boolean isLeftInDiff() {
    return myInDiff[0];
  }

  public boolean isRightInDiff() {
    return myInDiff[1];
  }

  /** Where the fragment starts, while it is in its file. */
  public OpenFileDescriptor getOpenFileDescriptorIfValid() {
    try {
      PsiElement element = myFragment.getElements()[0];
      return new OpenFileDescriptor(element.getProject(), getVirtualFile(), element.getTextOffset());
    }
    catch (InvalidatedException e) {
      return null;
    }
  }
}
