// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.Map;

public abstract class SyntaxHighlighterBase implements SyntaxHighlighter {
  protected static final TextAttributesKey[] EMPTY = new TextAttributesKey[0];

  public static TextAttributesKey[] pack(TextAttributesKey key) {
    return key == null ? EMPTY : new TextAttributesKey[]{key};
  }

  public static TextAttributesKey[] pack(TextAttributesKey key1, TextAttributesKey key2) {
    return key1 == null ? pack(key2) : key2 == null ? pack(key1) : new TextAttributesKey[]{key1, key2};
  }

  protected static void fillMap(Map<IElementType, TextAttributesKey> map, TokenSet keys, TextAttributesKey value) {
    for (IElementType type : keys.getTypes()) map.put(type, value);
  }

  protected static void fillMap(Map<IElementType, TextAttributesKey> map, TextAttributesKey value, IElementType... types) {
    for (IElementType type : types) map.put(type, value);
  }
}
