/*
 * Wraps a Ruby class as a node of the association graph. Equality and hashing use that class
 * alone. The node's field map is built lazily on the first getFields call. The build walks the
 * class's symbol scope, collects the field symbols of each class symbol it meets until
 * ActiveRecord::Base is reached, and skips declarations that are association calls. Each entry
 * maps a field name to its last declaration and, when that declaration is an expression, its
 * inferred type.
 */
package org.jetbrains.plugins.ruby.rails.db.associationsEditor.model;

import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.HashMap;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.associations.AssociationsUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolProcessor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolScopeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public class AssociationNode {
  private final RClass rubyClass;
  /**
   * Stays null until the first getFields call, and getFields never rebuilds it once it is set, so
   * later edits to the class are not picked up by this node.
   */
  HashMap<String, Pair<RPsiElement, RType>> fields;

  public AssociationNode(@NotNull RClass rubyClass) {
    this.rubyClass = rubyClass;
  }

  private void loadFields() {
    fields = new HashMap<String, Pair<RPsiElement, RType>>();
    final FileSymbolTree fileSymbolTree = rubyClass.getFileSymbolTree();
    // Finds the symbol for this class in its file's tree, and the scope walk starts from it.
    Symbol classSymbol = SymbolUtil.getSymbolByContainer(fileSymbolTree, rubyClass);
    final TypeSet types = Types.FIELDS;
    SymbolScopeUtil.processSymbolScope(fileSymbolTree, classSymbol, Context.INSTANCE_PRIVATE, new SymbolProcessor() {
      public boolean process(Symbol symbol, Context context) {
        String fullPath = SymbolUtil.getSymbolFullPath(symbol);
        // Reaching ActiveRecord::Base returns false without collecting its fields.
        if (Comparing.strEqual(fullPath, "ActiveRecord::Base")) return false;
        if (symbol.getType() == Type.CLASS) {
          List<Symbol> symbols = symbol.getChildren(fileSymbolTree, types);
          for (Symbol symbol1 : symbols) {
            PsiElement psi = symbol1.getLastDeclaration(fileSymbolTree);
            // Association calls are left out because the renderer already shows them as
            // association rows.
            if (psi instanceof RPsiElement && !AssociationsUtil.isAssociationCall(psi)) {
              RPsiElement field = (RPsiElement) psi;
              // Only expressions carry an inferred type; other declarations store null, which the
              // renderer shows as an empty type name.
              RType type = (psi instanceof RExpression) ? ((RExpression) psi).getType(fileSymbolTree) : null;
              // Keys are field names, so when two classes in the scope declare the same name, the
              // one processed later overwrites the earlier entry.
              fields.put(field.getName(), Pair.create(field, type));
            }
          }
        }
        return true;
      }
    });
  }

  public String getName() {
    return rubyClass.getFullName();
  }

  @NotNull
  public RClass getTypeDefinition() {
    return rubyClass;
  }

  /**
   * Only the wrapped class is compared, so two nodes for the same class are equal even if one has
   * loaded its fields and the other has not.
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    AssociationNode that = (AssociationNode) o;
    if (!rubyClass.equals(that.rubyClass)) return false;
    return true;
  }

  public int hashCode() {
    return rubyClass.hashCode();
  }

  public HashMap<String, Pair<RPsiElement, RType>> getFields() {
    // The map is loaded on first access and reused on every later call.
    if (fields == null) loadFields();
    return fields;    
  }
}
