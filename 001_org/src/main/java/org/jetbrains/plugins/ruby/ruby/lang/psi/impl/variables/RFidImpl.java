/*
 * PSI for a called method name ending in ? or !. Renaming checks the new text against the
 * identifier rule before rewriting the element. References resolve by name within the real
 * context. The type is inferred as the result of calling the name with no arguments.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.psi.RNamedReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.TypeInferenceHelper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFid;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

import java.util.Collections;

/** A method name ending in ? or !, called: empty?, save!. */
public class RFidImpl extends RPsiElementBase implements RFid {
  public RFidImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRFid(this);
    } else {
      super.accept(visitor);
    }
  }

  @NotNull
  public String getName() {
    return getText();
  }

  public PsiElement setName(@NotNull String newName) throws IncorrectOperationException {
    // A name that fails the isFID check aborts the rename with a localized message before anything
    // changes.
    if (!TextUtil.isFID(newName)) {
      throw new IncorrectOperationException(RBundle.message("rename.incorrect.name", newName));
    }
    // No prefix is passed, as the name is the whole text.
    return RubyPsiUtil.setElementName(this, newName, null);
  }

  @Nullable
  public PsiReference getReference() {
    final RPsiElement context = RubyPsiUtil.getRealContext(this);
    // Null when there is no real context or when ResolveUtil refuses a reference at this place.
    return context != null && ResolveUtil.canCreateReference(this) ? new RNamedReference(getProject(), this, context) : null;
  }

  @NotNull
  public RType getType(@Nullable FileSymbolTree symbolTree) {
    // An empty argument-type list is passed, as the name carries no arguments; a failed inference
    // becomes the empty type, never null.
    final RType type = TypeInferenceHelper.inferCallType(symbolTree, this, Collections.<RType>emptyList());
    return type != null ? type : REmptyType.INSTANCE;
  }
}
