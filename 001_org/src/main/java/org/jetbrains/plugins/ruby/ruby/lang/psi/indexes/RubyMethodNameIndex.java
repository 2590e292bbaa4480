/*
 * Stub index from a method name to its method elements. find asks the shared StubIndex under the
 * same KEY that getKey reports, limited to the given project and scope.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import java.util.Collection;

/**
 * Methods by name.
 */
public class RubyMethodNameIndex extends StringStubIndexExtension<RMethod> {
  public static final StubIndexKey<String, RMethod> KEY = StubIndexKey.createIndexKey("ruby.method.name");

  public StubIndexKey<String, RMethod> getKey() {
    return KEY;
  }

  /**
   * Matching is on the exact key string, so a name that nothing was filed under finds nothing.
   */
  public static Collection<RMethod> find(Project project, String name, GlobalSearchScope scope) {
    return StubIndex.getInstance().get(KEY, name, project, scope);
  }
}
