/*
 * Gives read access to a module's translation data: all keys, the locale files that hold them,
 * lookups from a key or locale to files or locales, and an adapter and display name for each
 * locale file.
 */
package org.jetbrains.plugins.ruby.i18n.dictionary;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.i18n.I18nYAMLAdapter;
import org.jetbrains.yaml.psi.YAMLFile;

public interface I18nDictionary {

  Collection<String> getAllKeys();

  Collection<YAMLFile> getAllLocaleFiles();

  I18nYAMLAdapter getRailsI18nAdapterByLocale(@NotNull final YAMLFile localeFile);

  String getLocaleFilePresentableName(@NotNull final YAMLFile localeFile);

  Collection<String> getLocalesByKey(@NotNull final String key);

  Collection<YAMLFile> getLocaleFilesByKey(@NotNull final String key);

  Collection<YAMLFile> getLocaleFilesByLocale(@NotNull final String locale);
}
