// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.indexing;

import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The file-based indexes (fileBasedIndex extensions): each file of the project folder that an
 * index's filter accepts is mapped by its indexer, again whenever the file has changed.
 */
public class FileBasedIndex {
  public static final String EP_NAME = "com.intellij.fileBasedIndex";
  /** Set on a PSI file made from text for a file: that file. */
  public static final com.intellij.openapi.util.Key<VirtualFile> VIRTUAL_FILE = com.intellij.openapi.util.Key.create("FileBasedIndex.VIRTUAL_FILE");
  private static final FileBasedIndex INSTANCE = new FileBasedIndex();
  private final Map<String, Map<VirtualFile, Map<?, ?>>> myData = new HashMap<>();
  private final Map<String, Map<VirtualFile, Long>> myStamps = new HashMap<>();

  public interface InputFilter {
    boolean acceptInput(VirtualFile file);
  }

  public interface ValueProcessor<V> {
    boolean process(VirtualFile file, V value);
  }

  public static FileBasedIndex getInstance() {
    return INSTANCE;
  }

  private static FileBasedIndexExtension<?, ?> extension(ID<?, ?> id) {
    for (Object o : Extensions.getExtensions(EP_NAME)) {
      if (o instanceof FileBasedIndexExtension && ((FileBasedIndexExtension<?, ?>)o).getName() == id) return (FileBasedIndexExtension<?, ?>)o;
    }
    return null;
  }

  /** Brings the index up to date with the files under the project folder. */
  public synchronized <K> void ensureUpToDate(ID<K, ?> id, Project project, GlobalSearchScope filter) {
    FileBasedIndexExtension<?, ?> extension = extension(id);
    if (extension == null || project == null) return;
    Map<VirtualFile, Map<?, ?>> data = myData.computeIfAbsent(id.toString(), k -> new HashMap<>());
    Map<VirtualFile, Long> stamps = myStamps.computeIfAbsent(id.toString(), k -> new HashMap<>());
    for (VirtualFile file : files(LocalFileSystem.getInstance().findFileByIoFile(new File(project.getBasePath())))) {
      if (!extension.getInputFilter().acceptInput(file)) continue;
      Long stamp = stamps.get(file);
      if (stamp != null && stamp == file.getModificationStamp()) continue;
      try {
        data.put(file, extension.getIndexer().map(new FileContent(file, VfsUtil.loadText(file), project)));
        stamps.put(file, file.getModificationStamp());
      }
      catch (IOException e) {
        data.remove(file);
      }
    }
  }

  private static List<VirtualFile> files(VirtualFile root) {
    List<VirtualFile> result = new ArrayList<>();
    if (root == null) return result;
    for (VirtualFile child : root.getChildren()) {
      if (child.getName().startsWith(".")) continue;
      if (child.isDirectory()) result.addAll(files(child));
      else result.add(child);
    }
    return result;
  }

  /** Has every index map the file again when next brought up to date. */
  public synchronized void requestReindex(VirtualFile file) {
    for (Map<VirtualFile, Long> stamps : myStamps.values()) stamps.remove(file);
  }

  @SuppressWarnings("unchecked")
  public synchronized <K, V> boolean processValues(ID<K, V> id, K key, VirtualFile inFile, ValueProcessor<V> processor, GlobalSearchScope scope) {
    ensureUpToDate(id, scope.getProject(), scope);
    for (Map.Entry<VirtualFile, Map<?, ?>> e : new ArrayList<>(myData.getOrDefault(id.toString(), Map.of()).entrySet())) {
      if (inFile != null && !inFile.equals(e.getKey())) continue;
      V value = (V)e.getValue().get(key);
      if (value != null && !processor.process(e.getKey(), value)) return false;
    }
    return true;
  }

  @SuppressWarnings("unchecked")
  public synchronized <K> Collection<K> getAllKeys(ID<K, ?> id, Project project) {
    ensureUpToDate(id, project, null);
    Collection<K> keys = new LinkedHashSet<>();
    for (Map<?, ?> map : myData.getOrDefault(id.toString(), Map.of()).values()) keys.addAll((Collection<K>)map.keySet());
    return keys;
  }
}
