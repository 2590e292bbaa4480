/*
 * Implements the shared PSI behaviour for Ruby method definitions, answering from the attached
 * stub when one exists (argument infos, return type name) and from the syntax tree otherwise.
 * Argument infos feed the arity and block queries, visibility comes from the file symbol tree, and
 * presentation is passed to RMethodPresentationUtil. Type parameters are computed on first request
 * and kept in a field until clearMyCaches resets it, so later calls reuse the same list.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods;

import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Message;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RMethodTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyCommentsHelper;
import org.jetbrains.plugins.ruby.ruby.lang.formatter.models.wrap.RWrapLastChild;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RFormatStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBodyStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.RStubBasedContainerBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RMethodStubBase;
import org.jetbrains.plugins.ruby.ruby.presentation.RMethodPresentationUtil;

abstract public class RMethodBase<T extends RMethodStubBase> extends RStubBasedContainerBase<T> implements RMethod, RFormatStructureElement, RWrapLastChild {
    private static final Logger LOG = Logger.getInstance("#org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RMethodBase");

    /**
     * Both argument-list element types are accepted; getArgumentList takes the first child
     * matching either one.
     */
    public static final TokenSet TS_ARGUMENT_LISTS = TokenSet.create(RubyElementTypes.FUNCTION_ARGUMENT_LIST,
            RubyElementTypes.COMMAND_ARGUMENT_LIST);

    /**
     * Lazy cache for getTypeParameters; null means not yet computed or cleared by clearMyCaches.
     */
    private List<Set<Message>> typeParameters;

    public RMethodBase(ASTNode astNode) {
        super(astNode);
    }

    protected RMethodBase(T stub, IStubElementType type) {
        super(stub, type);
    }

    @Nullable
    public RName getMethodName() {
        // Returns the first RName child, or null when the definition has none.
        return PsiTreeUtil.getChildOfType(this, RName.class);
    }

    @Nullable
    public RArgumentList getArgumentList() {
        PsiElement child = RubyPsiUtil.getChildByFilter(this, TS_ARGUMENT_LISTS, 0);

        // The matched child is cast without a check, so any element of these two types must
        // implement RArgumentList.
        return child != null ? (RArgumentList) child : null;
    }

    public String getPresentableName(boolean simpleNames) {
        // The base flag set passed to formatName; simpleNames only ORs in one extra bit and leaves
        // the others unchanged.
        int flags = 257;

        if (simpleNames) {
            flags |= 0x80;
        }

        return RMethodPresentationUtil.formatName(this, flags);
    }

    public Icon getIcon(int flags) {
        return RMethodPresentationUtil.getIcon(this, flags);
    }

    public ItemPresentation getPresentation() {
        return RMethodPresentationUtil.getPresentation(this);
    }

    @NotNull
    public List<ArgumentInfo> getArgumentInfos() {
        // Reading from the stub avoids loading the syntax tree; the PSI argument list is consulted
        // only when no stub is attached.
        T stub = getStub();
        List<ArgumentInfo> infos;
        if (stub != null) {
            infos = stub.getArgumentInfos();
        } else {
            RArgumentList argList = getArgumentList();
            if (argList == null) {
                // A definition with no argument list yields an empty list rather than null.
                return Collections.emptyList();
            }
            infos = argList.getArgumentInfos();
        }
        if (infos != null) {
            return infos;
        }
        // Reached only when the stub or argument list itself returned null, enforcing the @NotNull
        // contract.
        throw new IllegalStateException("@NotNull method org/jetbrains/plugins/ruby/ruby/lang/psi/impl/controlStructures/methods/RMethodBase.getArgumentInfos must not return null");
    }

    @Nullable
    public RType getReturnTypeFromComment(final FileSymbolTree symbolTree) {
        String name = getName();
        // The special cases are checked before any comment is read, so "<=>" always yields Fixnum
        // and any name ending in "?" yields a boolean type, whatever the comment says.
        if("<=>".equals(name))
            return RTypeFactory.createTypeClassName(symbolTree, "Fixnum", Context.INSTANCE);
        if(name.endsWith("?"))
            return RTypeFactory.createBoolType(symbolTree);
        String typeName = getReturnTypeNameFromComment();
        return typeName != null ? RubyCommentsHelper.createTypeFromName(symbolTree, this, typeName) : null;
    }

    @Nullable
    public String getReturnTypeNameFromComment() {
        T stub = getStub();
        // The stub stores the already-extracted type name, so comment parsing runs only for
        // tree-backed elements.
        return stub != null ? stub.getReturnTypeName() : RubyCommentsHelper.getTypeNameFromMethodComment(this);
    }

    @NotNull
    public RCompoundStatement getCompoundStatement() {
        final RBodyStatement body = PsiTreeUtil.getChildOfType(this, RBodyStatement.class);
        // the body statement is expected to be present
        assert body != null;

        final RCompoundStatement compoundStatement = body.getCompoundStatement();
        if (compoundStatement == null) {
            throw new IllegalStateException("@NotNull method org/jetbrains/plugins/ruby/ruby/lang/psi/impl/controlStructures/methods/RMethodBase.getCompoundStatement must not return null");
        }
        return compoundStatement;
    }

    @NotNull
    public Visibility getVisibility() {
        Symbol symbol = SymbolUtil.getSymbolByContainer(getFileSymbolTree(), this);
        // Any symbol that is not an RMethodSymbol, including null, falls back to PUBLIC.
        Visibility vis = symbol instanceof RMethodSymbol ? ((RMethodSymbol) symbol).getVisibility() : Visibility.PUBLIC;

        if (vis == null) {
            throw new IllegalStateException("@NotNull method org/jetbrains/plugins/ruby/ruby/lang/psi/impl/controlStructures/methods/RMethodBase.getVisibility must not return null");
        }
        return vis;
    }

    /**
     * Counts only SIMPLE entries as required; for infos [SIMPLE, PREDEFINED, BLOCK] the result is
     * 1.
     */
    public int getMinNumberOfArguments() {
        int res = 0;
        List<ArgumentInfo> infoList = getArgumentInfos();
        for (ArgumentInfo ai : infoList) {
            if (ai.getType() == ArgumentInfo.Type.SIMPLE) {
                res++;
            }
        }
        return res;
    }

    /**
     * Counts SIMPLE and PREDEFINED entries; BLOCK is skipped, so [SIMPLE, PREDEFINED, BLOCK] gives
     * 2.
     */
    public int getMaxNumberOfArguments() {
        int res = 0;
        List<ArgumentInfo> infoList = getArgumentInfos();
        for (ArgumentInfo ai : infoList) {
            final ArgumentInfo.Type type = ai.getType();
            if (type == ArgumentInfo.Type.SIMPLE || type == ArgumentInfo.Type.PREDEFINED) {
                res++;
            } else if (type == ArgumentInfo.Type.ARRAY) {
                // An ARRAY entry means no upper bound, returned as -1; the loop stops so later
                // entries cannot change it, e.g. [SIMPLE, ARRAY, SIMPLE] gives -1.
                res = -1;
                break;
            }
        }
        return res;
    }

    public boolean hasCodeBlockArgument() {
        List<ArgumentInfo> infoList = getArgumentInfos();
        // Only the last entry is inspected, so a BLOCK anywhere else does not count.
        return !infoList.isEmpty() && infoList.get(infoList.size() - 1).getType() == ArgumentInfo.Type.BLOCK;
    }

    @Override
    protected void clearMyCaches() {
        super.clearMyCaches();
        // Dropping the cached list here makes the next getTypeParameters call recompute it after
        // the element changes.
        typeParameters = null;
    }

    @Override
    public List<Set<Message>> getTypeParameters() {
        if (typeParameters == null) {
            RContainer parent = getParentContainer();
            // The qualified name is built on every cache miss, even when debug logging is off, and
            // is used only in the log message.
            String methodName = (parent != null ? parent.getName() + "::" : "")+getName();
            long a = System.nanoTime();
            typeParameters = RMethodTypeUtil.getMethodRequiredTypes(this);
            if(LOG.isDebugEnabled()) {
                long b = System.nanoTime();
                // Nanosecond difference divided by 1,000,000 gives whole milliseconds, e.g.
                // 2,500,000 ns logs as 2 ms.
                LOG.debug("Type parameters for "+methodName+" calculated in "+ ((b - a)/1000000L) +" ms");
            }
        }
        return typeParameters;
    }
}
