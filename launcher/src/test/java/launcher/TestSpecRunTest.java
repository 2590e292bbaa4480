package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static launcher.RunVerbTest.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A test file that loads Test::Spec gets the plug-in's test/spec configuration; without the
 * test-spec gem in the SDK the run stops before starting, saying so.
 */
class TestSpecRunTest {
  @Test
  void aTestSpecFileGetsItsConfigurationThatNeedsTheGem(@TempDir Path folder) throws Exception {
    Path tests = Files.createDirectories(folder.resolve("test"));
    Files.writeString(tests.resolve("calc_test.rb"), "module Test\n  module Spec\n  end\nend\n"
      + "context 'Calc' do\n  specify 'adds' do\n    (2 + 2).should.equal 4\n  end\nend\n");
    String out = run(folder, 1, "run", "test/calc_test.rb", "RTestSpecRunConfigurationType");
    assertTrue(out.contains("run configuration calc_test (test/spec)"), out);
    assertTrue(out.contains("The test-spec gem isn't installed for SDK"), out);
  }
}
