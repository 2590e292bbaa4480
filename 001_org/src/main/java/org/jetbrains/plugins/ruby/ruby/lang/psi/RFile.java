/*
 * Declares the Ruby file PSI type, which is also a container holding fields, constants and
 * globals. It gives the file's statements, its require calls as a list marked never null, and a
 * location string for display.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.psi.PsiFile;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RConstantHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RFieldHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RGlobalVarHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * A Ruby file.
 */
public interface RFile extends PsiFile, RContainer, RFieldHolder, RConstantHolder, RGlobalVarHolder {
  List<RPsiElement> getStatements();

  
  @NotNull
  List<RCall> getRequires();


  /** Where the file is, for showing. */
  String getPresentableLocation();
}
