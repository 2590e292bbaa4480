package org.jetbrains.plugins.ruby.gem.ui.provider;

import java.util.List;

import org.jetbrains.plugins.ruby.gem.GemInfo;

/**
 * What a gem table shows: its gems, one list a gem name with that gem's versions.
 */
public interface GemTableContentProvider {
  List<List<GemInfo>> getPackedGems();
}
