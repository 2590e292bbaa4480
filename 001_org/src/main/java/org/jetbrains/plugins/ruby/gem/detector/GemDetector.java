/*
 * Contract for finding gem requirements in a PSI file: accepts checks an object's kind, detect
 * returns the requirements found, never null.
 */
package org.jetbrains.plugins.ruby.gem.detector;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.psi.PsiFile;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemRequirement;

public interface GemDetector<T extends PsiFile> {
  @NotNull
  Set<GemRequirement> detect(@Nullable Sdk sdk, @Nullable T object);

  boolean accepts(@Nullable Object object);
}
