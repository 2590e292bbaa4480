/*
 * Runs the annotate verb on a single YAML file of a small Rails application and compares the
 * errors it prints. A locale file with several root keys gets one error per root. A locale file
 * that is not a mapping gets one error. One-root locale files and YAML outside config/locales get
 * none.
 */
package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LocaleFileAnnotateTest {
  /**
   * Can be called twice on one folder, since createDirectories accepts existing directories and
   * writeString overwrites. Lines starting "plug-in " are dropped so only the errors and the count
   * remain.
   */
  private static String annotate(Path folder, String file, String text) throws Exception {
    Files.createDirectories(folder.resolve("config/locales"));
    Files.writeString(folder.resolve("config/environment.rb"), "");
    Files.writeString(folder.resolve(file), text);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    new Launcher(new PrintStream(bytes, true)).run(new String[]{folder.toString(), "annotate", file});
    return bytes.toString().replaceAll("(?m)^plug-in .*\n", "");
  }

  @Test
  void aLocaleFileWithTwoRootsHasAnErrorOnEach(@TempDir Path folder) throws Exception {
    String out = annotate(folder, "config/locales/en.yml", "en:\n  hello: Hello\nde:\n  hello: Hallo\n");
    assertTrue(out.contains("config/locales/en.yml:1:1: ERROR 'en' A locale file should have a single root key, the locale\n"
                            + "config/locales/en.yml:3:1: ERROR 'de' A locale file should have a single root key, the locale\n"), out);
  }

  @Test
  void oneRootLocaleFilesAndOtherYamlFilesPass(@TempDir Path folder) throws Exception {
    assertEquals("0 error(s)\n", annotate(folder, "config/locales/en.yml", "en:\n  posts:\n    title: Posts\n"));
    // database.yml also has two roots yet passes, so the single-root rule is limited to locale
    // files.
    assertEquals("0 error(s)\n", annotate(folder, "config/database.yml", "development:\n  adapter: sqlite3\ntest:\n  adapter: sqlite3\n"));
  }

  @Test
  void aLocaleFileWithoutAKeyIsMalformed(@TempDir Path folder) throws Exception {
    String out = annotate(folder, "config/locales/fr.yml", "- bonjour\n");
    assertTrue(out.startsWith("config/locales/fr.yml:1:1: ERROR '- bonjour' Wrong locale file format: it should hold one locale key with the translations under it\n"), out);
  }
}
