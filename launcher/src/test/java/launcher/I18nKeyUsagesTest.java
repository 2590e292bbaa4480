package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** Find usages of a locale key: its translate calls in Ruby code and the same key in the other locale files. */
class I18nKeyUsagesTest {
  @Test
  void usagesOfALocaleKey(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("config/locales"));
    Files.createDirectories(folder.resolve("app/helpers"));
    Files.writeString(folder.resolve("config/environment.rb"), "");
    Files.writeString(folder.resolve("config/locales/en.yml"), "en:\n  posts:\n    title: Posts\n");
    Files.writeString(folder.resolve("config/locales/de.yml"), "de:\n  posts:\n    title: Beiträge\n");
    Files.writeString(folder.resolve("app/helpers/posts_helper.rb"), "module PostsHelper\n  def title\n    I18n.t('posts.title')\n  end\n  def other\n    t('posts.other')\n  end\nend\n");
    // a view the search goes past: its language's lexer can't read it
    Files.createDirectories(folder.resolve("app/views/posts"));
    Files.writeString(folder.resolve("app/views/posts/index.html.haml"), "%h1= t('posts.title')\n");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int code = new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "usages", "config/locales/en.yml", "18"});
    assertEquals(0, code, out.toString());
    assertTrue(out.toString().contains("usages of Property key 'posts.title'\n"), out.toString());
    // the translate call, once (the key search and the host's name search both find it), and the key in the other locale;
    // not the key itself nor the other key
    assertTrue(out.toString().contains("posts_helper.rb:3: 'posts.title')\n"), out.toString());
    assertTrue(out.toString().contains("de.yml:3: title: Beiträge\n"), out.toString());
    assertTrue(out.toString().endsWith("2 usage(s)\n"), out.toString());
    assertFalse(out.toString().contains("en.yml") || out.toString().contains("posts.other"), out.toString());
  }
}
