/*
 * Filter for recursive walks that passes only directories the project index does not mark as
 * ignored, so a walk neither descends into ignored trees nor visits plain files.
 */
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileFilter;

final class NonIgnoredDirectoryFilter implements VirtualFileFilter {
  final ProjectFileIndex fileIndex;
  final LanguageLevelUpdater updater;

  NonIgnoredDirectoryFilter(final LanguageLevelUpdater updater, final ProjectFileIndex projectFileIndex) {
    this.updater = updater;
    fileIndex = projectFileIndex;
  }

  public boolean accept(final VirtualFile file) {
    return file.isDirectory() && !fileIndex.isIgnored(file);
  }
}
