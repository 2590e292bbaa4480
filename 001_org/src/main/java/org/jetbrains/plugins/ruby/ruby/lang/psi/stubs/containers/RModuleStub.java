package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;

/**
 * The stub of a module declaration.
 */
public interface RModuleStub extends RContainerStub<RModule> {
}
