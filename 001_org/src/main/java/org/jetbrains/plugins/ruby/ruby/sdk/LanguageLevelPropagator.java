/*
 * Content-iterator step that gives each visited directory the level inherited from its nearest
 * cached ancestor and stores it; returning true keeps the iteration going.
 */
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.roots.ContentIterator;
import com.intellij.openapi.vfs.VirtualFile;

class LanguageLevelPropagator implements ContentIterator {
  public boolean processFile(final VirtualFile fileOrDir) {
    if (fileOrDir.isDirectory()) {
      LanguageLevelUpdater.storeLanguageLevel(fileOrDir, LanguageLevelUpdater.findLanguageLevel(fileOrDir));
    }
    return true;
  }
}
