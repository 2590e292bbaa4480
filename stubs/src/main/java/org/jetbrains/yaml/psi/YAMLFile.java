// Stand-in for the host's YAML support library, with what this project uses.
package org.jetbrains.yaml.psi;

import com.intellij.psi.PsiFile;

/** A YAML file's PSI. */
public interface YAMLFile extends PsiFile {
}
