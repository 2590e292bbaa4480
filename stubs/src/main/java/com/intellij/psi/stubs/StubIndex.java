// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.stubs;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The stub indexes: elements by index and key, as their stubs were indexed. */
public class StubIndex {
  private static final StubIndex ourInstance = new StubIndex();
  private final Map<StubIndexKey, Map<Object, List<PsiElement>>> myIndexes = new HashMap<StubIndexKey, Map<Object, List<PsiElement>>>();

  public static StubIndex getInstance() {
    return ourInstance;
  }

  /** A sink that records the keys the stubs of the element are indexed under. */
  public IndexSink sinkFor(final PsiElement element) {
    return new IndexSink() {
      public void occurrence(StubIndexKey indexKey, Object value) {
        synchronized (myIndexes) {
          Map<Object, List<PsiElement>> index = myIndexes.get(indexKey);
          if (index == null) myIndexes.put(indexKey, index = new HashMap<Object, List<PsiElement>>());
          List<PsiElement> elements = index.get(value);
          if (elements == null) index.put(value, elements = new ArrayList<PsiElement>());
          elements.add(element);
        }
      }
    };
  }

  /** The keys of an index that elements of the project are indexed under. */
  @SuppressWarnings("unchecked")
  public <K> Collection<K> getAllKeys(StubIndexKey<K, ?> indexKey, Project project) {
    final List<K> result = new ArrayList<K>();
    synchronized (myIndexes) {
      final Map<Object, List<PsiElement>> index = myIndexes.get(indexKey);
      if (index != null) {
        for (Map.Entry<Object, List<PsiElement>> entry : index.entrySet()) {
          for (PsiElement element : entry.getValue()) {
            if (element.isValid() && element.getProject() == project) {
              result.add((K)entry.getKey());
              break;
            }
          }
        }
      }
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  public <K, Psi extends PsiElement> Collection<Psi> get(StubIndexKey<K, Psi> indexKey, K key, Project project, GlobalSearchScope scope) {
    final List<Psi> result = new ArrayList<Psi>();
    synchronized (myIndexes) {
      final Map<Object, List<PsiElement>> index = myIndexes.get(indexKey);
      final List<PsiElement> elements = index != null ? index.get(key) : null;
      if (elements != null) {
        for (PsiElement element : elements) {
          if (element.isValid() && element.getProject() == project) result.add((Psi)element);
        }
      }
    }
    return result;
  }
}
