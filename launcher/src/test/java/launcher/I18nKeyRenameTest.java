/*
 * Writes en and de files holding posts.title and an fr file holding only posts.other, and opens
 * them through the rails verb. It finds the en record with I18nYAMLAdapter and asks the rename
 * processor chosen for that element to prepare a rename to "heading". The expected map holds the
 * en and de records and nothing from fr.
 */
package launcher;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;
import org.jetbrains.plugins.ruby.i18n.I18nYAMLAdapter;
import org.jetbrains.yaml.psi.YAMLFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Renaming a translation key: the registered rename processor renames it in every locale file that has it. */
class I18nKeyRenameTest {
  @Test
  void aKeyIsRenamedInEveryLocale(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("config/locales"));
    Files.writeString(folder.resolve("config/environment.rb"), "");
    Files.writeString(folder.resolve("config/locales/en.yml"), "en:\n  posts:\n    title: Posts\n");
    Files.writeString(folder.resolve("config/locales/de.yml"), "de:\n  posts:\n    title: Beiträge\n");
    Files.writeString(folder.resolve("config/locales/fr.yml"), "fr:\n  posts:\n    other: Autre\n");
    Launcher launcher = new Launcher(new PrintStream(new ByteArrayOutputStream(), true));
    launcher.run(new String[]{folder.toString(), "rails"});
    PsiManager psi = PsiManager.getInstance(launcher.getProject());
    PsiElement title = new I18nYAMLAdapter(locale(psi, folder, "en")).getRecord(new String[]{"posts", "title"});
    Map<PsiElement, String> renames = new HashMap<>();
    // The map starts empty, so every entry, the en record included, comes from prepareRenaming.
    RenamePsiElementProcessor.forElement(title).prepareRenaming(title, "heading", renames);
    // Map equality compares the PSI elements themselves, so the de record is fetched through the
    // same adapter lookup.
    assertEquals(Map.of(title, "heading", new I18nYAMLAdapter(locale(psi, folder, "de")).getRecord(new String[]{"posts", "title"}), "heading"), renames);
  }

  /**
   * Resolves config/locales/<name>.yml to its PSI file; the cast needs that file to parse as YAML.
   */
  private static YAMLFile locale(PsiManager psi, Path folder, String name) {
    return (YAMLFile)psi.findFile(LocalFileSystem.getInstance().findFileByIoFile(folder.resolve("config/locales/" + name + ".yml").toFile()));
  }
}
