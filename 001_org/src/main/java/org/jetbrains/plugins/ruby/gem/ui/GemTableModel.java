/*
 * Swing table model that lists gems grouped by name, one row per group, showing the name and that
 * group's version list. A content provider supplies the groups through reset, which also clears
 * the pending changes. After that, add, remove and edit change the groups in place and record
 * versions in two pending lists, one for additions and one for removals, which isModified and the
 * getters expose. add, remove(int[]), edit and reset finish by firing a table event so attached
 * views refresh.
 */
package org.jetbrains.plugins.ruby.gem.ui;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.MultiValuesMap;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.gem.ui.provider.EmptyGemProvider;
import org.jetbrains.plugins.ruby.gem.ui.provider.GemTableContentProvider;
import org.jetbrains.plugins.ruby.gem.util.GemNameComparator;
import org.jetbrains.plugins.ruby.gem.util.GemVersionComparator;
import org.jetbrains.plugins.ruby.rails.gems.FrozenGemInfo;

/**
 * Model that encapsulates gem logic
 */
public class GemTableModel extends AbstractTableModel {
  /**
   * Row index equals the index in this list, and each row reads its name from the group's first
   * element, so remove and updateGroup drop groups that become empty.
   */
  private final List<List<GemInfo>> gemGroups = new ArrayList<List<GemInfo>>();
  /**
   * Pending additions and removals since the last reset; adding a gem takes it out of removedGems,
   * and removing a version takes it out of addedGems.
   */
  private final List<GemInfo> addedGems = new ArrayList<GemInfo>();
  private final List<GemInfo> removedGems = new ArrayList<GemInfo>();
  /**
   * With the empty provider as the default, calling reset before a real provider is set yields an
   * empty table.
   */
  private GemTableContentProvider contentProvider = EmptyGemProvider.EMPTY_GEM_PROVIDER;

  public void setContentProvider(@NotNull final GemTableContentProvider contentProvider) {
    final GemTableContentProvider oldProvider = this.contentProvider;
    this.contentProvider = contentProvider;
    // Reset runs only when the new provider differs by equals, so setting the same provider again
    // keeps pending changes.
    if (!this.contentProvider.equals(oldProvider)) {
      reset();
    }
  }

  public int getRowCount() {
    return gemGroups.size();
  }

  public int getColumnCount() {
    return 2;
  }

  @Override
  public String getColumnName(int column) {
    return column == 0 ?
           RBundle.message("gems.ui.common.table.column.name") :
           RBundle.message("gems.ui.common.table.column.versions");
  }

