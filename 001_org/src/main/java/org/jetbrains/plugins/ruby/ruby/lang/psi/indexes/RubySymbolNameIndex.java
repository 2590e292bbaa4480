/*
 * Stub index from a declared name to Ruby elements. find reads the shared StubIndex under the KEY
 * that getKey reports, within the given project and scope.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import java.util.Collection;

/**
 * Declarations by name: classes, modules, methods, attributes, block calls.
 */
public class RubySymbolNameIndex extends StringStubIndexExtension<RPsiElement> {
  /**
   * Global variable stubs also file their names under this key, so find can return globals besides
   * classes, modules and methods.
   */
  public static final StubIndexKey<String, RPsiElement> KEY = StubIndexKey.createIndexKey("ruby.symbol.name");

  public StubIndexKey<String, RPsiElement> getKey() {
    return KEY;
  }

  public static Collection<RPsiElement> find(Project project, String name, GlobalSearchScope scope) {
    return StubIndex.getInstance().get(KEY, name, project, scope);
  }
}
