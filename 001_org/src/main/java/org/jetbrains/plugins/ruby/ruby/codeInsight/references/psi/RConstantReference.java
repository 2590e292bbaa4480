/*
 * Reference for a Ruby constant. Lookup variants are suppressed when the constant element is a
 * parameter; otherwise they come from the named-reference base. Completion variants are the base
 * list followed by the variants of each registered implicit-require provider, and the providers
 * are fetched from the extension point on every completion request.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.references.psi;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.ImplicitRequireProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RConstantImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

public class RConstantReference extends RNamedReference {

  public RConstantReference(Project project, RConstant constant, RPsiElement element) {
    super(project, constant, element);
  }

  public Object[] getVariants() {
      // The cast assumes myElement is an RConstantImpl; any other RConstant implementation would
      // fail here with a ClassCastException.
      return ((RConstantImpl) myElement).isParameter() ? EMPTY_ARRAY : super.getVariants();
  }

  protected Collection<LookupElement> getCompletionVariants(FileSymbolTree fileSymbolTree, SymbolFilter filter,Context context) {
    List<LookupElement> completionVariants = new ArrayList<LookupElement>();
    // Base variants come first and provider variants are appended in extension order; duplicates
    // between them are kept, not merged.
    completionVariants.addAll(super.getCompletionVariants(fileSymbolTree, filter, context));

    // Add variants supplied by the implicit require providers.
    ImplicitRequireProvider[] extensions = Extensions.getExtensions(ImplicitRequireProvider.EP_NAME);
    // With no registered providers the loop adds nothing and the result equals the base list.
    for(ImplicitRequireProvider e : extensions) {
      completionVariants.addAll(e.getCompletionVariants(fileSymbolTree, filter, context));
    }
    return completionVariants;
  }


}
