// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

import java.io.IOException;

/** A scanner in the form a JFlex-made lexer has. */
public interface FlexLexer {
  void yybegin(int state);

  int yystate();

  int getTokenStart();

  int getTokenEnd();

  IElementType advance() throws IOException;

  void reset(CharSequence buffer, int start, int end, int initialState);
}
