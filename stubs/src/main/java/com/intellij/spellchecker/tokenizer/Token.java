// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.spellchecker.tokenizer;

import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.inspections.CheckArea;
import com.intellij.spellchecker.inspections.IdentifierSplitter;

import java.util.List;

/** A piece of an element's text and the splitter that cuts it into words. */
public class Token {
  private final PsiElement myElement;
  private final String myText;
  private final IdentifierSplitter mySplitter;

  public Token(PsiElement element, String text, IdentifierSplitter splitter) {
    myElement = element;
    myText = text;
    mySplitter = splitter;
  }

  public PsiElement getElement() {
    return myElement;
  }

  public List<CheckArea> getAreas() {
    return mySplitter.split(myText);
  }
}
