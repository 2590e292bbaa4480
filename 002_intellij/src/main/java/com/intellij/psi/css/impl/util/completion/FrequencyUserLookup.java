/*
 * Reuses the angle lookup's suffix template with frequency units: the suffix variable defaults to
 * "Hz" and offers "Hz" and "kHz", and the item shows the frequency label from the CSS bundle.
 */
package com.intellij.psi.css.impl.util.completion;

import com.intellij.psi.css.CssBundle;

import org.jetbrains.annotations.NonNls;

public class FrequencyUserLookup extends AngleUserLookup {
  @NonNls public static final String PREFERRED_FREQUENCY_SUFFIX = "Hz";
  @NonNls private static final String[] FREQUENCY_SUFFIXES = new String[]{PREFERRED_FREQUENCY_SUFFIX, "kHz"};

  public String getPresentation() {
    return CssBundle.message("frequency.in.lookup");
  }

  String getDefaultSuffix() {
    return PREFERRED_FREQUENCY_SUFFIX;
  }

  String[] getSuffices() {
    return FREQUENCY_SUFFIXES;
  }

  @Override
  public boolean equals(final Object obj) {
    return obj instanceof FrequencyUserLookup;
  }

  @Override
  public int hashCode() {
    return FrequencyUserLookup.class.hashCode();
  }
}
