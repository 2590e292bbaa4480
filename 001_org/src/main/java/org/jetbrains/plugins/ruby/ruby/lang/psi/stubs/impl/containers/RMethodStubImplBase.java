/*
 * Holds the data shared by method stubs: a name handed to the container base class, the list of
 * argument descriptions and an optional interned return type name. All three are fixed at
 * construction and are only read back through the getters.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.io.StringRef;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubName;

public abstract class RMethodStubImplBase<T extends RMethod> extends RContainerStubBase<T> {
    private final List<ArgumentInfo> argumentInfos;
    private final StringRef returnTypeName;

    public RMethodStubImplBase(StubElement parent, IStubElementType elementType, @Nullable RStubName name,
                               @NotNull List<ArgumentInfo> argumentInfos, @Nullable StringRef returnTypeName) {
        super(parent, elementType, name);
        this.argumentInfos = argumentInfos;
        this.returnTypeName = returnTypeName;
    }

    @NotNull
    public List<ArgumentInfo> getArgumentInfos() {
        //noinspection ConstantConditions
        return argumentInfos;
    }

    @Nullable
    public String getReturnTypeName() {
        // A missing return type reference gives null rather than a string, so callers must handle
        // both cases.
        return returnTypeName != null ? returnTypeName.getString() : null;
    }
}
