/*
 * Writes a Rakefile into a temporary folder, runs the rake-tasks verb and checks the listing. run
 * wraps the launcher call, asserts the expected exit code with the output as the failure message,
 * and returns the output.
 */
package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The rake tasks of a folder, listed by the machine's rake, as a tree of namespaces (needs ruby and rake). */
class RakeTasksVerbTest {
  @Test
  void listsTheTasksOfTheRakefileByNamespace(@TempDir Path folder) throws Exception {
    // hello and db:migrate have a desc, db:plain has none, and db:greet takes a name argument.
    Files.writeString(folder.resolve("Rakefile"), "desc 'Say hello'\ntask :hello\nnamespace :db do\n  desc 'Migrate'\n"
                                                  + "  task :migrate\n  task :plain\n  desc 'Greet NAME'\n  task :greet, [:name]\nend\n");
    String out = run(folder, 0);
    // Tasks of the db namespace come under a "db:" heading, indented, before the top-level hello;
    // a task with a desc gets "  # " and the text, and plain gets nothing.
    assertTrue(out.contains("\ndb:\n  db:greet  # Greet NAME\n  db:migrate  # Migrate\n  db:plain\nhello  # Say hello\n"), out);
  }

  @Test
  void aFolderWithoutRakefileHasNoTasks(@TempDir Path folder) throws Exception {
    // With no Rakefile the exit code is 1 and the output says there are no tasks.
    assertTrue(run(folder, 1).contains("no rake tasks"));
  }

  private static String run(Path folder, int exitCode) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    assertEquals(exitCode, new Launcher(new PrintStream(bytes, true)).run(new String[]{folder.toString(), "rake-tasks"}), bytes.toString());
    return bytes.toString();
  }
}
