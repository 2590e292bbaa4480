package com.intellij.psi.css.impl.util.completion;

import org.jetbrains.annotations.NonNls;

import java.util.Arrays;

/** The other units that follow a number: angles, times and frequencies. */
public class MiscUserLookup {
  @NonNls private static final String[] MISC_SUFFIXES = {"deg", "grad", "rad", "ms", "s", "hz", "khz"};

  public static boolean isMiscSuffix(String text) {
    return Arrays.asList(MISC_SUFFIXES).contains(text.toLowerCase());
  }
}
