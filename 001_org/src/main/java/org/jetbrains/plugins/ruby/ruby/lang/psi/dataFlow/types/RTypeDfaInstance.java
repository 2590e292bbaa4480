/*
 * Runs a forward type-inference pass over Ruby control-flow instructions, mapping each variable
 * name to an RScopeType. fun removes entries whose scope does not enclose the instruction's
 * element, then applyTypeEffect changes the filtered copy by instruction kind. A true-branch
 * KindOfCondition narrows its receiver to the named class or module. For read/write instructions
 * the Access subtype chooses the effect: explicit types, parameter kinds and assignments set the
 * type, while field writes, constant reads, calls and class or singleton-method accesses add
 * members to the current type. myFileSymbolTree backs type creation and member lookups.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.types;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.ReferenceCompletionUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.CallSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbolImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.Access;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.AssignAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.CallAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ConstantAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ExplicitTypeAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.FieldWriteAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.MethodParameterAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ObjectClassAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.SelfAssignAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.SingletonMethodAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.condition.Condition;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.condition.ConditionAnalyzer;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.condition.KindOfCondition;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.AbstractParameter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ruby19.BlockCallLocalVariableAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ruby19.LambdaParameterAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.ConditionInstruction;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.Instruction;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.ReadWriteInstruction;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RPredefinedArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.DFAMap;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.DfaInstance;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RNameUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

public class RTypeDfaInstance implements DfaInstance<RScopeType> {
  /**
   * May be null, as the constructor allows; it is passed to every type factory and resolve call
   * below.
   */
  protected FileSymbolTree myFileSymbolTree;

  public RTypeDfaInstance(@Nullable FileSymbolTree fileSymbolTree) {
    myFileSymbolTree = fileSymbolTree;
  }

  @Override
  public DFAMap<RScopeType> fun(DFAMap<RScopeType> map, Instruction instruction) {
    final RPsiElement element = instruction.getElement();
    // No element, or the reference under completion: state flows through unchanged.
    if (element == null || element.getUserData(ReferenceCompletionUtil.REFERENCE_BEING_COMPLETED) != null) {
      return map;
    }

    // Unlike the reaching-definitions pass, no entry kind is exempt: every entry is dropped once
    // its scope stops enclosing the element.
    DFAMap<RScopeType> filtered = new DFAMap<RScopeType>();
    for (Map.Entry<String, RScopeType> entry : map.entrySet()) {
      RScopeType type = entry.getValue();
      if (PsiTreeUtil.isAncestor(type.getScope(), element, false)) {
        filtered.put(entry.getKey(), type);
      }
    }

    return applyTypeEffect(filtered, instruction, element);
  }

  private DFAMap<RScopeType> applyTypeEffect(DFAMap<RScopeType> map, Instruction instruction, RPsiElement element) {
    // Elements outside any local-variable scope change nothing; new entries take this scope, so
    // they are dropped once control leaves it.
    final RPsiElement localVariableScope = ScopeUtil.getLocalVariableScope(element);
    if (localVariableScope == null) {
      return map;
    }

    if (instruction instanceof ConditionInstruction) {
      final ConditionInstruction conditionInstruction = (ConditionInstruction)instruction;
      // Only the branch where the condition holds narrows types; the false branch passes the state
      // on.
      if (!conditionInstruction.getResult()) return map;

      final Condition condition = ConditionAnalyzer.create(conditionInstruction.getCondition());
      if (condition == null) return map;

      if (condition instanceof KindOfCondition) {
        final String reciever = ((KindOfCondition)condition).getReciever();
        final List<RPsiElement> args = ((KindOfCondition)condition).getArgs();

        // Exactly one argument: its name path is resolved as a module or class in class context
        // and the receiver's type is replaced by that symbol's type. Zero or several arguments
        // leave the map unchanged.
        if (args.size() == 1) {
          final RPsiElement argument = args.get(0);
          final List<String> path = RNameUtil.getPath(argument);
          final FileSymbolTree fileSymbolTree = argument.getFileSymbolTree();

          // Resolution uses the argument's own file symbol tree rather than the one held by this
          // instance.
          Symbol symbol = SymbolUtil.findSymbolInContext(fileSymbolTree, argument, path, true, Types.MODULE_OR_CLASS, Context.CLASS);
          RType type = RTypeFactory.createTypeBySymbol(fileSymbolTree, symbol, argument);
          map.put(reciever, new RScopeType(localVariableScope, type));
        }
      }
    }
    else if (instruction instanceof ReadWriteInstruction) {
      final Access access = ((ReadWriteInstruction)instruction).getAccess();
      final String name = ((ReadWriteInstruction)instruction).getName();

      final RScopeType scopeType = map.get(name);
      // An untracked name starts from REmptyType, so the member-adding branches always have a base
      // type.
      final RType currentType = scopeType != null ? scopeType.getType() : REmptyType.INSTANCE;

      if (access instanceof ExplicitTypeAccess) {
        final RType type = ((ExplicitTypeAccess)access).getType(myFileSymbolTree);
        // An explicit type replaces whatever was known, with null stored as REmptyType.
        map.put(name, new RScopeType(localVariableScope, type == null ? REmptyType.INSTANCE : type));
      }
      else if (access instanceof MethodParameterAccess || access instanceof LambdaParameterAccess) {
        final RArgument argument = ((AbstractParameter)access).getArgument();
        final ArgumentInfo.Type argumentType = argument.getType();
        // Array parameters become Array and block parameters become Proc instances, replacing any
        // reaching type. A parameter with a default value takes the default's type only when no
        // type already reaches for the name, and null when the default is not an RExpression.
        if (argumentType == ArgumentInfo.Type.ARRAY) {
          final RType type = RTypeFactory.createTypeClassName(myFileSymbolTree, "Array", Context.INSTANCE);
          map.put(name, new RScopeType(localVariableScope, type));
        }
        if (argumentType == ArgumentInfo.Type.BLOCK) {
          final RType type = RTypeFactory.createTypeClassName(myFileSymbolTree, "Proc", Context.INSTANCE);
          map.put(name, new RScopeType(localVariableScope, type));
        }
        if (argumentType == ArgumentInfo.Type.PREDEFINED && !map.containsKey(name)) {
          final RPsiElement value = ((RPredefinedArgument)argument).getValue();
          final RType type = value instanceof RExpression ? ((RExpression)value).getType(myFileSymbolTree) : null;
          map.put(name, new RScopeType(localVariableScope, type));
        }
      }
      else if (access instanceof BlockCallLocalVariableAccess) {
        // A block-call local is stored with a null type in the current scope, replacing any
        // reaching entry for that name.
        map.put(name, new RScopeType(localVariableScope, null));
      }
      else if (access instanceof SelfAssignAccess) {
        final RPsiElement value = ((SelfAssignAccess)access).getValue();
        // A self-assignment unions the old type with the value's type through joinOr and keeps the
        // existing scope; a value that is not an RExpression changes nothing.
        if (value != null && value instanceof RExpression) {
          RType valueType = ((RExpression)value).getType(myFileSymbolTree);
          map.put(name, new RScopeType(scopeType != null ? scopeType.getScope() : localVariableScope,
                                       RTypeUtil.joinOr(currentType, valueType)));
        }
      }
      else if (access instanceof AssignAccess) {
        final RPsiElement value = ((AssignAccess)access).getValue();
        if (value != null) {
          // A plain assignment replaces the type while keeping the existing scope; a
          // non-expression value gives REmptyType and a null value changes nothing.
          final RType valueType = value instanceof RExpression ? ((RExpression)value).getType(myFileSymbolTree) : REmptyType.INSTANCE;
          map.put(name, new RScopeType(scopeType != null ? scopeType.getScope() : localVariableScope, valueType));
        }
      }
      else if (access instanceof FieldWriteAccess) {
        final RPsiElement field = ((FieldWriteAccess)access).getField();
        if (field.getUserData(ReferenceCompletionUtil.REFERENCE_BEING_COMPLETED) == null) {
          // A write to field text "foo" records member "foo=" on the variable's type, so later
          // lookups find the writer.
          String memberName = field.getText() + "=";

          // The member is added only if the current type lacks it and ResolveUtil returns no
          // object-level results for that name; otherwise the map is left alone.
          if (currentType.getMemberForName(memberName) == null && ResolveUtil.getObjectResults(myFileSymbolTree, memberName) == null) {
            RType type = currentType.addMember(new CallSymbol(memberName, Type.FIELD_WRITE_ACCESS, field));

            map.put(name, new RScopeType(scopeType != null ? scopeType.getScope() : localVariableScope, type));
          }
        }
      }
      else if (access instanceof ConstantAccess) {
        final RConstant constant = ((ConstantAccess)access).getConstant();
        if (constant.getUserData(ReferenceCompletionUtil.REFERENCE_BEING_COMPLETED) == null) {
          // Constant reads follow the field-write rule, with the constant's full text as the
          // member name and kind CONSTANT_ACCESS.
          String memberName = constant.getText();

          if (currentType.getMemberForName(memberName) == null && ResolveUtil.getObjectResults(myFileSymbolTree, memberName) == null) {
            RType type = currentType.addMember(new CallSymbol(memberName, Type.CONSTANT_ACCESS, constant));

            map.put(name, new RScopeType(scopeType != null ? scopeType.getScope() : localVariableScope, type));
          }
        }
      }
      else if (access instanceof CallAccess) {
        final RPsiElement call = ((CallAccess)access).getCall();
        if (call.getUserData(ReferenceCompletionUtil.REFERENCE_BEING_COMPLETED) == null) {
          // Calls follow the same rule, naming the member by the call element's text with kind
          // CALL_ACCESS; a call under completion is skipped.
          String memberName = call.getText();

          if (currentType.getMemberForName(memberName) == null && ResolveUtil.getObjectResults(myFileSymbolTree, memberName) == null) {
            RType type = currentType.addMember(new CallSymbol(memberName, Type.CALL_ACCESS, call));

            map.put(name, new RScopeType(scopeType != null ? scopeType.getScope() : localVariableScope, type));
          }
        }
      }
      else if (access instanceof ObjectClassAccess) {
        // Each non-singleton method in the class's structure is added to currentType as an
        // instance-method symbol, and the resulting type is stored under the name in the local
        // scope.
        for (final RMethod method : RContainerUtil.selectElementsByType(((ObjectClassAccess)access).getObjectClass().getStructureElements(), RMethod.class)) {
          if (method instanceof RSingletonMethod) continue;

          // The anonymous subclass makes the symbol's last declaration the PSI method itself,
          // whatever file tree is passed.
          RType type = currentType.addMember(new RMethodSymbolImpl(method.getName(), Type.INSTANCE_METHOD, null) {
            @Override
            public PsiElement getLastDeclaration(@Nullable FileSymbolTree fileSymbolTree) {
              return method;
            }
          });
          map.put(name, new RScopeType(localVariableScope, type));
        }
      }
      else if (access instanceof SingletonMethodAccess) {
        final RSingletonMethod singletonMethod = ((SingletonMethodAccess)access).getSingletonMethod();
        // A singleton method defined on the variable is recorded as an instance method of that
        // variable's type, declared by the singleton method.
        RType type = currentType.addMember(new RMethodSymbolImpl(singletonMethod.getName(), Type.INSTANCE_METHOD, null) {
          @Override
          public PsiElement getLastDeclaration(@Nullable FileSymbolTree fileSymbolTree) {
            return singletonMethod;
          }
        });
        map.put(name, new RScopeType(localVariableScope, type));
      }
    }
    return map;
  }

  @NotNull
  @Override
  public DFAMap<RScopeType> initial() {
    // Starts from an empty map; nothing here compares states by identity.
    return DFAMap.empty();
  }

  @Override
  public boolean isForward() {
    // Forward: types flow from each instruction to its successors.
    return true;
  }
}
