// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.lookup;

/** A completion item that inserts a fixed text. */
public final class LookupElementBuilder extends LookupElement {
  private final String myLookupString;

  private LookupElementBuilder(String lookupString) {
    myLookupString = lookupString;
  }

  public static LookupElementBuilder create(String lookupString) {
    return new LookupElementBuilder(lookupString);
  }

  public String getLookupString() {
    return myLookupString;
  }
}
