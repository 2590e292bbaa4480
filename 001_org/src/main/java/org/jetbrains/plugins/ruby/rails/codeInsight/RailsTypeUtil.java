/*
 * Builds Ruby types for Rails code insight. One computable gives migration table block variables
 * the TableDefinition type plus one member per column type. A resolver decides whether an
 * ActiveRecord finder call yields one record or an array. Other computables wrap record classes or
 * pick between two type names by the attached Rails version. All helpers are static and share no
 * state; each computable is asked for a type with a file symbol tree, a symbol and an optional
 * context.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.model.ActiveRecordModel;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RSymbolBasedTypeComputable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RSymbolType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RArrayType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;

public class RailsTypeUtil {
  private RailsTypeUtil() {}

  public static RSymbolBasedTypeComputable createMigrationTableBlockVarTypeComputable() {
    return new RSymbolBasedTypeComputable() {
      @Override
      @NotNull
      public RType getType(@NotNull final FileSymbolTree tree, @NotNull final Symbol symbol, @Nullable final Context context) {
        RType type = RTypeFactory.createTypeByFQN(tree, "ActiveRecord::ConnectionAdapters::TableDefinition");

        // When the name does not resolve to a symbol-based type, it is returned unchanged and no
        // column members are added.
        if (!(type instanceof RSymbolType)) return type;
        final Symbol methodMissing = ((RSymbolType)type).getMethodMissing(null);
        if (methodMissing != null) {
          // Every added column member points at this declaration of method_missing and takes its
          // type, so calls such as a column-type method on the block variable resolve to it.
          PsiElement methodMissingPsi = methodMissing.getLastDeclaration(tree);
          assert methodMissingPsi != null;
          for (String typeName : ActiveRecordType.COLUMN_TYPES) {
            // addMember returns a type, and the result is reassigned each pass so that members
            // accumulate over all column type names.
            type = type.addMember(
              new PsiElementSymbol<PsiElement>(methodMissingPsi, typeName, methodMissing.getType()));
          }
        }
        return type;
      }
    };
  }

  public static RType getActiveRecordFinderReturnType(final FileSymbolTree recursiveSymbolTree,
                                                      final Symbol aSymbol,
                                                      final String finderName,
                                                      final List<RPsiElement> callArguments) {
    RType recordType = RTypeFactory.createTypeBySymbol(recursiveSymbolTree, aSymbol, Context.INSTANCE);
    boolean firstEncountered = false;
    boolean returnsArray = false;
    int valueArguments = 0;
    assert RailsTypeProvider.ACTIVE_RECORD_FINDERS.contains(finderName);
    if (finderName.equals("find")) {
      if (callArguments == null) {
        return recordType; // Some method like Book.find.new(:object_id => 10) -- do not deeply investigate, no hypothesis return type = Book.
      }
      //'find' has some ambiguous returning an array behavior
      for (RPsiElement argument : callArguments) {
        if (argument instanceof RAssoc) {
          break;
        }
        else if (argument instanceof RSymbol) {
          final String name = argument.getText();
          if (name.equals(":all")) {
            returnsArray = true;
          }
          else if (name.equals(":first") || name.equals(":last")) {
            firstEncountered = true;
          }
        }
        else {
          valueArguments++;
        }
      }
    }
    else if (finderName.equals("all")) {
      returnsArray = true;
      if (callArguments != null) {
        valueArguments = callArguments.size();
      }
    }
    else {
      // Any other finder is treated as returning one record, because firstEncountered makes the
      // array test below false.
      firstEncountered = true;
      if (callArguments != null) {
        valueArguments = callArguments.size();
      }
    }
    // The && binds before the ||. For example, find(1) gives one value, so one record; find(1, 2)
    // gives two values, so an array; find(:first) gives one record; find(:all, 5) gives an array
    // despite its single value.
    if (!firstEncountered && valueArguments != 1 || returnsArray) {
      return new RArrayType(recursiveSymbolTree, Context.INSTANCE, recordType);
    }

    return recordType;
  }

  @Nullable
  public static RType createActiveRecordType(final FileSymbolTree recursiveSymbolTree, final Symbol symbol,
                                             final Context context) {
    // Returns null for symbols that are not ActiveRecord classes, which is the result the
    // computable below passes on.
    if (ActiveRecordModel.isActiveRecordClass(recursiveSymbolTree, symbol)) {
      return new ActiveRecordType(recursiveSymbolTree, symbol, context);
    }
    return null;
  }

  @Nullable
  public static RSymbolBasedTypeComputable createActiveRecordTypeComputable() {
    return new RSymbolBasedTypeComputable() {
      @Override
      public RType getType(@NotNull final FileSymbolTree recursiveSymbolTree, @NotNull final Symbol aSymbol,
                           @Nullable final Context context) {
        return RailsTypeUtil.createActiveRecordType(recursiveSymbolTree, aSymbol, context);
      }
    };
  }

  /**
   * Chooses between two fully qualified type names: the current one when the module has Rails 2.3
   * or higher attached, otherwise the legacy one. The check is repeated on every getType call.
   */
  public static class RailsVersionDependentTypeComputable implements RSymbolBasedTypeComputable {
    private String legacyTypeFqn;
    private String currentTypeFqn;

    public RailsVersionDependentTypeComputable(final String legacyTypeFqn, final String currentTypeFqn) {
      this.legacyTypeFqn = legacyTypeFqn;
      this.currentTypeFqn = currentTypeFqn;
    }

    @Override
    @NotNull
    public RType getType(@NotNull final FileSymbolTree tree, @NotNull final Symbol symbol, @Nullable final Context context) {
      return RTypeFactory.createTypeByFQN(tree, RailsUtil.isAttachedRails_2_3_OrHigher(tree.getModule()) ? currentTypeFqn
                                                 : legacyTypeFqn);
    }
  }
}
