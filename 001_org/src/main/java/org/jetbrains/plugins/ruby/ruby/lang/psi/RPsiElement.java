package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiReference;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

/**
 * An element of Ruby code.
 */
public interface RPsiElement extends NavigatablePsiElement {
  RPsiElement[] EMPTY_ARRAY = new RPsiElement[0];

  String getName();

  /** The symbol tree of the element's file, or null outside a Ruby file. */
  @Nullable
  FileSymbolTree getFileSymbolTree();

  /** The nearest file, module, class or method around the element. */
  RContainer getParentContainer();

  LanguageLevel getLanguageLevel();

  /** The element's reference; with doTypeInference, one that may resolve through inferred types. */
  @Nullable
  PsiReference getReferenceEx(boolean doTypeInference);

  ItemPresentation getPresentation();
}
