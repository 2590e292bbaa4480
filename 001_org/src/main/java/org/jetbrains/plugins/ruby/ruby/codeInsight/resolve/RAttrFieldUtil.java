/*
 * Static helpers that resolve and complete fields of a field holder by means of the file symbol
 * tree. Both methods first map the holder to its container symbol and return an empty result if
 * there is none. resolve looks up one name among field types and returns every declaration of the
 * symbol it finds. getVariants collects field members, keeps the first symbol seen for each name,
 * and turns each one into a grouped completion item.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve;

import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionGrouping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyLookupElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolScopeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RFieldHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;
import org.jetbrains.plugins.ruby.ruby.presentation.RFieldPresentationUtil;

public class RAttrFieldUtil {
  private RAttrFieldUtil() {
  }

  @NotNull
  public static List<PsiElement> resolve(@Nullable FileSymbolTree fileSymbols, @NotNull RFieldHolder fieldHolder, @NotNull String name, Context ctx) {
    final List<PsiElement> result = new ArrayList<PsiElement>();
    // If the symbol tree is null or the holder has no symbol, an empty list is returned rather
    // than null.
    Symbol symbol = SymbolUtil.getSymbolByContainer(fileSymbols, fieldHolder);
    if (symbol == null) {
      return result;
    }
    // A case-sensitive search from the container symbol, restricted to the field types.
    symbol = SymbolUtil.findSymbol(fileSymbols, symbol, name, false, Types.FIELDS, ctx);
    if (symbol == null) {
      return result;
    }
    for (PsiElement element : symbol.getAllDeclarations(fileSymbols)) {
      result.add(element);
    }
    return result;
  }
  @NotNull
  public static Object[] getVariants(@Nullable FileSymbolTree fileSymbols, @NotNull RFieldHolder fieldHolder, Context ctx) {
    Symbol symbol = SymbolUtil.getSymbolByContainer(fileSymbols, fieldHolder);
    if (symbol == null) {
      return new Object[0];
    }

    // This set is shared with the filter below. Only the first field symbol seen for a given name
    // is kept, so two fields named "x" reached through different scopes give one completion entry,
    // and which one depends on the order of collectMembers.
    final HashSet<String> used = new HashSet<String>();
    final List<Object> vars = new ArrayList<Object>();
    List<Symbol> classFieldSymbols = SymbolScopeUtil.collectMembers(fileSymbols, symbol, ctx, new SymbolFilter() {
      @Override
      public boolean accept(@NotNull Symbol symbol) {
        // Non-field symbols are rejected before their name is recorded, so they never take a name
        // away from a field.
        if (!Types.FIELDS.contains(symbol.getType())) {
          return false;
        }
        final String name = symbol.getName();
        if (!used.contains(name)) {
          used.add(name);
          return true;
        } else {
          return false;
        }
      }
    });

    for (Symbol fieldSymbol : classFieldSymbols) {
      // The last declaration of a field symbol is cast to RField. Symbols without any declaration
      // are skipped and produce no item.
      RField lastDeclaration = (RField)fieldSymbol.getLastDeclaration(fileSymbols);
      if (lastDeclaration != null) {
        // Instance fields go to the INSTANCE_FIELDS group, and every other field type goes to
        // CLASS_FIELDS.
        RubyCompletionGrouping completionGrouping = Type.INSTANCE_FIELD == fieldSymbol.getType() ? RubyCompletionGrouping.INSTANCE_FIELDS
                                                                                                  : RubyCompletionGrouping.CLASS_FIELDS;
        // The lookup text is the symbol name and the icon comes from the last declaration. The
        // grouping value decides where the group appears in the completion list.
        vars.add(PrioritizedLookupElement.withGrouping(new RubyLookupElement(fieldSymbol.getName(), null, null, false,
                                                                   RFieldPresentationUtil.getIcon(lastDeclaration), null),
                                         completionGrouping.getValue()));
      }
    }
    return vars.toArray(new Object[vars.size()]);
  }
}
