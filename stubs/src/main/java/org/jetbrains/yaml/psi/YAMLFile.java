// Stand-in for the host's YAML support library, with what this project uses.
package org.jetbrains.yaml.psi;

import com.intellij.psi.PsiFile;

import java.util.List;

/** A YAML file's PSI. */
public interface YAMLFile extends PsiFile {
  List<YAMLDocument> getDocuments();
}
