/*
 * Builds Ruby PSI elements by parsing snippet text in throwaway in-memory files and taking the
 * wanted node from the resulting tree. Most creators wrap the caller's text in extra Ruby syntax
 * (a leading colon, a class body, double quotes, a call prefix) so the parser yields the needed
 * element type. They then take the first top-level statement through getTopLevelElements and drill
 * down with casts or PsiTreeUtil. createFileFromText instead moves parsed content into a real file
 * created in a directory.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.LocalTimeCounter;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RExpressionSubstitution;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RClassName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyExpressionCodeFragmentImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

public class RubyElementFactory {

  private static final Logger logger = Logger.getInstance("#org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactory");

  /**
   * Computed once when the class loads, so every createFileFromText call parses under this same
   * name.
   */
  @NonNls private static final String tempFileName =
          "ruby_temp_file_" + RubyPsiUtil.class.hashCode() + "." + RubyFileType.RUBY.getDefaultExtension();

  // Counter of created files - it is necessary to create files from text with unique name
  private static int fileCounter = 0;

  private RubyElementFactory() {
  }

  public static RFile createFileFromText(String fileName,
                                         PsiDirectory directory, String text) throws IncorrectOperationException {
    // The empty target file is created first, so a directory that refuses the name throws before
    // any parsing happens.
    PsiFile newFile = directory.createFile(fileName);
    PsiFile tempFile = PsiFileFactory.getInstance(directory.getProject()).createFileFromText(tempFileName, text);
    // addRange takes every child from first to last inclusive, so the whole parsed content,
    // whitespace and comments included, lands in the new file.
    newFile.addRange( tempFile.getFirstChild(), tempFile.getLastChild() );
    return (RFile) newFile;
  }

  /**
   * Returns "top-level" elements of pseudo-physical rb-file, created from text
   *
   * @param text text of file
   * @return "top-level" elements of created rb-file
   */
  public static List<RPsiElement> getTopLevelElements(Project project, @NotNull String text) {
    // Statements come back in source order, so index 0 is always the first statement of the text.
    return createPseudoPhysicalRubyFile(project, text).getStatements();
  }

  public static RFile createPseudoPhysicalRubyFile(Project project, String text) {
    return (RFile) createPseudoPhysicalFile(project, RubyFileType.RUBY, text);
  }

  /**
   * Each call bumps the shared counter, giving names temp0, temp1, temp2 and so on with the Ruby
   * default extension.
   */
  public static RFile createUniquePseudoPhysicalRubyFile(Project project, String text) {
    return (RFile) PsiFileFactory.getInstance(project)
            .createFileFromText("temp" + fileCounter++ + "." + RubyFileType.RUBY.getDefaultExtension(),
                    RubyFileType.RUBY, text, LocalTimeCounter.currentTime(), true);
  }

  public static PsiFile createPseudoPhysicalFile(Project project, FileType fileType, String text) {
    // The current LocalTimeCounter time is passed as the file's modification stamp.
    return PsiFileFactory.getInstance(project).createFileFromText("temp." + fileType.getDefaultExtension(), fileType,
            text, LocalTimeCounter.currentTime(), true);
  }

  public static RPsiElement createElementFromText(Project project, @NotNull String text) {
    List<RPsiElement> rPsiElementList = getTopLevelElements(project, text);
    // Only the first statement is returned, so any further statements in the text are dropped;
    // text yielding no statements logs an error and returns null.
    if (rPsiElementList.isEmpty()) {
      logger.error("Failed to create element from text " + text);
      return null;
    }
    return rPsiElementList.get(0);
  }

  /**
   * Creates code block form text
   *
   * @param project Project
   * @param text    text
   * @return Code block
   */
  public static RCodeBlock createCodeBlockFromText(Project project, @NotNull String text) {
    // The prefix turns a block such as "{ |x| x }" into the call "foo { |x| x }"; if the text does
    // not parse into a block call, the cast fails.
    return ((RBlockCall) createElementFromText(project, "foo " + text)).getBlock();
  }

  /**
   * Creates an expression code fragment with the given content and context
   *
   * @param content code fragment content
   * @param context context
   * @return "RubyExpressionCodeFragmentImpl"
   */
  @NotNull
  public static RubyExpressionCodeFragment createExpressionCodeFragment(@NotNull Project project, CharSequence content,
                                                                        final RPsiElement context, final boolean isPhysical) {
    String name = "fragment." + RubyFileType.RUBY.getDefaultExtension();
    // The context is attached after construction and passed through exactly as given, null
    // included.
    RubyExpressionCodeFragmentImpl fragment = new RubyExpressionCodeFragmentImpl(project, name, content, isPhysical);
    fragment.setContext(context);
    return fragment;
  }

  public static PsiElement createFNameFromText(Project project, String text) {
    // Text "bar" becomes the symbol ":bar", and the first RPsiElement child of that symbol is
    // returned; empty parse results make get(0) throw.
    return PsiTreeUtil.getChildOfType(getTopLevelElements(project, ':' + text).get(0), RPsiElement.class);
  }

  public static PsiElement createClassNameFromText(Project project, String text) {
    // Text "Foo" becomes "class Foo; end"; the class's name node is unwrapped to its RClassName
    // child.
    return PsiTreeUtil.getChildOfType(((RClass) getTopLevelElements(project,
            "class " + text + "; end").get(0)).getClassName(), RClassName.class);
  }

  public static RExpression createExpressionFromText(Project project, @NotNull String text) {
    final List<RPsiElement> elements = getTopLevelElements(project, text);
    // Unlike createElementFromText there is no empty check, so unparsable text throws here instead
    // of returning null.
    return (RExpression) elements.get(0);
  }

  public static RExpressionSubstitution createExpressionSubstitutionFromText(Project project, @NotNull String text) {
    // Quoting turns text like "a#{b}" into a string literal, and its first substitution child is
    // returned, or null when the text contains none.
    final RExpression expression = createExpressionFromText(project, "\"" + text + "\"");
    return PsiTreeUtil.getChildOfType(expression, RExpressionSubstitution.class);
  }


}
