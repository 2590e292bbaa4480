package com.intellij.psi.css.actions.ruleset;

import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssElementFactory;
import com.intellij.psi.css.CssStylesheet;

import java.io.IOException;

/** Where an extracted style goes: a style sheet that gets a ruleset of the selector with the block's declarations. */
public class StyleCreator {
  private final String myName;
  private final CssStylesheet myTarget;

  public StyleCreator(String name, CssStylesheet target) {
    myName = name;
    myTarget = target;
  }

  /** Adds "selector {declarations}" to the target; a read-only target is an error. */
  public void createStyleDeclaration(String selector, PsiFile file, CssBlock block) throws IOException {
    if (!myTarget.isWritable()) throw new IOException(CssBundle.message("css.extract.embedded.css.read.only", myName));
    myTarget.addRuleset(CssElementFactory.getInstance(file.getProject()).createRuleset(selector + " {" + block.getText() + "}"));
  }

  /** As the dialog lists it. */
  public String toString() {
    return myName;
  }
}
