/*
 * Builds an RSpec structure view for a Ruby file only when it has a symbol tree and RSpecUtil
 * recognizes it as an RSpec test file; in every other case it returns null.
 */
package org.jetbrains.plugins.ruby.rspec.structure;

import com.intellij.ide.structureView.StructureViewBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.structure.RubyFileStructureViewProvider;

public class RSpecRubyStructureViewProvider implements RubyFileStructureViewProvider {

    @Nullable
    public StructureViewBuilder createStructureViewBuilder( @NotNull final RFile rFile ) {

        final FileSymbolTree fileSymbolTree = rFile.getFileSymbolTree();
        // Without a symbol tree the RSpec test-file check cannot run, so no builder is made.
        if ( fileSymbolTree == null ) {
            return null;
        }

        // The check looks at both the file's virtual file and its symbol tree, not the name alone.
        if ( RSpecUtil.isRSpecTestFile( rFile.getVirtualFile(), fileSymbolTree ) ) { return new RSpecStructureViewBuilder( rFile ); }
        return null;
    }
}
