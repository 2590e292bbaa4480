/*
 * Builds a file-based index that maps each class or id value found in local files to the places
 * where it appears. The constructor loads the extension providers and splits them into
 * per-language providers and dynamic ones. The input filter admits local files whose language has
 * a provider or is a template language. The indexer then runs the matching language provider, or
 * else every dynamic provider, collecting entries through a callback into a list per value. The
 * lists are stored by a custom externalizer, and getAllClassesAndIds reads back every key for a
 * project.
 */
package com.intellij.psi.css.index;

import com.intellij.lang.Language;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.NewVirtualFile;
import com.intellij.psi.css.CssClassOrIdIndexProvider;
import com.intellij.psi.templateLanguages.TemplateLanguage;
import com.intellij.util.containers.FactoryMap;
import com.intellij.util.containers.HashMap;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CssIdClassIndex extends FileBasedIndexExtension<String, List<CssIdClassIndex.Entry>> {
  private static final Logger LOG = Logger.getInstance("#com.intellij.psi.css.index.CssIdClassIndex");
  public static final ID<String, List<Entry>> CSS_ID_INDEX = ID.create("CssIdClassIndex");
  private final EnumeratorStringDescriptor myKeyDescriptor = new EnumeratorStringDescriptor();
  private final Map<Language, CssClassOrIdIndexProvider> myProviders = new HashMap<Language, CssClassOrIdIndexProvider>();
  private final List<CssClassOrIdIndexProvider> myDynamicProviders = new ArrayList<CssClassOrIdIndexProvider>();
  /**
   * Rejects files whose type is not a LanguageFileType, and files that are not a NewVirtualFile on
   * the LocalFileSystem. Template-language files pass even without a registered provider, and the
   * indexer then hands them to the dynamic providers.
   */
  private final FileBasedIndex.InputFilter myInputFilter = new FileBasedIndex.InputFilter() {
    public boolean acceptInput(VirtualFile file) {
      final FileType fileType = file.getFileType();

      if (!(fileType instanceof LanguageFileType)) return false;
      if (!(file instanceof NewVirtualFile) || !(file.getFileSystem() instanceof LocalFileSystem)) return false;

      final Language language = ((LanguageFileType)fileType).getLanguage();
      return myProviders.containsKey(language) || language instanceof TemplateLanguage;
    }
  };

  public CssIdClassIndex() {
    final CssClassOrIdIndexProvider[] providers = Extensions.getExtensions(CssClassOrIdIndexProvider.EXTENSION_POINT_NAME);
    for(CssClassOrIdIndexProvider provider:providers) {
      registerProvider(provider);
    }
  }

  /**
   * Dynamic providers are kept apart from the language map and are dropped entirely in unit-test
   * or headless mode. If a language is registered twice, an error is logged, but the later
   * provider still replaces the earlier one through put. The "TEXT" language is never mapped, so
   * plain-text files fail the input filter unless their language is a template language.
   */
  private void registerProvider(@NotNull final CssClassOrIdIndexProvider provider) {
    if (provider.isDynamicProvider()) {
      final Application app = ApplicationManager.getApplication();
      if (!app.isUnitTestMode() && !app.isHeadlessEnvironment()) {
        myDynamicProviders.add(provider);
      }
      return;
    }
    final Language[] languages = provider.getSupportedLanguages();
    for (final Language language : languages) {
      if (myProviders.containsKey(language)) {
        LOG.error("CssIdClassIndexProvider for language: "+language.getID()+" was already registered!");
      }
      if (!"TEXT".equals(language.getID())) {
        myProviders.put(language, provider);
      }
    }
  }

  /**
   * Returns every distinct attribute value that any provider reported in the project's indexed
   * files.
   */
  public static Collection<String> getAllClassesAndIds(final Project project) {
    return FileBasedIndex.getInstance().getAllKeys(CssIdClassIndex.CSS_ID_INDEX, project);
  }

  public ID<String, List<Entry>> getName() {
    return CSS_ID_INDEX;
  }

  public DataIndexer<String, List<Entry>, FileContent> getIndexer() {
    return new DataIndexer<String, List<Entry>, FileContent>() {
      @NotNull
      public Map<String, List<Entry>> map(final FileContent inputData) {

        // The FactoryMap creates an empty list the first time a value is requested, so the
        // callback can append without checking whether the key exists. If no provider reports
        // anything, the map is returned empty.
        final Map<String, List<Entry>> result = new FactoryMap<String, List<Entry>>() {
          protected List<Entry> create(final String key) {
            return new ArrayList<Entry>();
          }
        };

        // The cast on the next line relies on the input filter having already accepted only
        // LanguageFileType files.
        if (!(inputData.getFile() instanceof NewVirtualFile)) return result;
        final Language language = ((LanguageFileType)inputData.getFileType()).getLanguage();
        final CssClassOrIdIndexProvider idIndexProvider = myProviders.get(language);

        final CssClassOrIdIndexProvider.IdIndexCallback callBack = new CssClassOrIdIndexProvider.IdIndexCallback() {
          public void index(int attrOffset,
                            int declOffset,
                            @NotNull String attrName,
                            @NotNull String attrValue,
                            boolean id) {
            // For example, two callbacks for value "main" with equal offsets, name and id flag add
            // only one Entry. If the offsets differ, "main" maps to two entries. The contains
            // check scans the list linearly.
            final List<Entry> entryList = result.get(attrValue);
            final Entry entry = new Entry(attrOffset, declOffset, attrName, id);
            if (!entryList.contains(entry)) {
              entryList.add(entry);
            }
          }
        };
        // A language provider takes precedence, and the dynamic providers are consulted only when
        // none is registered for the file's language.
        if (idIndexProvider != null) {
          idIndexProvider.indexAttributes(inputData.getContentAsText(), callBack, inputData);
        }
        else {
          for (final CssClassOrIdIndexProvider provider : myDynamicProviders) {
            provider.indexAttributes(inputData.getContentAsText(), callBack, inputData);
          }
        }
        return result;
      }
    };
  }

  public KeyDescriptor<String> getKeyDescriptor() {
    return myKeyDescriptor;
  }

  public DataExternalizer<List<Entry>> getValueExternalizer() {
    return myValueExternalizer;
  }

  /**
   * Holds one occurrence of a value: the attribute offset, the declaration offset, the attribute
   * name, and whether it was reported as an id. Equality and the hash use all four fields, and the
   * indexer relies on this to drop duplicates.
   */
  public static class Entry {
    public int offset;
    public int declOffset;
    public String name;
    public boolean id;

    Entry(final int offset, final int declOffset, @NotNull final String name, final boolean id) {
      this.offset = offset;
      this.declOffset = declOffset;
      this.name = name;
      this.id = id;
    }

    public boolean equals(final Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      final Entry entry = (Entry)o;

      if (declOffset != entry.declOffset) return false;
      if (id != entry.id) return false;
      if (offset != entry.offset) return false;
      if (!name.equals(entry.name)) return false;

      return true;
    }

    public int hashCode() {
      int result = offset;
      result = 31 * result + declOffset;
      result = 31 * result + name.hashCode();
      result = 31 * result + (id ? 1 : 0);
      return result;
    }
  }

  /**
   * Stored layout is a short count followed by each entry's offset, declOffset, name as modified
   * UTF-8, and id flag. readEntry must consume the fields in exactly this order, because Java
   * evaluates constructor arguments left to right.
   */
  private final DataExternalizer<List<Entry>> myValueExternalizer = new DataExternalizer<List<Entry>>() {
    public void save(final DataOutput out, final List<Entry> values) throws IOException {
      out.writeShort(values.size());
      for(Entry entry:values) {
        out.writeInt(entry.offset);
        out.writeInt(entry.declOffset);
        out.writeUTF(entry.name);
        out.writeBoolean(entry.id);
      }
    }

    private Entry readEntry(@NotNull final DataInput in) throws IOException {
      return new Entry(in.readInt(), in.readInt(), in.readUTF(), in.readBoolean());
    }

    public List<Entry> read(final DataInput in) throws IOException {
      final int count = in.readShort();
      // A single entry is returned as an immutable singleton list, which avoids allocating an
      // ArrayList for the common one-occurrence case.
      if (count == 1) return Collections.singletonList(readEntry(in));

      final ArrayList<Entry> result = new ArrayList<Entry>();
      for(int i = 0; i < count; ++i) {
        result.add(readEntry(in));
      }
      return result;
    }
  };

  public FileBasedIndex.InputFilter getInputFilter() {
    return myInputFilter;
  }

  /**
   * Returning true makes the index pass file content to the indexer, which it needs for
   * getContentAsText.
   */
  public boolean dependsOnFileContent() {
    return true;
  }

  /**
   * The stored index is tied to this number, so a change to the serialized layout or to the
   * indexer's output needs a new value for existing data to be rebuilt.
   */
  public int getVersion() {
    return 3;
  }
}
