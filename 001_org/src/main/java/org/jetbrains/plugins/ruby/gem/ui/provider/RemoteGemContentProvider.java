/*
 * Supplies the gem table with a fixed collection of gems given at construction, grouped by GemUtil
 * each time the table asks.
 */
package org.jetbrains.plugins.ruby.gem.ui.provider;

import java.util.Collection;
import java.util.List;

import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemUtil;

public class RemoteGemContentProvider implements GemTableContentProvider {

  private Collection<GemInfo> gems;

  public RemoteGemContentProvider(final Collection<GemInfo> aGems) {
    gems = aGems;
  }

  public List<List<GemInfo>> getPackedGems() {
    return GemUtil.getPackedGems(gems);
  }
}
