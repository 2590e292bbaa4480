package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.InflectorService;
import org.jetbrains.plugins.ruby.ruby.interpret.PsiCallable;
import org.jetbrains.plugins.ruby.ruby.interpret.RCallArguments;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyPsiInterpreter;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;

/** Which table a model class maps to: the one its set_table_name call names, else its class name tableized (User: users). */
public class ModelsTableMappingUtil {
  @NonNls private static final String SET_TABLE_NAME = "set_table_name";

  /** The table named by the class's own set_table_name call; null when it has none. */
  @Nullable
  public static String getExplicitTableName(final RClass rClass) {
    final String[] name = new String[1];
    new RubyPsiInterpreter(true).interpret(rClass, new PsiCallable() {
      public void processCall(final RCallArguments call) {
        if (SET_TABLE_NAME.equals(call.getCommand()) && name[0] == null) {
          final String value = call.evaluateArgument(0);
          name[0] = value == null ? null : value.replaceAll("^[:'\"]|['\"]$", "");
        }
      }
    });
    return name[0];
  }

  /** The table of the class itself, not of a superclass: its explicit name, else its name tableized; null when that needs an inflector the module lacks. */
  @Nullable
  public static String getTableNameIgnoringInheritance(final RClass rClass, final Module module) {
    final String explicitName = getExplicitTableName(rClass);
    if (explicitName != null) {
      return explicitName;
    }
    final InflectorService inflector = InflectorService.getInstance(module);
    return inflector.isInflectorAvailable() ? inflector.tableize(rClass.getName()) : null;
  }
}
