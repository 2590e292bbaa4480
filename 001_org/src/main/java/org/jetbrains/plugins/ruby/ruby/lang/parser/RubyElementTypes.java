package org.jetbrains.plugins.ruby.ruby.lang.parser;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementType;

/**
 * The node types that the Ruby grammar builds. Each is named as its node prints; the PSI of a node
 * is made by the parser definition.
 */
public interface RubyElementTypes {
  // statements and bodies
  IElementType COMPSTMT = new RubyElementType("COMPSTMT", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks.RCompoundStatementImpl.class);
  IElementType BODY_STATEMENT = new RubyElementType("BODY_STATEMENT", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks.RBodyStatementImpl.class);
  IElementType RESCUE_BLOCK = new RubyElementType("RESCUE_BLOCK", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks.RRescueBlockImpl.class);
  IElementType ELSE_BLOCK = new RubyElementType("ELSE_BLOCK", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks.RElseBlockImpl.class);
  IElementType ENSURE_BLOCK = new RubyElementType("ENSURE_BLOCK", null);
  // definitions
  org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RClassStubElementType CLASS = new org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RClassStubElementType("CLASS");
  org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RModuleStubElementType MODULE = new org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RModuleStubElementType("MODULE");
  IElementType OBJECT_CLASS = new RubyElementType("OBJECT_CLASS", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes.RObjectClassImpl.class);
  org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RMethodStubElementType METHOD = new org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RMethodStubElementType("METHOD");
  IElementType SINGLETON_METHOD = new RubyElementType("SINGLETON_METHOD", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RSingletonMethodImpl.class);
  IElementType CLASS_OBJECT = new RubyElementType("CLASS_OBJECT", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RClassObjectImpl.class);
  IElementType CLASS_NAME = new RubyElementType("CLASS_NAME", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.names.RClassNameImpl.class);
  IElementType MODULE_NAME = new RubyElementType("MODULE_NAME", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.names.RNameImpl.class);
  IElementType METHOD_NAME = new RubyElementType("METHOD_NAME", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.names.RNameImpl.class);
  IElementType FNAME = new RubyElementType("FNAME", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RFNameImpl.class);
  IElementType SUPER_CLASS = new RubyElementType("SUPER_CLASS", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.names.RSuperClassImpl.class);
  IElementType FUNCTION_ARGUMENT_LIST = new RubyElementType("FUNCTION_ARGUMENT_LIST", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RCommandArgumentListImpl.class);
  IElementType COMMAND_ARGUMENT_LIST = new RubyElementType("COMMAND_ARGUMENT_LIST", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RCommandArgumentListImpl.class);
  IElementType ARGUMENT = new RubyElementType("ARGUMENT", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RArgumentImpl.class);
  IElementType PREDEFINED_ARGUMENT = new RubyElementType("PREDEFINED_ARGUMENT", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RPredefinedArgumentImpl.class);
  IElementType ARRAY_ARGUMENT = new RubyElementType("ARRAY_ARGUMENT", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RArgumentImpl.class);
  IElementType BLOCK_ARGUMENT = new RubyElementType("BLOCK_ARGUMENT", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RArgumentImpl.class);
  // control structures
  IElementType IF_STATEMENT = new RubyElementType("IF_STATEMENT", null);
  IElementType ELSIF_BLOCK = new RubyElementType("ELSIF_BLOCK", null);
  IElementType UNLESS_STATEMENT = new RubyElementType("UNLESS_STATEMENT", null);
  IElementType WHILE_STATEMENT = new RubyElementType("WHILE_STATEMENT", null);
  IElementType UNTIL_STATEMENT = new RubyElementType("UNTIL_STATEMENT", null);
  IElementType FOR_STATEMENT = new RubyElementType("FOR_STATEMENT", null);
  IElementType CASE_STATEMENT = new RubyElementType("CASE_STATEMENT", null);
  IElementType WHEN_CASE = new RubyElementType("WHEN_CASE", null);
  IElementType BEGIN_END_BLOCK = new RubyElementType("BEGIN_END_BLOCK", null);
  IElementType TERNARY_EXPRESSION = new RubyElementType("TERNARY_EXPRESSION", null);
  // statement modifiers
  IElementType IF_MOD_STATEMENT = new RubyElementType("IF_MOD_STATEMENT", null);
  IElementType UNLESS_MOD_STATEMENT = new RubyElementType("UNLESS_MOD_STATEMENT", null);
  IElementType WHILE_MOD_STATEMENT = new RubyElementType("WHILE_MOD_STATEMENT", null);
  IElementType UNTIL_MOD_STATEMENT = new RubyElementType("UNTIL_MOD_STATEMENT", null);
  IElementType RESCUE_MOD_STATEMENT = new RubyElementType("RESCUE_MOD_STATEMENT", null);
  // jumps and other statements
  IElementType RETURN_STATEMENT = new RubyElementType("RETURN_STATEMENT", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RReturnStatementImpl.class);
  IElementType BREAK_STATEMENT = new RubyElementType("BREAK_STATEMENT", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RBreakStatementImpl.class);
  IElementType NEXT_STATEMENT = new RubyElementType("NEXT_STATEMENT", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RNextStatementImpl.class);
  IElementType REDO_STATEMENT = new RubyElementType("REDO_STATEMENT", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RRedoStatementImpl.class);
  IElementType RETRY_STATEMENT = new RubyElementType("RETRY_STATEMENT", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RRetryStatementImpl.class);
  IElementType YIELD_STATEMENT = new RubyElementType("YIELD_STATEMENT", null);
  IElementType ALIAS_STATEMENT = new RubyElementType("ALIAS_STATEMENT", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RAliasStatementImpl.class);
  IElementType UNDEF_STATEMENT = new RubyElementType("UNDEF_STATEMENT", null);
  IElementType BEGIN_BLOCK_STATEMENT = new RubyElementType("BEGIN_BLOCK_STATEMENT", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RLBeginStatementImpl.class);
  IElementType END_BLOCK_STATEMENT = new RubyElementType("END_BLOCK_STATEMENT", null);
  IElementType DEFINED_STATEMENT = new RubyElementType("DEFINED_STATEMENT", null);
  // expressions
  IElementType ASSIGNMENT_EXPRESSION = new RubyElementType("ASSIGNMENT_EXPRESSION", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionImpl.class);
  IElementType SELF_ASSIGNMENT_EXPRESSION = new RubyElementType("SELF_ASSIGNMENT_EXPRESSION", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RSelfAssignmentExpressionImpl.class);
  IElementType MULTIPLE_ASSIGNMENT = new RubyElementType("MULTIPLE_ASSIGNMENT", null);
  IElementType MLHS = new RubyElementType("MLHS", null);
  IElementType SPLAT = new RubyElementType("SPLAT", null);
  IElementType BOOL_BINARY_EXPRESSION = new RubyElementType("BOOL_BINARY_EXPRESSION", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RBoolBinExpressionImpl.class);
  IElementType BOOL_NEGATION = new RubyElementType("BOOL_NEGATION", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RBoolNegExpressionImpl.class);
  IElementType BOOL_MATCHING = new RubyElementType("BOOL_MATCHING", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RBoolMatchingImpl.class);
  IElementType RANGE_EXPRESSION = new RubyElementType("RANGE_EXPRESSION", null);
  IElementType MATH_BINARY_EXPRESSION = new RubyElementType("MATH_BINARY_EXPRESSION", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RMathBinExpressionImpl.class);
  IElementType SHIFT_EXPRESSION = new RubyElementType("SHIFT_EXPRESSION", null);
  IElementType BIT_EXPRESSION = new RubyElementType("BIT_EXPRESSION", null);
  IElementType UNARY_EXPRESSION = new RubyElementType("UNARY_EXPRESSION", null);
  IElementType GROUPED_EXPRESSION = new RubyElementType("GROUPED_EXPRESSION", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RGroupedExpressionImpl.class);
  IElementType LIST_OF_EXPRESSIONS = new RubyElementType("LIST_OF_EXPRESSIONS", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RListOfExpressionsImpl.class);
  IElementType ARRAY_INDEXING = new RubyElementType("ARRAY_INDEXING", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RArrayIndexingImpl.class);
  // references and calls
  IElementType DOT_REFERENCE = new RubyElementType("DOT_REFERENCE", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RDotReferenceImpl.class);
  IElementType COLON_REFERENCE = new RubyElementType("COLON_REFERENCE", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RColonReferenceImpl.class);
  org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RCallStubElementType CALL = new org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RCallStubElementType("CALL");
  IElementType CALL_ARGUMENT_LIST = new RubyElementType("CALL_ARGUMENT_LIST", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RListOfExpressionsImpl.class);
  IElementType BLOCK_TO_ARGUMENT = new RubyElementType("BLOCK_TO_ARGUMENT", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RArgumentToBlockImpl.class);
  org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RBlockStubElementType BRACE_BLOCK_CALL = new org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RBlockStubElementType("BRACE_BLOCK_CALL", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBraceBlockCallImpl.class);
  org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RBlockStubElementType DO_BLOCK_CALL = new org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RBlockStubElementType("DO_BLOCK_CALL", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RDoBlockCallImpl.class);
  IElementType BRACE_CODE_BLOCK = new RubyElementType("BRACE_CODE_BLOCK", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBraceCodeBlockImpl.class);
  IElementType DO_CODE_BLOCK = new RubyElementType("DO_CODE_BLOCK", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RDoCodeBlockImpl.class);
  IElementType BLOCK_VARIABLES = new RubyElementType("BLOCK_VARIABLES", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockVariablesImpl.class);
  IElementType BLOCK_LOCAL_VARIABLES = new RubyElementType("BLOCK_LOCAL_VARIABLES", null);
  IElementType LAMBDA = new RubyElementType("LAMBDA", org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.impl.controlStructures.RLambdaImpl.class);
  // literals
  IElementType ARRAY = new RubyElementType("ARRAY", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.RArrayImpl.class);
  IElementType ASSOC_LIST = new RubyElementType("ASSOC_LIST", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.assoc.RAssocListImpl.class);
  IElementType ASSOC = new RubyElementType("ASSOC", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.assoc.RAssocImpl.class);
  IElementType INTEGER = new RubyElementType("INTEGER", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.RIntegerConstantImpl.class);
  IElementType FLOAT = new RubyElementType("FLOAT", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.RFloatConstantImpl.class);
  IElementType CHARACTER = new RubyElementType("CHARACTER", null);
  IElementType SYMBOL = new RubyElementType("SYMBOL", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.RSymbolImpl.class);
  IElementType STRING_LITERAL = new RubyElementType("STRING_LITERAL", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.RBaseStringImpl.class);
  IElementType DSTRING_LITERAL = new RubyElementType("DSTRING_LITERAL", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.RDStringLiteralImpl.class);
  IElementType STRINGS = new RubyElementType("STRINGS", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.baseString.RStringsImpl.class);
  IElementType XSTRING_LITERAL = new RubyElementType("XSTRING_LITERAL", null);
  IElementType WORDS = new RubyElementType("WORDS", null);
  IElementType REGEXP = new RubyElementType("REGEXP", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.regexp.RRegexpLiteralImpl.class);
  IElementType HEREDOC_ID = new RubyElementType("HEREDOC_ID", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.heredocs.RHeredocIdImpl.class);
  IElementType HEREDOC_VALUE = new RubyElementType("HEREDOC_VALUE", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.heredocs.RHeredocValueImpl.class);
  IElementType EXPRESSION_SUBSTITUTION = new RubyElementType("EXPRESSION_SUBSTITUTION", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.RExpressionSubstitutionImpl.class);
  // names and variables
  IElementType IDENTIFIER = new RubyElementType("IDENTIFIER", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RIdentifierImpl.class);
  IElementType FID = new RubyElementType("FID", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RFidImpl.class);
  IElementType CONSTANT = new RubyElementType("CONSTANT", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RConstantImpl.class);
  org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RGlobalVariableStubElementType GLOBAL = new org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RGlobalVariableStubElementType("GLOBAL", org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable.Type.GLOBAL_VARIABLE);
  IElementType INSTANCE_VARIABLE = new RubyElementType("INSTANCE_VARIABLE", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.fields.RInstanceVariableImpl.class);
  IElementType CLASS_VARIABLE = new RubyElementType("CLASS_VARIABLE", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.fields.RClassVariableImpl.class);
  org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RGlobalVariableStubElementType NTH_REF = new org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RGlobalVariableStubElementType("NTH_REF", org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable.Type.NTH_REFERENCE);
  org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RGlobalVariableStubElementType BACK_REF = new org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RGlobalVariableStubElementType("BACK_REF", org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable.Type.BACK_REFERENCE);
  IElementType PSEUDO_CONSTANT = new RubyElementType("PSEUDO_CONSTANT", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RPseudoConstantImpl.class);
}
