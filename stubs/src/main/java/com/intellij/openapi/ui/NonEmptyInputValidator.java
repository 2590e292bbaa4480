// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.ui;

/** Accepts any text that is not blank. */
public class NonEmptyInputValidator implements InputValidator {
  public boolean checkInput(String inputString) {
    return inputString != null && inputString.trim().length() > 0;
  }

  public boolean canClose(String inputString) {
    return checkInput(inputString);
  }
}
