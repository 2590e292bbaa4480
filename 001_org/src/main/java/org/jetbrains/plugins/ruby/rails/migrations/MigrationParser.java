package org.jetbrains.plugins.ruby.rails.migrations;

import org.jetbrains.plugins.ruby.utils.RubyVirtualFileScanner;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.util.messages.Topic;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.StandardRailsPaths;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The database tables of a module's Rails application as its migrations (db/migrate/*.rb) build
 * them: the "up" part of each migration is played in version order, statement by statement
 * (create_table with its column block, change_table, add/remove/rename/change_column, drop_table,
 * rename_table). Played again when a migration file is added, removed or changed.
 */
public class MigrationParser {
  /** Told on the module's project bus when the migrations were played again after a change. */
  public static final Topic<MigrationListener> MIGRATIONS_CHANGED_TOPIC = Topic.create("Rails migrations changed", MigrationListener.class);
  private static final Map<Module, MigrationParser> ourParsers = new WeakHashMap<Module, MigrationParser>();
  @NonNls private static final Pattern VERSION = Pattern.compile("^(\\d+)_");
  @NonNls private static final Pattern NAME = Pattern.compile("\\s*,?\\s*[:\"']?(\\w+)[\"']?");
  @NonNls private static final Pattern TABLE_BLOCK = Pattern.compile("^(create_table|change_table)\\b.*\\|\\s*(\\w+)\\s*\\|");
  @NonNls private static final Pattern NO_ID = Pattern.compile(":id\\s*=>\\s*false|\\bid:\\s*false");
  @NonNls private static final Pattern POLYMORPHIC = Pattern.compile(":polymorphic\\s*=>\\s*true|\\bpolymorphic:\\s*true");

  private final Module myModule;
  private Map<String, Map<String, MigrationField>> myTables = new HashMap<String, Map<String, MigrationField>>();
  private long myStamp = -1;

  private MigrationParser(final Module module) {
    myModule = module;
  }

  public static synchronized MigrationParser getInstance(@NotNull final Module module) {
    MigrationParser parser = ourParsers.get(module);
    if (parser == null) {
      parser = new MigrationParser(module);
      ourParsers.put(module, parser);
    }
    return parser;
  }

  /** The version a migration file's name starts with ("20090110123456_create_users.rb": "20090110123456"); null for another name. */
  @Nullable
  public static String getMigrationVersion(@NotNull final VirtualFile file) {
    final Matcher matcher = VERSION.matcher(file.getName());
    return matcher.find() ? matcher.group(1) : null;
  }

  /** The columns of a table, in the order the migrations made them; null when no migration makes the table. */
  @Nullable
  public synchronized Collection<MigrationField> getFieldsByTableName(@NotNull final String tableName) {
    final List<VirtualFile> migrations = getMigrations();
    long stamp = migrations.size();
    for (VirtualFile migration : migrations) {
      stamp = stamp * 31 + migration.getModificationStamp() + migration.getName().hashCode();
    }
    if (stamp != myStamp) {
      myTables = new HashMap<String, Map<String, MigrationField>>();
      for (VirtualFile migration : migrations) {
        try {
          play(upPart(VfsUtil.loadText(migration)));
        }
        catch (IOException ignored) {
          // an unreadable migration changes nothing
        }
      }
      if (myStamp != -1) {
        myModule.getProject().getMessageBus().syncPublisher(MIGRATIONS_CHANGED_TOPIC).migrationsChanged(myModule);
      }
      myStamp = stamp;
    }
    final Map<String, MigrationField> table = myTables.get(tableName);
    return table == null ? null : new ArrayList<MigrationField>(table.values());
  }

  @NotNull
  private List<VirtualFile> getMigrations() {
    final StandardRailsPaths paths = RailsFacetUtil.getRailsAppPaths(myModule);
    final VirtualFile root = paths == null ? null : VirtualFileManager.getInstance().findFileByUrl(paths.getMigrationsRootURL());
    final List<VirtualFile> migrations = new ArrayList<VirtualFile>();
    if (root != null) {
      for (VirtualFile file : root.getChildren()) {
        if (RubyVirtualFileScanner.isRubyFile(file) && getMigrationVersion(file) != null) {
          migrations.add(file);
        }
      }
    }
    migrations.sort(Comparator.comparing((VirtualFile file) -> getMigrationVersion(file).length()).thenComparing(MigrationParser::getMigrationVersion));
    return migrations;
  }

  /** The text of the migration's up method (self.up, up or change); the whole text when it has none of them. */
  @NotNull
  private static String upPart(@NotNull final String text) {
    final Matcher up = Pattern.compile("def\\s+(self\\.)?(up|change)\\b").matcher(text);
    if (!up.find()) {
      return text;
    }
    final Matcher down = Pattern.compile("def\\s+(self\\.)?down\\b").matcher(text);
    return text.substring(up.end(), down.find(up.end()) ? down.start() : text.length());
  }

