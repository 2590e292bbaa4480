/*
 * Decides whether a name can be a translation key for the refactoring framework. A name passes
 * when it is one or more dot-separated segments of letters, digits and underscores, and no name is
 * ever a keyword.
 */
package org.jetbrains.plugins.ruby.i18n.namesValidator;

import com.intellij.lang.refactoring.NamesValidator;
import com.intellij.openapi.project.Project;

import java.util.regex.Pattern;

public class I18nKeyNamesValidator implements NamesValidator {

    private static final Pattern dotKeyPattern = Pattern.compile("\\.[a-zA-Z0-9_]+");
    private static final Pattern keyNamePattern = Pattern.compile("[a-zA-Z0-9_]+(\\.[a-zA-Z0-9_]+)*");

    public boolean isKeyword(String name, Project project) {
        return false;
    }

    @Override
    public boolean isIdentifier(String name, Project project) {
        return isPossibleKeyName(name);
    }

    public static boolean isPossibleKeyName(String key) {
        return isPossibleKeyName(key, false);
    }

    /**
     * Example: "a.b_1" passes. ".a" passes only with allowLeadingDot, and ".a.b" passes in neither
     * case.
     */
    public static boolean isPossibleKeyName(String key, boolean allowLeadingDot) {
        return (allowLeadingDot && dotKeyPattern.matcher(key).matches()) || keyNamePattern.matcher(key).matches();
    }

}
