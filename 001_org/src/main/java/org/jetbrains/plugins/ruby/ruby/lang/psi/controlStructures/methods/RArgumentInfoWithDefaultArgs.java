/*
 * Argument description that adds a default value text, shown after the name in the presentable
 * form.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import com.intellij.util.io.StringRef;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RArgumentInfoWithDefaultArgs extends ArgumentInfo {
  private final String defaultValue;

  public RArgumentInfoWithDefaultArgs(@NotNull StringRef stringRef, @Nullable String defaultValue, Type type) {
    super(stringRef, type);
    this.defaultValue = defaultValue;
  }

  @Override
  public String getPresentableName() {
    // A null default appears as name=null through string concatenation; e.g. name x with default 1
    // gives x=1.
    return getName() + "=" + defaultValue;
  }
}
