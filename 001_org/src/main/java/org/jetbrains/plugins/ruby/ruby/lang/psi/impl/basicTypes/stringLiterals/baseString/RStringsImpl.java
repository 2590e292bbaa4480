/*
 * Parse-tree element typed as the Ruby String class. Its content is built by joining the contents
 * of its RStringLiteral children in child order.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.baseString;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStrings;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;

public class RStringsImpl extends RPsiElementBase implements RStrings {

  public RStringsImpl(ASTNode node) {
    super(node);
  }

  @NotNull
  public RType getType(@Nullable FileSymbolTree fst) {
    // The symbol tree may be null, and it is passed on unchanged. The assert backs the @NotNull
    // contract only when assertions are enabled.
    final RType type = RTypeFactory.createTypeClassName(fst, "String", this);
    assert type != null;
    return type;
  }

  public String getContent() {
    // Two literal children with contents "a" and "b" yield "ab". With no literal children, the
    // result is an empty string.
    StringBuilder res = new StringBuilder();
    for (RStringLiteral child : RubyPsiUtil.getChildrenByFilter(this, RStringLiteral.class)) {
      res.append(child.getContent());
    }
    return res.toString();
  }

}
