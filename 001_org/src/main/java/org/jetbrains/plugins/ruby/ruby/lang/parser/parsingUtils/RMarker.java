package org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils;

import com.intellij.lang.PsiBuilder;
import com.intellij.psi.tree.IElementType;

/**
 * A marker of the Ruby grammar: a start in the token stream that is later closed as a node,
 * dropped, or rolled back to.
 */
public class RMarker {
  private final PsiBuilder.Marker myMarker;

  RMarker(PsiBuilder.Marker marker) {
    myMarker = marker;
  }

  public void done(IElementType type) {
    myMarker.done(type);
  }

  /** Closes the node where the other marker starts. */
  public void doneBefore(IElementType type, RMarker before) {
    myMarker.doneBefore(type, before.myMarker);
  }

  public void drop() {
    myMarker.drop();
  }

  public void rollbackTo() {
    myMarker.rollbackTo();
  }

  /** A new marker that starts where this one starts, so that it can wrap this one's node. */
  public RMarker precede() {
    return new RMarker(myMarker.precede());
  }

  public void error(String message) {
    myMarker.error(message);
  }
}
