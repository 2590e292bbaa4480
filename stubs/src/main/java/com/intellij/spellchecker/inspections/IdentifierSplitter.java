// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.spellchecker.inspections;

import com.intellij.openapi.util.TextRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cuts text into words: runs of letters (an apostrophe inside one kept, as in "don't"), each cut again
 * where camel case starts a new word ("parseHTMLText": parse, HTML, Text). Words under 3 letters are ignored.
 */
public class IdentifierSplitter {
  private static final Pattern WORD = Pattern.compile("\\p{L}+(?:'\\p{L}+)*");
  private static final Pattern CAMEL = Pattern.compile("(?<=\\p{Ll})(?=\\p{Lu})|(?<=\\p{Lu})(?=\\p{Lu}\\p{Ll})");

  public List<CheckArea> split(String text) {
    return text == null ? Collections.<CheckArea>emptyList() : split(text, new TextRange(0, text.length()));
  }

  public List<CheckArea> split(String text, TextRange range) {
    List<CheckArea> areas = new ArrayList<CheckArea>();
    Matcher word = WORD.matcher(text).region(range.getStartOffset(), Math.max(range.getStartOffset(), range.getEndOffset()));
    while (word.find()) {
      int start = word.start();
      for (String part : CAMEL.split(word.group())) {
        areas.add(new CheckArea(text, TextRange.from(start, part.length()), part.length() < 3));
        start += part.length();
      }
    }
    return areas;
  }
}
