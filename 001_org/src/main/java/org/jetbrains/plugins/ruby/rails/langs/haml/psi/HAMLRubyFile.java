/*
 * Ruby file type for the Ruby tree of a HAML document; it adds no members.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml.psi;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

public interface HAMLRubyFile extends RFile {
}
