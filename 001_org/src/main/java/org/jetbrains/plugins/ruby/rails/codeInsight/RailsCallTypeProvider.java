/*
 * Defines Rails-specific Ruby call types and registers them in a RubyCallTypeRegistry. These cover
 * attribute-style macros, association macros such as has_many, and helper and eval-style calls.
 * Each type is a static instance built once at class load and carries its name, the symbol types
 * it defines, its argument handling and an icon. registerCallTypes adds the fixed list first, then
 * asks registerAccessorCallTypes to build three more types from the "mattr" prefix.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RAbstractCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyAttrCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyEvalCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubySymbolDefiningCallType;
import org.jetbrains.plugins.ruby.ruby.presentation.RFieldAttrPresentationUtil;

public class RailsCallTypeProvider implements RubyCallTypeProvider {
  @NonNls
  static final String ATTR_INTERNAL = "attr_internal";

  @NonNls
  static final String HELPER = "helper";

  @NonNls
  static final String HIDE_ACTIONS = "hide_action";

  @NonNls
  static final String HELPER_METHOD = "helper_method";

  @NonNls
  static final String DELEGATE = "delegate";
  
  @NonNls
  static final String CATTR_ACCESSOR = "cattr_accessor";

  @NonNls
  static final String ADV_ATTR_ACCESSOR = "adv_attr_accessor";

  @NonNls
  static final String SET_TABLE_NAME = "set_table_name";

  /**
   * Overrides getFieldName so the backing field gets a leading underscore, e.g. attr_internal :foo
   * maps to field "_foo". The two flags match the pattern in registerAccessorCallTypes, where the
   * reader passes true,false and the writer false,true.
   */
  public static RubyCallType ATTR_INTERNAL_CALL = new RubyAttrCallType(ATTR_INTERNAL, true, true) {
    public String getFieldName(String name) {
      return "_" + name;
    }
  }.withIcon(RFieldAttrPresentationUtil.ATTR_ACCESSOR_ICON);

  /**
   * Unlike ATTR_INTERNAL_CALL, this uses CLASS_FIELD_READER and CLASS_FIELD_WRITER as accessors,
   * so cattr_accessor :x yields class-level members.
   */
  public static RubyCallType CATTR_ACCESSOR_CALL =
    new RubyAttrCallType(CATTR_ACCESSOR, true, true).withReadAccessor(Type.CLASS_FIELD_READER).
      withWriteAccessor(Type.CLASS_FIELD_WRITER).withIcon(RFieldAttrPresentationUtil.ATTR_ACCESSOR_ICON);

  /**
   * No accessor types or icon are set, so whatever RubyAttrCallType uses by default applies.
   */
  public static RubyCallType ADV_ATTR_ACCESSOR_CALL = new RubyAttrCallType(ADV_ATTR_ACCESSOR, true, true);

  public static RubyCallType DELEGATE_CALL = new DelegateCallType(DELEGATE);

  /**
   * The association macros skip hash arguments, so in has_many :posts, :dependent => :destroy only
   * :posts is taken as a defined name, not the options hash. All four share the DB association
   * icon.
   */
  public static RubyCallType HAS_MANY_CALL = new RubySymbolDefiningCallType("has_many").
    withSkipHashArguments().withIcon(RailsIcons.EXPLICIT_ICON_DB_ASSOC_FIELD);

  public static RubyCallType HAS_AND_BELONGS_TO_MANY_CALL = new RubySymbolDefiningCallType("has_and_belongs_to_many").
    withSkipHashArguments().withIcon(RailsIcons.EXPLICIT_ICON_DB_ASSOC_FIELD);

  public static RubyCallType HAS_ONE_CALL = new RubySymbolDefiningCallType("has_one").
    withSkipHashArguments().withIcon(RailsIcons.EXPLICIT_ICON_DB_ASSOC_FIELD);

  public static RubyCallType BELONGS_TO_CALL = new RubySymbolDefiningCallType("belongs_to").
    withSkipHashArguments().withIcon(RailsIcons.EXPLICIT_ICON_DB_ASSOC_FIELD);

  /**
   * Skips hash arguments like the association macros, but sets no icon.
   */
  public static RubyCallType FIXTURES_CALL = new RubySymbolDefiningCallType("fixtures").withSkipHashArguments();

  public static RubyCallType HELPER_CALL = new RubyCallType(HELPER, true);

  /**
   * Each argument name is defined in the current scope as a HELPER_METHOD_SYMBOL, anchored at the
   * call element, instead of the base eval handling.
   */
  public static RubyCallType HELPER_METHOD_CALL = new RubyEvalCallType(HELPER_METHOD, true) {
    protected void buildSymbolsForArgument(FileSymbolTree tree, Symbol currentScope, RAbstractCall call, String classOrMethodName) {
      tree.defineSymbol(currentScope, classOrMethodName, RailsSymbolTypes.HELPER_METHOD_SYMBOL, call.getCallElement());
    }
  };

  public static RubyCallType HIDE_ACTION_CALL = new RubyCallType(HIDE_ACTIONS, true);

  /**
   * Names passed to named_scope are defined as CLASS_FIELD_READER symbols, e.g. named_scope
   * :active gives a class-level reader active.
   */
  public static RubyCallType NAMED_SCOPE_CALL =
    new RubySymbolDefiningCallType("named_scope", Type.CLASS_FIELD_READER).withSkipHashArguments();

  public static RubyCallType SET_TABLE_NAME_CALL = new RubyEvalCallType(SET_TABLE_NAME, true);

  /**
   * A call type only takes effect once it is passed to the registry. This list names each of the
   * 14 static fields above, so any new field must be added here too.
   */
  public void registerCallTypes(RubyCallTypeRegistry registry) {
    registry.registerCallTypes(
      ATTR_INTERNAL_CALL,
      HELPER_CALL,
      HELPER_METHOD_CALL,
      HIDE_ACTION_CALL,
      DELEGATE_CALL,
      CATTR_ACCESSOR_CALL,
      HAS_MANY_CALL,
      HAS_AND_BELONGS_TO_MANY_CALL,
      HAS_ONE_CALL,
      BELONGS_TO_CALL,
      FIXTURES_CALL,
      ADV_ATTR_ACCESSOR_CALL,
      NAMED_SCOPE_CALL,
      SET_TABLE_NAME_CALL
    );

    // Produces mattr_reader, mattr_writer and mattr_accessor, all mapped onto class-field accessor
    // types.
    registerAccessorCallTypes(registry, "mattr", Type.CLASS_FIELD_READER, Type.CLASS_FIELD_WRITER);
  }

  /**
   * Builds three types from the prefix. The reader passes flags true,false and sets only a read
   * accessor. The writer passes false,true and sets only a write accessor. The accessor passes
   * true,true and sets both. Each gets its own reader, writer or accessor icon.
   */
  private static void registerAccessorCallTypes(RubyCallTypeRegistry registry, @NonNls String name, Type classFieldReader, Type classFieldWriter) {
    RubyCallType reader = new RubyAttrCallType(name + "_reader", true, false).withReadAccessor(classFieldReader).withIcon(RFieldAttrPresentationUtil.ATTR_READER_ICON);
    RubyCallType writer = new RubyAttrCallType(name + "_writer", false, true).withWriteAccessor(classFieldWriter).withIcon(RFieldAttrPresentationUtil.ATTR_WRITER_ICON);
    RubyCallType accessor = new RubyAttrCallType(name + "_accessor", true, true).withReadAccessor(classFieldReader).withWriteAccessor(classFieldWriter)
      .withIcon(RFieldAttrPresentationUtil.ATTR_ACCESSOR_ICON);
    registry.registerCallTypes(reader, writer, accessor);
  }
}
