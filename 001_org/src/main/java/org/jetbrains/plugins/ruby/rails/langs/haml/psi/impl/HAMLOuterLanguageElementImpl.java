/*
 * Leaf PSI element for HAML text that lies outside the Ruby tree, as created by HAMLASTFactory for
 * outer element types.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml.psi.impl;

import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.impl.source.IdentityCharTable;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.CharTable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLOuterLanguageElement;

public class HAMLOuterLanguageElementImpl extends LeafPsiElement implements HAMLOuterLanguageElement {

  public HAMLOuterLanguageElementImpl(final IElementType type, CharSequence text) {
    // The whole text becomes the leaf, from offset 0 to its length, and the identity char table
    // keeps the text as given.
    super(type, text, 0, text.length(), IdentityCharTable.INSTANCE);
  }

  @Deprecated
  public HAMLOuterLanguageElementImpl(final IElementType type, CharSequence text, int start, int end, final CharTable table) {
    super(type, text, start, end, table);
  }

  public String toString() {
    return "Outer: " + getElementType();
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    // Every visitor is routed to the outer-language callback, never to a file or generic element
    // callback.
    visitor.visitOuterLanguageElement(this);
  }
}
