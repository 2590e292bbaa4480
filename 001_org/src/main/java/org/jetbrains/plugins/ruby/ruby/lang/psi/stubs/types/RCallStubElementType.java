/*
 * Converts Ruby method calls to stubs, writes them to and reads them from the stub stream, and
 * feeds index entries. The call type decides how arguments are kept. Types that need evaluated
 * arguments keep a list of argument strings, and the others keep one name per call argument.
 * createStub, serialize and deserialize each branch on that same test, so the stream layout stays
 * consistent. Only calls whose type is persistent get stubs, and indexing adds accessor names for
 * attribute-style calls and file names for file-loading calls.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RNameUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RFileUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallBaseUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyRequireLoadIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyAttrCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyFileCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RubyStubElementType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.StringRefList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RCallStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.RCallStubImpl;

public class RCallStubElementType extends RubyStubElementType<RCallStub, RCall> {
    public RCallStubElementType(@NonNls String debugName) {
        super(debugName);
    }

    public PsiElement createElement(ASTNode node) {
        return new RCallImpl(node);
    }

    public RCall createPsi(RCallStub stub) {
        return new RCallImpl(stub);
    }

    /**
     * Only one of names and evaluated gets filled and the other stays null; evaluated is wrapped
     * in a StringRefList in both cases.
     */
    public RCallStub createStub(RCall psi, StubElement parentStub) {
        List<RStubName> names = null;
        List<String> evaluated = null;
        RubyCallType type = psi.getCallType();
        if (type.isNeedEvaluatedArguments()) {
            evaluated = new ArrayList<String>();
            for (RPsiElement expression : psi.getArguments()) {
                final String arg = type.evaluateArgument(expression);
                // Arguments the call type cannot evaluate are dropped, so the list can be shorter
                // than the argument list; for three arguments where one evaluates to null, two
                // strings are kept.
                if (arg != null) {
                    evaluated.add(arg);
                }
            }
        } else {
            names = new ArrayList<RStubName>();
            for (RPsiElement element : psi.getCallArguments().getElements()) {
                names.add(RNameUtil.createName(element));
            }
        }
        return new RCallStubImpl(parentStub, type, names, new StringRefList(evaluated) );
    }

    public void serialize(RCallStub stub, StubOutputStream dataStream) throws IOException {
        // The command name goes first because deserialize uses it to look up the call type in the
        // registry before it can tell which argument layout follows.
        dataStream.writeName(stub.getCallType().getCommandName());
        if (stub.getCallType().isNeedEvaluatedArguments()) {
            List<String> evaluated = stub.getEvaluatedArguments();
            // The count comes before the entries and is stored as a single byte; deserialize reads
            // it with readByte.
            dataStream.writeByte((byte) evaluated.size());
            for (String arg : evaluated) {
                dataStream.writeName(arg);
            }
        } else {
            List<RStubName> names = stub.getArgumentsAsNames();
            dataStream.writeByte((byte) names.size());
            for (RStubName name : names) {
                RNameUtil.serialize(name, dataStream);
            }
        }
    }

    public RCallStub deserialize(StubInputStream dataStream, StubElement parentStub) throws IOException {
        final String commandName = dataStream.readName().getString();
        RubyCallType type = RubyCallTypeRegistry.getInstance().findByPersistentId(commandName);
        List<RStubName> names = null;
        StringRefList evaluated = null;
        // The size byte is read before branching because both layouts begin with it.
        byte size = dataStream.readByte();
        if (type.isNeedEvaluatedArguments()) {
            evaluated = StringRefList.deserialize(dataStream, size);
        } else {
            names = new ArrayList<RStubName>();
            for (int i = 0; i < size; i++) {
                names.add(RNameUtil.deSerialize(dataStream));
            }
        }
        return new RCallStubImpl(parentStub, type, names, evaluated );
    }

    public boolean shouldCreateStub(ASTNode node) {
        // Decided from the AST node's call type, so calls whose type is not persistent never get a
        // stub.
        RubyCallType type = RCallBaseUtil.getCallType(node);
        return type.isPersistent();
    }

    public void indexStub(RCallStub stub, IndexSink sink) {
        RubyCallType type = stub.getCallType();
        if (type instanceof RubyAttrCallType) {
            RubyAttrCallType attrCallType = (RubyAttrCallType) type;
            for (String evaluatedArgument : stub.getEvaluatedArguments()) {
                // Each evaluated argument gives a field name. A read accessor indexes it unchanged
                // and a write accessor indexes it with a trailing "=", so a field foo with both
                // accessors yields foo and foo=.
                String fieldName = attrCallType.getFieldName(evaluatedArgument);
                if (attrCallType.hasReadAccessor()) {
                    sink.occurrence(RubySymbolNameIndex.KEY, fieldName);
                }
                if (attrCallType.hasWriteAccessor()) {
                    sink.occurrence(RubySymbolNameIndex.KEY, fieldName + "=");
                }

            }
        }
        if (type instanceof RubyFileCallType) {
            for (String evaluatedArgument : stub.getEvaluatedArguments()) {
                // Only non-empty file names derived from the arguments go into the require/load
                // index.
                String filename = RFileUtil.getFileName(evaluatedArgument);
                if (!StringUtil.isEmpty(filename)) {
                    sink.occurrence(RubyRequireLoadIndex.KEY, filename);
                }
            }
        }
    }
}
