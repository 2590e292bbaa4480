package org.jetbrains.plugins.ruby.ruby.codeInsight;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;

/**
 * Represents dynamically created by metaprogramming method
 */
public class DynamicMethod {
  /**
   * When null, this method itself is the resolve target.
   */
  private ResolveTargetDescriptor resolveTarget;
  private Type type;
  private String name;

  /**
   * Constructor
   * @param name method's name @NotNull
   * @param type method's type @NotNull
   */
  public DynamicMethod(@NotNull String name, @NotNull Type type) {
    // Delegates with no resolve target, so resolve uses this instance.
    this(name,type,null);
  }

  /**
   * Constructor
   * @param name method's name @NotNull
   * @param type method's type @NotNull
   */
  public DynamicMethod(@NotNull String name, @NotNull Type type,@Nullable ResolveTargetDescriptor resolveTarget) {
    this.type = type;
    this.name = name;
    this.resolveTarget = resolveTarget;
  }

  /**
   * @return type of this method
   */
  @NotNull
  public Type getType() {
    return type;
  }

  /**
   * @return name of this method
   */
  @NotNull
  public String getName() {
    return name;
  }

  /**
   * Return method which is to be used for resolve. If returns null then this instance is to be used
   */
  @Nullable
  public ResolveTargetDescriptor getResolveTarget() {
    return resolveTarget;
  }
}
