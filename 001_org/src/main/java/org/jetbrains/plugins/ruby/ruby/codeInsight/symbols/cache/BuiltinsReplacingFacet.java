package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

/**
 * A facet of a module that brings its own built-ins file (the stubs of the core classes) in place
 * of the one the SDK type names, and builds the cached built-in symbols from it.
 */
public interface BuiltinsReplacingFacet {
  String getBuiltinsName();

  CachedSymbol createBuiltInSymbol(Project project, LanguageLevel languageLevel, Module module, VirtualFile builtinFile, VirtualFile[] sdkRoots);
}
