package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

/**
 * Local scope - стек переменных определенных в скрипте. Каждому psi элементу соответствует
 * свой стек.
 *
 */
public interface Scope {
  /**
   * Возвращает все переменные объявленные в этом скоупе, включая наследников.
   *
   * @param  element Элемент
   * @return Все переменные объявленные в этом скоупе, включая наследников.
   */
  @NotNull
  Collection<ScopeVariable> getDeclaredVariables(@NotNull RPsiElement element);

  /**
   * Возвращает переменную с именем name, объявленную в этом скоупе, включая наследников
   * @param  element Элемент
   * @param  name Имя переменной
   * @return Переменная с именем name, объявленная в этом скоупе, включая наследников
   */
  @Nullable
  ScopeVariable getDeclaredVariable(@NotNull RPsiElement element, @NotNull final String name);

  /**
   * Возвращает неявную декларацию переменной с именем name в заданном скоупе
   * @param  element Элемент, соответствующий скоупу
   * @param  name Имя переменной
   * @return RIdentifier соответствующий неявной декларации переменной с именем name в заданном скоупе
   */
  @Nullable
  RIdentifier getImplicitLocalVariable(@NotNull RPsiElement element, @NotNull final String name);

  /**
   * Returns the holder this scope was built for. The implementation returns the holder given to
   * its constructor, whose control flow supplies the instructions that the element arguments of
   * the lookups above are matched against.
   */
  @NotNull
  ScopeHolder getScopeHolder();
}
