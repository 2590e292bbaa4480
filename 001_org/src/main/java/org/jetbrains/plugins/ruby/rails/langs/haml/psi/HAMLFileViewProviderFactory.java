/*
 * Plugs the HAML view provider into the platform, creating one for each requested file whatever
 * language is passed, and keeping the given physical flag.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.FileViewProviderFactory;
import com.intellij.psi.PsiManager;

public class HAMLFileViewProviderFactory implements FileViewProviderFactory {
  @Override
  public FileViewProvider createFileViewProvider(final VirtualFile file, final Language language, final PsiManager manager, final boolean physical) {
    return new HAMLFileViewProvider(manager, file, physical);
  }
}
