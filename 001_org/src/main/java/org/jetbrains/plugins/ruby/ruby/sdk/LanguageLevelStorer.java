/*
 * Content-iterator step that stores one level, chosen by the caller, on every directory it visits
 * and skips plain files; returning true never stops the walk.
 */
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.roots.ContentIterator;
import com.intellij.openapi.vfs.VirtualFile;

final class LanguageLevelStorer implements ContentIterator {
  final LanguageLevel level;
  final LanguageLevelUpdater updater;

  LanguageLevelStorer(final LanguageLevelUpdater updater, final LanguageLevel effectiveLanguageLevel) {
    this.updater = updater;
    level = effectiveLanguageLevel;
  }

  public boolean processFile(final VirtualFile fileOrDir) {
    if (fileOrDir.isDirectory()) {
      LanguageLevelUpdater.storeLanguageLevel(fileOrDir, level);
    }
    return true;
  }
}
