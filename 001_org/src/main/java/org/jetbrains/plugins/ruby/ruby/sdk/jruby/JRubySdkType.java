/*
 * A Ruby SDK type for JRuby interpreters that reuses the base type's PATH search and checks with
 * jruby executable names.
 */
package org.jetbrains.plugins.ruby.ruby.sdk.jruby;

import com.intellij.openapi.projectRoots.Sdk;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;

/** The JRuby SDK: a Ruby SDK whose interpreter is jruby. */
public class JRubySdkType extends RubySdkType {
  @NonNls private static final String JRUBY_SDK = "JRUBY_SDK";

  public JRubySdkType() {
    super(JRUBY_SDK);
  }

  public static JRubySdkType getInstance() {
    return findInstance(JRubySdkType.class);
  }

  protected String[] getExecutableNames() {
    return new String[]{"jruby", "jruby.exe"};
  }

  @Nullable
  public String suggestHomePath() {
    String home = super.suggestHomePath();
    // The name check also filters a home taken from the ruby.sdk.home property, so "/usr/bin/ruby"
    // gives null.
    return home != null && new java.io.File(home).getName().startsWith("jruby") ? home : null;
  }

  public static boolean isJRubySDK(@Nullable Sdk sdk) {
    // Uses instanceof, so SDK types that extend JRubySdkType count as well.
    return sdk != null && sdk.getSdkType() instanceof JRubySdkType;
  }
}
