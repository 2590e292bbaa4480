/*
 * Shared PSI for the two field kinds, whose subclasses supply only the prefix. The name is the
 * text after the prefix. Renaming validates the bare name and lets RubyPsiUtil write it back with
 * the prefix. Both the reference and the local symbol are built only when a real context exists.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.fields;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.psi.RFieldReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.Scope;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeVariable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.MultiPsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

import java.util.ArrayList;

/**
 * Base of @a and @@a: the name is written after its prefix; a use resolves to the field's
 * assignments in its scope, else to the field and attribute symbols of the class.
 */
public abstract class RFieldBase extends RPsiElementBase implements RField {
  public RFieldBase(ASTNode node) {
    super(node);
  }

  /** @ or @@. */
  protected abstract String getPrefix();

  @NotNull
  public String getName() {
    // Cuts the prefix off by its length, so with prefix @@ the text @@count gives count.
    return getText().substring(getPrefix().length());
  }

  public PsiElement setName(@NotNull String newName) throws IncorrectOperationException {
    // Validates the bare name, without the prefix; a failing name aborts with a localized message.
    if (!TextUtil.isCID(newName)) {
      throw new IncorrectOperationException(RBundle.message("rename.incorrect.name", newName));
    }
    return RubyPsiUtil.setElementName(this, newName, getPrefix());
  }

  @Nullable
  public PsiReference getReference() {
    final RPsiElement context = RubyPsiUtil.getRealContext(this);
    // No further check: any field with a real context gets a reference.
    return context != null ? new RFieldReference(getProject(), this, context) : null;
  }

  /** The field's assignments that reach this place, as one symbol; null where none is known. */
  @Nullable
  public Symbol createLocalVariableSymbol(@Nullable FileSymbolTree fileSymbolTree) {
    final RPsiElement context = RubyPsiUtil.getRealContext(this);
    // Each step may fail: no context, no scope for it, or no variable of this name declared in it
    // all give null.
    final Scope scope = context != null ? ScopeUtil.getScope(context) : null;
    final ScopeVariable variable = scope != null ? scope.getDeclaredVariable(context, getName()) : null;
    // The declarations are copied into a fresh list, and the symbol's type comes from the scope
    // variable.
    return variable != null ? new MultiPsiElementSymbol(new ArrayList<RPsiElement>(variable.getDeclarations()), getName(), variable.getType()) : null;
  }
}
