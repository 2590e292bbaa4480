/*
 * Element type for SASS tokens and tree nodes, tagging each with a debug name and with the
 * language of the SASS file type.
 */
package org.jetbrains.plugins.ruby.rails.langs.sass.psi;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.plugins.ruby.rails.langs.sass.SASSFileType;

public class SASSElementType extends IElementType {
    public SASSElementType(@NonNls final String debug_name) {
        super(debug_name, SASSFileType.SASS.getLanguage());
    }

}
