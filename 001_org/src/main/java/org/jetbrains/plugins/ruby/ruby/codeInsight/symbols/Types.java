/*
 * Shared static TypeSet constants that group symbol types for resolution, completion and
 * filtering. The groups cover modules and classes, methods, attribute accessors, arguments,
 * fields, and instance versus static context types. The private constructor keeps the class from
 * being instantiated.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols;

public class Types {

  public final static TypeSet EMPTY_CONTEXT_RESOLVE_TYPES =
          new TypeSet(Type.INSTANCE_METHOD, Type.CLASS_METHOD, Type.ALIAS, Type.MODULE,
                      Type.CLASS, Type.CONSTANT, Type.FIELD_READER, Type.FIELD_WRITER,
                      Type.CLASS_FIELD_READER, Type.CLASS_FIELD_WRITER, Type.NOT_DEFINED);

  public static final TypeSet MODULE_OR_CLASS = new TypeSet(Type.MODULE, Type.CLASS);

  public static final TypeSet MODULE_OR_CLASS_OR_FILE = new TypeSet(Type.FILE, Type.CLASS, Type.MODULE);

  public static final TypeSet MODULE_OR_CLASS_OR_CONSTANT =
          new TypeSet(Type.MODULE, Type.CLASS, Type.CONSTANT);

  public static final TypeSet MODULE_OR_CLASS_OR_CONSTANT_OR_METHOD_OR_GVAR =
          new TypeSet(Type.MODULE, Type.CLASS, Type.CONSTANT, Type.INSTANCE_METHOD, Type.GLOBAL_VARIABLE);

  public static final TypeSet METHODS = new TypeSet(Type.INSTANCE_METHOD, Type.CLASS_METHOD);

  public static final TypeSet ATTR_METHODS = new TypeSet(Type.FIELD_READER, Type.FIELD_WRITER,
                                                         Type.CLASS_FIELD_READER, Type.CLASS_FIELD_WRITER);

  /**
   * Built by union, so METHODS and ATTR_METHODS must stay declared above this field; static fields
   * initialize in text order, and a field declared later would still be null here. The result
   * holds instance and class methods, the four accessor types, alias, and the call, constant and
   * field-write access types.
   */
  public static final TypeSet METHODS_LIKE =
          METHODS.union(ATTR_METHODS.union(Type.ALIAS, Type.CALL_ACCESS, Type.CONSTANT_ACCESS, Type.FIELD_WRITE_ACCESS));

  public static final TypeSet ARGS =
          new TypeSet(Type.ARG_ARRAY, Type.ARG_BLOCK, Type.ARG_PREDEFINED, Type.ARG_SIMPLE);

  public static final TypeSet FIELDS =
          new TypeSet(Type.INSTANCE_FIELD, Type.CLASS_INSTANCE_FIELD, Type.CLASS_FIELD);

  /**
   * CLASS_FIELD appears in both the instance and the static context sets, so class fields match in
   * either context.
   */
  public static final TypeSet INSTANCE_CONTEXT_TYPES =
          new TypeSet(Type.INSTANCE_METHOD, Type.ALIAS, Type.INSTANCE_FIELD, Type.CLASS_FIELD, Type.FIELD_READER,
                      Type.FIELD_WRITER);

  public static final TypeSet STATIC_CONTEXT_TYPES =
          new TypeSet(Type.CLASS_METHOD, Type.CLASS_INSTANCE_FIELD, Type.CLASS_FIELD,
                      Type.CLASS_FIELD_READER, Type.CLASS_FIELD_WRITER);

  /**
   * Only contains is overridden, and it accepts every type. The mask stays empty, so union and
   * intersect treat ALL as an empty set, while getFilter accepts every symbol.
   */
  public static final TypeSet ALL = new TypeSet() {

    @Override
    public boolean contains(Type type) {
      return true;
    }
  };

  public static final TypeSet ALIAS_OBJECTS =
          new TypeSet(Type.INSTANCE_METHOD, Type.GLOBAL_VARIABLE, Type.ALIAS);

  public static final TypeSet DUCK_TYPE_CALLS = new TypeSet(Type.CALL_ACCESS,Type.FIELD_WRITE_ACCESS, Type.CONSTANT_ACCESS);

  private Types() {
  }
}
