package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static launcher.RunVerbTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The bundler actions through the action verb, with the machine's bundler, in the folder of the module's Gemfile whatever the working folder (needs ruby and bundler). */
class BundlerActionVerbTest {
  @Test
  void bundlerInstallInstallsTheGemfilesBundle(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("mylib"));
    Files.writeString(folder.resolve("Gemfile"), "gem 'mylib', path: 'mylib'\n");
    Files.writeString(folder.resolve("mylib/mylib.gemspec"),
                      "Gem::Specification.new do |s|\n  s.name = 'mylib'\n  s.version = '0.1.0'\n  s.summary = 'a gem of a local path'\n  s.authors = ['me']\nend\n");
    String out = run(folder, 0, "action", "Bundler.Install");
    assertTrue(out.contains("Bundle complete!"), out);
    assertTrue(Files.readString(folder.resolve("Gemfile.lock")).contains("mylib (0.1.0)"));
    out = run(folder, 1, "action", "Bundler.GemBundle");
    assertEquals("action Bundler.GemBundle is disabled here", out.lines().reduce((a, b) -> b).orElse(""));
  }
}
