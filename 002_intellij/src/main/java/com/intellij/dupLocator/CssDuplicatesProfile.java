/*
 * Supplies the CSS-specific parts of duplicate detection: a visitor built with a lower bound, a
 * test for whether a found duplicate is CSS, a title for result nodes, and the result view and
 * settings editor. The lower bound comes from the CSS settings singleton when one exists,
 * otherwise from the hash collector.
 */
package com.intellij.dupLocator;

import com.intellij.dupLocator.resultUI.CodeFragmentType;
import com.intellij.dupLocator.resultUI.CodeNode;
import com.intellij.dupLocator.resultUI.DuplicatesView;
import com.intellij.dupLocator.resultUI.InvalidatedException;
import com.intellij.dupLocator.treeHash.DuplocatorHashCallback;
import com.intellij.dupLocator.util.DuplocatorSettingsEditor;
import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.lang.Language;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ui.util.CellAppearanceUtils;
import com.intellij.openapi.roots.ui.util.CompositeAppearance;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssElement;

import org.jetbrains.annotations.NotNull;

public class CssDuplicatesProfile extends DuplicatesProfile {
  @NotNull
  public DuplocateVisitor createVisitor(@NotNull DuplocatorHashCallback collector, final DuplocatorSettings settings) {
    // This is the lower bound handed to the visitor. The CSS settings value wins over the
    // collector's value whenever getInstance returns non-null.
    int lowerBound;
    final CssDuplocateSettings csssettings = CssDuplocateSettings.getInstance();
    if (csssettings != null) {
      lowerBound = csssettings.LOWER_BOUND;
    }
    else {
      lowerBound = collector.getLowerBound();
    }
    return new CssDuplocateVisitor(collector, lowerBound);
  }

  @NotNull
  public String getDisplayName() {
    return Language.findInstance(CSSLanguage.class).getDisplayName();
  }

  /**
   * Judges an occurrence by the first element of its first fragment only, counting it as CSS when
   * that element is a CssElement. An empty fragment list or an empty element array gives false.
   */
  public boolean isMyDuplicate(@NotNull DupInfo info, int index) {
    PsiFragment[] fragments = info.getFragmentOccurences(index);
    if (fragments.length > 0) {
      PsiFragment frag = fragments[0];
      PsiElement[] el = frag.getElements();
      if (el.length > 0) {
        return el[0] instanceof CssElement;
      }
    }
    return false;
  }

  public CodeFragmentType getType(@NotNull final CodeNode node) throws InvalidatedException {
    // The path is read once here, so every later title call shows the same text, styled only by
    // whether the row is selected.
    String path = node.getVirtualFile().getPath();

    return new CodeFragmentType() {
      public CompositeAppearance getTitle(boolean isSelected) {
        CompositeAppearance appearance = new CompositeAppearance();
        CompositeAppearance.DequeEnd ending = appearance.getEnding();
        ending.addText(path, CellAppearanceUtils.createSimpleCellAttributes(isSelected));
        return ending.getAppearance();
      }
    };
  }

  @NotNull
  public DuplicatesView createView(@NotNull Project project) {
    return new CssDuplicatesView(project);
  }

  @NotNull
  public DuplocatorSettingsEditor createEditor() {
    return new CssDuplocatorSettingsEditor();
  }

}
