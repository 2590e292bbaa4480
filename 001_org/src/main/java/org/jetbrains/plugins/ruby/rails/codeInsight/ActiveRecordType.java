/*
 * Extends the dynamic type of a Ruby model class with members that exist only at run time in
 * ActiveRecord: a reader and a writer for each table column, dynamic finder class methods such as
 * find_by_name_and_age, and per-column change methods such as name_changed?. Column data comes
 * from the migration fields that ActiveRecordModel reports for the symbol's module and name.
 * getMemberForName tries the superclass first and then these dynamic rules, while
 * getMembersForPrefix builds completion candidates by parsing a partly typed finder name with
 * FindByCompletionPrefix. getGroupForMemeber sorts members into completion groups from a
 * name-keyed map that getMembers and getMemberForName clear and the next grouping query rebuilds.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.migrations.MigrationField;
import org.jetbrains.plugins.ruby.rails.model.ActiveRecordModel;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionGrouping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RTypedMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeComputable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RArrayType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RDynamicType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;

public class ActiveRecordType extends RDynamicType {
  public static final String[] COLUMN_TYPES =
      {"string", "text", "integer", "float", "decimal", "datetime", "timestamp", "time", "date", "binary", "boolean"};
  public static final Set<String> COLUMN_TYPES_SET;


  static {
    // Sorts the public array in place at class load, so anyone reading COLUMN_TYPES sees it
    // alphabetically, starting with "binary".
    Arrays.sort(COLUMN_TYPES);
    // Every name here has its own branch in createTypeComputableByDataType; a type missing from
    // this set maps to the empty type there.
    COLUMN_TYPES_SET = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(COLUMN_TYPES)));
  }

  /**
   * A finder with this prefix returns a list of records, so getMemberForName wraps its return type
   * in an array type.
   */
  private static final String FIND_ALL_BY_PREFIX = "find_all_by_";

    /**
     * Base finder prefixes; getPrefixes copies this list and may append more, and matchPrefix
     * takes the first entry a name starts with.
     */
    @NonNls
    private static final List<String> DYNAMIC_FINDER_PREFIXES = Arrays.asList(
      "find_by_",
      "find_all_by_",
      "find_or_initialize_by_",
      "find_or_create_by_"
  );
    /**
     * Per-attribute methods built from a column name plus one of these endings; matchSuffix takes
     * the first ending that matches.
     */
    @NonNls
    private static final List<String> DYNAMIC_FINDER_SUFFIXES = Arrays.asList(
      "_changed?", "_change", "_will_change!", "_was"
  );

  /**
   * Maps a member name to its completion group and the symbol type it must have; filled by
   * populateGroups only when empty.
   */
  private Map<String, GroupBySymbolType> groupBySymbolTypes = new HashMap<String, GroupBySymbolType>();

  public ActiveRecordType(final FileSymbolTree fileSymbolTree, @NotNull final Symbol symbol, final Context context) {
    super(fileSymbolTree, symbol, context);
  }

  @NotNull
  public Collection<Symbol> getMembers() {
    // Drops the cached groups so the next getGroupForMemeber call rebuilds them from the current
    // migration fields.
    groupBySymbolTypes.clear();
    final List<Symbol> members = new ArrayList<Symbol>(super.getMembers());
    members.addAll(getColumnMembers());
    return members;
  }

  /**
   * A record's attributes: the reader and the writer of each column of the model's table (a boolean
   * column reads as "name?"), typed by the column's data type. A class has none.
   */
  private List<Symbol> getColumnMembers() {
    final List<Symbol> members = new ArrayList<Symbol>();
    // The access check makes a class-level context produce no columns, since fields stays null.
    final Collection<MigrationField> fields = myContext.getAccess().acceptInstance() ? getMigrationFields() : null;
    if (fields != null) {
      for (MigrationField field : fields) {
        // The column's data type picks a Ruby type, e.g. an "integer" column yields Fixnum and a
        // "text" column yields String.
        final RType type = createTypeComputableByDataType(field.getDataType()).getType(myFileSymbolTree);
        // The reader takes no argument and the writer takes the single value, hence 0 and 1.
        members.add(new RTypedMethodSymbol(getDBFieldReaderName(field), Type.FIELD_READER, getSymbol(), type, 0));
        members.add(new RTypedMethodSymbol(getDBFieldWriterName(field), Type.FIELD_WRITER, getSymbol(), type, 1));
      }
    }
    return members;
  }

  public Symbol getMemberForName(@NotNull final String name) {
    // Cleared here as well, so grouping is recomputed after any lookup.
    groupBySymbolTypes.clear();

    // "save" resolves to save_with_validation when the superclass knows that method; otherwise it
    // falls through to the plain lookup of "save".
    if (name.equals("save")) {
      final Symbol symbol = super.getMemberForName("save_with_validation");
      if (symbol != null) {
        return symbol;
      }
    }

    final Symbol symbol = super.getMemberForName(name);
    // The dynamic rules apply only to names the superclass does not know, and are tried in order:
    // finder prefixes, column accessors, then change-method suffixes.
    if (symbol == null) {

      // Finders are class methods, so with instance access a name like find_by_x skips this branch
      // and goes on to the column checks.
      if (matchPrefix(myFileSymbolTree, name) != null &&
          myContext.getAccess().acceptClass()) {

        // The found record gets an instance context, so its column readers and writers show up as
        // members of the result.
        RType returnType = new ActiveRecordType(myFileSymbolTree, getSymbol(), org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context.INSTANCE);

        if (name.startsWith(FIND_ALL_BY_PREFIX)) {
          returnType = new RArrayType(myFileSymbolTree, myContext, returnType);
        }

        // With null fields parsePrefix only splits the name into columns; "find_by_name_and_age"
        // gives two columns, so the finder takes two arguments.
        final FindByCompletionPrefix prefix = new FindByCompletionPrefix(myFileSymbolTree);
        prefix.parsePrefix(name, null);

        final RTypedMethodSymbol typedMethodSymbol =
            new RTypedMethodSymbol(name, Type.CLASS_METHOD, getSymbol(), returnType, prefix.getColumnCount(), -1, false);

        declareAsMethodMissing(typedMethodSymbol, "ActiveRecord::Base");

        return typedMethodSymbol;
      }

      // A column's reader or writer is called through method_missing, as the dynamic methods below.
      for (Symbol column : getColumnMembers()) {
        if (name.equals(column.getName())) {
          declareAsMethodMissing(column);
          return column;
        }
      }

      final String matchSuffix = matchSuffix(name);
      if (matchSuffix != null) {
        // Strips the matched ending, e.g. "price_was" gives the column name "price".
        final String columnName = name.substring(0, name.length() - matchSuffix.length());

        final Collection<MigrationField> migrationFields = getMigrationFields();

        if (migrationFields != null) {
          for (MigrationField field : migrationFields) {
            // Compared with the plain field name, so a boolean column "active" matches
            // "active_changed?" even though its reader is "active?".
            if (columnName.equals(field.getName())) {
              final Symbol resultSymbol =
                  new RTypedMethodSymbol(name, Type.INSTANCE_METHOD, getSymbol(), REmptyType.INSTANCE, 0);

              declareAsMethodMissing(resultSymbol);

              return resultSymbol;
            }
          }
        }
      }
    }

    return symbol;
  }

  @Nullable
  private static String matchSuffix(String name) {
    for (String suffix : DYNAMIC_FINDER_SUFFIXES) {
      if (name.endsWith(suffix)) {
        return suffix;
      }
    }
    return null;
  }

  @Nullable
  private static String matchPrefix(FileSymbolTree fileSymbolTree, String name) {
    // The list is rebuilt on every call because its extra prefixes depend on the given symbol
    // tree.
    for (String prefix : getPrefixes(fileSymbolTree)) {
      if (name.startsWith(prefix)) {
        return prefix;
      }
    }
    return null;
  }

  private static List<String> getPrefixes(FileSymbolTree fileSymbolTree) {
    // Copies the base list so that the static list is never extended.
    final List<String> prefixes = new ArrayList<String>(DYNAMIC_FINDER_PREFIXES);

    // The find_last_by_ and scoped_by_ prefixes are offered only when the symbol tree holds the
    // ActiveRecord classes checked here.
    if (fileSymbolTree.findSymbol(Type.CLASS, "ActiveRecord", "DynamicFinderMatch") != null) {
      prefixes.add("find_last_by_");
    }
    if (fileSymbolTree.findSymbol(Type.CLASS, "ActiveRecord", "DynamicScopeMatch") != null) {
      prefixes.add("scoped_by_");
    }
    return prefixes;
  }

  public Collection<Symbol> getMembersForPrefix(@NotNull final String prefix) {

    final List<Symbol> members = new ArrayList<Symbol>();
    // getMembers also clears the group cache.
    members.addAll(getMembers());

    final Collection<MigrationField> fields = getMigrationFields();
    if (fields == null) {
      return members;
    }

    // Example: prefix "find_by_name_and_a" with columns name and age gives the complete prefix
    // "find_by_name", so "find_by_name_and_age" is offered, and "find_by_name" itself is added
    // below.
    final FindByCompletionPrefix findByCompletionPrefix = new FindByCompletionPrefix(myFileSymbolTree);
    findByCompletionPrefix.parsePrefix(prefix, fields);

    for (MigrationField field : fields) {
      final String fieldName = field.getName();

      // "id" and columns already named in the typed prefix are not offered again.
      if (fieldName != null &&
          !fieldName.equals("id") &&
          !findByCompletionPrefix.contains(fieldName)) {

        // When the typed text matches no finder prefix, e.g. "fi", every finder prefix is combined
        // with every column.
        for (String fieldPrefixForField : findByCompletionPrefix.getPrefixesForField()) {
          final String memberName = fieldPrefixForField + fieldName;
          members.add(new SymbolImpl(memberName, Type.CLASS_METHOD, getSymbol()));
        }
      }
    }

    final String completePrefix = findByCompletionPrefix.getPrefixOfCompleteColumns();
    if (completePrefix != null && completePrefix.length() > 0) {
      members.add(new SymbolImpl(completePrefix, org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type.CLASS_METHOD, getSymbol()));
    }

    return members;
  }

  @Nullable
  private Collection<MigrationField> getMigrationFields() {
    // Fields are found only through the module of the symbol's last declaration; with no
    // declaration or no module the result is null.
    final PsiElement lastDeclaration = getSymbol().getLastDeclaration(myFileSymbolTree);
    if (lastDeclaration != null) {
      final Module module = ModuleUtil.findModuleForPsiElement(lastDeclaration);
      if (module != null) {
        return ActiveRecordModel.getFields(module, getSymbol().getName());
      }
    }
    return null;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final ActiveRecordType t = (ActiveRecordType)o;
    // Contexts are compared by identity, so a class-level and an instance-level view of one model
    // are different types.
    return myContext == t.myContext && mySymbol.equals(t.mySymbol);
  }

  public RubyCompletionGrouping getGroupForMemeber(final Symbol symbol) {

    // Rebuilt lazily after a clear in getMembers or getMemberForName.
    if (groupBySymbolTypes.isEmpty()) populateGroups();

    final String name = symbol.getName();
    if (name != null) {
      final GroupBySymbolType groupBySymbolType = groupBySymbolTypes.get(name);
      final RubyCompletionGrouping completionGrouping =
          groupBySymbolType == null ? null : groupBySymbolType.getGroup(symbol);

      if (completionGrouping != null) {
        return completionGrouping;
      }
      else {
        // Names that have no cached group but are "save" or start with a finder prefix still rank
        // as important Rails methods.
        if (name.equals("save") ||
            matchPrefix(myFileSymbolTree, name) != null) {
          return RubyCompletionGrouping.RAILS_IMPORTANT_METHOD;
        }
      }
    }
    return super.getGroupForMemeber(symbol);
  }

  private void populateGroups() {
    final Collection<MigrationField> migrationFields = getMigrationFields();
    if (migrationFields != null) {
      for (MigrationField migrationField : migrationFields) {
        final String name = migrationField.getName();
        // Keys use the accessor names that getColumnMembers produces, so lookups by member name
        // find them.
        groupBySymbolTypes.put(getDBFieldReaderName(migrationField), new GroupBySymbolType(RubyCompletionGrouping.RAILS_DB_FIELD_OR_ASSOCIATION, Type.FIELD_READER));
        groupBySymbolTypes.put(getDBFieldWriterName(migrationField), new GroupBySymbolType(RubyCompletionGrouping.RAILS_DB_FIELD_OR_ASSOCIATION, Type.FIELD_WRITER));
      }
    }
    // Named finders from RailsTypeProvider are grouped as important class methods.
    for (String activeRecordFinder : RailsTypeProvider.ACTIVE_RECORD_FINDERS) {
      groupBySymbolTypes.put(activeRecordFinder, new GroupBySymbolType(RubyCompletionGrouping.RAILS_IMPORTANT_METHOD, Type.CLASS_METHOD));
    }
  }

  static String getDBFieldWriterName(final MigrationField migrationField) {
    // Writer name is the column name plus "=", e.g. "title=".
    return migrationField.getName() + "=";
  }

  public static String getDBFieldReaderName(final MigrationField migrationField) {
    // A boolean column "active" reads as "active?"; any other type reads by its plain name.
    return "boolean".equals(migrationField.getDataType()) ? migrationField.getName() + "?" : migrationField.getName();
  }

  /**
   * Holds the result of one parsePrefix call; columns accumulate across calls, so each caller
   * makes a fresh instance.
   */
  private static class FindByCompletionPrefix {
    private FileSymbolTree fileSymbolTree;
    private final List<String> columns = new ArrayList<String>();
    /**
     * Count of leading typed columns that name real fields; completePrefix is the finder prefix
     * plus those columns joined by "_and_".
     */
    private int matchedColumnCount = 0;
    private String completePrefix = null;
    private String matchedPrefix;
    @NonNls
    private static final String AND_SEPARATOR = "_and_";

    private FindByCompletionPrefix(final FileSymbolTree fileSymbolTree) {
      this.fileSymbolTree = fileSymbolTree;
    }

    public void parsePrefix(final String prefix, @Nullable Collection<MigrationField> fields) {
      matchedPrefix = matchPrefix(fileSymbolTree, prefix);

      if (matchedPrefix != null) {
        // The text after the finder prefix holds the typed column names.
        String rest = prefix.substring(matchedPrefix.length());

        if (rest.length() > 0) {
          int index;
          // Splits on "_and_": "name_and_age_and_" gives "name", "age" and a trailing empty part.
          while ((index = rest.indexOf(AND_SEPARATOR)) >= 0) {
            columns.add(rest.substring(0, index));
            rest = rest.substring(index + AND_SEPARATOR.length());
          }
          columns.add(rest);
        }
        // Without fields no complete prefix is computed, so getPrefixesForField falls back to all
        // finder prefixes.
        if (fields != null) {
          computeCompletePrefix(fields);
        }
      }
    }

    public String getPrefixOfCompleteColumns() {
      return completePrefix;
    }

    /**
     * With some matched columns the next column follows "_and_", e.g. "find_by_name_and_"; with
     * none it follows the finder prefix directly.
     */
    public List<String> getPrefixesForField() {
      if (completePrefix != null) {
        if (matchedColumnCount > 0) {
          return Collections.singletonList(completePrefix + AND_SEPARATOR);
        }
        return Collections.singletonList(completePrefix);
      }
      return ActiveRecordType.getPrefixes(fileSymbolTree);
    }

    private void computeCompletePrefix(Collection<MigrationField> fields) {
      completePrefix = matchedPrefix;
      // Stops at the first typed part that is not a field, so later parts are ignored; with
      // "find_by_name_and_age_and_", name and age match, the empty part stops the loop, and the
      // result is "find_by_name_and_age".
      for (final String column : columns) {
        if (containsColumn(fields, column)) {
          if (matchedColumnCount > 0) {
            completePrefix += AND_SEPARATOR;
          }
          completePrefix += column;
          matchedColumnCount++;
        }
        else break;
      }
    }

    private static boolean containsColumn(Collection<MigrationField> fields, String column) {
      for (MigrationField migrationField : fields) {
        if (column.equals(migrationField.getName())) {
          return true;
        }
      }
      return false;
    }

    public boolean contains(final String columnName) {
      return columns.contains(columnName);
    }

    public int getColumnCount() {
      return columns.size();
    }
  }

  public static RTypeComputable createTypeComputableByDataType(@NonNls @Nullable String dataType) {

    // A null or unknown type, such as "json", yields the empty type.
    if (dataType == null || !COLUMN_TYPES_SET.contains(dataType)) {
      return RTypeUtil.EMPTY_TYPE_COMPUTABLE;
    }

    else if ("string".equals(dataType) || "text".equals(dataType)) {
      // Each branch returns a computable that resolves the type against the symbol tree passed
      // later to getType, not the one in use now.
      return new RTypeComputable() {
        @NotNull
        public RType getType(FileSymbolTree fileSymbolTree) {
          return RTypeFactory.createTypeByFQN(fileSymbolTree, "String");
        }
      };
    }

    else if ("integer".equals(dataType) || "decimal".equals(dataType)) {
      return new RTypeComputable() {
        @NotNull
        public RType getType(FileSymbolTree fileSymbolTree) {
          return RTypeFactory.createTypeByFQN(fileSymbolTree, "Fixnum");
        }
      };
    }

    else if ("float".equals(dataType)) {
      return new RTypeComputable() {
        @NotNull
        public RType getType(FileSymbolTree fileSymbolTree) {
          return RTypeFactory.createTypeByFQN(fileSymbolTree, "Float");
        }
      };
    }

    else if ("datetime".equals(dataType) || "timestamp".equals(dataType) || "time".equals(dataType) || "date".equals(dataType)) {
      return new RTypeComputable() {
        @NotNull
        public RType getType(FileSymbolTree fileSymbolTree) {
          return RTypeFactory.createTypeByFQN(fileSymbolTree, "Time");
        }
      };
    }

    else if ("binary".equals(dataType) || "boolean".equals(dataType)) {
      return RTypeUtil.BOOLEAN_COMPUTABLE;
    }
    return RTypeUtil.EMPTY_TYPE_COMPUTABLE;
  }

  /**
   * Pairs a completion group with the symbol type a member must have to be placed in it.
   */
  private static class GroupBySymbolType {
    private RubyCompletionGrouping grouping;
    private Type symbolType;

    public GroupBySymbolType(final RubyCompletionGrouping grouping, final Type symbolType) {
      this.grouping = grouping;
      this.symbolType = symbolType;
    }

    @Nullable
    public RubyCompletionGrouping getGroup(final Symbol symbol) {
      return symbol.getType() == symbolType ? grouping : null;
    }
  }
}
