/*
 * Moves a CSS block written inside an XML attribute value, such as an inline style, into a
 * separate style rule under a selector the user picks. isAvailable offers the intention only when
 * the caret is inside a CssBlock whose parent is an attribute value, in a document that has a
 * generic HTML tag or a style tag. invoke first asks for a selector and a StyleCreator through
 * getStyleName, which fills its dialog from buildCandidatePathes. Then, inside one write command,
 * it creates the declaration, deletes the attribute and the whitespace next to it, and adds the id
 * and class attributes the selector needs to the tag. startInWriteAction returns false so that the
 * modal dialog runs before that command starts.
 */
package com.intellij.psi.css.actions;

import com.intellij.codeInsight.CodeInsightUtilBase;
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.css.AbstractTagUtil;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssSupportLoader;
import com.intellij.psi.css.actions.ruleset.StyleCreator;
import com.intellij.psi.css.impl.util.references.HtmlCssClassOrIdReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.text.StringTokenizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExtractEmbeddedCssAction extends PsiElementBaseIntentionAction {
  private static final Logger LOG = Logger.getInstance("#com.intellij.lang.css.refactoring.ExtractEmbeddedCssAction");

  public @NotNull String getText() {
    return CssBundle.message("css.extract.embedded.css.action");
  }

  @NotNull
  public String getFamilyName() {
    return CssBundle.message("css.extract.embedded.css.family");
  }

  /**
   * All of these conditions must hold; the last one limits the intention to blocks that are the
   * direct content of an attribute value, not blocks in a style tag or CSS file.
   */
  public boolean isAvailable(@NotNull final Project project, final Editor editor, @Nullable final PsiElement element) {
    if (element == null) return false;
    final PsiFile file = element.getContainingFile();

    if (!CssSupportLoader.isInFileThatSupportsEmbeddedCss(file)) return false;

    final CssBlock cssBlock = PsiTreeUtil.getParentOfType(element, CssBlock.class);
    if (!(file instanceof XmlFile)) return false;
    final XmlDocument document = ((XmlFile)file).getDocument();
    return document != null &&
           (AbstractTagUtil.findGenericHtmlTag(document) != null || AbstractTagUtil.findStyleTag(document) != null) &&
           cssBlock != null &&
           cssBlock.getParent() instanceof XmlAttributeValue;
  }

  public void invoke(@NotNull final Project project, final Editor editor, final PsiFile file) throws IncorrectOperationException {
    // If the file cannot be made writable, nothing is changed and no dialog appears.
    if (!CodeInsightUtilBase.prepareFileForWrite(file)) return;
    // The block is found again from the caret offset, which is the position isAvailable checked.
    final PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
    final CssBlock cssBlock = PsiTreeUtil.getParentOfType(element, CssBlock.class);

    // A null pair means the dialog was cancelled or gave no selector, so nothing is modified.
    final Pair<String,StyleCreator> pair = getStyleName(cssBlock);

    if (pair == null) return;

    new WriteCommandAction(project) {
      protected void run(Result result) throws Throwable {
        // Block to attribute value to attribute; isAvailable guarantees the value level, so the
        // grandparent is the attribute to delete.
        final PsiElement attribute = cssBlock.getParent().getParent();

        StyleCreator creator = pair.getSecond();
        LOG.assertTrue(creator != null);
        try {
          // The rule is created before the attribute is deleted, so an IOException here skips the
          // deletion and leaves the inline style in place while the error dialog is shown.
          creator.createStyleDeclaration(pair.getFirst(), file, cssBlock);
          
          file.getManager().performActionWithFormatterDisabled(new Runnable() {
            public void run() {
              try {
                PsiElement from;
                PsiElement to;

                // One adjacent whitespace element is removed with the attribute so no double gap
                // is left. Following whitespace is preferred, e.g. in <div style="x" id="a"> the
                // attribute and the space after it go, leaving <div id="a">.
                if (attribute.getNextSibling() instanceof PsiWhiteSpace) {
                  from = attribute;
                  to = attribute.getNextSibling();
                } else if (attribute.getPrevSibling() instanceof PsiWhiteSpace) {
                  from = attribute.getPrevSibling();
                  to = attribute;
                } else {
                  from = to = attribute;
                }

                final PsiElement parent = attribute.getParent();
                // deleteChildRange removes from and to inclusive, plus anything between them.
                parent.deleteChildRange(from, to);

                // The attribute's parent is normally its tag; only then can id or class attributes
                // be added.
                if (parent instanceof XmlTag) {
                  appendMissingIdOrClassDeclarations((XmlTag) parent, pair.getFirst());
                }
              }
              catch (IncorrectOperationException e) {
                LOG.error(e);
              }
            }
          });
        } catch (IOException e) {
          Messages.showErrorDialog(e.getMessage(), CssBundle.message("css.extract.embedded.css.error"));
        }
      }
    }.execute();
  }

  /**
   * Walks the selector and makes the tag match it. Tokens after '.' become classes and tokens
   * after '#' become ids; a leading tag name comes before any delimiter, so it is skipped. For
   * "div#main.big" the tokens are div, #, main, ., big, which sets id="main" and adds class big.
   */
  private static void appendMissingIdOrClassDeclarations(final XmlTag parent, final String styleName) throws IncorrectOperationException {
    StringTokenizer st = new StringTokenizer(styleName, "#.", true);

    boolean _class = false;
    boolean _id = false;

    while(st.hasMoreTokens()) {
      String s = st.nextToken();
      // The delimiters come back as one-character tokens. '.' switches to class mode and '#'
      // switches to id mode.
      if (s.equals("#") || s.equals(".")) {
        switch (s.charAt(0)) {
          case '.': _class = true;
            _id = false;
            continue;
          default: _id = true;
            _class = false;
            continue;
        }
      }

      if (_class) {
        final XmlAttribute classAttribute = parent.getAttribute("class");

        // A missing class attribute is created; an existing one is split on spaces and the name is
        // appended only if absent, e.g. class="a b" plus c gives "a b c".
        if (classAttribute == null) {
          parent.setAttribute("class", s);
        } else {
          final String classes = classAttribute.getValue();
          List<String> list = StringUtil.split(classes, " ");
          if (!list.contains(s)) {
            parent.setAttribute("class", classAttribute.getValue() + " " + s);
          }
        }
      } else if (_id) {
        final String idAttribute = parent.getAttributeValue("id");

        // Only one id is kept, so if the selector holds several ids the last one wins.
        if (idAttribute == null || !idAttribute.equals(s)) {
          parent.setAttribute("id", s);
        }
      }
    }
  }

  /**
   * Returning false lets invoke show its dialog outside a write action and open the write command
   * itself.
   */
  public boolean startInWriteAction() {
    return false;
  }

  @Nullable
  protected Pair<String,StyleCreator> getStyleName(final CssBlock block) {
    final List<String> possibleCandidates = buildCandidatePathes(block);
    final ExtractEmbeddedCssDialog dialog = new ExtractEmbeddedCssDialog(block.getProject(), possibleCandidates, block.getContainingFile());
    dialog.show();

    // Any exit other than OK, or OK with no selector, yields null and invoke stops.
    if (dialog.getExitCode() != DialogWrapper.OK_EXIT_CODE) return null;
    final String selector = dialog.getSelectedSelector();
    if (selector == null) return null;
    return Pair.create(selector, dialog.getStyleCreator());
  }

  /**
   * Builds selector suggestions from the nearest enclosing tag, in attribute order, with the bare
   * tag name last. For <div id="m" class="x"> the list is #m, div#m, .x, div.x, div. Tag names
   * containing ':' are never used as a prefix or on their own. If no tag encloses the block, the
   * list is empty.
   */
  public static List<String> buildCandidatePathes(final CssBlock block) {
    final XmlTag tag = PsiTreeUtil.getParentOfType(block, XmlTag.class);
    List<String> possibleCandidates = new ArrayList<String>(1);

    if (tag != null) {
      final XmlAttribute[] attributes = tag.getAttributes();
      final String tagName = tag.getName();
      final boolean unqualifiedTag = tagName.indexOf(':') == -1;

      for(XmlAttribute attribute:attributes) {
        final String name = attribute.getName();
        final String value = attribute.getValue();

        // Only the attribute named "id" counts, and it is checked before
        // "class".
        if ("id".equalsIgnoreCase(name)) {
          possibleCandidates.add('#' + value.trim());
          if (unqualifiedTag) {
            possibleCandidates.add(tagName + '#' + value.trim());
          }
        } else if (name.indexOf("class") != -1) {
          final XmlAttributeValue valueElement = attribute.getValueElement();
          if (valueElement != null) {
            final PsiReference[] references = valueElement.getReferences();

            for(PsiReference reference:references) {
              if (reference instanceof HtmlCssClassOrIdReference) {
                final String className = reference.getRangeInElement().substring(valueElement.getText());
                possibleCandidates.add('.' + className);
                if (unqualifiedTag) possibleCandidates.add(tagName + '.' + className);
              }
            }
          }
        }
      }

      if (unqualifiedTag) {
        possibleCandidates.add(tagName);
      }
    }

    return possibleCandidates;
  }
}
