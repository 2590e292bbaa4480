/*
 * Presents one frame of a debugged Ruby process, wrapping a RubyFrame and the RubyDebuggerProxy it
 * came from. The constructor turns the frame's file and line into an IDE source position once, and
 * later calls reuse that stored position. Expanding the frame reads local variables from the frame
 * and global variables from the proxy on a pooled thread, then pushes them into the tree node. The
 * label in the frames list is built from the PSI at the frame's line, and expression evaluation
 * gets an evaluator bound to the same RubyFrame.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.ui.DebuggerIcons;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RubyIcons;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyDebuggerSupportUtils;
import org.jetbrains.plugins.ruby.ruby.debugger.SourcePositionConverter;
import org.jetbrains.plugins.ruby.ruby.debugger.values.RubyDebugValueFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtil;
import org.jetbrains.plugins.ruby.ruby.presentation.RMethodPresentationUtil;
import org.rubyforge.debugcommons.RubyDebuggerException;
import org.rubyforge.debugcommons.RubyDebuggerProxy;
import org.rubyforge.debugcommons.model.RubyFrame;

public class RubyStackFrame extends XStackFrame {
  private static final Logger logger = Logger.getInstance(RubyStackFrame.class.getName());
  /**
   * A single static object shared by every instance, so all frames of this class report the same
   * equality object.
   */
  private static final Object equalityObject = new Object();

  protected Project myProject;
  protected XSourcePosition myXSourcePosition;
  protected RubyFrame myFrame;
  protected RubyDebuggerProxy myDebuggerProxy;

  @Override
  public Object getEqualityObject() {
    return equalityObject;
  }

  @Override
  public void computeChildren(@NotNull final XCompositeNode node) {
    // Both reads go through the debugger, so they run on a pooled thread and the calling thread is
    // not held while they wait.
    ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
      public void run() {
        try {
          // add local and global variables
          RubyDebuggerSupportUtils.addRubyVariablesToNode(node, myFrame.getVariables(), true);
          final XValue value = RubyDebugValueFactory.createGroupValue(RBundle.message("ruby.debugger.global.variables"),
                                                                      RubyIcons.RUBY_GLOBAL_VAR_NODE,
                                                                      myDebuggerProxy.readGlobalVariables());
          // The second argument true marks this group as the final batch of children for the node.
          node.addChildren(Arrays.asList(value), true);
        }
        catch (RubyDebuggerException e) {
          // A failed read is logged at debug level and reported to the node as an error.
          logger.debug(e);
          // An exception's message can be null, so toString is used as a fallback and the node
          // never shows an empty or null error.
          node.setErrorMessage(e.getMessage() != null ? e.getMessage() : e.toString());
        }
      }
    });
  }

  public RubyStackFrame(Project project,
                        SourcePositionConverter positionConverter,
                        RubyDebuggerProxy debuggerProxy,
                        @NotNull RubyFrame frame) {
    myProject = project;
    myFrame = frame;
    myDebuggerProxy = debuggerProxy;
    // The position is computed once here and kept; if the converter yields null,
    // customizePresentation falls back to the "not available" label.
    myXSourcePosition = positionConverter.createPosition(
      new RubyPosition(myFrame.getFile(), myFrame.getLine())
    );
  }

  @Override
  public XSourcePosition getSourcePosition() {
    return myXSourcePosition;
  }

  @Override
  public void customizePresentation(SimpleColoredComponent simpleColoredComponent) {
    XSourcePosition position = getSourcePosition();
    if (position != null) {
      final VirtualFile file = position.getFile();
      final Document document = FileDocumentManager.getInstance().getDocument(file);
      // Returning here leaves the component with no text and no icon; the same holds for the PSI
      // check and the line-range check below.
      if (document == null) return;
      final PsiFile psiFile = PsiDocumentManager.getInstance(myProject).getPsiFile(document);
      if (psiFile == null) return;
      final boolean inContent =
        ProjectRootManager.getInstance(myProject).getFileIndex().isInContent(file);
      int i = position.getLine();
      // Guards against a stored line past the end of the current document, for example after the
      // file was shortened, since getLineStartOffset would fail.
      if (i >= document.getLineCount()) return;

      final int offset = document.getLineStartOffset(i);

      final PsiElement elementAt = psiFile.findElementAt(offset);
      // Uses the element at the start of the line and walks up to the nearest enclosing container,
      // which decides which label format is used.
      final RContainer container = PsiTreeUtil.getParentOfType(elementAt, RContainer.class);
      // Inside a method the label reads like "name [file.rb:12] (parent)", with the location in
      // italics and the parent grayed; otherwise it is only "file.rb:12".
      if (container instanceof RMethod) {
        simpleColoredComponent.append(
          RMethodPresentationUtil.formatName((RMethod)container, 1),
          processAttributes(inContent, SimpleTextAttributes.REGULAR_ATTRIBUTES));

        simpleColoredComponent.append(" [",
                                      processAttributes(inContent, SimpleTextAttributes.REGULAR_ITALIC_ATTRIBUTES));

        simpleColoredComponent.append(file.getName(),
                                      processAttributes(inContent, SimpleTextAttributes.REGULAR_ITALIC_ATTRIBUTES));
        simpleColoredComponent.append(":",
                                      processAttributes(inContent, SimpleTextAttributes.REGULAR_ITALIC_ATTRIBUTES));
        simpleColoredComponent.append(String.valueOf(i + 1),
                                      processAttributes(inContent, SimpleTextAttributes.REGULAR_ITALIC_ATTRIBUTES));

        simpleColoredComponent.append("]",
                                      processAttributes(inContent, SimpleTextAttributes.REGULAR_ITALIC_ATTRIBUTES));

        // The parent part is added only when the method has an enclosing container; a method
        // without one ends at the closing bracket.
        final RContainer parent = container.getParentContainer();
        if (parent != null) {
          simpleColoredComponent.append(" (",
                                        processAttributes(inContent,
                                                          SimpleTextAttributes.GRAYED_ATTRIBUTES));
          simpleColoredComponent.append(RContainerPresentationUtil.getContainerNameWithLocation(parent, false),
                                        processAttributes(inContent,SimpleTextAttributes.GRAYED_ATTRIBUTES));
          simpleColoredComponent.append(")",
                                        processAttributes(inContent,
                                                          SimpleTextAttributes.GRAYED_ATTRIBUTES));
        }
      }
      else {
        simpleColoredComponent.append(file.getName(),
                                      processAttributes(inContent, SimpleTextAttributes.REGULAR_ATTRIBUTES));
        simpleColoredComponent.append(":",
                                      processAttributes(inContent, SimpleTextAttributes.REGULAR_ATTRIBUTES));
        simpleColoredComponent.append(String.valueOf(i + 1),
                                      processAttributes(inContent, SimpleTextAttributes.REGULAR_ATTRIBUTES));
      }

      // The icon is set only on this path, where the document, PSI file and line range were all
      // found.
      simpleColoredComponent.setIcon(DebuggerIcons.STACK_FRAME_ICON);
    }
    else {
      simpleColoredComponent.append(RBundle.message("ruby.debugger.stackframe.not.available"),
                                    SimpleTextAttributes.REGULAR_ATTRIBUTES);
    }
  }

  /**
   * Inside project content the attributes are returned unchanged; otherwise italic input maps to
   * GRAY_ITALIC and anything else to GRAYED, so a library frame's "[file.rb:12]" comes out gray
   * italic.
   */
  public static SimpleTextAttributes processAttributes(boolean inContent,
                                                         @NotNull final SimpleTextAttributes textAttributes) {

    if (inContent) {
      return textAttributes;
    } else {
      // files outside the project content are shown grayed
      if ((textAttributes.getStyle() & SimpleTextAttributes.STYLE_ITALIC) != 0)
        return SimpleTextAttributes.GRAY_ITALIC_ATTRIBUTES;
      else
        return SimpleTextAttributes.GRAYED_ATTRIBUTES;
    }
  }
  
  @Override
  public XDebuggerEvaluator getEvaluator() {
    // Each call creates a new evaluator tied to this frame's RubyFrame, so expressions are
    // evaluated in this frame's context.
    return new RubyDebuggerEvaluator(myFrame);
  }

  public String getName() {
    // The name comes straight from the wrapped RubyFrame, not from the PSI used for the label.
    return myFrame.getName();
  }
}
