// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Makes a language's syntax highlighter; the factories are registered by language (lang.syntaxHighlighterFactory). */
public abstract class SyntaxHighlighterFactory {
  private static final Map<Language, SyntaxHighlighterFactory> ourFactories = new ConcurrentHashMap<>();

  public static void register(Language language, SyntaxHighlighterFactory factory) {
    ourFactories.put(language, factory);
  }

  public static SyntaxHighlighter getSyntaxHighlighter(Language language, Project project, VirtualFile file) {
    SyntaxHighlighterFactory factory = ourFactories.get(language);
    for (Object o : Extensions.getExtensions("com.intellij.lang.syntaxHighlighterFactory")) {
      if (factory == null && language.getID().equals(Extensions.getDeclarationAttribute(o, "language"))) {
        factory = (SyntaxHighlighterFactory)o;
      }
    }
    return factory == null ? null : factory.getSyntaxHighlighter(project, file);
  }

  public abstract SyntaxHighlighter getSyntaxHighlighter(Project project, VirtualFile virtualFile);
}
