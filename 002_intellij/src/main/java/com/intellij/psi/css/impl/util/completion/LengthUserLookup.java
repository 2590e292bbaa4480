/*
 * Tells whether a unit text is one of eight CSS length units, ignoring case, so "PX" counts.
 */
package com.intellij.psi.css.impl.util.completion;

import org.jetbrains.annotations.NonNls;

import java.util.Arrays;

/** Length units. */
public class LengthUserLookup {
  @NonNls public static final String[] LENGTH_SUFFIXES = {"cm", "em", "ex", "in", "mm", "pc", "pt", "px"};

  public static boolean isLengthSuffix(String text) {
    return Arrays.asList(LENGTH_SUFFIXES).contains(text.toLowerCase());
  }
}
