/*
 * Stores Ruby module definitions as stubs that carry only the module name. createStub takes the
 * name from the parsed module, serialize and deserialize write and read that single name, and
 * createPsi or createElement rebuild RModuleImpl from a stub or an AST node. indexStub records the
 * name and passes the stub to the inheritance index for its include and extend calls.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RNameUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.modules.RModuleImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyClassModuleNameIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyInheritanceIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RubyStubElementType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RModuleStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers.RModuleStubImpl;

public class RModuleStubElementType extends RubyStubElementType<RModuleStub, RModule> {
    public RModuleStubElementType(@NonNls String debugName) {
        super(debugName);
    }

    public PsiElement createElement(ASTNode node) {
        return new RModuleImpl(node);
    }

    public RModule createPsi(RModuleStub stub) {
        return new RModuleImpl(stub);
    }

    /**
     * A module without a name becomes a stub with a null name, which indexStub then leaves out of
     * the name indexes.
     */
    public RModuleStub createStub(RModule psi, StubElement parentStub) {
        final RName name = psi.getModuleName();
        return new RModuleStubImpl(parentStub, name != null ? RNameUtil.createName(name) : null);
    }

    /**
     * The name is the only stored field, so deserialize reads exactly one name back; any new stub
     * data has to be added to both methods in the same order.
     */
    public void serialize(final RModuleStub stub, final StubOutputStream dataStream) throws IOException {
        RNameUtil.serialize(stub.getStubName(), dataStream);
    }

    public RModuleStub deserialize(final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        RStubName name = RNameUtil.deSerialize(dataStream);
        return new RModuleStubImpl(parentStub, name);
    }

    /**
     * The include and extend step runs for unnamed modules too, because it sits outside the null
     * check.
     */
    public void indexStub(RModuleStub stub, IndexSink sink) {
        RStubName name = stub.getStubName();
        if (name != null) {
            sink.occurrence(RubyClassModuleNameIndex.KEY, name.getBaseName());
            sink.occurrence(RubySymbolNameIndex.KEY, name.getBaseName());
        }
        RubyInheritanceIndex.processIncludeAndExtendCalls(stub, sink);
    }
}
