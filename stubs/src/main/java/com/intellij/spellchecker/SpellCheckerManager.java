// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.spellchecker;

import com.intellij.openapi.project.Project;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Knows the words: the machine's word list (/usr/share/dict/words, e.g. from Debian's wamerican) when there
 * is one, else the short English list shipped with this stand-in. Case is not told apart.
 */
public class SpellCheckerManager {
  private static Set<String> ourWords;

  public static SpellCheckerManager getInstance(Project project) {
    return new SpellCheckerManager();
  }

  public boolean hasProblem(String word) {
    return !words().contains(word.toLowerCase(Locale.ROOT));
  }

  private static synchronized Set<String> words() {
    if (ourWords == null) {
      Path list = Path.of("/usr/share/dict/words");
      try (InputStream in = Files.isReadable(list) ? Files.newInputStream(list) : SpellCheckerManager.class.getResourceAsStream("words.txt");
           BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
        Set<String> words = new HashSet<String>();
        for (String line; (line = reader.readLine()) != null; ) {
          for (String word : line.trim().split("\\s+")) words.add(word.toLowerCase(Locale.ROOT));
        }
        ourWords = words;
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return ourWords;
  }
}
