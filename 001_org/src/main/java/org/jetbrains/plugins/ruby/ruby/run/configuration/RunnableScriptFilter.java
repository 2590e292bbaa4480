package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiFile;

/**
 * Extension that can refuse a Ruby script a plain Ruby run configuration, e.g. a spec or a feature
 * file that its own configuration type runs.
 */
public interface RunnableScriptFilter {
  ExtensionPointName<RunnableScriptFilter> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.runnableScriptFilter");

  boolean isRunnableScript(PsiFile script, Module module);
}
