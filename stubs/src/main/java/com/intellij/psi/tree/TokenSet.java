// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.tree;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** An immutable set of element types. */
public class TokenSet {
  public static final TokenSet EMPTY = new TokenSet(new LinkedHashSet<IElementType>());
  private final Set<IElementType> myTypes;

  private TokenSet(Set<IElementType> types) {
    myTypes = types;
  }

  public static TokenSet create(IElementType... types) {
    return new TokenSet(new LinkedHashSet<IElementType>(Arrays.asList(types)));
  }

  public static TokenSet orSet(TokenSet... sets) {
    Set<IElementType> types = new LinkedHashSet<IElementType>();
    for (TokenSet set : sets) types.addAll(set.myTypes);
    return new TokenSet(types);
  }

  public static TokenSet andSet(TokenSet a, TokenSet b) {
    Set<IElementType> types = new LinkedHashSet<IElementType>(a.myTypes);
    types.retainAll(b.myTypes);
    return new TokenSet(types);
  }

  public static TokenSet andNot(TokenSet a, TokenSet b) {
    Set<IElementType> types = new LinkedHashSet<IElementType>(a.myTypes);
    types.removeAll(b.myTypes);
    return new TokenSet(types);
  }

  public boolean contains(IElementType type) {
    return type != null && myTypes.contains(type);
  }

  /**
   * Types come in the order they were added; the platform's TokenSet is a bit set and lists them
   * by each type's registered index instead.
   */
  public IElementType[] getTypes() {
    return myTypes.toArray(new IElementType[0]);
  }

  public String toString() {
    return myTypes.toString();
  }
}
