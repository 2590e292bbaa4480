/*
 * Describes how one kind of Ruby command call, such as require or attr_reader, is handled: its
 * command name, an optional icon, a highlighting key, whether its arguments must be turned into
 * text, what symbols it adds to a file's symbol tree and what references it creates. The base
 * behaviour adds nothing: it evaluates no arguments, builds no symbols and creates no references.
 * A type built with persistent true is also stored in a static table keyed by name, so
 * findByPersistentId can restore it later from the name alone.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.PsiReference;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.BuildContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * Type of a Ruby-specific method call.
 *
 * @see RAbstractCall
 */
public class RubyCallType
{
    private final String commandName;
    private Icon icon;

    /**
     * map from command name to persistent call type
     */
    private static final Map<String,RubyCallType> persistentTypes = new HashMap<String, RubyCallType>();

    public RubyCallType(@NonNls final String name) { this.commandName = name; }

    public RubyCallType(@NonNls final String name, final boolean persistent)
    {
        this.commandName = name;
        if(persistent) {
            persistentTypes.put(name, this);
        }
    }

    @NotNull
    static RubyCallType findByPersistentId(final String id)
    {
        final RubyCallType type = persistentTypes.get(id);
        assert type != null :"Invalid persistent ID " + id;
        return type;
    }

    public String getCommandName() { return commandName; }

    @Override
    @NonNls
    public String toString() { return "CallType:"+commandName; }

    /**
     * Checks the name only, so a non-persistent instance that shares its name with a persistent
     * one also reports true.
     */
    public boolean isPersistent() { return persistentTypes.containsKey(commandName); }

    public boolean isNeedEvaluatedArguments() { return false; }

    /**
     * Callers must check isNeedEvaluatedArguments first; this base version trips the assertion
     * when assertions are enabled and otherwise returns null.
     */
    @Nullable
    public String evaluateArgument(@NotNull final RPsiElement argument)
    {
      assert false : "This call type does not support argument evaluation";
      return null;
    }

    /**
     * Changes this instance and returns it, so a constant can be built and given its icon in one
     * expression.
     */
    public RubyCallType withIcon(final Icon icon)
    {
      this.icon = icon;
      return this;
    }

    public Icon getIcon() { return icon; }

    public TextAttributesKey getHighlightAttributeKey() { return RubyHighlighter.RUBY_SPECIFIC_CALL; }

    public void buildSymbols(final FileSymbolTree tree, final Symbol currentScope, final RAbstractCall callNode, final BuildContext context) {
    }

    public Collection<? extends PsiReference> createReferences(RCall callNode, final List<RPsiElement> arguments)
    {
      return Collections.emptyList();
    }
}
