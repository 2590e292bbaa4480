package org.jetbrains.plugins.ruby.gem.ui.provider;

import java.util.Collections;
import java.util.List;

import org.jetbrains.plugins.ruby.gem.GemInfo;

/**
 * The content of a gem table before anything is chosen: no gems.
 */
public class EmptyGemProvider implements GemTableContentProvider {
  public static final EmptyGemProvider EMPTY_GEM_PROVIDER = new EmptyGemProvider();

  private EmptyGemProvider() {
  }

  public List<List<GemInfo>> getPackedGems() {
    return Collections.emptyList();
  }
}