  @Override
  public Class<?> getColumnClass(int column) {
    return column == 0 ? String.class : Collection.class;
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  @Nullable
  public GemInfo getGem(int row) {
    // Rows past the end give null, but the name column at getValueAt dereferences the result
    // without a check.
    return row < gemGroups.size() ? gemGroups.get(row).iterator().next() : null;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    if (columnIndex == 0) {
      return getGem(rowIndex).getName();
    }
    return getGemVersions(rowIndex);
  }

  public List<GemInfo> getGemVersions(int rowIndex) {
    return gemGroups.get(rowIndex);
  }

  /**
   * One entry per row, taken from each group's first element; after add or edit sorts a group in
   * reverse version order, that element is the highest version.
   */
  public GemInfo[] getFirstGems() {
    return ContainerUtil.map2Array(gemGroups, new GemInfo[gemGroups.size()], new Function<List<GemInfo>, GemInfo>() {
      public GemInfo fun(final List<GemInfo> gemInfos) {
        return gemInfos.get(0);
      }
    });
  }

  public int getIndex(final GemInfo gem) {
    for (List<GemInfo> list : gemGroups) {
      GemInfo gemInfo = list.get(0);
      // Only each group's first element is compared, so a gem equal to a later version in a group
      // yields -1.
      if (gem.equals(gemInfo)) return gemGroups.indexOf(list);
    }
    return -1;
  }

  public void reset() {
    gemGroups.clear();
    gemGroups.addAll(contentProvider.getPackedGems());
    addedGems.clear();
    removedGems.clear();
    fireTableStructureChanged();
  }

  public Collection<GemInfo> remove(@NotNull final String name) {
    Collection<GemInfo> removed = new HashSet<GemInfo>();
    // Only the first row whose first gem has this name is removed; if no name matches, nothing is
    // fired and an empty list is returned.
    for (int i = 0; i < getFirstGems().length; i++) {
      if (name.equals(getFirstGems()[i].getName())) {
        return remove(new int[]{i});
      }
    }

    return Collections.emptyList();
  }

  public Collection<GemInfo> remove(int[] rows) {
    try {
      Set<GemInfo> removed = new HashSet<GemInfo>();
      for (int i : rows) {
        List<GemInfo> removedGemVersions = gemGroups.get(i);
        addedGems.removeAll(removedGemVersions);
        GemInfo[] gemsInfos = removedGemVersions.toArray(new GemInfo[removedGemVersions.size()]);
        for (GemInfo gemsInfo : gemsInfos) {
          // Frozen entries are skipped and stay in their group, so a group holding one is never
          // removed here.
          if (gemsInfo instanceof FrozenGemInfo) continue;
          removedGemVersions.remove(gemsInfo);
          removedGems.add(gemsInfo);
          removed.add(gemsInfo);
        }
      }

      // Empty groups are dropped only after the loop, so indices in rows keep pointing at the
      // original groups; iterating over an array copy lets the list shrink safely.
      for (List<GemInfo> list : gemGroups.toArray(new List[gemGroups.size()])) {
        if (list.isEmpty()) {
          gemGroups.remove(list);
        }
      }

      return removed;
    } finally {
      // The event fires even when an out-of-range row throws partway through.
      fireTableDataChanged();
    }
  }

  public List<GemInfo> getAddedGems() {
    return addedGems;
  }

  public List<GemInfo> getRemovedGems() {
    return removedGems;
  }

  public void add(Collection<GemInfo> gems) {
    @SuppressWarnings({"unchecked"})
    final MultiValuesMap<String, GemInfo> multiMap = new MultiValuesMap();
    // Grouping by name lets each existing group look up its new versions in one call.
    for (GemInfo gem : gems) {
      multiMap.put(gem.getName(), gem);
      if (removedGems.contains(gem)) {
        removedGems.remove(gem);
      }
    }

    Comparator<GemInfo> comparator = Collections.reverseOrder(new GemVersionComparator());

    for (List<GemInfo> gemVersions : gemGroups) {
      String name = gemVersions.get(0).getName();
      Collection<GemInfo> addedVersions = multiMap.get(name);
      if (addedVersions != null) {
        mergeVersions(gemVersions, addedVersions);
        Collections.sort(gemVersions, comparator);
        addedGems.addAll(addedVersions);
      }
      // Names handled here are cleared so the map keeps only names with no existing row.
      multiMap.removeAll(name);
    }

    if (!multiMap.isEmpty()) {
      // New names become new groups, all counted as added; sorting by name afterwards can move
      // existing rows to other indices.
      for (List<GemInfo> gemVersions : GemUtil.packGemsFromMultiValuesMap(multiMap)) {
        addedGems.addAll(gemVersions);
        gemGroups.add(gemVersions);
      }
      Collections.sort(gemGroups, new GemNameComparator());
    }

    fireTableDataChanged();
  }

  /**
   * Versions are matched as strings, so a group holding 1.0 and 2.0 that receives 2.0 and 3.0
   * gains only 3.0.
   */
  private static void mergeVersions(final List<GemInfo> gemVersions, final Collection<GemInfo> addedVersions) {
    for (GemInfo versionToAdd : addedVersions) {
      GemInfo existingGemVersion = findSameVersion(gemVersions, versionToAdd);
      if (existingGemVersion == null) {
        gemVersions.add(versionToAdd);
      }
    }
  }

  private static @Nullable GemInfo findSameVersion(final Collection<GemInfo> gemVersions, final GemInfo gemToFind) {
    for (GemInfo gem : gemVersions) {
      if (Comparing.strEqual(gem.getVersion(), gemToFind.getVersion())) {
        return gem;
      }
    }
    return null;
  }

  /**
   * True while either pending list holds any gem.
   */
  public boolean isModified() {
    return addedGems.size() > 0 || removedGems.size() > 0;
  }

  public List<GemInfo> getInvalidGems(Sdk sdk) {
    return GemUiUtil.getInvalidEntries(sdk, gemGroups);
  }

  public boolean hasUpdatableGems(Sdk sdk) {
    return GemUiUtil.hasUpdatableGems(sdk, gemGroups);
  }

  /**
   * Only the first group whose first gem has the parent's name is replaced; the event fires even
   * if none matches.
   */
  public void edit(final GemInfo parentGem, final Collection<GemInfo> gemInfos) {
    for (List<GemInfo> list : gemGroups) {
      GemInfo gem = list.get(0);
      if (Comparing.strEqual(gem.getName(), parentGem.getName())) {
        updateGroup(list, gemInfos);
        break;
      }
    }
    fireTableDataChanged();
  }

  /**
   * Entries already in the group are removed from the caller's gemInfos, leaving only new ones;
   * for a group of 2.0 and 1.0 with gemInfos 2.0 and 3.0, 3.0 is added, 1.0 removed, and the group
   * sorts to 3.0, 2.0.
   */
  private void updateGroup(List<GemInfo> list, final Collection<GemInfo> gemInfos) {
    // This local shadows the field, which the code below reaches as this.removedGems.
    List<GemInfo> removedGems = new ArrayList<GemInfo>();
    for (GemInfo gem : list) {
      if (gemInfos.contains(gem)) {
        gemInfos.remove(gem);
        continue;
      }
      removedGems.add(gem);
    }

    for (GemInfo newGem : gemInfos) {
      addedGems.add(newGem);
      this.removedGems.remove(newGem);
      list.add(newGem);
    }

    for (GemInfo oldGem : removedGems) {
      addedGems.remove(oldGem);
      this.removedGems.add(oldGem);
      list.remove(oldGem);
    }

    if (list.isEmpty()) {
      gemGroups.remove(list);
    }

    Collections.sort(list, Collections.reverseOrder(new GemVersionComparator()));
  }

  /**
   * Versions come out in row order, then in each group's own order.
   */
  public List<GemInfo> getAllGems() {
    List<GemInfo> allGems = new ArrayList<GemInfo>();
    for (List<GemInfo> list : gemGroups) {
      allGems.addAll(list);
    }
    return allGems;
  }

  GemTableContentProvider getContentProvider() {
    return contentProvider;
  }
}
