/*
 * Checks I18nYAMLAdapter over a locale YAML file written to a temporary folder and opened as a
 * YAMLFile through a project rooted there. Keys are given as arrays of path parts below the
 * top-level locale key. getValue returns a pair whose second item is the unquoted scalar,
 * getAllKeys lists leaf keys in dotted form in file order, and createI18nRecord adds missing
 * nested keys or replaces an existing value.
 */
package org.jetbrains.plugins.ruby.i18n;

import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiManager;
import org.jetbrains.yaml.psi.YAMLFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class I18nYAMLAdapterTest {
  private static I18nYAMLAdapter adapter(Path folder, String text) throws Exception {
    Files.writeString(folder.resolve("en.yml"), text);
    // The written file is found through the local file system and then PSI, so the adapter works
    // on the parsed YAML tree; the cast expects en.yml to come back as a YAMLFile.
    return new I18nYAMLAdapter((YAMLFile)PsiManager.getInstance(new ProjectImpl(folder.toFile()))
      .findFile(LocalFileSystem.getInstance().findFileByIoFile(folder.resolve("en.yml").toFile())));
  }

  @Test
  void readsKeysAndValuesUnderTheLocale(@TempDir Path folder) throws Exception {
    I18nYAMLAdapter adapter = adapter(folder, "en:\n  hello: \"Hello world\" # greeting\n  posts:\n    title: Posts\n    empty:\n");
    assertEquals("en", adapter.getLocale());
    // Neither the quotes nor the trailing comment are part of the value.
    assertEquals("Hello world", adapter.getValue(new String[]{"hello"}).second);
    assertEquals("Posts", adapter.getValue(new String[]{"posts", "title"}).second);
    // A key whose value is a mapping has no scalar, so getValue gives null; a key that does not
    // exist gives a null record.
    assertNull(adapter.getValue(new String[]{"posts"}));
    assertNull(adapter.getRecord(new String[]{"posts", "missing"}));
    // 'posts.empty' has no value but is still listed as a key.
    assertEquals(List.of("hello", "posts.title", "posts.empty"), adapter.getAllKeys());
    // With a prefix, only keys under posts are listed, still in their full dotted form.
    assertEquals(List.of("posts.title", "posts.empty"), adapter.getAllKeys(new String[]{"posts"}));
  }

  @Test
  void createsMissingRecordsAndOverwritesExistingOnes(@TempDir Path folder) throws Exception {
    // fr's key x never shows up in getAllKeys below, so only the en section is read and written.
    I18nYAMLAdapter adapter = adapter(folder, "en:\n  posts:\n    title: Posts\nfr:\n  x: y\n");
    // The value is passed with its quotes already in place; getValue below returns it without
    // them.
    adapter.createI18nRecord("posts.new.label", "\"New post\"");
    adapter.createI18nRecord("posts.title", "Articles");
    assertEquals("New post", adapter.getValue(new String[]{"posts", "new", "label"}).second);
    assertEquals("Articles", adapter.getValue(new String[]{"posts", "title"}).second);
    // The new key comes after posts.title, and posts.title keeps its place after its value is
    // replaced.
    assertEquals(List.of("posts.title", "posts.new.label"), adapter.getAllKeys());
  }
}
