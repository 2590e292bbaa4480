/*
 * Lets registered script handlers take over a typed character in a Ruby editor. checkAutoPopup
 * asks each handler in turn and records the first claim in the handled and pendingText fields.
 * beforeCharTyped then acts on that record, so checkAutoPopup must run first for the same
 * keystroke. A Boolean.TRUE answer swallows the character, and a String answer is inserted and
 * selected in its place.
 */
package org.jetbrains.plugins.ruby.ruby.actions.editor.handlers;

import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;

public class TypedHandler extends TypedHandlerDelegate implements RubyTokenTypes
{
    /**
     * Shared by all instances; handlers are asked in the order they were registered.
     */
    private static List<RubyScriptTypedHandler> scriptTypedHandlers = new ArrayList<RubyScriptTypedHandler>();

    public static void registerScriptTypedHandler(RubyScriptTypedHandler handler)
    {
        scriptTypedHandlers.add(handler);
    }

    private boolean handled = false;
    private String pendingText;

    public Result checkAutoPopup(char charTyped, final Project project, final Editor editor, final PsiFile file)
    {
        // Reset on every keystroke so a claim from an earlier character cannot carry over to this
        // one.
        handled = false;
        pendingText = null;
        //some preliminary checks
        if (editor.isViewer() || !editor.getDocument().isWritable()) {
            return Result.CONTINUE;
        }

        for (RubyScriptTypedHandler handler : scriptTypedHandlers) {
            Object o = handler.apply(charTyped, project, editor, file);
            if (o == Boolean.TRUE) {
                handled = true;
                return Result.STOP;
            }
            if (o instanceof String) {
                pendingText = (String)o;
                handled = true;
                return Result.STOP;
            }
        }

        return super.checkAutoPopup(charTyped, project, editor, file);
    }

    public Result beforeCharTyped(char charTyped, Project project, Editor editor, PsiFile file, FileType fileType)
    {
        if (handled) {
            if (pendingText != null) {
                EditorModificationUtil.insertStringAtCaret(editor, pendingText);
                int offset = editor.getCaretModel().getOffset();
                // Selects exactly the inserted text: if "end" is inserted and the caret ends at
                // 13, the selection runs from 10 to 13.
                editor.getSelectionModel().setSelection(offset - pendingText.length(), offset);
            }
            // STOP here keeps the typed character out of the document in both cases.
            return Result.STOP;
        }

        return Result.CONTINUE;
    }
}
