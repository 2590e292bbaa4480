package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static launcher.RubyCompletionVerbTest.write;
import static launcher.RunVerbTest.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Navigate | Test from the start (with the machine's Ruby, rspec and test-unit): the nearest test of a class by folder, the class of a test, a list when tests are as near. */
class GotoTestVerbTest {
  @Test
  void theNearestTestOfAClassAndTheClassOfATest(@TempDir Path folder) throws Exception {
    write(folder, "app/models/user.rb", "class User\nend\n");
    write(folder, "test/unit/user_test.rb", "require 'test/unit'\nclass UserTest < Test::Unit::TestCase\nend\n");
    write(folder, "spec/models/user_spec.rb", "describe User do\nend\n");
    String out = run(folder, 0, "goto-test", "app/models/user.rb");
    assertTrue(out.contains("opened spec/models/user_spec.rb") && !out.contains("user_test"), out);
    assertTrue(run(folder, 0, "goto-test", "test/unit/user_test.rb").contains("opened app/models/user.rb"));
    write(folder, "test/models/user_test.rb", "");
    out = run(folder, 0, "goto-test", "app/models/user.rb");
    assertTrue(out.contains("Choose Test for user.rb (2 found):") && out.contains("  user_spec.rb (spec/models)\n") && out.contains("  user_test.rb (test/models)\n"), out);
  }
}
