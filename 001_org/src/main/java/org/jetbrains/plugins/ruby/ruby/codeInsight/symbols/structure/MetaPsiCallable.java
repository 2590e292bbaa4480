/*
 * Turns Ruby metaprogramming calls found during interpretation into entries in a file's symbol
 * tree. processCall is the single entry point: class_eval re-enters the interpreter with this
 * callable as self, send is unwrapped to its named method, and include/extend resolve module names
 * and attach link symbols to the owner. Every other call type is handed to the call type's own
 * buildSymbols through AbstractCallAdapter. A nested instance with a different lookup scope is
 * created to run a module's included hook.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.interpret.PsiCallable;
import org.jetbrains.plugins.ruby.ruby.interpret.RCallArguments;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RQualifiedName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RQualifiedNameAdapter;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RAbstractCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypes;

public class MetaPsiCallable implements PsiCallable {


    private final FileSymbolTree symbolTree;
    /**
     * Symbol that receives the link symbols and any symbols the call type builds.
     */
    private final Symbol owner;
    /**
     * Root from which module names in include/extend are resolved; it differs from owner only for
     * callables created to run an included hook.
     */
    private final Symbol lookupScope;


    public MetaPsiCallable(final FileSymbolTree tree, final Symbol owner, final Symbol lookupRoot) {
        this.owner = owner;
        this.symbolTree = tree;
        this.lookupScope = lookupRoot;
    }


    /**
     * Resolves names from the owner itself.
     */
    public MetaPsiCallable(final FileSymbolTree tree, final Symbol owner) {
        this(tree, owner, owner);
    }


    @Override
    public void processCall(final RCallArguments arguments) {
        // The block body is interpreted with this callable as self, so calls inside it affect the
        // same owner and lookup scope.
        if (arguments.getCommand().equals("class_eval")) {
            arguments.interpretBlockWithGivenSelf(this);
            return;
        }
        List<RPsiElement> args = arguments.getArguments();
        String meth;
        // For send with arguments x, a, b, meth becomes the text of x and args becomes [a, b]; a
        // send with no arguments is ignored.
        if (arguments.getCommand().equals("send")) {
            if (args.size() < 1) {
                return;
            }
            meth = RubyPsiUtil.getElementText(args.get(0));
            args = args.subList(1, args.size());
        } else {
            meth = arguments.getCommand();
        }

        RubyCallType callType = RubyCallTypeRegistry.getInstance().getCallType(meth);
        // Each argument is resolved as a module; a name that does not resolve is skipped without
        // stopping the others.
        if (callType == RubyCallTypes.EXTEND_CALL || callType == RubyCallTypes.INCLUDE_CALL) {
            for (RPsiElement arg : args) {
                RQualifiedNameAdapter name = new RQualifiedNameAdapter(arg);
                Symbol symbol = findSymbol(lookupScope, arguments.getCallElement(), name, Type.MODULE.asSet());
                if (null == symbol) continue;
                // The link type records whether the module was extended or included.
                Type t = (callType == RubyCallTypes.EXTEND_CALL ? Type.EXTEND : Type.INCLUDE);
                symbolTree.addChild(owner, LinkSymbolImpl.createAndRegister(
                        symbolTree,
                        null,
                        t,
                        owner,
                        symbol,
                        null
                ));

                // After the include link is added, the module's included class method, if its last
                // declaration is an RMethod, is interpreted with a callable whose owner stays the
                // same but whose lookup scope is the included module.
                if (callType == RubyCallTypes.INCLUDE_CALL) {
                    final Symbol def = symbol.getChildren(symbolTree).getSymbolByNameAndType("included", Type.CLASS_METHOD);
                    PsiElement declaration = null;
                    if (def != null) {
                        declaration = symbolTree.getLastDeclaration(def);
                    }
                    if (declaration instanceof RMethod) {
                        // run the module's "included" hook, resolving names from the included module
                        arguments.childInterpreter().interpretMethod((RMethod) declaration, symbolTree, null, new MetaPsiCallable(symbolTree, owner, symbol));
                    }
                }
            }
        } else {
            // Non-include/extend calls receive the possibly shortened argument list, so for send
            // the method-name argument is not passed on.
            callType.buildSymbols(
                    symbolTree,
                    owner,
                    new AbstractCallAdapter(arguments.getCallElement(), callType, args),
                    BuildContext.INSTANCE
            );
        }
    }


    @Nullable
    protected Symbol findSymbol(final Symbol root, @Nullable final PsiElement call, @NotNull final RQualifiedName name, final TypeSet types) {
        final List<String> path = name.getPath();
        // Searches from root along the name's path segments, honouring a global prefix, for a
        // symbol of one of the given types.
        return SymbolCoreUtil.find(symbolTree, root, path, name.isGlobal(), false, types, Context.CLASS_PRIVATE);
    }


    /**
     * Presents the interpreter's call data as an RAbstractCall so call types can build symbols
     * without a real call PSI node.
     */
    private static class AbstractCallAdapter implements RAbstractCall {

        private final PsiElement callElement;
        private final RubyCallType callType;
        private final List<RPsiElement> arguments;
        public AbstractCallAdapter(PsiElement callElement, RubyCallType callType, List<RPsiElement> args) {
            this.callElement = callElement;
            this.callType = callType;
            this.arguments = args;
        }

        @Override
        @NotNull
        public List<? extends RQualifiedName> getCallArgumentsAsNames() {
            List<? extends RQualifiedName> list = ContainerUtil.map(arguments, new Function<RPsiElement, RQualifiedName>() {
                @Override
                public RQualifiedName fun(final RPsiElement element) {
                    return new RQualifiedNameAdapter(element);
                }
            });
            assert list != null;
            return list;
        }


        @Override
        @NotNull
        public List<String> getEvaluatedCallArguments() {
            final List<String> list = new ArrayList<String>();
            for (RPsiElement argument : arguments) {
                // Arguments the call type cannot evaluate yield null and are dropped, so this list
                // can be shorter than the argument list.
                final String s = callType.evaluateArgument(argument);
                if (s != null) list.add(s);
            }
            return list;
        }


        @Override
        @NotNull
        public RubyCallType getCallType() {
            assert callType != null;
            return callType;
        }


        @Override
        public PsiElement getCallElement() {
            // The non-strict search returns callElement itself if it is an RCall, otherwise its
            // nearest RCall ancestor, falling back to the raw element when there is none.
            RCall call = PsiTreeUtil.getParentOfType(callElement, RCall.class, false);
            if (call != null) {
                return call;
            }
            return callElement;
        }

    }

}
