/*
 * Connects Ruby class definitions to the IDE stub tree. createStub builds a stub from a parsed
 * class, serialize and deserialize store and restore it, createPsi and createElement rebuild
 * RClassImpl from a stub or an AST node, and indexStub records its names in the index sink. The
 * superclass is carried as an Object that is an RStubName, a Set of strings or null, and serialize
 * writes a text tag before it that tells deserialize which form follows. Fields must be read back
 * in the same order serialize writes them.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RNameUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes.RClassImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyClassModuleNameIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyInheritanceIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RubyStubElementType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.StringRefList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RClassStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers.RClassStubImpl;

public class RClassStubElementType extends RubyStubElementType<RClassStub, RClass> {
    public RClassStubElementType(@NonNls String debugName) {
        super(debugName);
    }

    public PsiElement createElement(ASTNode node) {
        return new RClassImpl(node);
    }

    public RClass createPsi(RClassStub stub) {
        return new RClassImpl(stub);
    }

    /**
     * A class without a name gets a null stub name; the superclass value from the PSI is passed
     * through in whatever form it comes.
     */
    public RClassStub createStub(RClass psi, StubElement parentStub) {
        final RName name = psi.getClassName();
        return new RClassStubImpl(parentStub, name != null ? RNameUtil.createName(name) : null, psi.getSuperClassValue());
    }

    /**
     * Writes the class name first, then a tag ("name", "struct" or "none") and its payload; for a
     * set of three strings the stream holds the tag "struct", the varint 3, and then three names.
     */
    public void serialize(final RClassStub stub, final StubOutputStream dataStream) throws IOException {
        RNameUtil.serialize(stub.getStubName(), dataStream);
        Object superClass = stub.getSuperClass();
        if (superClass instanceof RStubName) {
            dataStream.writeName("name");
            RNameUtil.serialize(((RStubName) superClass), dataStream);            
        } else if (superClass instanceof Set) {
            dataStream.writeName("struct");
            dataStream.writeVarInt(((Set)superClass).size());
            for (String str : (Set<String>)superClass) {
                dataStream.writeName(str);
            }
        } else {
            dataStream.writeName("none");            
        }
    }

    /**
     * Any tag other than "name" or "struct" leaves the superclass null, which is how the "none"
     * case comes back.
     */
    public RClassStub deserialize(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        RStubName name = RNameUtil.deSerialize(dataStream);
        String superClassKind = dataStream.readName().getString();
        Object superClass = null;
        if ("name".equals(superClassKind)) {
            superClass = RNameUtil.deSerialize(dataStream);
        } else if ("struct".equals(superClassKind)) {
            superClass = new HashSet<String>(StringRefList.deserialize(dataStream).getStrings());
        }
        return new RClassStubImpl(parentStub, name, superClass);
    }

    /**
     * The base name goes into both the class/module and the symbol index. This method adds an
     * inheritance entry only when the superclass is an RStubName. Include and extend calls are
     * handed on even when the class has no name, since that call sits outside the null check.
     */
    public void indexStub(RClassStub stub, IndexSink sink) {
        RStubName name = stub.getStubName();
        if (name != null) {
            sink.occurrence(RubyClassModuleNameIndex.KEY, name.getBaseName());
            sink.occurrence(RubySymbolNameIndex.KEY, name.getBaseName());
        }
        Object superClass = stub.getSuperClass();
        if (superClass instanceof RStubName) {
            sink.occurrence(RubyInheritanceIndex.KEY, ((RStubName)superClass).getBaseName());
        }
        RubyInheritanceIndex.processIncludeAndExtendCalls(stub, sink);
    }
}
