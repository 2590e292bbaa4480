/*
 * Lets an element report the global variables its code defines as a non-null list, apart from the
 * field and constant holders.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.holders;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;

/**
 * An element whose code may declare global variables.
 */
public interface RGlobalVarHolder extends RPsiElement {
  @NotNull
  List<RGlobalVariable> getGlobalVarDefinitions();

}
