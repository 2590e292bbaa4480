package org.jetbrains.plugins.ruby.ruby.lang.parser;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

/**
 * The node types that the Ruby grammar builds. Each is named as its node prints; the PSI of a node
 * is made by the parser definition.
 */
public interface RubyElementTypes {
  // statements and bodies
  IElementType COMPSTMT = new IElementType("COMPSTMT", RubyLanguage.INSTANCE);
  IElementType BODY_STATEMENT = new IElementType("BODY_STATEMENT", RubyLanguage.INSTANCE);
  IElementType RESCUE_BLOCK = new IElementType("RESCUE_BLOCK", RubyLanguage.INSTANCE);
  IElementType ELSE_BLOCK = new IElementType("ELSE_BLOCK", RubyLanguage.INSTANCE);
  IElementType ENSURE_BLOCK = new IElementType("ENSURE_BLOCK", RubyLanguage.INSTANCE);
  // definitions
  org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RClassStubElementType CLASS = new org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RClassStubElementType("CLASS");
  org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RModuleStubElementType MODULE = new org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RModuleStubElementType("MODULE");
  IElementType OBJECT_CLASS = new IElementType("OBJECT_CLASS", RubyLanguage.INSTANCE);
  org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RMethodStubElementType METHOD = new org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RMethodStubElementType("METHOD");
  IElementType SINGLETON_METHOD = new IElementType("SINGLETON_METHOD", RubyLanguage.INSTANCE);
  IElementType CLASS_NAME = new IElementType("CLASS_NAME", RubyLanguage.INSTANCE);
  IElementType MODULE_NAME = new IElementType("MODULE_NAME", RubyLanguage.INSTANCE);
  IElementType METHOD_NAME = new IElementType("METHOD_NAME", RubyLanguage.INSTANCE);
  IElementType FNAME = new IElementType("FNAME", RubyLanguage.INSTANCE);
  IElementType SUPER_CLASS = new IElementType("SUPER_CLASS", RubyLanguage.INSTANCE);
  IElementType FUNCTION_ARGUMENT_LIST = new IElementType("FUNCTION_ARGUMENT_LIST", RubyLanguage.INSTANCE);
  IElementType COMMAND_ARGUMENT_LIST = new IElementType("COMMAND_ARGUMENT_LIST", RubyLanguage.INSTANCE);
  IElementType ARGUMENT = new IElementType("ARGUMENT", RubyLanguage.INSTANCE);
  IElementType PREDEFINED_ARGUMENT = new IElementType("PREDEFINED_ARGUMENT", RubyLanguage.INSTANCE);
  IElementType ARRAY_ARGUMENT = new IElementType("ARRAY_ARGUMENT", RubyLanguage.INSTANCE);
  IElementType BLOCK_ARGUMENT = new IElementType("BLOCK_ARGUMENT", RubyLanguage.INSTANCE);
  // control structures
  IElementType IF_STATEMENT = new IElementType("IF_STATEMENT", RubyLanguage.INSTANCE);
  IElementType ELSIF_BLOCK = new IElementType("ELSIF_BLOCK", RubyLanguage.INSTANCE);
  IElementType UNLESS_STATEMENT = new IElementType("UNLESS_STATEMENT", RubyLanguage.INSTANCE);
  IElementType WHILE_STATEMENT = new IElementType("WHILE_STATEMENT", RubyLanguage.INSTANCE);
  IElementType UNTIL_STATEMENT = new IElementType("UNTIL_STATEMENT", RubyLanguage.INSTANCE);
  IElementType FOR_STATEMENT = new IElementType("FOR_STATEMENT", RubyLanguage.INSTANCE);
  IElementType CASE_STATEMENT = new IElementType("CASE_STATEMENT", RubyLanguage.INSTANCE);
  IElementType WHEN_CASE = new IElementType("WHEN_CASE", RubyLanguage.INSTANCE);
  IElementType BEGIN_END_BLOCK = new IElementType("BEGIN_END_BLOCK", RubyLanguage.INSTANCE);
  IElementType TERNARY_EXPRESSION = new IElementType("TERNARY_EXPRESSION", RubyLanguage.INSTANCE);
  // statement modifiers
  IElementType IF_MOD_STATEMENT = new IElementType("IF_MOD_STATEMENT", RubyLanguage.INSTANCE);
  IElementType UNLESS_MOD_STATEMENT = new IElementType("UNLESS_MOD_STATEMENT", RubyLanguage.INSTANCE);
  IElementType WHILE_MOD_STATEMENT = new IElementType("WHILE_MOD_STATEMENT", RubyLanguage.INSTANCE);
  IElementType UNTIL_MOD_STATEMENT = new IElementType("UNTIL_MOD_STATEMENT", RubyLanguage.INSTANCE);
  IElementType RESCUE_MOD_STATEMENT = new IElementType("RESCUE_MOD_STATEMENT", RubyLanguage.INSTANCE);
  // jumps and other statements
  IElementType RETURN_STATEMENT = new IElementType("RETURN_STATEMENT", RubyLanguage.INSTANCE);
  IElementType BREAK_STATEMENT = new IElementType("BREAK_STATEMENT", RubyLanguage.INSTANCE);
  IElementType NEXT_STATEMENT = new IElementType("NEXT_STATEMENT", RubyLanguage.INSTANCE);
  IElementType REDO_STATEMENT = new IElementType("REDO_STATEMENT", RubyLanguage.INSTANCE);
  IElementType RETRY_STATEMENT = new IElementType("RETRY_STATEMENT", RubyLanguage.INSTANCE);
  IElementType YIELD_STATEMENT = new IElementType("YIELD_STATEMENT", RubyLanguage.INSTANCE);
  IElementType ALIAS_STATEMENT = new IElementType("ALIAS_STATEMENT", RubyLanguage.INSTANCE);
  IElementType UNDEF_STATEMENT = new IElementType("UNDEF_STATEMENT", RubyLanguage.INSTANCE);
  IElementType BEGIN_BLOCK_STATEMENT = new IElementType("BEGIN_BLOCK_STATEMENT", RubyLanguage.INSTANCE);
  IElementType END_BLOCK_STATEMENT = new IElementType("END_BLOCK_STATEMENT", RubyLanguage.INSTANCE);
  IElementType DEFINED_STATEMENT = new IElementType("DEFINED_STATEMENT", RubyLanguage.INSTANCE);
  // expressions
  IElementType ASSIGNMENT_EXPRESSION = new IElementType("ASSIGNMENT_EXPRESSION", RubyLanguage.INSTANCE);
  IElementType SELF_ASSIGNMENT_EXPRESSION = new IElementType("SELF_ASSIGNMENT_EXPRESSION", RubyLanguage.INSTANCE);
  IElementType MULTIPLE_ASSIGNMENT = new IElementType("MULTIPLE_ASSIGNMENT", RubyLanguage.INSTANCE);
  IElementType MLHS = new IElementType("MLHS", RubyLanguage.INSTANCE);
  IElementType SPLAT = new IElementType("SPLAT", RubyLanguage.INSTANCE);
  IElementType BOOL_BINARY_EXPRESSION = new IElementType("BOOL_BINARY_EXPRESSION", RubyLanguage.INSTANCE);
  IElementType BOOL_NEGATION = new IElementType("BOOL_NEGATION", RubyLanguage.INSTANCE);
  IElementType BOOL_MATCHING = new IElementType("BOOL_MATCHING", RubyLanguage.INSTANCE);
  IElementType RANGE_EXPRESSION = new IElementType("RANGE_EXPRESSION", RubyLanguage.INSTANCE);
  IElementType MATH_BINARY_EXPRESSION = new IElementType("MATH_BINARY_EXPRESSION", RubyLanguage.INSTANCE);
  IElementType SHIFT_EXPRESSION = new IElementType("SHIFT_EXPRESSION", RubyLanguage.INSTANCE);
  IElementType BIT_EXPRESSION = new IElementType("BIT_EXPRESSION", RubyLanguage.INSTANCE);
  IElementType UNARY_EXPRESSION = new IElementType("UNARY_EXPRESSION", RubyLanguage.INSTANCE);
  IElementType GROUPED_EXPRESSION = new IElementType("GROUPED_EXPRESSION", RubyLanguage.INSTANCE);
  IElementType LIST_OF_EXPRESSIONS = new IElementType("LIST_OF_EXPRESSIONS", RubyLanguage.INSTANCE);
  IElementType ARRAY_INDEXING = new IElementType("ARRAY_INDEXING", RubyLanguage.INSTANCE);
  // references and calls
  IElementType DOT_REFERENCE = new IElementType("DOT_REFERENCE", RubyLanguage.INSTANCE);
  IElementType COLON_REFERENCE = new IElementType("COLON_REFERENCE", RubyLanguage.INSTANCE);
  org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RCallStubElementType CALL = new org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RCallStubElementType("CALL");
  IElementType CALL_ARGUMENT_LIST = new IElementType("CALL_ARGUMENT_LIST", RubyLanguage.INSTANCE);
  IElementType BLOCK_TO_ARGUMENT = new IElementType("BLOCK_TO_ARGUMENT", RubyLanguage.INSTANCE);
  org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RBlockStubElementType BRACE_BLOCK_CALL = new org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RBlockStubElementType("BRACE_BLOCK_CALL", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBraceBlockCallImpl.class);
  org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RBlockStubElementType DO_BLOCK_CALL = new org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types.RBlockStubElementType("DO_BLOCK_CALL", org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RDoBlockCallImpl.class);
  IElementType BRACE_CODE_BLOCK = new IElementType("BRACE_CODE_BLOCK", RubyLanguage.INSTANCE);
  IElementType DO_CODE_BLOCK = new IElementType("DO_CODE_BLOCK", RubyLanguage.INSTANCE);
  IElementType BLOCK_VARIABLES = new IElementType("BLOCK_VARIABLES", RubyLanguage.INSTANCE);
  IElementType BLOCK_LOCAL_VARIABLES = new IElementType("BLOCK_LOCAL_VARIABLES", RubyLanguage.INSTANCE);
  IElementType LAMBDA = new IElementType("LAMBDA", RubyLanguage.INSTANCE);
  // literals
  IElementType ARRAY = new IElementType("ARRAY", RubyLanguage.INSTANCE);
  IElementType ASSOC_LIST = new IElementType("ASSOC_LIST", RubyLanguage.INSTANCE);
  IElementType ASSOC = new IElementType("ASSOC", RubyLanguage.INSTANCE);
  IElementType INTEGER = new IElementType("INTEGER", RubyLanguage.INSTANCE);
  IElementType FLOAT = new IElementType("FLOAT", RubyLanguage.INSTANCE);
  IElementType CHARACTER = new IElementType("CHARACTER", RubyLanguage.INSTANCE);
  IElementType SYMBOL = new IElementType("SYMBOL", RubyLanguage.INSTANCE);
  IElementType STRING_LITERAL = new IElementType("STRING_LITERAL", RubyLanguage.INSTANCE);
  IElementType STRINGS = new IElementType("STRINGS", RubyLanguage.INSTANCE);
  IElementType XSTRING_LITERAL = new IElementType("XSTRING_LITERAL", RubyLanguage.INSTANCE);
  IElementType WORDS = new IElementType("WORDS", RubyLanguage.INSTANCE);
  IElementType REGEXP = new IElementType("REGEXP", RubyLanguage.INSTANCE);
  IElementType HEREDOC_ID = new IElementType("HEREDOC_ID", RubyLanguage.INSTANCE);
  IElementType HEREDOC_VALUE = new IElementType("HEREDOC_VALUE", RubyLanguage.INSTANCE);
  IElementType EXPRESSION_SUBSTITUTION = new IElementType("EXPRESSION_SUBSTITUTION", RubyLanguage.INSTANCE);
  // names and variables
  IElementType IDENTIFIER = new IElementType("IDENTIFIER", RubyLanguage.INSTANCE);
  IElementType FID = new IElementType("FID", RubyLanguage.INSTANCE);
  IElementType CONSTANT = new IElementType("CONSTANT", RubyLanguage.INSTANCE);
  IElementType GLOBAL = new IElementType("GLOBAL", RubyLanguage.INSTANCE);
  IElementType INSTANCE_VARIABLE = new IElementType("INSTANCE_VARIABLE", RubyLanguage.INSTANCE);
  IElementType CLASS_VARIABLE = new IElementType("CLASS_VARIABLE", RubyLanguage.INSTANCE);
  IElementType NTH_REF = new IElementType("NTH_REF", RubyLanguage.INSTANCE);
  IElementType BACK_REF = new IElementType("BACK_REF", RubyLanguage.INSTANCE);
  IElementType PSEUDO_CONSTANT = new IElementType("PSEUDO_CONSTANT", RubyLanguage.INSTANCE);
}
