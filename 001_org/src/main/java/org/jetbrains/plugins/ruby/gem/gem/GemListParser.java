/*
 * Turns gem listing text into GemInfo objects, one per listed version of each gem. parse scans for
 * lines of the form name (versions) and, when details are requested, lets readGemDetails fill
 * authors, homepage and summary into the same context and return the index to resume from. lineAt
 * makes reading past the end look like a blank line.
 */
package org.jetbrains.plugins.ruby.gem.gem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemDataContext;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemsDataKeys;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;

/**
 * Parser for output produced by gem list --remote
 */
public class GemListParser {

  @NonNls
  private static final Pattern GEM_LINE_PATTERN = Pattern.compile("^(\\S+)\\s*\\((.*)\\)$");
  @NonNls
  private static final Pattern AUTHOR_PATTERN = Pattern.compile("^\\s*Author:\\s*(.*)$");
  @NonNls
  private static final Pattern HOMEPAGE_PATTERN = Pattern.compile("^\\s*Homepage:\\s*(.*)$");

  private GemListParser() {
  }

    public static List<GemInfo> parse(@NotNull final String output, @NotNull final String callSite, boolean includeDetails) {
    final List<GemInfo> result = new ArrayList<GemInfo>();
    // Each gem starts with a "name (v1, v2, ...)" line, optionally followed by details
    final String[] lines = output.split("\n");
    for (int i = 0; i < lines.length; i++) {
      final String line = lineAt(lines, i);
      final Matcher m = GEM_LINE_PATTERN.matcher(line);
      if (m.matches()) {
        final GemDataContext context = new GemDataContext();
        final String name = m.group(1);
        context.putData(GemsDataKeys.NAME, name);
        context.putData(GemsDataKeys.REMOTE, true);
        final String versionsString = m.group(2);
        // "1.2.0, 1.1.0" splits into "1.2.0" and " 1.1.0"; replaceFirst below drops that leading
        // space.
        String[] versions = versionsString.split(",");

        if (includeDetails) {
          // Leaves i on the blank line ending the summary, so the loop's i++ resumes just after
          // it.
          i = readGemDetails(lines, i, context);
        }

        // One context serves every version, so the versions share name and details and differ only
        // in VERSION.
        for (final String version : versions) {
          context.putData(GemsDataKeys.VERSION, version.replaceFirst(" ", ""));
          final GemInfo info = GemInfo.create(context, callSite, GemsDataKeys.SUMMARY.getData(context));
          if (info != null) {
            result.add(info);
          }
        }
      }
    }
    return result;
  }

   /**
    * Example: after "rake (0.8.7)" at 0, lines "Author: A", "Homepage: h", "", "    Build tool",
    * "" stop the first loop at 3, give summary "Build tool" and return 5.
    */
   private static int readGemDetails(String[] lines, int i, GemDataContext context) {
      do {
        i++;
        String line = lineAt(lines, i); // authors
        Matcher m = AUTHOR_PATTERN.matcher(line);

        if (m.matches()) {
          String authors = m.group(1);
          context.putData(GemsDataKeys.AUTHORS, authors);
        }
        else {// homepage
          m = HOMEPAGE_PATTERN.matcher(line);
          if (m.matches()) {
            String homepage = m.group(1);
            context.putData(GemsDataKeys.HOMEPAGE, homepage);
          }
        }
      }
      while (!"".equals(lineAt(lines, i)));

      // get summary
      StringBuilder sb = new StringBuilder();
      do {
        i++;
        String line = lineAt(lines, i); // next summary line or empty line
        // Strips one four-space indent; the blank terminator adds only a newline that trim
        // removes.
        sb.append(line.replaceFirst("    ", "")).append("\n");
      } while (!"".equals(lineAt(lines, i)));
      String summary = sb.toString().trim();

      if (!"".equals(summary)) {
        context.putData(GemsDataKeys.SUMMARY, summary);
      }
      return i;
    }

    private static String lineAt(String[] strings, int i) {
    // An empty string past the end stops both loops in readGemDetails.
    return i < strings.length ? TextUtil.chomp(strings[i]) : "";
  }

}
