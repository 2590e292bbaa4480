/*
 * Declares the SASS tree node types: the file root bound to the SASS language, and the
 * indent-block node the parser is given.
 */
package org.jetbrains.plugins.ruby.rails.langs.sass.psi;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

import org.jetbrains.plugins.ruby.rails.langs.sass.SASSLanguage;

public interface SASSElementTypes {


    IFileElementType SASS_FILE = new IFileElementType(SASSLanguage.INSTANCE);

    IElementType INDENT_BLOCK = new SASSElementType("Indent block");
}
