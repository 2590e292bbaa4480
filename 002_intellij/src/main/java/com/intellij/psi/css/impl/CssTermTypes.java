/*
 * A fixed set of term kinds, held as singleton constants that carry only a name for toString.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssTermType;

/** The kinds of term values that CssTermImpl tells apart. */
public interface CssTermTypes {
  CssTermType IDENT = new Kind("IDENT");
  CssTermType NUMBER = new Kind("NUMBER");
  CssTermType LENGTH = new Kind("LENGTH");
  CssTermType FREQUENCY = new Kind("FREQUENCY");
  CssTermType TIME = new Kind("TIME");
  CssTermType ANGLE = new Kind("ANGLE");
  CssTermType PERCENTAGE = new Kind("PERCENTAGE");
  CssTermType NEGATIVE_LENGTH = new Kind("NEGATIVE_LENGTH");
  CssTermType NEGATIVE_PERCENTAGE = new Kind("NEGATIVE_PERCENTAGE");
  CssTermType NEGATIVE_NUMBER = new Kind("NEGATIVE_NUMBER");
  CssTermType COLOR = new Kind("COLOR");
  CssTermType RECT = new Kind("RECT");
  CssTermType ATTR = new Kind("ATTR");
  CssTermType COUNTER = new Kind("COUNTER");
  CssTermType URI = new Kind("URI");

  /**
   * The private constructor leaves the constants above as the only instances, so == comparison
   * tells kinds apart.
   */
  final class Kind implements CssTermType {
    private final String myName;

    private Kind(String name) {
      myName = name;
    }

    /**
     * equals is not overridden, so two kinds are equal only when they are the same constant, even
     * if their names match.
     */
    public String toString() {
      return myName;
    }
  }
}
