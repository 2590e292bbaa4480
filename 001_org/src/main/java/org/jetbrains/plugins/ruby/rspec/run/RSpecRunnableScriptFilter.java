/*
 * Reports a Ruby file as runnable unless it both has an RSpec test file name and sits in a module
 * with RSpec support enabled.
 */
package org.jetbrains.plugins.ruby.rspec.run;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunnableScriptFilter;

public class RSpecRunnableScriptFilter implements RunnableScriptFilter {

    public boolean isRunnableScript( PsiFile file, @NotNull Module module ) {

        // A matching file in a module with RSpec support off still counts as runnable.
        return !RSpecUtil.isFileWithRSpecTestFileName( file.getVirtualFile() )
                || !RSpecUtil.isRSpecSupportEnabled( module );
    }
}
