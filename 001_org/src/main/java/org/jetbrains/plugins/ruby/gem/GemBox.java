package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The gems installed in one gems folder (e.g. /usr/lib/ruby/gems/3.1.0/gems), one a child folder,
 * and the application libraries made for them: one library a gem, named by GemInfo.getLibraryName
 * (which holds the gem folder), whose class roots are the gem folder's children that
 * GemUtil.isFilteredGemChild lets through.
 */
class GemBox {
  private final String url;
  /** The gems by the URL of their folder. */
  private final Map<String, GemInfo> gems = new LinkedHashMap<String, GemInfo>();

  GemBox(@NotNull String url) {
    this(url, null);
  }

  /** A box of the gems in the folder; gems of the saved state that are still up to date are not read again. */
  private GemBox(@NotNull String url, @Nullable Element savedState) {
    this.url = url;
    if (savedState != null) {
      for (Element child : (List<Element>)savedState.getContent(new ElementFilter())) {
        GemInfo gem = GemInfo.create(child);
        if (gem != null) gems.put(gem.getUrl(), gem);
      }
    }
    updateGems();
  }

  @NotNull
  public String getUrl() {
    return url;
  }

  @Nullable
  public VirtualFile getRoot() {
    return VirtualFileManager.getInstance().findFileByUrl(url);
  }

  public Collection<GemInfo> getAllGems() {
    return new ArrayList<GemInfo>(gems.values());
  }

  /** The gems of that name, and of that version unless the version is null. */
  public List<GemInfo> findGem(@NotNull String name, @Nullable String version) {
    List<GemInfo> result = new ArrayList<GemInfo>();
    for (GemInfo gem : gems.values()) {
      if (gem.getName().equals(name) && (version == null || gem.getVersion().equals(version))) {
        result.add(gem);
      }
    }
    return result;
  }

  public void addGem(@NotNull VirtualFile gemFolder) {
    GemInfo gem = gemFolder.isDirectory() ? GemInfo.create(gemFolder) : null;
    if (gem != null) gems.put(gemFolder.getUrl(), gem);
  }

  public void removeGem(@NotNull VirtualFile gemFolder) {
    gems.remove(gemFolder.getUrl());
  }

  /** Reads the gems folder again: gems still there and still valid are kept, the rest read anew. */
  public void updateGems() {
    VirtualFile root = getRoot();
    Map<String, GemInfo> old = new LinkedHashMap<String, GemInfo>(gems);
    gems.clear();
    if (root == null || !root.isDirectory()) return;
    for (VirtualFile child : root.getChildren()) {
      GemInfo known = old.get(child.getUrl());
      if (known != null && known.isValid()) gems.put(child.getUrl(), known);
      else addGem(child);
    }
  }

  /** Makes the libraries of the box's gems, and drops those of gems gone. */
  public void updateLibraries(@NotNull LibraryTable.ModifiableModel model) {
    Set<String> current = new HashSet<String>();
    for (GemInfo gem : gems.values()) {
      String name = gem.getLibraryName();
      current.add(name);
      if (model.getLibraryByName(name) == null) {
        Library.ModifiableModel library = model.createLibrary(name).getModifiableModel();
        for (VirtualFile root : getClassRoots(gem)) {
          library.addRoot(root, OrderRootType.CLASSES);
        }
        library.commit();
      }
    }
    removeLibraries(model, current);
  }

  public void unregisterLibraries(@NotNull LibraryTable.ModifiableModel model) {
    removeLibraries(model, new HashSet<String>());
  }

  /** Removes the libraries of gems in this box's folder but those named. */
  private void removeLibraries(LibraryTable.ModifiableModel model, Set<String> kept) {
    for (Library library : model.getLibraries()) {
      GemInfo gem = kept.contains(library.getName()) ? null : GemInfo.create(library.getName());
      if (gem != null && gem.getUrl().substring(0, gem.getUrl().lastIndexOf('/')).equals(url)) {
        model.removeLibrary(library);
      }
    }
  }

  private static List<VirtualFile> getClassRoots(GemInfo gem) {
    List<VirtualFile> roots = new ArrayList<VirtualFile>();
    VirtualFile folder = gem.getFile();
    if (folder != null) {
      for (VirtualFile child : folder.getChildren()) {
        if (!GemUtil.isFilteredGemChild(child)) roots.add(child);
      }
      if (roots.isEmpty()) roots.add(gem.getLibFolder());
    }
    return roots;
  }

  /** The box as an element: its URL and the state of its gems. */
  public Element getState() {
    Element state = new Element(GemManager.GEM_BOX);
    state.setAttribute(GemManager.URL, url);
    for (GemInfo gem : gems.values()) {
      state.addContent(gem.getState());
    }
    return state;
  }

  /** Reads a box getState wrote, or null for another element. */
  @Nullable
  public static GemBox create(@NotNull Element state) {
    String url = state.getAttributeValue(GemManager.URL);
    if (!GemManager.GEM_BOX.equals(state.getName()) || url == null) return null;
    return new GemBox(url, state);
  }
}
