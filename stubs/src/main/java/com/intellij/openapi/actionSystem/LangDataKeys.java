// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.actionSystem;

import com.intellij.psi.PsiElement;

public class LangDataKeys extends PlatformDataKeys {
  public static final DataKey<com.intellij.openapi.module.Module> MODULE = DataKey.create("module");
  public static final DataKey<PsiElement> PSI_ELEMENT = DataKey.create("psi.Element");
  public static final DataKey<com.intellij.psi.PsiFile> PSI_FILE = DataKey.create("psi.File");
  public static final DataKey<com.intellij.lang.Language> LANGUAGE = DataKey.create("Language");
  public static final DataKey<com.intellij.openapi.util.Condition<AnAction>> PRESELECT_NEW_ACTION_CONDITION = DataKey.create("newElementAction.preselect.id");
}
