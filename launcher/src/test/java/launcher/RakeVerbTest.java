/*
 * Runs Rakefile tasks through the rake verb, using RunVerbTest.run, which takes the folder, the
 * expected exit code, the verb and the task, and returns the output. Each test writes its own
 * Rakefile, or none, and checks the task's output and the closing "Process finished" line.
 */
package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static launcher.RunVerbTest.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The rake verb: a task of the folder's Rakefile run through the plug-in's rake run configuration (needs ruby and rake). */
class RakeVerbTest {
  @Test
  void runsATaskWithItsArguments(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("Rakefile"), "task :hello, [:who] do |t, a|\n  puts \"hello #{a[:who]}\"\nend\n");
    // The bracket form passes "world" as the :who argument, which the block reads as a[:who].
    String out = run(folder, 0, "rake", "hello[world]");
    assertTrue(out.contains("\nhello world\n"), out);
    assertTrue(out.contains("Process finished with exit code 0"), out);
  }

  @Test
  void aFailingTaskEndsTheRunWithRakesExitCode(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("Rakefile"), "task :boom do\n  raise 'boom'\nend\n");
    // The raise makes rake abort, and the run reports rake's own exit code, 1.
    String out = run(folder, 1, "rake", "boom");
    assertTrue(out.contains("rake aborted!") && out.contains("Process finished with exit code 1"), out);
  }

  @Test
  void withoutRakefileTheConfigurationIsRefusedAndNothingRuns(@TempDir Path folder) throws Exception {
    String out = run(folder, 1, "rake", "hello");
    // The refusal message is printed and no "Process finished" line appears, so no process was
    // started.
    assertTrue(out.contains("No working directory is set.") && !out.contains("Process finished"), out);
  }
}
