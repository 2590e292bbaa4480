/*
 * Converts Ruby block calls between syntax tree, stub and index form, for both do...end and brace
 * blocks. Each instance serves one block kind, fixed by the PSI class passed to the constructor.
 * createPsi, createElement and serialize consult that class, while createStub picks the element
 * type from the PSI object itself. Only blocks that the container utility treats as context
 * changing get a stub. Each stub stores the possible command name and is indexed under it in the
 * symbol index.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.io.StringRef;

import java.io.IOException;

import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBraceBlockCallImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RDoBlockCallImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RDoBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RubyStubElementType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RBlockCallStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.RBlockCallStubImpl;

public class RBlockStubElementType extends RubyStubElementType<RBlockCallStub, RBlockCall> {
    /**
     * Compared by identity with the do-block implementation class, so any other class gives
     * brace-block behaviour.
     */
    private final Class<? extends PsiElement> psiClass;

    public RBlockStubElementType(String debugName, Class<? extends PsiElement> psiClass) {
        super(debugName);
        this.psiClass = psiClass;
    }

    public RBlockCall createPsi(RBlockCallStub stub) {
        return isDoBlock()
               ? new RDoBlockCallImpl(stub)
               : new RBraceBlockCallImpl(stub);
    }

    private boolean isDoBlock() {
        return psiClass == RDoBlockCallImpl.class;
    }

    public RBlockCallStub createStub(RBlockCall psi, StubElement parentStub) {
        return new RBlockCallStubImpl(parentStub,
                psi instanceof RDoBlockCall ? RubyElementTypes.DO_BLOCK_CALL : RubyElementTypes.BRACE_BLOCK_CALL,
                psi.getPossibleCommand());
    }

    public boolean shouldCreateStub(ASTNode node) {
        RBlockCall blockCall = (RBlockCall) node.getPsi();
        //noinspection ConstantConditions
        return RContainerUtil.isContextChangingBlockCall(blockCall);
    }

    public PsiElement createElement(ASTNode node) {
        return isDoBlock() ? new RDoBlockCallImpl(node) : new RBraceBlockCallImpl(node);
    }

    public void serialize(final RBlockCallStub stub, final StubOutputStream dataStream) throws IOException {
        dataStream.writeName(stub.getPossibleCommand());
        // The flag comes from this element type rather than from the stub, so it matches the PSI
        // class this type was built with.
        dataStream.writeBoolean(isDoBlock());
    }

    public RBlockCallStub deserialize(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        // Fields are read in the order serialize writes them: the command name first, then the
        // do-block flag that selects DO_BLOCK_CALL or BRACE_BLOCK_CALL.
        final StringRef name = dataStream.readName();
        final boolean isDoBlock = dataStream.readBoolean();
        return new RBlockCallStubImpl(parentStub, isDoBlock ? RubyElementTypes.DO_BLOCK_CALL : RubyElementTypes.BRACE_BLOCK_CALL, name.getString() );
    }

    public void indexStub(RBlockCallStub stub, IndexSink sink) {
        sink.occurrence(RubySymbolNameIndex.KEY, stub.getPossibleCommand());
    }
}
