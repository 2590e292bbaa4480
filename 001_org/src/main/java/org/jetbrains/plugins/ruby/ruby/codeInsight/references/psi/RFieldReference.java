/*
 * Resolves a Ruby field reference to a symbol by trying three sources in order, and the first
 * non-null symbol wins. The first is a local-variable-style symbol that the field builds from the
 * tree. The second is a symbol of field type found by the field's name, and the third is an
 * attribute-accessor method of that name. Implicit context imports are never added to its resolve
 * results.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.references.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.ResolveResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.SymbolResolveResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.fields.RFieldBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

public class RFieldReference extends RNamedReference {
  public RFieldReference(Project project, RField element, RPsiElement real) {
    super(project, element, real);
  }

  @NotNull
  public SymbolResolveResult resolveToSymbol(FileSymbolTree fileSymbolTree) {
    // This is tried before any context is built, so the name lookups below run only when the field
    // itself yields no symbol.
    Symbol result = ((RFieldBase) myElement).createLocalVariableSymbol(fileSymbolTree);
    if (result == null){
      final Context context = Context.getContext(myRealContext, fileSymbolTree);
      // Fields are searched before attribute methods, so a field symbol shadows an accessor of the
      // same name.
      result = resolveToSymbol(fileSymbolTree, myElement.getName(), false, Types.FIELDS, context);
      if (result == null) {
        result = resolveToSymbol(fileSymbolTree, myElement.getName(), false, Types.ATTR_METHODS, context);
      }
    }
    // Never returns null: when all three lookups fail the shared empty result is returned, keeping
    // the @NotNull contract.
    return result != null ? SymbolResolveResult.create(result) : SymbolResolveResult.EMPTY_RESULT;
  }

  //Fields never resolve to implicit context import
  protected void addImplicitResolveResults(List<ResolveResult> results) {
  }
}
