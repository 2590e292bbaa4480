/*
 * Method symbol that answers arity, block-argument and argument-text questions by reading the last
 * RMethod declaration found in the given tree. It also keeps a synthetic flag, an includable flag
 * and a visibility that starts as PUBLIC.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.psi.PsiElement;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public class RMethodSymbolImpl extends SymbolImpl implements RMethodSymbol {

    /**
     * Once marked, arity queries give a minimum of 0, a maximum of -1 and no block argument
     * without reading any declaration; nothing clears the flag again.
     */
    private boolean synthetic = false;
    /**
     * Starts true; markCannotBeIncluded can only turn it off.
     */
    private boolean includable = true;
    private Visibility visibility;

    public RMethodSymbolImpl(@Nullable String name, @NotNull Type type, @Nullable Symbol parent) {
        this(name, null, type, parent);
    }

    public RMethodSymbolImpl(@Nullable String name, @Nullable Icon icon, @NotNull Type type, @Nullable Symbol parent) {
        super(name, icon, type, parent);
        // Setting visibility here lets the assert in getVisibility hold for every constructed
        // symbol.
        setVisibility(Visibility.PUBLIC);
    }


    @Override
    public int getMinParameterCount(FileSymbolTree fst) {
        if (synthetic) return 0;
        PsiElement decl = getLastDeclaration(fst);
        // A null or non-RMethod declaration counts as a minimum of 0 arguments.
        return decl instanceof RMethod ? ((RMethod) decl).getMinNumberOfArguments() : 0;
    }

    @Override
    public int getMaxParameterCount(FileSymbolTree fst) {
        if (synthetic) return -1;
        PsiElement decl = getLastDeclaration(fst);
        // A null or non-RMethod declaration gives -1, the same value a synthetic symbol gives.
        return decl instanceof RMethod ? ((RMethod) decl).getMaxNumberOfArguments() : -1;
    }

    @Override
    public boolean hasCodeBlockArgument(FileSymbolTree fst) {
        if (synthetic) return false;
        PsiElement decl = getLastDeclaration(fst);
        return decl instanceof RMethod ? ((RMethod) decl).hasCodeBlockArgument() : false;
    }

    @Override
    public RType getCallType(RCall call) {
        // Gives null whatever call is passed.
        return null;
    }

    @Override
    public boolean isSynthetic() {
        return synthetic;
    }


    @Override
    public void markSynthetic() {
        this.synthetic = true;
    }

    @Override
    @NotNull
    public Visibility getVisibility() {
        assert visibility != null;
        return visibility;
    }

    @Override
    public void setVisibility(@NotNull Visibility visibility) {
        this.visibility = visibility;
    }

    @Override
    public boolean canBeIncluded() {
        return includable;
    }

    @Override
    public void markCannotBeIncluded() {
        includable = false;
    }

    @Override
    @Nullable
    public String getArgsPresentation(FileSymbolTree fileSymbolTree) {
        // Returns null when the last declaration is not an RMethod or has no argument list;
        // otherwise returns the list's presentable name with false passed as the flag.
        final PsiElement decl = getLastDeclaration(fileSymbolTree);
        if (decl instanceof RMethod) {
            final RArgumentList list = ((RMethod) decl).getArgumentList();
            return list != null ? list.getPresentableName(false) : null;
        }
        return null;
    }


    @Override
    public String toString() {
        // Prefixes the visibility's string form and a space to the base class's form.
        return visibility + " " + super.toString();
    }
}
