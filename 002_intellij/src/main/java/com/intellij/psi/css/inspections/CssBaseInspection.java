package com.intellij.psi.css.inspections;

import com.intellij.codeInspection.LocalInspectionTool;
import org.jetbrains.annotations.NotNull;

/** The CSS inspections: one group, on by default. */
public abstract class CssBaseInspection extends LocalInspectionTool {
  @NotNull
  public String getGroupDisplayName() {
    return "CSS";
  }

  public boolean isEnabledByDefault() {
    return true;
  }
}
