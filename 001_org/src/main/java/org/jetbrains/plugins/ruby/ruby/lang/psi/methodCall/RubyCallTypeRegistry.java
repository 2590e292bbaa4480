/*
 * Holds the application-wide lookup from command name to call type. The constructor registers the
 * built-in types and then lets each extension provider add or replace entries, and getCallType
 * resolves a name, falling back to UNKNOWN. Lookup by persistent id goes to the static table in
 * RubyCallType, which is separate from this map.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.util.containers.HashMap;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class RubyCallTypeRegistry {

    public static RubyCallTypeRegistry getInstance() {
        return ServiceManager.getService(RubyCallTypeRegistry.class);
    }

    public RubyCallTypeRegistry() {
        registerCallTypes(RubyCallTypes.REQUIRE_CALL, RubyCallTypes.LOAD_CALL, RubyCallTypes.AUTOLOAD_CALL, RubyCallTypes.INCLUDE_CALL,
                          RubyCallTypes.EXTEND_CALL, RubyCallTypes.ATTR_READER_CALL, RubyCallTypes.ATTR_WRITER_CALL, RubyCallTypes.ATTR_ACCESSOR_CALL,
                          RubyCallTypes.PRIVATE_CALL, RubyCallTypes.PROTECTED_CALL, RubyCallTypes.PUBLIC_CALL, RubyCallTypes.ALIAS_METHOD_CALL,
                          RubyCallTypes.RAISE_CALL);
        // Providers run after the built-ins, so a provider that registers an existing command name
        // overrides the built-in, because the map keeps the last put.
        final RubyCallTypeProvider[] providers = Extensions.getExtensions(RubyCallTypeProvider.EP_NAME);
        for (final RubyCallTypeProvider provider : providers) {
            provider.registerCallTypes(this);
        }
    }

    /**
     * Although declared below the constructor, this initializer runs before the constructor body,
     * so the map already exists when registration starts.
     */
    private final Map<String, RubyCallType> callTypes = new HashMap<String, RubyCallType>();

    public void registerCallType(final RubyCallType callType) {
        callTypes.put(callType.getCommandName(), callType);
    }

    public void registerCallTypes(final RubyCallType... callTypes) {
        for (final RubyCallType callType : callTypes) {
            registerCallType(callType);
        }
    }

    @NotNull
    public RubyCallType getCallType(final String name) {
        final RubyCallType callType = callTypes.get(name);
        return callType == null ? RubyCallTypes.UNKNOWN : callType;
    }

    public RubyCallType findByPersistentId(final String id) {
        return RubyCallType.findByPersistentId(id);
    }
}
