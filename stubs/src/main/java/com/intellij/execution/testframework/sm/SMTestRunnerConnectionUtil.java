// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.testframework.sm;

import com.intellij.execution.configurations.ConfigurationPerRunnerSettings;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.execution.testframework.ui.BaseTestsOutputConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.util.Key;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Joins a test run's process to a test console: the test framework reports its events as service
 * messages, lines "##teamcity[NAME key='value' ...]" (values escaped with '|'), which the console
 * turns into result lines, ending with a count of passed, failed and ignored tests; other output
 * is shown as it is.
 */
public class SMTestRunnerConnectionUtil {
  private static final Pattern MESSAGE = Pattern.compile("##teamcity\\[(\\w+)(.*)\\]\\s*");
  private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)='((?:[^'|]|\\|.)*)'");

  /**
   * Unlike the IDE, which builds a test results tree view from the properties and settings, this
   * stub ignores every argument but the process handler and gives a plain console that also echoes
   * to System.out.
   */
  public static BaseTestsOutputConsoleView attachRunner(ProcessHandler processHandler, SMTRunnerConsoleProperties properties,
                                                        RunnerSettings runnerSettings, ConfigurationPerRunnerSettings configurationSettings,
                                                        String splitterPropertyName) {
    BaseTestsOutputConsoleView console = new BaseTestsOutputConsoleView(System.out);
    processHandler.addProcessListener(new ProcessAdapter() {
      private final int[] counts = new int[3];
      private final java.util.Set<String> notPassed = new java.util.HashSet<>();
      private final StringBuilder line = new StringBuilder();

      public synchronized void onTextAvailable(ProcessEvent event, Key outputType) {
        if (outputType != ProcessOutputTypes.STDOUT) {
          console.print(event.getText(), outputType == ProcessOutputTypes.STDERR ? ConsoleViewContentType.ERROR_OUTPUT : ConsoleViewContentType.SYSTEM_OUTPUT);
          return;
        }
        line.append(event.getText());
        for (int end = line.indexOf("\n"); end >= 0; end = line.indexOf("\n")) {
          String text = line.substring(0, end + 1);
          line.delete(0, end + 1);
          Matcher m = MESSAGE.matcher(text.trim());
          if (m.matches()) event(m.group(1), attributes(m.group(2)));
          else console.print(text, ConsoleViewContentType.NORMAL_OUTPUT);
        }
      }

      private void event(String name, Map<String, String> a) {
        String test = a.get("name");
        // Only these events are handled here: others such as testStarted and testSuiteFinished are
        // dropped, and testStdErr text shows as normal output, where the IDE shows it as error
        // output.
        switch (name) {
          case "testSuiteStarted": console.print("suite " + test + "\n", ConsoleViewContentType.SYSTEM_OUTPUT); break;
          case "testFailed":
            counts[1]++;
            notPassed.add(test);
            String details = a.getOrDefault("details", "");
            console.print("test " + test + ": failed: " + a.getOrDefault("message", "") + "\n" + details + (details.endsWith("\n") ? "" : "\n"), ConsoleViewContentType.ERROR_OUTPUT);
            break;
          case "testIgnored": counts[2]++; notPassed.add(test); console.print("test " + test + ": ignored\n", ConsoleViewContentType.SYSTEM_OUTPUT); break;
          case "testFinished":
            if (notPassed.contains(test)) break;
            counts[0]++;
            console.print("test " + test + ": passed\n", ConsoleViewContentType.SYSTEM_OUTPUT);
            break;
          case "testStdOut": case "testStdErr": console.print(a.getOrDefault("out", ""), ConsoleViewContentType.NORMAL_OUTPUT); break;
          default:
        }
      }

      public void processTerminated(ProcessEvent event) {
        if (line.length() > 0) console.print(line.toString(), ConsoleViewContentType.NORMAL_OUTPUT);
        console.print("Tests: " + counts[0] + " passed, " + counts[1] + " failed, " + counts[2] + " ignored\n", ConsoleViewContentType.SYSTEM_OUTPUT);
      }
    });
    return console;
  }

  private static Map<String, String> attributes(String text) {
    Map<String, String> result = new HashMap<>();
    Matcher m = ATTRIBUTE.matcher(text);
    while (m.find()) {
      result.put(m.group(1), m.group(2).replaceAll("\\|n", "\n").replaceAll("\\|r", "\r").replaceAll("\\|(.)", "$1"));
    }
    return result;
  }
}
