/*
 * Heredoc start marker, typed as String, that locates its matching body. getHeredocValue first
 * scans the siblings that follow this element for an RHeredocValue. If none is found, it moves one
 * parent up and scans that parent's following siblings, and so on. The search ends once the
 * enclosing statement has been searched, or when it runs out of parents. getId supplies the key to
 * match by stripping the "<<" or "<<-" prefix from the element's text.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.heredocs;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.heredocs.RHeredocId;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.heredocs.RHeredocValue;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RHeredocIdImpl extends RPsiElementBase implements RHeredocId {

  public RHeredocIdImpl(ASTNode node) {
    super(node);
  }

  @NotNull
  public RType getType(@Nullable FileSymbolTree fst) {
    final RType type = RTypeFactory.createTypeClassName(fst, "String", this);
    assert type != null;
    return type;
  }

  public void accept(@NotNull final PsiElementVisitor visitor) {
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRHeredocId(this);
    } else {
      super.accept(visitor);
    }
  }

  /**
   * Returns the first body found in the nearest scope that has one, or null when the climb ends
   * without a match.
   */
  @Nullable
  public RHeredocValue getHeredocValue() {
    final String id = getId();
    PsiElement root = this;
    // Finds statement ancestor to restrict search of heredoc value
    final RPsiElement statement = RubyPsiUtil.getStatement(this);
    
    while (true) {
      final RHeredocValue heredocValue = findHeredocValue(id, root);
      if (heredocValue != null) {
        return heredocValue;
      }
      
      // If getStatement returns null, the climb continues until getParent yields null. The search
      // for a null root returns null at once, and then the loop breaks.
      if (root == null || root == statement) {
        break;
      } else {
        root = root.getParent();
      }
    }

    return null;
  }

  @Nullable
  private static RHeredocValue findHeredocValue(final String id, PsiElement root) {
    while (root != null) {
      // Siblings of other types are skipped. A body whose id differs does not end the scan; the
      // next sibling body is tried.
      root = PsiTreeUtil.getNextSiblingOfType(root, RHeredocValue.class);
      if (root != null) {
        final String heredocId = ((RHeredocValue) root).getId();
        // A body with no id matches any marker.
        if (heredocId == null || id.equals(heredocId)) {
          return (RHeredocValue) root;
        }
      }
    }
    return null;
  }

  public String getId() {
    final String tokenType = getText();
    // "<<-" must be tested before "<<"; otherwise "<<-EOS" would give "-EOS". In the right order,
    // both "<<-EOS" and "<<EOS" give "EOS".
    if (tokenType.startsWith("<<-")) {
      return tokenType.substring(3);
    }
    if (tokenType.startsWith("<<")) {
      return tokenType.substring(2);
    }
    // Any text without a "<<" prefix is treated as a broken invariant.
    throw new IllegalStateException("Heredoc id must start with <<");
  }
}
