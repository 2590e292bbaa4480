/*
 * Lists the remote gems that are newer than the gems shown by another provider. The constructor
 * copies all remote gems into a set. It then asks the wrapped provider for its packed gems once
 * and keeps each remote gem with a higher version. Later changes in the wrapped provider are not
 * picked up. getPackedGems groups only those newer gems, while getAllRemoteGems returns the full
 * copied set.
 */
package org.jetbrains.plugins.ruby.gem.ui.provider;

import com.intellij.openapi.util.MultiValuesMap;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.gem.util.GemVersionComparator;

public class UpdateGemContentProvider implements GemTableContentProvider {

  @NotNull
  private Collection<GemInfo> updatableGems;
  @NotNull
  private Collection<GemInfo> remoteGems;
  final private GemTableContentProvider contentProvider;

  public UpdateGemContentProvider(final Collection<GemInfo> allRemoteGems, @NotNull final GemTableContentProvider aContentProvider) {
    contentProvider = aContentProvider;
    remoteGems = new HashSet<GemInfo>();
    final GemInfo[] gems = allRemoteGems.toArray(new GemInfo[allRemoteGems.size()]);
    Collections.addAll(remoteGems, gems);
    // Must run after contentProvider is assigned, since findUpdatableGems reads it.
    updatableGems = findUpdatableGems(gems);
  }

  private Collection<GemInfo> findUpdatableGems(final GemInfo[] gems) {
    final Set<GemInfo> updatableGems = new HashSet<GemInfo>();
    final List<List<GemInfo>> gemToVersion = contentProvider.getPackedGems();
    final MultiValuesMap<String, GemInfo> allGems = new MultiValuesMap<String, GemInfo>();
    final GemVersionComparator comparator = new GemVersionComparator();
    for (final GemInfo info : gems) {
      allGems.put(info.getName(), info);
    }
    for (final List<GemInfo> gemInfos : gemToVersion) {
      // Only the first entry of each group is used as the version to beat; e.g. with that entry at
      // 1.0, remote candidates 0.9 and 1.2 leave just 1.2. Groups whose name has no remote gem are
      // skipped.
      final GemInfo gem = gemInfos.get(0);
      final Collection<GemInfo> candidates = allGems.get(gem.getName());
      if (candidates == null) continue;
      for (final GemInfo candidate : candidates) {
        if (candidate != null && comparator.compare(candidate, gem) > 0) updatableGems.add(candidate);
      }
    }
    return updatableGems;
  }

  public List<List<GemInfo>> getPackedGems() {
    return GemUtil.getPackedGems(updatableGems);
  }

  @NotNull
  public Collection<GemInfo> getAllRemoteGems() {
    return remoteGems;
  }
}
