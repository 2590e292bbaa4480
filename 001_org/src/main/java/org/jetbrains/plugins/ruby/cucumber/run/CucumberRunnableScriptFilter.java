/*
 * Treats a file as runnable unless it looks like a step-definition file in a module with Cucumber
 * support enabled. A file without a VirtualFile is never runnable.
 */
package org.jetbrains.plugins.ruby.cucumber.run;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.cucumber.CucumberUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunnableScriptFilter;

public class CucumberRunnableScriptFilter implements RunnableScriptFilter {

  @Override
  public boolean isRunnableScript(PsiFile file, @NotNull Module module) {
    VirtualFile virtualFile = file.getVirtualFile();
    return virtualFile != null && 
            (!CucumberUtil.isStepDefinitionLikeFile(virtualFile) || !CucumberUtil.isCucumberSupportEnabled(module));
  }

}
