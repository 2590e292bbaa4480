package launcher;

import com.intellij.openapi.vfs.LocalFileSystem;
import org.jetbrains.plugins.ruby.gem.GemDataContext;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemSpecParser;
import org.jetbrains.plugins.ruby.gem.GemsDataKeys;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** A gemspec read by GemSpecParser, as the gem manager reads the specs of gems. */
class GemSpecParserTest {
  @Test
  void dependenciesWithANameAloneOrAStringConstraintAreRead(@TempDir Path folder) throws Exception {
    Path spec = folder.resolve("mylib.gemspec");
    Files.writeString(spec, "Gem::Specification.new do |s|\n  s.name = 'mylib'\n  s.version = '0.1.0'\n  s.add_dependency 'rake'\n"
                            + "  s.add_dependency 'rack', '>= 1.0'\nend\n");
    assertEquals(0, new Launcher(new PrintStream(new ByteArrayOutputStream(), true)).run(new String[]{folder.toString(), "list"}));
    GemDataContext context = GemSpecParser.getInstance().getGemSpec(LocalFileSystem.getInstance().findFileByIoFile(spec.toFile()));
    assertEquals(Set.of(GemDependency.any("rake"), GemDependency.create("rack", ">= 1.0")),
                 GemsDataKeys.DEPENDENCIES.getData(context));
  }
}
