/*
 * Compares the launcher's gems verb with "gem list --local" and checks that gem-env prints gem's
 * environment report. Both tests start real ruby and gem processes, and run returns the verb's
 * output after requiring exit code 0.
 */
package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The machine's Ruby gems through GemManager and 'gem environment' through GemRunner (needs ruby and gem). */
class GemsVerbTest {
  @Test
  void gemManagerListsTheInstalledGemsAsGemListDoes(@TempDir Path folder) throws Exception {
    // One "name version" entry per output line; a set ignores order and duplicates.
    TreeSet<String> listed = new TreeSet<>(List.of(run(folder, "gems").split("\n")));
    TreeSet<String> expected = new TreeSet<>();
    // Gem directories come colon-separated from "gem env gempath".
    String[] gemPath = new String(new ProcessBuilder("gem", "env", "gempath").start().getInputStream().readAllBytes()).trim().split(":");
    Process gem = new ProcessBuilder("gem", "list", "--local").start();
    // Matches lines like "name (2.0, 1.0)": group 1 is the name, group 2 the comma-separated
    // versions. Other lines are skipped.
    Pattern line = Pattern.compile("^(\\S+) \\((.*)\\)$");
    try (BufferedReader in = new BufferedReader(new InputStreamReader(gem.getInputStream()))) {
      for (String s; (s = in.readLine()) != null; ) {
        Matcher m = line.matcher(s);
        if (!m.matches()) continue;
        for (String version : m.group(2).split(", ")) {
          // default gems, and gems a system package spread over its own folders, have no folder under a gems dir
          if (version.startsWith("default: ") || !hasFolder(gemPath, m.group(1) + "-" + version)) continue;
          // Each version becomes its own expected entry in the form "name version".
          expected.add(m.group(1) + " " + version);
        }
      }
    }
    // Guards against a machine where nothing qualifies, which would make the next comparison pass
    // without checking anything.
    assertFalse(expected.isEmpty());
    TreeSet<String> found = new TreeSet<>(listed);
    // Keeps only the listed entries that are also expected, so extra gems in the verb's list are
    // allowed, but every expected gem must appear.
    found.retainAll(expected);
    assertEquals(expected, found, String.join("\n", listed));
  }

  @Test
  void gemEnvPrintsTheGemEnvironment(@TempDir Path folder) throws Exception {
    String out = run(folder, "gem-env");
    assertTrue(out.contains("RubyGems Environment:") && out.contains("INSTALLATION DIRECTORY"), out);
  }

  private static boolean hasFolder(String[] gemPath, String gem) {
    // True if any gem path directory has gems/name-version as a directory.
    return Arrays.stream(gemPath).anyMatch(dir -> Files.isDirectory(Path.of(dir, "gems", gem)));
  }

  private static String run(Path folder, String verb) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // The output doubles as the failure message.
    assertEquals(0, new Launcher(new PrintStream(bytes, true)).run(new String[]{folder.toString(), verb}), bytes.toString());
    return bytes.toString();
  }
}
