// Stand-in for the host's YAML support library, with what this project uses.
package org.jetbrains.yaml;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

/** The tokens and nodes of YAML text. */
public interface YAMLTokenTypes {
  IElementType WHITESPACE = new IElementType("WHITESPACE", YAMLLanguage.INSTANCE);
  IElementType EOL = new IElementType("EOL", YAMLLanguage.INSTANCE);
  IElementType COMMENT = new IElementType("COMMENT", YAMLLanguage.INSTANCE);
  IElementType DOCUMENT_MARKER = new IElementType("DOCUMENT_MARKER", YAMLLanguage.INSTANCE);
  IElementType SCALAR_KEY = new IElementType("SCALAR_KEY", YAMLLanguage.INSTANCE);
  IElementType COLON = new IElementType("COLON", YAMLLanguage.INSTANCE);
  IElementType SCALAR_TEXT = new IElementType("SCALAR_TEXT", YAMLLanguage.INSTANCE);
  IElementType SCALAR_STRING = new IElementType("SCALAR_STRING", YAMLLanguage.INSTANCE);
  IElementType SCALAR_DSTRING = new IElementType("SCALAR_DSTRING", YAMLLanguage.INSTANCE);
  IElementType TEXT = new IElementType("TEXT", YAMLLanguage.INSTANCE);
  TokenSet SCALAR_VALUES = TokenSet.create(SCALAR_TEXT, SCALAR_STRING, SCALAR_DSTRING);

  IFileElementType FILE = new IFileElementType(YAMLLanguage.INSTANCE);
  IElementType DOCUMENT = new IElementType("DOCUMENT", YAMLLanguage.INSTANCE);
  IElementType KEY_VALUE_PAIR = new IElementType("KEY_VALUE_PAIR", YAMLLanguage.INSTANCE);
  IElementType COMPOUND_VALUE = new IElementType("COMPOUND_VALUE", YAMLLanguage.INSTANCE);
}
