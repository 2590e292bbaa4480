package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static launcher.RunVerbTest.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Specs run through the plug-in's RSpec configuration with the machine's RSpec runner, its formatter reporting each example to the test console (needs ruby and RSpec 3). */
class RSpecRunTest {
  private static final String SPEC = "describe 'Math' do\n  it('adds') { expect(2 + 2).to eq 4 }\n  it('subtracts') { expect(3 - 1).to eq 1 }\n"
    + "  it('divides later')\nend\n";

  @Test
  void reportsEachExampleOfASpecFile(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("math_spec.rb"), SPEC);
    String out = run(folder, 1, "run", "math_spec.rb");
    assertTrue(out.contains("run configuration math_spec (RSpec)\nsuite Math\ntest adds: passed\ntest subtracts: failed: expected: 1\n"), out);
    assertTrue(out.contains("test divides later: ignored\n"), out);
    assertTrue(out.contains("Tests: 1 passed, 1 failed, 1 ignored"), out);
  }

  /** A folder of specs runs as RSpec, though Test::Unit also takes a folder. */
  @Test
  void aSpecFolderRunsItsSpecs(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("spec/models"));
    Files.writeString(folder.resolve("spec/models/math_spec.rb"), SPEC);
    String out = run(folder, 1, "run", "spec");
    assertTrue(out.contains("run configuration All specs in spec (RSpec)\nsuite Math\ntest adds: passed\n"), out);
    assertTrue(out.contains("Tests: 1 passed, 1 failed, 1 ignored"), out);
  }
}
