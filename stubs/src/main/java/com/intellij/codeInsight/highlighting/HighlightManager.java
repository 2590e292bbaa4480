// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.highlighting;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** The ranges highlighted in a project's editors (kept, not drawn: editors here don't paint highlights). */
public class HighlightManager {
  private static final Map<Project, HighlightManager> ourInstances = new WeakHashMap<Project, HighlightManager>();
  private final Map<Editor, List<RangeHighlighter>> myHighlighters = new WeakHashMap<Editor, List<RangeHighlighter>>();

  public static synchronized HighlightManager getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new HighlightManager());
  }

  public void addRangeHighlight(Editor editor, final int startOffset, final int endOffset, TextAttributes attributes, boolean hideByTextChange,
                                Collection<RangeHighlighter> outHighlighters) {
    RangeHighlighter highlighter = new RangeHighlighter() {
      public int getStartOffset() {
        return startOffset;
      }

      public int getEndOffset() {
        return endOffset;
      }
    };
    myHighlighters.computeIfAbsent(editor, e -> new ArrayList<RangeHighlighter>()).add(highlighter);
    if (outHighlighters != null) outHighlighters.add(highlighter);
  }

  public boolean removeSegmentHighlighter(Editor editor, RangeHighlighter highlighter) {
    List<RangeHighlighter> highlighters = myHighlighters.get(editor);
    return highlighters != null && highlighters.remove(highlighter);
  }
}
