// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.fileTemplates;

import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;

import java.util.Properties;

/** Makes files from templates. */
public class FileTemplateUtil {
  /** A new file of that name in the folder, with the template's text (properties are not filled in by this host). */
  public static PsiElement createFromTemplate(FileTemplate template, String fileName, Properties properties, PsiDirectory directory) throws Exception {
    return directory.add(PsiFileFactory.getInstance(directory.getProject()).createFileFromText(fileName, template.getText()));
  }
}