  private void play(@NotNull final String code) {
    String blockTable = null;
    String blockVariable = null;
    for (String line : code.split("\n")) {
      line = line.replaceAll("[()]", " ").trim();
      final Matcher block = TABLE_BLOCK.matcher(line);
      if (block.find()) {
        final List<String> names = names(line.substring(block.group(1).length()));
        blockTable = names.isEmpty() ? null : names.get(0);
        blockVariable = block.group(2);
        if (blockTable != null && block.group(1).equals("create_table")) {
          createTable(blockTable, !NO_ID.matcher(line).find());
        }
      }
      else if (blockTable != null && line.startsWith(blockVariable + ".")) {
        final String call = line.substring(blockVariable.length() + 1);
        final List<String> words = names(call.replaceFirst("^(\\w+)", ":$1"));
        playColumnCall(blockTable, words.get(0), words.subList(1, words.size()), line);
      }
      else if (!line.isEmpty()) {
        final List<String> words = names(line.replaceFirst("^(\\w+)", ":$1"));
        if (words.size() > 1) {
          playTableCall(words.get(0), words.get(1), words.subList(2, words.size()), line);
        }
      }
    }
  }

  /** A column call in a table block: t.TYPE :a, :b / t.column :a, :type / t.timestamps / t.references :x / t.remove, t.rename, t.change. */
  private void playColumnCall(final String table, final String method, final List<String> args, final String line) {
    if (method.equals("column") && args.size() > 1) {
      addColumn(table, args.get(0), args.get(1));
    }
    else if (method.equals("timestamps")) {
      addColumn(table, "created_at", "datetime");
      addColumn(table, "updated_at", "datetime");
    }
    else if (method.equals("references") || method.equals("belongs_to")) {
      for (String name : args) {
        addColumn(table, name + "_id", "integer");
        if (POLYMORPHIC.matcher(line).find()) addColumn(table, name + "_type", "string");
      }
    }
    else if (method.equals("remove")) {
      for (String name : args) removeColumn(table, name);
    }
    else if (method.equals("rename") && args.size() > 1) {
      renameColumn(table, args.get(0), args.get(1));
    }
    else if (method.equals("change") && args.size() > 1) {
      addColumn(table, args.get(0), args.get(1));
    }
    else {
      for (String name : args) addColumn(table, name, method);
    }
  }

  private void playTableCall(final String method, final String table, final List<String> args, final String line) {
    if (method.equals("create_table")) {
      createTable(table, !NO_ID.matcher(line).find());
    }
    else if (method.equals("drop_table")) {
      myTables.remove(table);
    }
    else if (method.equals("rename_table") && myTables.containsKey(table) && !args.isEmpty()) {
      myTables.put(args.get(0), myTables.remove(table));
    }
    else if ((method.equals("add_column") || method.equals("change_column")) && args.size() > 1) {
      addColumn(table, args.get(0), args.get(1));
    }
    else if (method.equals("remove_column") || method.equals("remove_columns")) {
      for (String name : args) removeColumn(table, name);
    }
    else if (method.equals("rename_column") && args.size() > 1) {
      renameColumn(table, args.get(0), args.get(1));
    }
  }

  private void createTable(final String table, final boolean withId) {
    myTables.put(table, new LinkedHashMap<String, MigrationField>());
    if (withId) addColumn(table, "id", "integer");
  }

  private void addColumn(final String table, final String name, final String type) {
    final Map<String, MigrationField> columns = myTables.get(table);
    if (columns != null) columns.put(name, new MigrationField(name, type));
  }

  private void removeColumn(final String table, final String name) {
    final Map<String, MigrationField> columns = myTables.get(table);
    if (columns != null) columns.remove(name);
  }

  /** Renames a column in its place. */
  private void renameColumn(final String table, final String from, final String to) {
    final Map<String, MigrationField> columns = myTables.get(table);
    if (columns == null || !columns.containsKey(from)) return;
    final Map<String, MigrationField> renamed = new LinkedHashMap<String, MigrationField>();
    for (MigrationField field : columns.values()) {
      final String name = field.getName().equals(from) ? to : field.getName();
      renamed.put(name, new MigrationField(name, field.getDataType()));
    }
    myTables.put(table, renamed);
  }

  /** The leading names of a call's arguments (symbols, strings, bare words), up to the first option (name => value or name: value) or block. */
  private static List<String> names(final String args) {
    final List<String> names = new ArrayList<String>();
    final Matcher matcher = NAME.matcher(args);
    int at = 0;
    while (matcher.find(at) && matcher.start() == at && !args.substring(matcher.end()).matches("\\s*(=>|:\\s).*")) {
      if (matcher.group(1).equals("do")) break;
      names.add(matcher.group(1));
      at = matcher.end();
    }
    return names;
  }

  public interface MigrationListener {
    void migrationsChanged(Module module);
  }
}
