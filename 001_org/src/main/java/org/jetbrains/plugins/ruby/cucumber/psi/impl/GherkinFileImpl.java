/*
 * PSI root of a Gherkin file, built over a view provider in the Gherkin language and reporting the
 * shared Cucumber file type.
 */
package org.jetbrains.plugins.ruby.cucumber.psi.impl;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinFileType;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinLanguage;

public class GherkinFileImpl extends PsiFileBase {
  public GherkinFileImpl(final FileViewProvider viewProvider) {
    super(viewProvider, GherkinLanguage.INSTANCE);
  }

  @NotNull
  public FileType getFileType() {
    return GherkinFileType.INSTANCE;
  }

  public String toString() {
    // getName gives the file's name, e.g. "GherkinFile:login.feature".
    return "GherkinFile:" + getName();
  }
}
