/*
 * Resolves Ruby global variables. An occurrence that is itself a declaration resolves directly to
 * its own element. Every other occurrence goes through the inherited multi-resolve, which in turn
 * relies on the symbol lookup here. That lookup uses the element's full text as the name and
 * accepts global-variable or alias symbols.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.references.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.ResolveResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.SymbolResolveResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;

public class RGlobalVariableReference extends RNamedReference {

  public RGlobalVariableReference(Project project, RGlobalVariable variable, RPsiElement element) {
    super(project, variable, element);
  }

  /**
   * This is a static set shared by all instances; alias symbols are accepted alongside globals, so
   * a name introduced by an alias resolves the same way.
   */
  private static final TypeSet variableTypes = new TypeSet(Type.GLOBAL_VARIABLE, Type.ALIAS);

  @NotNull
  public SymbolResolveResult resolveToSymbol(@Nullable FileSymbolTree structure) {
    // The tree may be null; it is passed unchanged to Context.getContext and the lookup, which
    // decide how to handle that.
    final Context context = Context.getContext(myRealContext, structure);
    // The name is taken from getText rather than getName, so it is whatever source text the
    // element covers.
    final Symbol symbol = resolveToSymbol(structure, myElement.getText(), true, variableTypes, context);
    return symbol != null ? SymbolResolveResult.create(symbol) : SymbolResolveResult.EMPTY_RESULT;
  }

  @NotNull
  protected ResolveResult[] multiResolveInner(boolean incompleteCode) {
    // At a declaration such as the target of an assignment, the reference resolves to the element
    // itself without searching the symbol tree.
    if (RubyPsiUtil.isDeclaration(myElement)) {
      final ResolveResult[] result = new ResolveResult[]{new PsiElementResolveResult(myElement)};
      if (result != null) {
        return result;
      }
    } else {
      // A non-declaration occurrence uses the inherited resolution, which may return several
      // results.
      final ResolveResult[] result = super.multiResolveInner(incompleteCode);
      if (result != null) {
        return result;
      }
    }
    assert false;
    return ResolveResult.EMPTY_ARRAY;
  }
}
