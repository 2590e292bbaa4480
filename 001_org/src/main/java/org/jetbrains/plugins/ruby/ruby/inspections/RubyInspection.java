package org.jetbrains.plugins.ruby.ruby.inspections;

import com.intellij.codeInspection.LocalInspectionTool;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;

/**
 * Base of the Ruby inspections: they are listed in one group.
 */
public abstract class RubyInspection extends LocalInspectionTool {
  @Override
  @NotNull
  public String getGroupDisplayName() {
    return RBundle.message("inspection.group.ruby");
  }
}
