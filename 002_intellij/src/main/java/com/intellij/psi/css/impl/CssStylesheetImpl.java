/*
 * Holds a CSS stylesheet element and works out the full list of rulesets that apply to it: first
 * the rulesets of each screen import, resolved and expanded in order, then the sheet's own. The
 * result is cached with the modification stamp of every file that contributed. getRulesets calls
 * checkIfCached, which rebuilds through initCache when no cache exists or any recorded stamp has
 * moved. The element can also sit inside an XML tag, so it exposes the enclosing tag and its
 * sibling tag children.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssFile;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssRulesetList;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.xml.util.XmlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class CssStylesheetImpl extends CssLazyElementImpl implements CssStylesheet, XmlTagChild {
  private static final CssImport[] ZERO_IMPORTS = new CssImport[0];
  private static final CssRuleset[] ZERO_RULESETS = new CssRuleset[0];

  /**
   * Flattened rulesets, imported ones first; only valid while every stamp in
   * myDependentFilesStamps still matches.
   */
  private CssRuleset[] myRulesets;
  /**
   * Parallel to myDependentFilesStamps by index; null means the cache has never been built.
   */
  private PsiFile[] myDependentFiles;
  private long[] myDependentFilesStamps;

  CssStylesheetImpl(final CharSequence buffer) {
    super(CssElementTypes.CSS_STYLESHEET, buffer);
  }

  public CssRulesetList getRulesetList() {
    return (CssRulesetList)PsiTreeUtil.getChildOfType(this, CssRulesetListImpl.class);
  }

  private CssImportListImpl getImportList() {
    return PsiTreeUtil.getChildOfType(this, CssImportListImpl.class);
  }

  public CssRuleset[] getRulesets() {
    checkIfCached();
    return myRulesets;
  }

  protected void initCache() {
    // The set gets this sheet too, so its own file is stamped. Example: A imports screen sheet B,
    // so the set is {A, B} and two files with two stamps are recorded.
    Set<CssStylesheet> set = new HashSet<CssStylesheet>();
    CssRuleset[] rulesets = getRulesets(set);
    PsiFile[] dependentFiles = new PsiFile[set.size()];
    long[] dependentFilesStamps = new long[set.size()];
    int i = 0;
    for (final CssStylesheet s : set) {
      final PsiFile file = s.getContainingFile();
      dependentFiles[i] = file;
      dependentFilesStamps[i] = file.getModificationStamp();
      i++;
    }
    myDependentFiles = dependentFiles;
    myDependentFilesStamps = dependentFilesStamps;
    myRulesets = rulesets;
  }

  protected void checkIfCached() {
    // The null test must come first, because isDependentFilesChanged indexes into
    // myDependentFiles.
    if (myDependentFiles == null ||
        isDependentFilesChanged()) {
      initCache();
      updateModificationStamp();
    }
  }

  private boolean isDependentFilesChanged() {
    for (int i = 0; i < myDependentFiles.length; i++) {
      if (myDependentFilesStamps[i] != myDependentFiles[i].getModificationStamp()) return true;
    }
    return false;
  }

  private CssRuleset[] getRulesets(Set<CssStylesheet> stylesheets) {
    // Cycle guard shared across the whole walk: if A imports B and B imports A, the second visit
    // of A returns nothing, so each sheet contributes at most once.
    if (stylesheets.contains(this)) return ZERO_RULESETS;
    stylesheets.add(this);

    Collection<CssRuleset> list = new ArrayList<CssRuleset>();
    final CssImport[] imports = getImports();

    // rulesets of imported screen stylesheets come before this sheet's own rulesets
    for (CssImport cssImport : imports) {
      // Imports that are not for screen add no rulesets.
      if (!cssImport.isScreen()) continue;
      PsiElement sheet = cssImport.resolve();
      if (sheet instanceof CssFile) {
        // The recursion uses the shared set rather than the imported sheet's own cache, so the
        // imported file's stamp lands in this sheet's dependency list.
        CssStylesheetImpl imp_stylesheet = (CssStylesheetImpl) ((CssFile) sheet).getStylesheet();
        CssRuleset[] imported = imp_stylesheet.getRulesets(stylesheets);
        list.addAll(Arrays.asList(imported));
      }
    }
    list.addAll(Arrays.asList(getRulesetList().getRulesets()));

    return ArrayUtil.toObjectArray(list, CssRuleset.class);
  }

  public CssImport[] getImports() {
    final CssImportListImpl list = getImportList();
    final CssImport[] imports;
    // A sheet with no import list yields the shared empty array rather than null.
    if (list == null) {
      imports = ZERO_IMPORTS;
    }
    else {
      imports = list.getImports();
    }
    return imports;
  }

  public CssRuleset addRuleset(CssRuleset ruleset) throws IncorrectOperationException {
    final PsiElement newElement = getRulesetList().add(ruleset);
    // This is reached only after the add succeeded; an IncorrectOperationException from add skips
    // it.
    invalidateCache();
    return (CssRuleset)newElement;
  }

  public XmlTag getParentTag() {
    final PsiElement parent = getParent();
    return parent instanceof XmlTag ? (XmlTag)parent : null;
  }

  @Override
  public XmlTagChild getNextSiblingInTag() {
    final PsiElement next = getNextSibling();
    return next instanceof XmlTagChild ? (XmlTagChild)next : null;
  }

  @Override
  public XmlTagChild getPrevSiblingInTag() {
    final PsiElement prev = getPrevSibling();
    return prev instanceof XmlTagChild ? (XmlTagChild)prev : null;
  }

  public boolean processElements(final PsiElementProcessor processor, final PsiElement place) {
    // The place argument is not used; processing is handed to XmlUtil with this element as the
    // root.
    return XmlUtil.processXmlElements(this, processor, false);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) {
      ((CssElementVisitor)visitor).visitCssStylesheet(this);
    } else {
      visitor.visitElement(this);
    }
  }
}
