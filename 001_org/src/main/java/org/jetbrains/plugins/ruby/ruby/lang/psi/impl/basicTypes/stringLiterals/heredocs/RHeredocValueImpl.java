package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.heredocs;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.heredocs.RHeredocValue;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.RStringLiteralBase;

/**
 * The body of a heredoc: its lines, then the end mark with the heredoc's id.
 */
public class RHeredocValueImpl extends RStringLiteralBase implements RHeredocValue {
  public RHeredocValueImpl(ASTNode node) {
    super(node);
  }

  /** The end mark and the indent before it are not content. */
  protected boolean isDelimeter(final IElementType child) {
    return child == RubyTokenTypes.tHEREDOC_END || child == RubyTokenTypes.tWHITE_SPACE;
  }

  /** The id of the end mark; null while the body has none. */
  public String getId() {
    final ASTNode end = getNode().findChildByType(RubyTokenTypes.tHEREDOC_END);
    return end != null ? end.getText().trim() : null;
  }
}
