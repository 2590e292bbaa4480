package org.jetbrains.plugins.ruby.gem.util;

import org.jetbrains.plugins.ruby.gem.GemInfo;

import java.util.Comparator;
import java.util.List;

/** Orders packs of gems (the versions of one gem, none empty) by the gem's name, ignoring case. */
public class GemNameComparator implements Comparator<List<GemInfo>> {
  public int compare(List<GemInfo> pack1, List<GemInfo> pack2) {
    return pack1.get(0).getName().compareToIgnoreCase(pack2.get(0).getName());
  }
}
