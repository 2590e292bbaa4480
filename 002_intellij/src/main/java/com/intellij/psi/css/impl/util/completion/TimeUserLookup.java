/*
 * Reuses the angle lookup's suffix template with time units: the suffix variable defaults to "ms"
 * and offers "ms" and "s", and the item shows the time label from the CSS bundle.
 */
package com.intellij.psi.css.impl.util.completion;

import com.intellij.psi.css.CssBundle;

import org.jetbrains.annotations.NonNls;

public class TimeUserLookup extends AngleUserLookup {
  @NonNls public static final String PREFERRED_TIME_SUFFIX = "ms";
  @NonNls public static final String[] TIME_SUFFIXES = new String[]{PREFERRED_TIME_SUFFIX, "s"};

  public String getPresentation() {
    return CssBundle.message("time.in.lookup");
  }

  String getDefaultSuffix() {
    return PREFERRED_TIME_SUFFIX;
  }

  String[] getSuffices() {
    return TIME_SUFFIXES;
  }

  @Override
  public boolean equals(final Object obj) {
    return obj instanceof TimeUserLookup;
  }

  @Override
  public int hashCode() {
    return TimeUserLookup.class.hashCode();
  }
}
