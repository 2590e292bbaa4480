package launcher;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The gems a module's files require: found by the module's watcher, attached by the Attach action, installed by the inspection's fix (needs ruby and gem, with rake). */
class GemRequirementsTest {
  @Test
  void attachLeavesTheModuleTheGemsItsFilesRequire(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("build.rb"), "gem \"rake\", \">= 0.8\"\nrequire 'rake'\n");
    Launcher launcher = new Launcher(new PrintStream(new ByteArrayOutputStream(), true));
    assertEquals(0, launcher.run(new String[]{folder.toString(), "action", "GemRequirements.Attach"}));
    Module module = ModuleManager.getInstance(launcher.getProject()).getModules()[0];
    Set<String> gems = new TreeSet<>();
    for (GemInfo gem : GemManager.getAllGems(module)) gems.add(gem.getName());
    assertEquals(Set.of("rake"), gems);
  }

  @Test
  void theInstallFixOfAMissingGemInstallsALocalGemFileIntoTheRvmGemset(@TempDir Path home, @TempDir Path folder) throws Exception {
    Path source = Files.createDirectories(folder.resolve("greeter/lib"));
    Files.writeString(source.resolve("greeter.rb"), "module Greeter; end\n");
    Files.writeString(source.resolveSibling("greeter.gemspec"), "Gem::Specification.new do |s|\n  s.name = 'greeter'\n  s.version = '0.1.0'\n"
                                                                 + "  s.summary = 'Greets'\n  s.authors = ['Me']\n  s.files = ['lib/greeter.rb']\nend\n");
    assertEquals(0, new ProcessBuilder("gem", "build", "greeter.gemspec").directory(source.getParent().toFile()).inheritIO().start().waitFor());
    Path gem = source.resolveSibling("greeter-0.1.0.gem");
    Files.writeString(folder.resolve("app.rb"), "gem '" + gem + "'\n");
    String fix = "Install gem '" + gem + "'";
    // the machine's Ruby is RVM's ruby-9.9 here: the gem goes into its gemset in the temp home, never into the machine's gems
    String out = RvmSdkTest.withRvmRuby(home, () -> RunVerbTest.run(folder, 1, "inspect", "app.rb", fix));
    assertTrue(out.contains("app.rb:1:1: Gem '" + gem + "' is not installed in SDK") && out.contains("  applied: " + fix), out);
    assertTrue(Files.isDirectory(home.resolve(".rvm/gems/ruby-9.9/gems/greeter-0.1.0")), out);
  }

  @Test
  void theInstallFixReportsNoFailureWhenTenGemsAreInstalledAtOnce(@TempDir Path home, @TempDir Path folder) throws Exception {
    String build = "d = (1..10).map { |i| Gem::Package.build(Gem::Specification.new { |s| s.name = \"d#{i}\"; s.version = '0.1'; s.summary = 'D'; s.authors = ['Me'] }) }\n"
                   + "Gem::Package.build(Gem::Specification.new { |s| s.name = 'top'; s.version = '0.1'; s.summary = 'Top'; s.authors = ['Me']; (1..10).each { |i| s.add_dependency \"d#{i}\" } })\n";
    assertEquals(0, new ProcessBuilder("ruby", "-rrubygems/package", "-e", build).directory(folder.toFile()).inheritIO().start().waitFor());
    Path gem = folder.resolve("top-0.1.gem");
    Files.writeString(folder.resolve("app.rb"), "gem '" + gem + "'\n");
    String fix = "Install gem '" + gem + "'";
    // gem says "11 gems installed"
    String out = RvmSdkTest.withRvmRuby(home, () -> RunVerbTest.run(folder, 1, "inspect", "app.rb", fix));
    assertTrue(out.contains("  applied: " + fix) && !out.contains("were not installed"), out);
    assertTrue(Files.isDirectory(home.resolve(".rvm/gems/ruby-9.9/gems/d10-0.1")), out);
  }
}
