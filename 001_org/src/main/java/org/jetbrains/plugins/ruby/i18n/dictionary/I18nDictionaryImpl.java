/*
 * Keeps one adapter for each locale file, in the order the files were given, and answers questions
 * across all of them: every key, the files or locales holding a key, and the files of a locale.
 * Keys from several files are merged without repeats. A key is present in a file when that file's
 * adapter finds a record at the key's dotted path.
 */
package org.jetbrains.plugins.ruby.i18n.dictionary;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.i18n.I18nYAMLAdapter;
import org.jetbrains.yaml.psi.YAMLFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/** The translations of a set of locale files, each read through its adapter. */
public class I18nDictionaryImpl implements I18nDictionary {
  /**
   * The linked map keeps insertion order, so every result follows the order of the files passed to
   * the constructor.
   */
  private final Map<YAMLFile, I18nYAMLAdapter> adapters = new LinkedHashMap<YAMLFile, I18nYAMLAdapter>();

  public I18nDictionaryImpl(final Collection<YAMLFile> localeFiles) {
    for (YAMLFile file : localeFiles) {
      adapters.put(file, new I18nYAMLAdapter(file));
    }
  }

  public Collection<String> getAllKeys() {
    // A key defined in both en.yml and de.yml is listed once, at the place it first occurs.
    final Collection<String> keys = new LinkedHashSet<String>();
    for (I18nYAMLAdapter adapter : adapters.values()) {
      keys.addAll(adapter.getAllKeys());
    }
    return keys;
  }

  public Collection<YAMLFile> getAllLocaleFiles() {
    return adapters.keySet();
  }

  public I18nYAMLAdapter getRailsI18nAdapterByLocale(@NotNull final YAMLFile localeFile) {
    return adapters.get(localeFile);
  }

  /** The file's name with its locale: "en.yml (en)". */
  public String getLocaleFilePresentableName(@NotNull final YAMLFile localeFile) {
    // The file must be one of this dictionary's locale files, because only those have an adapter.
    return localeFile.getName() + " (" + adapters.get(localeFile).getLocale() + ")";
  }

  public Collection<String> getLocalesByKey(@NotNull final String key) {
    final Collection<String> locales = new LinkedHashSet<String>();
    for (YAMLFile file : getLocaleFilesByKey(key)) {
      // Several files of one locale add a single entry, since the set drops repeats.
      locales.add(adapters.get(file).getLocale());
    }
    return locales;
  }

  public Collection<YAMLFile> getLocaleFilesByKey(@NotNull final String key) {
    final List<YAMLFile> files = new ArrayList<YAMLFile>();
    for (Map.Entry<YAMLFile, I18nYAMLAdapter> entry : adapters.entrySet()) {
      // Example: "users.show.title" is looked up as the nested path users, show, title in each
      // file.
      if (entry.getValue().getRecord(key.split("\\.")) != null) files.add(entry.getKey());
    }
    return files;
  }

  public Collection<YAMLFile> getLocaleFilesByLocale(@NotNull final String locale) {
    final List<YAMLFile> files = new ArrayList<YAMLFile>();
    for (Map.Entry<YAMLFile, I18nYAMLAdapter> entry : adapters.entrySet()) {
      if (locale.equals(entry.getValue().getLocale())) files.add(entry.getKey());
    }
    return files;
  }
}
