/*
 * Ruby language levels, each mapped to a lowercase name for text round-trips and to a short
 * version label, plus a key under which a level is cached on files.
 */
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.util.Key;

public enum LanguageLevel {
    /**
     * Constant order is persisted: LanguageLevelUpdater writes ordinal() to a file attribute, so
     * reordering the constants would change the meaning of stored values.
     */
    RUBY18 ("ruby18"),
    RUBY19 ("ruby19");
    
    public static final LanguageLevel DEFAULT = RUBY18;

    public static final Key<LanguageLevel> KEY = new Key<LanguageLevel>("ruby.language.level");

    private final String rubyName;

    LanguageLevel(String rubyName) {
        this.rubyName = rubyName;
    }

    public String toString() {
        return rubyName;
    }

    /**
     * Any unmatched or null name returns DEFAULT, so "ruby20" gives RUBY18.
     */
    public static LanguageLevel fromString(String rubyName) {
        if (RUBY18.toString().equals((rubyName))) {
            return RUBY18;
        }
        if (RUBY19.toString().equals((rubyName))) {
            return RUBY19;
        }

        return DEFAULT;
    }

    public String getShortName() {
        return (this == RUBY18) ? "1.8" : "1.9";
    }
}
