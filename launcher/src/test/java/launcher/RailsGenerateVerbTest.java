/*
 * Drives the rails-generate verb against a Ruby script/generate written into a small Rails
 * application. With no arguments the verb lists the generators; with arguments it runs one. The
 * run helper builds the argument array, drops setup lines and appends the return code, so each
 * check compares a single string.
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

class RailsGenerateVerbTest {
  /** A script/generate of Rails 2's form: lists its generators without arguments; "model NAME" creates the model. */
  private static final String GENERATE = String.join("\n",
    "if ARGV.empty?",
    "  puts 'Usage: script/generate generator [options] [args]', '', 'Installed Generators'",
    "  puts '  Rubygems: rspec_model, cucumber', '  Builtin: model, controller', '', 'More are available.'",
    "  exit 0",
    "end",
    "abort 'no such generator' unless ARGV[0] == 'model' && ARGV[1]",
    "Dir.mkdir('app/models') unless File.directory?('app/models')",
    "puts '      exists  app/models/'",
    "File.write(\"app/models/#{ARGV[1]}.rb\", \"class #{ARGV[1].capitalize}\\nend\\n\")",
    "puts \"      create  app/models/#{ARGV[1]}.rb\"", "");

  @Test
  void listsAndRunsTheGeneratorsOfTheApplication(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("script"));
    Files.createDirectories(folder.resolve("config"));
    Files.createDirectories(folder.resolve("app"));
    Files.writeString(folder.resolve("script/generate"), GENERATE);
    Files.writeString(folder.resolve("config/environment.rb"), "");
    // the cucumber generator through its registered action (generatorAction), with the action's title
    assertEquals("controller\nInitialize cucumber support\nmodel\nrspec_model\nrc 0", run(folder));
    // The script prints "create  app/models/user.rb", and the verb reports that file as created.
    assertEquals("created app/models/user.rb\nrc 0", run(folder, "model", "user"));
    assertTrue(Files.exists(folder.resolve("app/models/user.rb")));
    // a failing generator and missing arguments: nothing created
    assertEquals("rc 1", run(folder, "controller", "users"));
    // Without a name ARGV[1] is nil, so the script aborts here as well.
    assertEquals("rc 1", run(folder, "model"));
  }

  private static String run(Path folder, String... args) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    String[] all = new String[args.length + 2];
    all[0] = folder.toString();
    all[1] = "rails-generate";
    System.arraycopy(args, 0, all, 2, args.length);
    int rc = new Launcher(new PrintStream(bytes, true)).run(all);
    // Removing these setup lines leaves only the verb's own output before the code.
    String out = bytes.toString().replaceAll("(?m)^(plug-in|Ruby SDK|  load path).*\n", "");
    return out + "rc " + rc;
  }
}
