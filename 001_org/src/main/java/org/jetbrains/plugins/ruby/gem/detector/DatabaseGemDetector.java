/*
 * Works out which database adapter gems a Rails app needs by scanning the text of its config-root
 * database.yml for adapter lines. Two static tables map adapter names to gem requirements, one for
 * plain Ruby SDKs and one for JRuby SDKs, and detect picks between them for each adapter found.
 * For sqlite3 and postgresql it first checks whether particular gems are already installed in the
 * SDK. The tables are filled once in the static initializer and only read afterwards.
 */
package org.jetbrains.plugins.ruby.gem.detector;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.HashMap;
import com.intellij.util.containers.hash.HashSet;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemRequirement;
import org.jetbrains.plugins.ruby.gem.util.GemSearchUtil;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkType;
import org.jetbrains.yaml.psi.YAMLFile;

public class DatabaseGemDetector implements GemDetector<YAMLFile> {
  /**
   * Matches a whole line of the form "adapter: name" with any surrounding spaces; MULTILINE makes
   * ^ and $ match at each line, so every environment section is found. Group 1 is the name, e.g. "
   * adapter: mysql  " gives "mysql"; a bare "adapter:" gives an empty name that neither table
   * holds.
   */
  @NonNls private static final Pattern adapterPattern = Pattern.compile("^\\s*adapter:\\s*(\\S*)\\s*$", Pattern.MULTILINE);
  /**
   * Adapter name to gems for non-JRuby SDKs; filled in the static block and read only by detect.
   */
  @NonNls private static final Map<String, GemRequirement[]> rubyGemRequirements = new HashMap<String, GemRequirement[]>();
  /**
   * Adapter name to JDBC adapter gems for JRuby SDKs, including the "jdbc"-prefixed aliases added
   * at the end of the static block.
   */
  @NonNls private static final Map<String, GemRequirement[]> jrubyGemRequirements = new HashMap<String, GemRequirement[]>();
  private static final String SQLITE3_ADAPTER = "sqlite3";
  private static final String SQLITE3_GEM_NAME = "sqlite3-ruby";
  /**
   * Used in place of the table entry when the adapter is sqlite3 and the SDK already has the
   * sqlite3-ruby gem.
   */
  private static final GemRequirement[] sqlite3GemRequirements =
    new GemRequirement[]{GemRequirement.asRequirement(GemDependency.any(SQLITE3_GEM_NAME))};
  private static final String POSTGRESQL_ADAPTER = "postgresql";
  private static final String POSTGRES_GEM_NAME = "postgres";
  /**
   * Chosen for the postgresql adapter when the SDK has the postgres gem installed, so such an app
   * is not given the pg requirement from the table.
   */
  private static final GemRequirement[] postgresGemRequirements =
    new GemRequirement[]{GemRequirement.asRequirement(GemDependency.any(POSTGRES_GEM_NAME))};

