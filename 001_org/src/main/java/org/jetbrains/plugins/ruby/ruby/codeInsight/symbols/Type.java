package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols;

import java.util.HashMap;
import java.util.Map;

/**
 * The kinds of symbols in a file's symbol tree. Each has an id below 64, its position here, so that
 * a TypeSet can hold any of them in one long.
 */
public enum Type {
  FILE, MODULE, CLASS, INSTANCE_METHOD, CLASS_METHOD, ALIAS, INCLUDE, EXTEND, SUPERCLASS, CONSTANT,
  GLOBAL_VARIABLE, INSTANCE_FIELD, CLASS_INSTANCE_FIELD, CLASS_FIELD, FIELD_READER, FIELD_WRITER,
  CLASS_FIELD_READER, CLASS_FIELD_WRITER, LOCAL_VARIABLE, METHOD_PARAMETER, ARG_SIMPLE, ARG_ARRAY,
  ARG_BLOCK, ARG_PREDEFINED, CALL_ACCESS, CONSTANT_ACCESS, FIELD_WRITE_ACCESS, NOT_DEFINED;

  public static final Map<Integer, Type> ourIdToTypeMap = new HashMap<Integer, Type>();
  static {
    for (Type type : values()) {
      ourIdToTypeMap.put(type.getId(), type);
    }
  }

  public int getId() {
    return ordinal();
  }

  public String getDebugName() {
    return name();
  }

  public TypeSet asSet() {
    return new TypeSet(this);
  }

  /** The kind a name's form tells: @@x a class field, @x an instance field, $x a global, X a constant. */
  public static Type guessTypeByName(String name) {
    if (name.startsWith("@@")) return CLASS_FIELD;
    if (name.startsWith("@")) return INSTANCE_FIELD;
    if (name.startsWith("$")) return GLOBAL_VARIABLE;
    if (name.length() > 0 && Character.isUpperCase(name.charAt(0))) return CONSTANT;
    return NOT_DEFINED;
  }
}
