package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static launcher.RunVerbTest.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A folder of Test::Unit tests run through the plug-in's Test::Unit configuration: its Ruby
 * runner reports each test to the test console (needs ruby with its test-unit gem).
 */
class TestUnitRunTest {
  @Test
  void reportsEachTestOfTheFolderAndFailsWithAFailingTest(@TempDir Path folder) throws Exception {
    Path tests = Files.createDirectories(folder.resolve("test"));
    Files.writeString(tests.resolve("math_test.rb"), "require 'test/unit'\nclass MathTest < Test::Unit::TestCase\n"
      + "  def test_add\n    assert_equal 4, 2 + 2\n  end\n  def test_sub\n    assert_equal 1, 3 - 1, 'sub'\n  end\n"
      + "  def test_later\n    omit('not yet')\n  end\nend\n");
    String out = run(folder, 1, "run", "test");
    assertTrue(out.contains("run configuration All tests in test (Test::Unit)"), out);
    assertTrue(out.contains("test test_add(MathTest): passed\n"), out);
    assertTrue(out.contains("test test_sub(MathTest): failed: sub.\n"), out);
    assertTrue(out.contains("test test_later(MathTest): ignored\n"), out);
    assertTrue(out.contains("Tests: 1 passed, 1 failed, 1 ignored"), out);
  }
}
