/*
 * Supplies code folding for HAML by reusing the indentation-based folding builder, limited to
 * indent-block elements; DumbAware lets it run while indexes are unavailable.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml.folding;

import com.intellij.lang.folding.FoldingBuilder;
import com.intellij.openapi.project.DumbAware;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLElementTypes;
import org.jetbrains.plugins.ruby.rails.langs.indent.IndentationFoldingBuilder;

public class HAMLFoldingBuilder extends IndentationFoldingBuilder implements FoldingBuilder, DumbAware {

  public HAMLFoldingBuilder() {
    // Only INDENT_BLOCK nodes become fold candidates.
    super(TokenSet.create(new IElementType[]{HAMLElementTypes.INDENT_BLOCK}));
  }
}
