// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.usageView;

import com.intellij.psi.ElementDescriptionLocation;

/** The long name of an element, as the usage view's title shows it. */
public class UsageViewLongNameLocation extends ElementDescriptionLocation {
  public static final UsageViewLongNameLocation INSTANCE = new UsageViewLongNameLocation();
}
