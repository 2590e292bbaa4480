package org.jetbrains.plugins.ruby.ruby.lang.psi.holders;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

/**
 * An element whose code may declare fields: a file, module or class.
 */
public interface RFieldHolder extends RContainer {
  @NotNull
  List<RField> getFieldsDeclarations();

}
