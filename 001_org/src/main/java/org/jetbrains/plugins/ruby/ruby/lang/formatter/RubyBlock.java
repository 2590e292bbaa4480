package org.jetbrains.plugins.ruby.ruby.lang.formatter;

import com.intellij.formatting.ASTBlock;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.TokenType;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.FormatterUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.plugins.ruby.ruby.lang.formatter.models.RWrapAndIndentCOMPSTMT;
import org.jetbrains.plugins.ruby.ruby.lang.formatter.models.wrap.RWrapLastChild;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.BNF;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of a Ruby file for the formatter, one for each node that is not white space or a line end.
 * The statements (COMPSTMT) of a class, module, method, if, loop, case, begin or block are indented one
 * unit, with the comments among them; its keywords (else, rescue, end ...) line up with its first line.
 * Only the lines of statements and of these keywords are re-indented; line breaks and blank lines
 * (up to the settings' count) are kept, and so are the spaces within a line. Strings, heredocs,
 * regexps, =begin comments, the lines after a backslash and continued expressions are left as written.
 * The elements marked {@link RWrapAndIndentCOMPSTMT} put their statements on lines of their own, and
 * those marked {@link RWrapLastChild} their closing end; so do all statements with no semicolon between
 * them, and all structures written over several lines.
 */
public class RubyBlock implements ASTBlock, RubyElementTypes, RubyTokenTypes {
  /** Nodes formatted as one piece: nothing inside them changes. */
  private static final TokenSet UNTOUCHED = TokenSet.create(STRING_LITERAL, STRINGS, XSTRING_LITERAL, WORDS, REGEXP, SYMBOL,
                                                            HEREDOC_ID, HEREDOC_VALUE, TokenType.ERROR_ELEMENT);
  /** Nodes before which the white space stays as it is: heredoc bodies, =begin comments, the data after __END__. */
  private static final TokenSet KEEP_BEFORE = TokenSet.create(HEREDOC_VALUE, tBLOCK_COMMENT, tDATA);
  /** The node types of the elements marked RWrapLastChild (methods, do-blocks), for trees whose PSI is not theirs. */
  private static final TokenSet WRAP_LAST_CHILD = TokenSet.create(METHOD, SINGLETON_METHOD, DO_CODE_BLOCK);
  /** The node types of the elements marked RWrapAndIndentCOMPSTMT (do-blocks). */
  private static final TokenSet WRAP_AND_INDENT = TokenSet.create(DO_CODE_BLOCK);

  private final ASTNode myNode;
  private final Indent myIndent;
  private final Wrap myWrap;
  private final CodeStyleSettings mySettings;
  private List<Block> mySubBlocks;

  public RubyBlock(ASTNode node, Indent indent, Wrap wrap, CodeStyleSettings settings) {
    myNode = node;
    myIndent = indent;
    myWrap = wrap;
    mySettings = settings;
  }

  public ASTNode getNode() {
    return myNode;
  }

  public TextRange getTextRange() {
    return myNode.getTextRange();
  }

  public List<Block> getSubBlocks() {
    if (mySubBlocks == null) {
      mySubBlocks = new ArrayList<Block>();
      if (!UNTOUCHED.contains(myNode.getElementType())) addSubBlocks(myNode);
    }
    return mySubBlocks;
  }

  /** The children of a body (statements, rescue, else, ensure) are the structure's own, so the statements that start it are indented. */
  private void addSubBlocks(ASTNode parent) {
    for (ASTNode child = parent.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getTextLength() == 0 || FormatterUtil.containsWhiteSpacesOnly(child)) continue;
      if (child.getElementType() == BODY_STATEMENT) {
        addSubBlocks(child);
        continue;
      }
      // a statement list is indented, but not the file's own; so are comments that the parser left outside it
      final boolean indented = child.getElementType() == COMPSTMT && myNode.getTreeParent() != null ||
                               BNF.tCOMMENTS.contains(child.getElementType()) && isStructure(myNode);
      mySubBlocks.add(new RubyBlock(child, indented ? Indent.getNormalIndent() : Indent.getNoneIndent(), null, mySettings));
    }
  }

  public Wrap getWrap() {
    return myWrap;
  }

  public Indent getIndent() {
    return myIndent;
  }

  public Alignment getAlignment() {
    return null;
  }

  public Spacing getSpacing(Block child1, Block child2) {
    final ASTNode node1 = ((RubyBlock)child1).myNode;
    final ASTNode node2 = ((RubyBlock)child2).myNode;
    if (KEEP_BEFORE.contains(firstLeaf(child2).getElementType()) || lastLeaf(child1).getElementType() == tLINE_CONTINUATION) {
      return Spacing.getReadOnlySpacing();
    }
    final boolean statements = myNode.getElementType() == COMPSTMT || myNode.getTreeParent() == null;
    if (!statements && !(isStructure(myNode) && (node2.getFirstChildNode() == null || isStructure(node2) ||
                                                  node2.getElementType() == COMPSTMT))) {
      return Spacing.getReadOnlySpacing();
    }
    final boolean ownLine = node2 == myNode.getLastChildNode() && node2.getElementType() == kEND &&
                            (is(myNode, RWrapLastChild.class, WRAP_LAST_CHILD) || myNode.getText().contains("\n")) ||
                            node2.getElementType() == COMPSTMT && is(myNode, RWrapAndIndentCOMPSTMT.class, WRAP_AND_INDENT) ||
                            node1.getElementType() == tSEMICOLON && myNode.getElementType() == COMPSTMT &&
                            is(myNode.getTreeParent(), RWrapAndIndentCOMPSTMT.class, WRAP_AND_INDENT) ||
                            myNode.getElementType() == COMPSTMT && node1.getElementType() != tSEMICOLON && node2.getElementType() != tSEMICOLON &&
                            !BNF.tCOMMENTS.contains(node2.getElementType());
    return Spacing.createSpacing(0, Integer.MAX_VALUE, ownLine ? 1 : 0, true, mySettings.KEEP_BLANK_LINES_IN_CODE);
  }

  public ChildAttributes getChildAttributes(int newChildIndex) {
    return new ChildAttributes(isStructure(myNode) ? Indent.getNormalIndent() : Indent.getNoneIndent(), null);
  }

  public boolean isIncomplete() {
    final ASTNode last = myNode.getLastChildNode();
    return last != null && last.getElementType() == TokenType.ERROR_ELEMENT;
  }

  public boolean isLeaf() {
    return myNode.getFirstChildNode() == null;
  }

  /** A structure holds statements or whens: a class, method, if, loop, block, case, when, rescue ... (not the file: its statements are not indented). */
  private static boolean isStructure(ASTNode node) {
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getElementType() == COMPSTMT && node.getTreeParent() != null || child.getElementType() == BODY_STATEMENT ||
          child.getElementType() == WHEN_CASE) return true;
    }
    return false;
  }

  private static boolean is(ASTNode node, Class<?> marker, TokenSet types) {
    return node != null && (types.contains(node.getElementType()) || marker.isInstance(node.getPsi()));
  }

  private static ASTNode firstLeaf(Block block) {
    while (!block.getSubBlocks().isEmpty()) block = block.getSubBlocks().get(0);
    return ((RubyBlock)block).myNode;
  }

  private static ASTNode lastLeaf(Block block) {
    while (!block.getSubBlocks().isEmpty()) block = block.getSubBlocks().get(block.getSubBlocks().size() - 1);
    return ((RubyBlock)block).myNode;
  }
}
