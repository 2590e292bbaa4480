/*
 * Orders gems by version string alone through VersionComparatorUtil; names are ignored.
 */
package org.jetbrains.plugins.ruby.gem.util;

import java.util.Comparator;

import org.jetbrains.plugins.ruby.gem.GemInfo;

public class GemVersionComparator implements Comparator<GemInfo> {

  public int compare(final GemInfo gem1, final GemInfo gem2) {
    return VersionComparatorUtil.compare(gem1.getVersion(), gem2.getVersion());
  }
}
