// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xml.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The colour names of HTML and CSS 2.1. */
public class ColorSampleLookupValue {
  private static final Map<String, String> COLORS = new HashMap<String, String>();
  private static final String[] SYSTEM_COLORS = ("activeborder activecaption appworkspace background buttonface buttonhighlight "
    + "buttonshadow buttontext captiontext graytext highlight highlighttext inactiveborder inactivecaption inactivecaptiontext "
    + "infobackground infotext menu menutext scrollbar threeddarkshadow threedface threedhighlight threedlightshadow threedshadow "
    + "window windowframe windowtext").split(" ");
  static {
    String[] pairs = ("aqua #00ffff black #000000 blue #0000ff fuchsia #ff00ff gray #808080 green #008000 lime #00ff00 maroon #800000 "
      + "navy #000080 olive #808000 orange #ffa500 purple #800080 red #ff0000 silver #c0c0c0 teal #008080 white #ffffff yellow #ffff00").split(" ");
    for (int i = 0; i < pairs.length; i += 2) COLORS.put(pairs[i], pairs[i + 1]);
  }

  /** "#rrggbb" for a lowercase colour name, or null. */
  public static String getHexCodeForColorName(String name) {
    return COLORS.get(name);
  }

  public static boolean isSystemColorName(String name) {
    return Arrays.asList(SYSTEM_COLORS).contains(name);
  }
}
