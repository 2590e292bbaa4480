package org.jetbrains.plugins.ruby.ruby.presentation;

/**
 * What the presentations of Ruby elements share.
 */
public interface RPresentationConstants {
}
