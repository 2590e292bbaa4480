/*
 * Base class for Ruby PSI elements that may be backed either by a stub or by the AST. It finds the
 * enclosing container through whichever of the two is loaded, and it supplies a navigation
 * presentation built from the element's name, location and icon. The language level comes from the
 * containing Ruby file.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

import javax.swing.Icon;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public abstract class RStubBasedPsiElementBase<Stub extends StubElement> extends StubBasedPsiElementBase<Stub>
    implements RPsiElement {

  public RStubBasedPsiElementBase(final Stub stub, final IStubElementType elementType) {
    super(stub, elementType);
  }

  public RStubBasedPsiElementBase(final ASTNode node) {
    super(node);
  }

  @Override
  public RContainer getParentContainer() {
    // The walk goes up the stub tree when a stub is present and up the PSI tree otherwise, so this
    // lookup can run without parsing the file.
    return getStubOrPsiParentOfType(RContainer.class);
  }

  @Override
  public ItemPresentation getPresentation() {
    return new ItemPresentation() {
      public String getPresentableText() {
        return RStubBasedPsiElementBase.this.getPresentableText();
      }

      public String getLocationString() {
        return RContainerPresentationUtil.getLocation(RStubBasedPsiElementBase.this);
      }

      public Icon getIcon(final boolean open) {
        // The flags given to getIcon differ only by open state: 4 | 1 = 5 when open, 8 | 1 = 9
        // otherwise.
        return RStubBasedPsiElementBase.this.getIcon((open ? 4 : 8) | 1);
      }

      public TextAttributesKey getTextAttributesKey() {
        return null;
      }
    };
  }

  protected String getPresentableText() {
    // By default the element's name is shown; subclasses override this to present something else.
    return getName();
  }

  public FileSymbolTree getFileSymbolTree() {
    return SymbolUtil.getFileSymbolTree(this);
  }

  @Override
  public String toString() {
    return getNode().getElementType().toString();
  }

  @Override
  public LanguageLevel getLanguageLevel() {
    final PsiFile file = getContainingFile();
    // When the containing file is not an RFile, or there is none, DEFAULT is used.
    return file instanceof RFile ? ((RFile) file).getLanguageLevel() : LanguageLevel.DEFAULT;
  }

  public PsiReference getReferenceEx(boolean soft) {
    return getReference();
  }
}
