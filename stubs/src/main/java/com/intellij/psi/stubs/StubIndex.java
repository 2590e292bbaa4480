// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.stubs;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.IStubFileElementType;
import com.intellij.util.Processor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The stub indexes: elements by index and key, as their stubs were indexed. Before a project's first lookup the files of
 * its folder are indexed: the stub tree of each file whose file node type keeps stubs (and wants them for the file) is
 * built from its PSI, and each stub's type indexes it.
 */
public class StubIndex {
  private static final StubIndex ourInstance = new StubIndex();
  private final Map<StubIndexKey, Map<Object, List<PsiElement>>> myIndexes = new HashMap<StubIndexKey, Map<Object, List<PsiElement>>>();
  private final Set<Project> myIndexedProjects = Collections.newSetFromMap(new WeakHashMap<Project, Boolean>());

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

  private void ensureIndexed(final Project project) {
    synchronized (myIndexes) {
      if (project.getBaseDir() == null || !myIndexedProjects.add(project)) return;
    }
    VfsUtil.processFilesRecursively(project.getBaseDir(), new Processor<VirtualFile>() {
      public boolean process(VirtualFile file) {
        final Language language = file.getFileType() instanceof LanguageFileType ? ((LanguageFileType)file.getFileType()).getLanguage() : null;
        final ParserDefinition definition = language == null || file.isDirectory() ? null : LanguageParserDefinitions.INSTANCE.forLanguage(language);
        final IFileElementType fileType = definition == null ? null : definition.getFileNodeType();
        final PsiFile psi = fileType instanceof IStubFileElementType && ((IStubFileElementType)fileType).shouldBuildStubFor(file)
                            ? PsiManager.getInstance(project).findFile(file) : null;
        try {
          if (psi != null) index(psi);
        }
        catch (RuntimeException e) { // as the host does, a file whose stubs fail is logged and left out
          Logger.getInstance(StubIndex.class).warn("cannot index " + file.getPath(), e);
        }
        return true;
      }
    });
  }

  private void index(PsiFile file) {
    final List<StubElement> stubs = new ArrayList<StubElement>();
    buildStubs(file, null, stubs);
    for (StubElement stub : stubs) {
      stub.getStubType().indexStub(stub, sinkFor(stub.getPsi()));
    }
  }

  /** The stubs of the element's descendants whose node types keep stubs, each under the nearest one above it. */
  @SuppressWarnings("unchecked")
  private static void buildStubs(PsiElement element, StubElement parent, List<StubElement> stubs) {
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      StubElement stub = parent;
      final Object type = child.getNode() == null ? null : child.getNode().getElementType();
      if (type instanceof IStubElementType && ((IStubElementType)type).shouldCreateStub(child.getNode())) {
        stub = ((IStubElementType)type).createStub(child, parent);
        if (stub instanceof StubBase) ((StubBase)stub).setPsi(child);
        stubs.add(stub);
      }
      buildStubs(child, stub, stubs);
    }
  }

  /** The keys of an index that elements of the project are indexed under. */
  @SuppressWarnings("unchecked")
  public <K> Collection<K> getAllKeys(StubIndexKey<K, ?> indexKey, Project project) {
    ensureIndexed(project);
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
    ensureIndexed(project);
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
