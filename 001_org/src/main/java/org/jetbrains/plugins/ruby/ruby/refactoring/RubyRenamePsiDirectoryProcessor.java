/*
 * Renames directories that belong to a module whose type extends RubyModuleTypeBase.
 * canProcessElement accepts only such directories. renameElement then rewrites every usage to the
 * new name, renames the directory, and only then notifies the listener.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;
import com.intellij.refactoring.rename.RenameUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.plugins.ruby.ruby.module.RubyModuleTypeBase;

public class RubyRenamePsiDirectoryProcessor extends RenamePsiElementProcessor {
    @Override
    public boolean canProcessElement(PsiElement element) {
        // A null element skips the module lookup and is rejected.
        final Module module = element != null ? ModuleUtil.findModuleForPsiElement(element) : null;
        return element instanceof PsiDirectory
                && module != null
                && module.getModuleType() instanceof RubyModuleTypeBase;
    }

    @Override
    public void renameElement(PsiElement psiElement, String newName, UsageInfo[] usages, RefactoringElementListener listener) throws IncorrectOperationException {
        // The cast relies on canProcessElement having accepted only directories.
        final PsiDirectory dir = (PsiDirectory) psiElement;
        for (UsageInfo usage : usages) {
            RenameUtil.rename(usage, newName);
        }
        dir.setName(newName);
        // The listener is notified after setName, so it sees the directory under its new name.
        listener.elementRenamed(dir);
    }
}
