/*
 * Runs the inspect verb on a helper whose t() calls mix valid keys, one in string form and one as
 * a symbol, with a missing key, a key whose value is empty and a key containing a space. It then
 * compares the I18nKeyInspection lines it prints.
 */
package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

class I18nKeyInspectionTest {
  @Test
  void translateCallsWithMissingBlankOrMalformedKeysAreReported(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("config/locales"));
    Files.createDirectories(folder.resolve("app/helpers"));
    Files.writeString(folder.resolve("config/environment.rb"), "");
    // posts.empty has no value, so it is reported as blank rather than missing.
    Files.writeString(folder.resolve("config/locales/en.yml"), "en:\n  hello: Hello\n  posts:\n    title: Posts\n    empty:\n");
    Files.writeString(folder.resolve("app/helpers/posts_helper.rb"),
                      "module PostsHelper\n  def title\n    t('posts.title') + t(:hello)\n    t('posts.subtitle')\n    t('posts.empty')\n    t 'bad key'\n  end\nend\n");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    new Launcher(new PrintStream(bytes, true)).run(new String[]{folder.toString(), "inspect", "app/helpers/posts_helper.rb"});
    // Only tagged lines are kept, with duplicates dropped and in printed order. Column 7 is the
    // opening quote of each key, after four spaces and "t(" or "t ".
    assertEquals("app/helpers/posts_helper.rb:4:7: No translation for key 'posts.subtitle' [I18nKeyInspection]\n"
                 + "app/helpers/posts_helper.rb:5:7: Blank translation for key 'posts.empty' [I18nKeyInspection]\n"
                 + "app/helpers/posts_helper.rb:6:7: Malformed i18n key 'bad key' [I18nKeyInspection]",
                 Arrays.stream(bytes.toString().split("\n")).filter(l -> l.contains("[I18nKeyInspection]")).distinct().collect(Collectors.joining("\n")));
  }
}
