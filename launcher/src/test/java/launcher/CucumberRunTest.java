/*
 * Builds a Rails application layout with Cucumber under vendor/plugins in a temporary folder and
 * runs a feature file through RunVerbTest's run helper. The first test checks the chosen
 * configuration's name, the results of each scenario and the summary line. The second removes
 * script/cucumber and expects the run to be refused with a message.
 */
package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static launcher.RunVerbTest.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The run verb on a feature file of a Rails application with Cucumber as a plug-in: the Cucumber configuration (needs ruby and Debian's cucumber). */
class CucumberRunTest {
  @Test
  void runsTheFeatureAndReportsItsScenariosAsTests(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("config"));
    Files.writeString(folder.resolve("config/environment.rb"), "");
    Files.createDirectories(folder.resolve("vendor/plugins/cucumber"));
    Files.createDirectories(folder.resolve("script"));
    // The script the Cucumber configuration starts; it passes a copy of its arguments to
    // Cucumber's command-line main.
    Files.writeString(folder.resolve("script/cucumber"), "require 'cucumber/cli/main'\nCucumber::Cli::Main.execute(ARGV.dup)\n");
    Files.createDirectories(folder.resolve("features/step_definitions"));
    // Two scenarios: the first adds 2 and 3, so the sum 5 passes; the second adds 2 and 2, so the
    // same check fails.
    Files.writeString(folder.resolve("features/sums.feature"), "Feature: Sums\n  Scenario: adding\n    Given I add 2 and 3\n    Then the sum is 5\n"
                                                                + "  Scenario: wrong\n    Given I add 2 and 2\n    Then the sum is 5\n");
    // The Then step raises with the actual sum, so the failing scenario's message is "sum is 4".
    Files.writeString(folder.resolve("features/step_definitions/steps.rb"), "Given(/^I add (\\d+) and (\\d+)$/) { |a, b| @sum = a.to_i + b.to_i }\n"
                                                                            + "Then(/^the sum is (\\d+)$/) { |s| raise \"sum is #{@sum}\" unless @sum == s.to_i }\n");
    String out = run(folder, 1, "run", "features/sums.feature");
    assertTrue(out.contains("run configuration sums (Cucumber)"), out);
    // The feature becomes the suite, and each scenario's name becomes a test with its result and
    // failure message.
    assertTrue(out.contains("suite Sums\ntest adding: passed\ntest wrong: failed: sum is 4"), out);
    assertTrue(out.contains("Tests: 1 passed, 1 failed, 0 ignored"), out);
  }

  @Test
  void refusesARailsApplicationWithoutItsCucumberScript(@TempDir Path folder) throws Exception {
    Files.createDirectories(folder.resolve("config"));
    Files.writeString(folder.resolve("config/environment.rb"), "");
    Files.createDirectories(folder.resolve("vendor/plugins/cucumber"));
    Files.createDirectories(folder.resolve("features"));
    Files.writeString(folder.resolve("features/a.feature"), "Feature: A\n");
    // Same layout as above except for script/cucumber, whose absence alone causes the refusal.
    assertTrue(run(folder, 1, "run", "features/a.feature").contains("The Rails application has no script/cucumber"));
  }
}
