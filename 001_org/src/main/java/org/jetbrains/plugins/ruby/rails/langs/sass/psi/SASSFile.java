/*
 * Marker type for a parsed SASS file in the tree.
 */
package org.jetbrains.plugins.ruby.rails.langs.sass.psi;

import com.intellij.psi.PsiFile;

public interface SASSFile extends PsiFile {
}
