/*
 * Stub index from a class or module base name to its container elements. find queries the shared
 * StubIndex with the same KEY that getKey reports, so lookups read the entries the indexer wrote.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import java.util.Collection;

/**
 * Classes and modules by their base name.
 */
public class RubyClassModuleNameIndex extends StringStubIndexExtension<RContainer> {
  /**
   * getKey and find both use this one key.
   */
  public static final StubIndexKey<String, RContainer> KEY = StubIndexKey.createIndexKey("ruby.class.module.name");

  public StubIndexKey<String, RContainer> getKey() {
    return KEY;
  }

  public static Collection<RContainer> find(Project project, String name, GlobalSearchScope scope) {
    return StubIndex.getInstance().get(KEY, name, project, scope);
  }
}
