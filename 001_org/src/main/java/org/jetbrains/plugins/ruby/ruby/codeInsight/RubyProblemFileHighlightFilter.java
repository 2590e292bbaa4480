/*
 * Decides whether a file takes part in problem highlighting. Ruby, ERb, HAML and YAML file types
 * pass by type alone. Any other file passes only if its view provider holds a Ruby PSI tree. That
 * lookup runs inside a read action, and the answer is carried out through a Ref.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import org.jetbrains.plugins.ruby.erb.ERbFileType;
import org.jetbrains.plugins.ruby.rails.langs.haml.HAMLFileType;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.yaml.YAMLFileType;

public class RubyProblemFileHighlightFilter implements Condition<VirtualFile> {

    /**
     * Project whose PsiManager resolves the virtual file to PSI for the Ruby-language check.
     */
    private final Project project;

    public RubyProblemFileHighlightFilter(Project project) {
        this.project = project;
    }

    /**
     * Whether to highlight a file
     *
     * @param virtualFile File
     * @return true for Ruby, ERb, HAML and YAML files and for files whose PSI contains Ruby,
     *         false - for all other files
     */
    @Override
    public boolean value(final VirtualFile virtualFile) {
        final FileTypeManager manager = FileTypeManager.getInstance();
        final FileType type = manager.getFileTypeByFile(virtualFile);
        if (type == RubyFileType.RUBY ||
                type == ERbFileType.ERB||
                type == HAMLFileType.HAML||
                type == YAMLFileType.YML) {
            return true;
        }

        // Defaults to false, so a file with no PSI is rejected. PSI access needs a read action
        // when called from an arbitrary thread.
        final Ref<Boolean> canProcessRef = Ref.create(false);

        ApplicationManager.getApplication().runReadAction(new Runnable() {
            @Override
            public void run() {
                final PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
                canProcessRef.set(psiFile != null && psiFile.getViewProvider().getPsi(RubyLanguage.INSTANCE) != null);
            }
        });

        return canProcessRef.get();
    }
}
