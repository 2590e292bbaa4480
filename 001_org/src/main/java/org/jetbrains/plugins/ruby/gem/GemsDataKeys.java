/*
 * Declares the typed keys under which gemspec data is stored in a GemDataContext; most key names
 * reuse the attribute strings defined in GemSpecParser.
 */
package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.actionSystem.DataKey;

import java.util.Set;

import org.jetbrains.annotations.NonNls;

public class GemsDataKeys {
  @NonNls private static final String LIGHTWEIGHT_KEY = "lightweight";
  @NonNls private static final String REMOTE_KEY = "remote";

  public static final DataKey<String> NAME = DataKey.create(GemSpecParser.NAME_ATTRIBUTE);
  public static final DataKey<String> VERSION = DataKey.create(GemSpecParser.VERSION_ATTRIBUTE);
  public static final DataKey<String> AUTHORS = DataKey.create(GemSpecParser.AUTHORS_ATTRIBUTE);
  public static final DataKey<String> EMAIL = DataKey.create(GemSpecParser.EMAIL_ATTRIBUTE);
  public static final DataKey<String> SUMMARY = DataKey.create(GemSpecParser.SUMMARY_ATTRIBUTE);
  public static final DataKey<String> HOMEPAGE = DataKey.create(GemSpecParser.HOMEPAGE_ATTRIBUTE);
  public static final DataKey<String> DESCRIPTION = DataKey.create(GemSpecParser.DESCRIPTION_ATTRIBUTE);
  /**
   * Filled by both add_dependency and add_runtime_dependency calls, with entries also listed as
   * development dependencies removed after parsing.
   */
  public static final DataKey<Set<GemDependency>> DEPENDENCIES = DataKey.create(GemSpecParser.DEPENDENCIES_ATTRIBUTE);
  public static final DataKey<Set<GemDependency>> DEVELOPMENT_DEPENDENCIES = DataKey.create(GemSpecParser.DEVELOPMENT_DEPENDENCIES_ATTRIBUTE);
  public static final DataKey<Boolean> LIGHTWEIGHT = DataKey.create(LIGHTWEIGHT_KEY);
  public static final DataKey<Boolean> REMOTE = DataKey.create(REMOTE_KEY);

  /**
   * GIT and REF are set together by GemSpecParser.applyGitInfo when the gemspec's directory has a
   * .git child and a name with two dashes.
   */
  public static final DataKey<Boolean> GIT = DataKey.create(GemSpecParser.GIT_ATTRIBUTE);
  public static final DataKey<String> REF = DataKey.create(GemSpecParser.REF_ATTRIBUTE);

  /**
   * Private so this holder of constants cannot be instantiated.
   */
  private GemsDataKeys() {
  }
}
