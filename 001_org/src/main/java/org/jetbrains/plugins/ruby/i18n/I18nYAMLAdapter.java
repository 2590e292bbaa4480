/*
 * Wraps one locale YAML file so callers can address translation records by key path without naming
 * the locale root. Every lookup and write puts the locale, read once in the constructor, at the
 * front of the path and hands the full path to YAMLUtil. getAllKeys walks the tree below a record
 * and flattens it into dotted key names. createI18nRecord overwrites an existing record's value or
 * asks YAMLUtil to create the missing record.
 */
package org.jetbrains.plugins.ruby.i18n;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.yaml.YAMLUtil;
import org.jetbrains.yaml.psi.YAMLCompoundValue;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;
import org.jetbrains.yaml.psi.YAMLPsiElement;

public class I18nYAMLAdapter {
  private final YAMLFile file;
  private final String locale;

  public I18nYAMLAdapter(YAMLFile file) {
    this.file = file;
    // locale is stored here and used as the first path segment by getRecord and createI18nRecord,
    // so every later lookup through this instance depends on it.
    this.locale = getLocale();
  }

  @Nullable
  public String getLocale() {
    // Passing no keys looks up the record found by the locale segment alone, and its key text is
    // returned.
    final YAMLKeyValue record = getRecord(new String[0]);
    return record != null ? record.getKeyText() : null;
  }

  @Nullable
  public YAMLKeyValue getRecord(final String[] keys) {
    // Builds the path locale + keys; for example keys {"hello","world"} with locale "en" give
    // {"en","hello","world"}.
    final String[] _keys = new String[keys.length + 1];
    System.arraycopy(keys, 0, _keys, 1, keys.length);
    _keys[0] = locale;

    final YAMLPsiElement record = YAMLUtil.getRecord(file, _keys);
    // Any record that is not a key-value pair yields null.
    return record instanceof YAMLKeyValue ? ((YAMLKeyValue)record) : null;
  }

  @Nullable
  public PsiElement getPsiKey(final String[] keys) {
    final YAMLKeyValue record = getRecord(keys);
    return record != null ? record.getKey() : null;
  }

  @Nullable
  public Pair<PsiElement, String> getValue(final String[] keys) {
    final YAMLKeyValue record = getRecord(keys);

    if (record != null) {
      final PsiElement value = record.getValue();
      // Only scalar values are returned, with their quoting removed; a compound value holding
      // nested keys gives null.
      if (YAMLUtil.isScalarValue(value)) {
        return Pair.create(value, TextUtil.removeQuoting(value.getText()));
      }
    }
    return null;
  }

  public List<String> getAllKeys() {
    return getAllKeys(new String[0]);
  }


  public List<String> getAllKeys(final String[] keys) {

    final YAMLKeyValue record = getRecord(keys);

    // A missing path yields an immutable empty list, so callers must not add to the result.
    if (record == null) return Collections.emptyList();

    final PsiElement value = record.getValue();

    // Joins the requested path with dots, so {"a","b"} gives "a.b" and an empty path gives "".
    final StringBuilder prefix = new StringBuilder();
    for (String key : keys) {
      if (prefix.length() != 0) prefix.append(".");
      prefix.append(key);
    }

    final List<String> result = new ArrayList<String>();
    collectKeys(prefix.toString(), value, result);

    return result;
  }


  /**
   * Recurses through compound values and key-value pairs. A pair whose value is scalar or an empty
   * compound is a leaf, and its dotted name is added. Otherwise its name becomes the prefix for
   * its children; for example, prefix "a" with the pair b: {c: x} adds "a.b.c".
   */
  private static void collectKeys(final String prefix, final PsiElement element, final List<String> result) {
    if (element instanceof YAMLCompoundValue) {
      for (YAMLPsiElement child : ((YAMLCompoundValue)element).getYAMLElements()) {
        collectKeys(prefix, child, result);
      }

    }

    if (element instanceof YAMLKeyValue) {
      final YAMLKeyValue keyValue = (YAMLKeyValue)element;

      final PsiElement valueelement = keyValue.getValue();

      String keytext = keyValue.getKeyText();

      if (prefix.length() > 0) {
        keytext = prefix + "." + keytext;
      }

      if (YAMLUtil.isScalarOrEmptyCompoundValue(valueelement)) {
        result.add(keytext);
      } else {
        collectKeys(keytext, valueelement, result);
      }
    }
  }

  public YAMLKeyValue createI18nRecord(String key, final String value) {
    // The key is split on dots, so "a.b" is treated as the path {"a","b"}.
    return createI18nRecord(key.split("\\."), value);
  }

  public YAMLKeyValue createI18nRecord(final String[] keys, final String value) {
    final String[] _keys = new String[keys.length + 1];
    System.arraycopy(keys, 0, _keys, 1, keys.length);
    _keys[0] = locale;

    final YAMLPsiElement parent = YAMLUtil.getRecord(file, _keys);

    if (parent instanceof YAMLKeyValue) {
      final YAMLKeyValue keyValue = (YAMLKeyValue)parent;

      // An existing record keeps its place in the file, and only its value text is replaced.
      keyValue.setValueText(value);

      return keyValue;
    } else {
      return YAMLUtil.createI18nRecord(file, _keys, value);
    }
  }
}
