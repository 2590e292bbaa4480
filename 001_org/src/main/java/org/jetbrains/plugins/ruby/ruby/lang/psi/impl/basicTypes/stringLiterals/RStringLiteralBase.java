/*
 * Shared behaviour of string-like literals: telling delimiter tokens apart, building the content
 * from the children between them, detecting #{...} substitutions, and giving the String type.
 * Subclasses override isDelimeter, which getContent relies on, so one override changes both what
 * is a delimiter and what is content.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.BNF;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

/**
 * Base of string-like literals: the text between the delimiters is the content, written as in the
 * source (escapes and #{...} as they stand).
 */
public abstract class RStringLiteralBase extends RPsiElementBase implements RStringLiteral {
  public RStringLiteralBase(ASTNode node) {
    super(node);
  }

  /** Whether a child token opens or closes the literal. */
  protected boolean isDelimeter(final IElementType child) {
    // A token counts as a delimiter when it is in the string delimiter set or in the word-list
    // delimiter set.
    return BNF.tSTRING_DELIMITERS.contains(child) || BNF.tWORDS_DELIMITERS.contains(child);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRStringLiteral(this);
    } else {
      super.accept(visitor);
    }
  }

  public boolean hasExpressionSubstitutions() {
    // Only direct children are checked, so a substitution nested deeper in a child is not seen.
    return getNode().findChildByType(RubyElementTypes.EXPRESSION_SUBSTITUTION) != null;
  }

  public String getContent() {
    final StringBuilder content = new StringBuilder();
    // Concatenates the text of every non-delimiter child in order; for 'ab' the quotes are skipped
    // and the content is ab, and for an empty literal it is the empty string.
    for (ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (!isDelimeter(child.getElementType())) content.append(child.getText());
    }
    return content.toString();
  }

  @NotNull
  public RType getType(@Nullable FileSymbolTree fst) {
    // The type is class String whatever the content; the symbol tree passed in may be null.
    return RTypeFactory.createTypeClassName(fst, "String", this);
  }
}
