package com.intellij.psi.css.codeStyle;

import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;

/**
 * CSS code style: VALUE_ALIGNMENT 0 no alignment, 1 colons lined up, 2 values lined up (after the
 * colons); BRACE_PLACEMENT 0 "{" on the selector's line, 1 on the next line.
 */
public class CssCodeStyleSettings extends CustomCodeStyleSettings {
  public int VALUE_ALIGNMENT = 0;
  public int BRACE_PLACEMENT = 0;

  public CssCodeStyleSettings(CodeStyleSettings container) {
    super("CssCodeStyleSettings", container);
  }
}
