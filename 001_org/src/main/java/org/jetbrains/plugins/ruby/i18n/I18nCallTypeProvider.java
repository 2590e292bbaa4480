package org.jetbrains.plugins.ruby.i18n;

import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;

/** Gives the translate calls, t and translate, their call type. */
public class I18nCallTypeProvider implements RubyCallTypeProvider {
  public void registerCallTypes(final RubyCallTypeRegistry registry) {
    registry.registerCallTypes(new I18nTranslateCallType("t"), new I18nTranslateCallType("translate"));
  }
}
