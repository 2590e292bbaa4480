package org.jetbrains.plugins.ruby.ruby.lang.lexer.managers;

import java.util.ArrayList;
import java.util.List;

/**
 * The heredocs opened on the current line, whose bodies start on the next line, in order. An id
 * is the opening text as written: <<EOS, <<-EOS, <<"EOS", <<'EOS' or <<-`EOS`.
 */
public class HeredocsManager {
  private final List<String> myPendingIds = new ArrayList<String>();

  public void add(String heredocId) {
    myPendingIds.add(heredocId);
  }

  public boolean hasPending() {
    return !myPendingIds.isEmpty();
  }

  /** The pending ids, oldest first; none is pending afterwards. */
  public List<String> takeAll() {
    final List<String> result = new ArrayList<String>(myPendingIds);
    myPendingIds.clear();
    return result;
  }

  /** The terminator that closes the heredoc: the id without <<, - and quotes. */
  public static String getName(String heredocId) {
    String name = heredocId.startsWith("<<") ? heredocId.substring(2) : heredocId;
    if (name.startsWith("-")) name = name.substring(1);
    if (name.length() >= 2 && "\"'`".indexOf(name.charAt(0)) >= 0 && name.charAt(name.length() - 1) == name.charAt(0)) {
      name = name.substring(1, name.length() - 1);
    }
    return name;
  }

  /** With <<- the terminator may stand indented. */
  public static boolean isIndented(String heredocId) {
    return heredocId.startsWith("<<-");
  }

  /** Only a single-quoted id makes a body without #{} and escapes. */
  public static boolean isInterpolated(String heredocId) {
    return !heredocId.substring(isIndented(heredocId) ? 3 : 2).startsWith("'");
  }
}
