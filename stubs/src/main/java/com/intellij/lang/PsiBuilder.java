// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang;

import com.intellij.openapi.project.Project;
import com.intellij.psi.tree.IElementType;

/** Feeds a parser the tokens (whitespace and comments skipped) and builds the tree from its markers. */
public interface PsiBuilder {
  CharSequence getOriginalText();

  IElementType getTokenType();

  String getTokenText();

  int getCurrentOffset();

  void advanceLexer();

  boolean eof();

  Marker mark();

  void error(String message);

  ASTNode getTreeBuilt();

  void setDebugMode(boolean debugMode);

  Project getProject();

  interface Marker {
    Marker precede();

    void drop();

    void rollbackTo();

    void done(IElementType type);

    void collapse(IElementType type);

    void doneBefore(IElementType type, Marker before);

    void doneBefore(IElementType type, Marker before, String errorMessage);

    void error(String message);
  }
}
