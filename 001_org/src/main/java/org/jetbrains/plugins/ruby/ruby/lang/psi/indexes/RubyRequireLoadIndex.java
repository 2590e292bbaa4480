/*
 * Stub index from the file name given to require or load to the call elements. find reads the
 * shared StubIndex under the KEY that getKey reports.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import java.util.Collection;

/**
 * require and load calls by the file name they name.
 */
public class RubyRequireLoadIndex extends StringStubIndexExtension<RCall> {
  public static final StubIndexKey<String, RCall> KEY = StubIndexKey.createIndexKey("ruby.require.load");

  public StubIndexKey<String, RCall> getKey() {
    return KEY;
  }

  /**
   * The name must match the indexed string exactly, and only calls inside the given scope come
   * back.
   */
  public static Collection<RCall> find(Project project, String name, GlobalSearchScope scope) {
    return StubIndex.getInstance().get(KEY, name, project, scope);
  }
}
