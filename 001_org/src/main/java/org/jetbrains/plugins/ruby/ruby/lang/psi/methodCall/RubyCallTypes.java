/*
 * Holds the built-in call type constants that RubyCallTypeRegistry registers by default, and sets
 * their icons while this class is initialized. Building a constant whose constructor passes
 * persistent true also records it in RubyCallType's persistent table. So a persistent id such as
 * require can only be found once this class has been initialized.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.plugins.ruby.ruby.RubyIcons;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.presentation.RFieldAttrPresentationUtil;

public class RubyCallTypes 
{
    @NonNls public static final String REQUIRE_COMMAND = "require";
    @NonNls public static final String PRIVATE_COMMAND = "private";
    @NonNls public static final String PUBLIC_COMMAND = "public";
    @NonNls public static final String PROTECTED_COMMAND = "protected";

    @NonNls public static final String KIND_OF = "kind_of?";
    public static RubyCallType REQUIRE_CALL = new RubyFileCallType(REQUIRE_COMMAND).withIcon(RubyIcons.RUBY_REQUIRE_NODE);
    public static RubyCallType LOAD_CALL = new RubyFileCallType("load").withIcon(RubyIcons.RUBY_REQUIRE_NODE);
    public static RubyCallType AUTOLOAD_CALL = new RubyAutoLoadCallType("autoload");
    public static RubyCallType INCLUDE_CALL = new RubyIncludeExtendCallType("include");
    public static RubyCallType EXTEND_CALL = new RubyIncludeExtendCallType("extend");
    public static RubyCallType ATTR_READER_CALL = new RubyAttrCallType("attr_reader", true, false).withIcon(RFieldAttrPresentationUtil.ATTR_READER_ICON);
    public static RubyCallType ATTR_WRITER_CALL = new RubyAttrCallType("attr_writer", false, true).withIcon(RFieldAttrPresentationUtil.ATTR_WRITER_ICON);
    public static RubyCallType ATTR_ACCESSOR_CALL = new RubyAttrCallType("attr_accessor", true, true).withIcon(RFieldAttrPresentationUtil.ATTR_ACCESSOR_ICON);
    public static RubyCallType PRIVATE_CALL = new RubyVisibilityCallType(PRIVATE_COMMAND, Visibility.PRIVATE);
    public static RubyCallType PROTECTED_CALL = new RubyVisibilityCallType(PROTECTED_COMMAND, Visibility.PROTECTED);
    public static RubyCallType PUBLIC_CALL = new RubyVisibilityCallType(PUBLIC_COMMAND, Visibility.PUBLIC);
    public static RubyCallType ALIAS_METHOD_CALL = new RubyAliasCallType("alias_method");
    /**
     * Built with persistent false, so the registry can find it by name but findByPersistentId
     * cannot.
     */
    public static RubyCallType RAISE_CALL = new RubyCallType("raise", false);
    /**
     * The fallback that getCallType returns for unregistered names. The registry constructor does
     * not register it, and callers compare against it by identity, as RubyVisibilityCallType does.
     */
    public static RubyCallType UNKNOWN = new RubyCallType("");

    private RubyCallTypes() {

    }
}
