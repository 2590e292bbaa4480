/*
 * Sets up a Rails-style folder with one English locale file, opens the project by running inspect,
 * and takes the first module's cached i18n dictionary. Asking again without changes must return
 * the same instance. A key added to the locale file must appear in the dictionary returned after
 * the change.
 */
package launcher;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiManager;
import org.jetbrains.plugins.ruby.i18n.I18nYAMLAdapter;
import org.jetbrains.plugins.ruby.i18n.dictionary.I18nCachedDictionary;
import org.jetbrains.plugins.ruby.i18n.dictionary.I18nDictionary;
import org.jetbrains.yaml.psi.YAMLFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** The module's cached i18n dictionary (a registered module component): kept while the locale files stay, built again when one changes. */
class I18nCachedDictionaryTest {
  @Test
  void theDictionaryIsBuiltAgainWhenALocaleFileChanges(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("config/locales"));
    // The folder holds config/environment.rb and a YAML file under config/locales.
    Files.writeString(folder.resolve("config/environment.rb"), "");
    Files.writeString(folder.resolve("config/locales/en.yml"), "en:\n  posts:\n    title: Posts\n");
    Files.writeString(folder.resolve("a.rb"), "t('posts.title')\n");
    Launcher launcher = new Launcher(new PrintStream(new ByteArrayOutputStream(), true));
    // Only used to open the project for the folder; the result of inspect isn't checked.
    launcher.run(new String[]{folder.toString(), "inspect", "a.rb"});
    Module module = ModuleManager.getInstance(launcher.getProject()).getModules()[0];

    I18nDictionary first = I18nCachedDictionary.getInstance(module).getDictionary();
    // The nested YAML keys under the en locale are joined with dots to give posts.title.
    assertTrue(first.getAllKeys().contains("posts.title"), first.getAllKeys().toString());
    // With the locale files unchanged, the same instance comes back.
    assertSame(first, I18nCachedDictionary.getInstance(module).getDictionary());

    YAMLFile en = (YAMLFile)PsiManager.getInstance(launcher.getProject()).findFile(LocalFileSystem.getInstance().findFileByIoFile(folder.resolve("config/locales/en.yml").toFile()));
    // Adds posts.subtitle through the YAML adapter, which changes en.yml and so invalidates the
    // cached dictionary.
    new I18nYAMLAdapter(en).createI18nRecord("posts.subtitle", "All posts");
    // The dictionary fetched after the change is built again and has the new key.
    assertTrue(I18nCachedDictionary.getInstance(module).getDictionary().getAllKeys().contains("posts.subtitle"));
  }
}
