/*
 * Lists a migration file like a plain file node but orders it by the migration version parsed from
 * the file. The version is read once, at construction, into a comparable key. Both the type sort
 * key and the plain sort key return that same key.
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.util.VersionComparatorUtil;
import org.jetbrains.plugins.ruby.rails.migrations.MigrationParser;

public class MigrationFileNode extends FileNode {
  private MigrationsComparable sortKey;

  public MigrationFileNode(@NotNull final Module module,
                           @NotNull final VirtualFile virtualFile,
                           @Nullable final String rootUrl,
                           final ViewSettings settings) {
    super(module, virtualFile, rootUrl, settings);
    final String migrationVersion = MigrationParser.getMigrationVersion(virtualFile);
    sortKey = new MigrationsComparable(migrationVersion);
  }

  @NotNull
  public SortInfo getSortInformation() {
    return SortInfo.MIGRATION_FILE;
  }

  @Override
  public Comparable getTypeSortKey() {
    return sortKey;
  }

  @Override
  public Comparable getSortKey() {
    return getTypeSortKey();
  }

  private static class MigrationsComparable implements Comparable {
    private String migrationVersion;

    public MigrationsComparable(final String migrationVersion) {
      this.migrationVersion = migrationVersion;
    }

    /**
     * A key of any other type counts as smaller, so this key compares as greater (1) against it.
     */
    public int compareTo(final Object o) {
      if (!(o instanceof MigrationsComparable)) {
        return 1;
      }
      final String version = ((MigrationsComparable)o).migrationVersion;
      // The other key's version is passed first and this one second, so migrations sort in the
      // reverse of VersionComparatorUtil's order.
      return VersionComparatorUtil.compare(version, migrationVersion);  
    }
  }
}