  static {
    rubyGemRequirements.put("sqlite", new GemRequirement[]{GemRequirement.asRequirement(GemDependency.any("sqlite-ruby"))});
    rubyGemRequirements.put("sqlite3", new GemRequirement[]{GemRequirement.asRequirement(GemDependency.any("sqlite3-ruby"))});
    rubyGemRequirements.put("postgresql", new GemRequirement[]{GemRequirement.asRequirement(GemDependency.any("pg"))});
    rubyGemRequirements.put("mysql", new GemRequirement[]{GemRequirement.asRequirement(GemDependency.any("mysql"))});
    rubyGemRequirements.put("amalgalite",
                            new GemRequirement[]{GemRequirement.asRequirement(GemDependency.any("activerecord-amalgalite-adapter"))});
    rubyGemRequirements.put("dbslayer",
                            new GemRequirement[]{GemRequirement.asRequirement(GemDependency.any("activerecord-dbslayer-adapter"))});
    rubyGemRequirements.put("interbase",
                            new GemRequirement[]{GemRequirement.asRequirement(GemDependency.any("activerecord-interbase-adapter"))});
    rubyGemRequirements.put("odbc",
                            new GemRequirement[]{GemRequirement.asRequirement(GemDependency.any("activerecord-odbc-adapter"))});
    rubyGemRequirements.put("sqlanywhere",
                            new GemRequirement[]{GemRequirement.asRequirement(GemDependency.any("activerecord-sqlanywhere-adapter"))});
    rubyGemRequirements.put("firebird",
                            new GemRequirement[]{GemRequirement.asRequirement(GemDependency.any("activerecord-firebird-adapter"))});
    rubyGemRequirements.put("frontbase",
                            new GemRequirement[]{GemRequirement.asRequirement(GemDependency.any("activerecord-frontbase-adapter"))});
    rubyGemRequirements.put("informix",
                            new GemRequirement[]{GemRequirement.asRequirement(GemDependency.any("activerecord-informix-adapter"))});
    rubyGemRequirements.put("openbase",
                            new GemRequirement[]{GemRequirement.asRequirement(GemDependency.any("activerecord-openbase-adapter"))});
    rubyGemRequirements.put("oracle",
                            new GemRequirement[]{GemRequirement.asRequirement(GemDependency.any("activerecord-oracle-adapter"))});
    rubyGemRequirements.put("sqlserver",
                            new GemRequirement[]{GemRequirement.asRequirement(GemDependency.any("activerecord-sqlserver-adapter"))});
    rubyGemRequirements.put("sybase",
                            new GemRequirement[]{GemRequirement.asRequirement(GemDependency.any("activerecord-sybase-adapter"))});

    jrubyGemRequirements.put("sqlite",
                             new GemRequirement[]{GemRequirement.asRequirement(GemDependency.any("activerecord-jdbcsqlite3-adapter"))});
    jrubyGemRequirements.put("sqlite3",
                             new GemRequirement[]{GemRequirement.asRequirement(GemDependency.any("activerecord-jdbcsqlite3-adapter"))});
    jrubyGemRequirements.put("postgresql", new GemRequirement[]{
      GemRequirement.asRequirement(GemDependency.any("activerecord-jdbcpostgresql-adapter"))});
    jrubyGemRequirements.put("mysql",
                             new GemRequirement[]{GemRequirement.asRequirement(GemDependency.any("activerecord-jdbcmysql-adapter"))});
    jrubyGemRequirements.put("oracle",
                             new GemRequirement[]{GemRequirement.asRequirement(GemDependency.any("activerecord-jdbcoracle-adapter"))});
    jrubyGemRequirements.put("derby",
                             new GemRequirement[]{GemRequirement.asRequirement(GemDependency.any("activerecord-jdbcderby-adapter"))});
    jrubyGemRequirements.put("h2",
                             new GemRequirement[]{GemRequirement.asRequirement(GemDependency.any("activerecord-jdbch2-adapter"))});
    jrubyGemRequirements.put("hsqldb",
                             new GemRequirement[]{GemRequirement.asRequirement(GemDependency.any("activerecord-jdbchsqldb-adapter"))});

    // Iterates over a copy of the keys because the loop adds to the same map. Each of the 8
    // entries gets an alias, e.g. "jdbcmysql" shares the array of "mysql", giving 16 keys in all.
    for (String key : ArrayUtil.toStringArray(jrubyGemRequirements.keySet())) {
      jrubyGemRequirements.put("jdbc" + key, jrubyGemRequirements.get(key));
    }
  }

  @NotNull
  @Override
  public Set<GemRequirement> detect(@Nullable final Sdk sdk, @Nullable final YAMLFile file) {
    // Only a file named database.yml with a known SDK is examined; anything else yields an empty,
    // immutable set.
    if (sdk == null || file == null || !"database.yml".equals(file.getName())) {
      return Collections.emptySet();
    }

    final RailsApp app = RailsApp.fromPsiElement(file);
    final VirtualFile virtualFile = file.getVirtualFile();
    // The file must sit directly in the Rails app's config root, compared by identity of the
    // virtual file, so a database.yml elsewhere in the project is ignored.
    if (app == null || virtualFile == null || virtualFile.getParent() != app.getConfigRoot()) {
      return Collections.emptySet();
    }

    final String text = file.getText();
    final Matcher matcher = adapterPattern.matcher(text);
    // A set, so an adapter repeated across development, test and production adds its gems once.
    final Set<GemRequirement> requirements = new HashSet<GemRequirement>();
    while (matcher.find()) {
      final String adapter = matcher.group(1);
      final GemRequirement[] array;

      // JRuby SDKs always use the JDBC table and skip the installed-gem checks below.
      if (JRubySdkType.isJRubySDK(sdk)) {
        array = jrubyGemRequirements.get(adapter);
      }
      else if (SQLITE3_ADAPTER.equals(adapter) && GemSearchUtil.findGem(sdk, SQLITE3_GEM_NAME) != null) {
        array = sqlite3GemRequirements;
      }
      else if (POSTGRESQL_ADAPTER.equals(adapter) && GemSearchUtil.findGem(sdk, POSTGRES_GEM_NAME) != null) {
        array = postgresGemRequirements;
      }
      else {
        // Falls back to the plain Ruby table; for postgresql without the postgres gem this gives
        // pg.
        array = rubyGemRequirements.get(adapter);
      }

      // Adapters absent from the chosen table add nothing.
      if (array != null) {
        Collections.addAll(requirements, array);
      }
    }

    return requirements;
  }

  @Override
  public boolean accepts(@Nullable Object object) {
    return (object instanceof YAMLFile);
  }
}
