/*
 * Stores Ruby method definitions as stubs. createStub captures the method name, the argument
 * infos, the return type name taken from the method's comment and the scope visibility. serialize
 * writes these in that order, and deserialize reads them back in the same order to rebuild an
 * RMethodStubImpl. createPsi and createElement rebuild RMethodImpl from a stub or an AST node, and
 * indexStub files a named method under the symbol and method-name indexes.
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
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RNameUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RMethodImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyMethodNameIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RubyStubElementType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RMethodStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers.RMethodStubImpl;

public class RMethodStubElementType extends RubyStubElementType<RMethodStub, RMethod> {
    public RMethodStubElementType(@NonNls String debugName) {
        super(debugName);
    }

    public PsiElement createElement(ASTNode node) {
        return new RMethodImpl(node);
    }

    public RMethod createPsi(RMethodStub stub) {
        return new RMethodImpl(stub);
    }

    public RMethodStub createStub(RMethod psi, StubElement parentStub) {
        final RName name = psi.getMethodName();
        final List<ArgumentInfo> infos = psi.getArgumentInfos();
        // An unnamed method gets a null stub name, which later makes indexStub skip it.
        return new RMethodStubImpl(parentStub, name != null ? RNameUtil.createName(name) : null, infos,
                StringRef.fromString(psi.getReturnTypeNameFromComment()),psi.getScopeVisibility());
    }

    public void serialize(final RMethodStub stub, final StubOutputStream dataStream) throws IOException {
        RNameUtil.serialize(stub.getStubName(), dataStream);
        final List<ArgumentInfo> infos = stub.getArgumentInfos();
        // The argument count is written before the entries so that deserialize knows how many
        // ArgumentInfo records to read; a method with no arguments writes just 0 and no entries.
        dataStream.writeVarInt(infos.size());
        for (ArgumentInfo info : infos) {
            info.serialize(dataStream);
        }
        dataStream.writeName(stub.getReturnTypeName());
        stub.getScopeVisibility().serialize(dataStream);
    }

    /**
     * Reading order mirrors serialize: name, count, that many argument infos, the return type
     * name, then the visibility. Changing one side without the other shifts every later field.
     */
    public RMethodStub deserialize(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        RStubName name = RNameUtil.deSerialize(dataStream);
        final ArrayList<ArgumentInfo> infos = new ArrayList<ArgumentInfo>();
        final int size = dataStream.readVarInt();
        for (int i = 0; i < size; i++) {
            infos.add(ArgumentInfo.deSerialize(dataStream));
        }
        StringRef type = dataStream.readName();
        Visibility visibility = Visibility.deSerialize(dataStream);
        return new RMethodStubImpl(parentStub, name, infos,type,visibility);
    }

    /**
     * A method with no stub name produces no index entries; otherwise the same base name is
     * recorded under both keys.
     */
    public void indexStub(RMethodStub stub, IndexSink sink) {
        final RStubName stubName = stub.getStubName();
        if (stubName == null) {
            return;
        }
        final String name = stubName.getBaseName();
        sink.occurrence(RubySymbolNameIndex.KEY, name);
        sink.occurrence(RubyMethodNameIndex.KEY, name);
    }
}
