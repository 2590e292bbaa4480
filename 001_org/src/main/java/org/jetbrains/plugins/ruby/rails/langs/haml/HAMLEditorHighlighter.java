/*
 * Builds the layered highlighter used for HAML editors. The HAML lexer splits the file first; Ruby
 * code fragments are then re-lexed by the Ruby highlighter and text fragments by a second HAML
 * highlighter, so each range gets the colors of its own language.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.ex.util.LayerDescriptor;
import com.intellij.openapi.editor.ex.util.LayeredLexerEditorHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.plugins.ruby.erb.highlighting.ERbHighlighter;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

public class HAMLEditorHighlighter extends LayeredLexerEditorHighlighter {
  public HAMLEditorHighlighter(final EditorColorsScheme scheme, final Project project, final VirtualFile virtualFile) {
    super(SyntaxHighlighterFactory.getSyntaxHighlighter(HAMLLanguage.INSTANCE, project, virtualFile), scheme);
    final SyntaxHighlighter mainHighlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(RubyLanguage.INSTANCE, project, virtualFile);
    // Ruby fragments also get the ERb scripting background; the "\n" separator is placed between
    // consecutive fragments, so the Ruby lexer sees each one as its own line.
    final LayerDescriptor desc = new LayerDescriptor(mainHighlighter, "\n", ERbHighlighter.RHTML_SCRIPTING_BACKGROUND);
    registerLayer(HAMLTokenTypes.RUBY_CODE, desc);
    final SyntaxHighlighter textHighlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(HAMLLanguage.INSTANCE, project, virtualFile);
    final LayerDescriptor textDescriptor = new LayerDescriptor(textHighlighter, "\n");
    registerLayer(HAMLTokenTypes.TEXT, textDescriptor);
  }
}
