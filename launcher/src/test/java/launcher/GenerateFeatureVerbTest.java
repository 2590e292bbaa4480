/*
 * Gives the folder a script/generate written in Ruby, plus config and app directories, and runs
 * the launcher's rails-generate verb without arguments, with arguments, and with too few. Each
 * run's output, minus environment lines, is compared together with its exit code.
 */
package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

class GenerateFeatureVerbTest {
  /** A script/generate of Rails 2's form offering cucumber's feature generator, which writes features/manage_NAMEs.feature. */
  private static final String GENERATE = String.join("\n",
    "if ARGV.empty?",
    "  puts 'Installed Generators', '  Rubygems: feature', '  Builtin: model'",
    "  exit 0",
    "end",
    "abort 'no such generator' unless ARGV[0] == 'feature' && ARGV[1]",
    "Dir.mkdir('features') unless File.directory?('features')",
    "File.write(\"features/manage_#{ARGV[1]}s.feature\", \"Feature: Manage #{ARGV[1]}s\\n\")",
    "puts \"      create  features/manage_#{ARGV[1]}s.feature\"", "");

  @Test
  void offersAndRunsTheFeatureGenerator(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("script"));
    Files.createDirectories(folder.resolve("config"));
    Files.createDirectories(folder.resolve("app"));
    // The script lists generators when it has no arguments. Otherwise it needs "feature" and a
    // name, and writes the feature file.
    Files.writeString(folder.resolve("script/generate"), GENERATE);
    Files.writeString(folder.resolve("config/environment.rb"), "");
    // the feature generator through its registered action, with the action's title
    assertEquals("Feature\nmodel\nrc 0", run(folder));
    // The name book gives features/manage_books.feature. The extra title:string argument doesn't
    // change which file is written.
    assertEquals("created features/manage_books.feature\nrc 0", run(folder, "feature", "book", "title:string"));
    // the action's own validator: arguments are required
    assertEquals("rc 1", run(folder, "feature"));
  }

  private static String run(Path folder, String... args) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // The folder and the verb come first, followed by the caller's arguments.
    String[] all = new String[args.length + 2];
    all[0] = folder.toString();
    all[1] = "rails-generate";
    System.arraycopy(args, 0, all, 2, args.length);
    int rc = new Launcher(new PrintStream(bytes, true)).run(all);
    // Drops lines that start with "plug-in", "Ruby SDK" or "  load path", which vary with the
    // machine. The multiline flag lets ^ match at each line start.
    String out = bytes.toString().replaceAll("(?m)^(plug-in|Ruby SDK|  load path).*\n", "");
    // Appends the exit code so that one string comparison checks both output and result.
    return out + "rc " + rc;
  }
}
