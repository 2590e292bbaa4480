/*
 * Declares the SASS language as a single shared instance, used by the file type.
 */
package org.jetbrains.plugins.ruby.rails.langs.sass;

import com.intellij.lang.Language;

public class SASSLanguage extends Language {

    public static final SASSLanguage INSTANCE = new SASSLanguage();

    private SASSLanguage() {
        super("SASS", new String[]{""});
    }
}
