/*
 * Derives Ruby type names and block templates from a method's RDoc help text. Type names come
 * first from an explicit ":type: =>" or ":return: =>" annotation, otherwise from the word after
 * the first usable "=>" or "->" arrow, normalized to lower case. createTypeFromName resolves such
 * a name against a FileSymbolTree in three steps: an exact qualified path, then the enclosing
 * class, then the shortest top-level class or module starting with it. Block templates keep only
 * the parameter part of the first block call found.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public class RubyCommentsHelper {
  /**
   * First alternative matches a brace block with |params|; second matches "do |params| ... end",
   * where the trailing group can span lines.
   */
  private static final Pattern BLOCK_WITH_PARAMS_PATTERN = Pattern.compile("(\\{\\s*\\|[^|]*\\|[^}]*\\})|(do\\s*\\|[^|]*\\|(.|\\n*)*end)");
  /**
   * Matches only the opening of either block form, up to the closing pipe of its parameter list.
   */
  private static final Pattern BLOCK_PARAMS_START_PATTERN = Pattern.compile("(\\{\\s*\\|[^|]*\\|)|(do\\s*\\|[^|]*\\|)");

  private RubyCommentsHelper() {
  }

  @Nullable
  public static String getBlockFromComment(@NotNull RMethod method) {
    final String help = RubyCommentsUtil.getPsiHelp(method);
    if (help == null) {
      return null;
    }
    return getBlockFromComment(help);
  }

  /**
   * Example: help "each { |x| puts x }" gives block "{ |x| puts x }", start "{ |x|", result "{ |x|
   * block }".
   */
  public static String getBlockFromComment(@NotNull String help) {

    Matcher matcher = BLOCK_WITH_PARAMS_PATTERN.matcher(help);
    if (!matcher.find()) {
      return null;
    }
    String block = help.substring(matcher.start(), matcher.end());
    Matcher startMatcher = BLOCK_PARAMS_START_PATTERN.matcher(block);
    boolean foundStart = startMatcher.find();
    // The start pattern is the leading part of each block-pattern alternative, so it always
    // matches at the beginning of the found block.
    assert foundStart;
    String blockStart = block.substring(startMatcher.start(), startMatcher.end());

    // The first character tells the block form, so the template is closed with the matching
    // terminator.
    return blockStart.charAt(0) == '{' ? blockStart + " block }" : blockStart + " block end";
  }

  /**
   * Returns string representing a type name according to RDoc annotation,
   * or null if it can't extract type name from comment.
   */
  @Nullable
  public static String getTypeNameFromMethodComment(RMethod method) {
    final String comment = RubyCommentsUtil.getPsiHelp(method);
    return comment != null ? extractTypeName(comment) : null;
  }

  private static final String TYPE_MARKER_PREFIX = "\\s*\\:(type|return)\\:\\s*=>";
  /**
   * Group 1 is type/return, group 2 the name with surrounding whitespace, so ":return: => Foo::Bar
   * " yields "Foo::Bar".
   */
  private static final Pattern TYPE_ANNOTATION_PATTERN = Pattern.compile(TYPE_MARKER_PREFIX + "(\\s*(\\w+(\\:\\:\\w+)*)\\s*)");
  @Nullable
  public static String extractNBTypeAnnotationFromComment(String comment) {
    final Matcher matcher = TYPE_ANNOTATION_PATTERN.matcher(comment);
    if (matcher.find()) {
      return matcher.group(2).trim();
    }
    return null;
  }

  private static String extractTypeName(String comment) {
    final String annotatedType = extractNBTypeAnnotationFromComment(comment);
    if (annotatedType != null) {
      return annotatedType;
    }

    int arrowIndex = -1;
    while (true) {
      int idx1 = comment.indexOf("=>",arrowIndex+1);
      int idx2 = comment.indexOf("->",arrowIndex+1);
      // Taking the minimum picks the earlier arrow; if one is missing the minimum is -1 and the
      // max below picks the other.
      arrowIndex = Math.min(idx1, idx2);
      // If a -> or => is found, ensure there's no < before
      // Otherwise, patterns like <=> might throw us off
      if (arrowIndex == -1) {
        // If both were -1, take the larger one
        arrowIndex = Math.max(idx1,idx2);
      }
      // An arrow preceded by '<' is skipped and the search resumes one past it, so in "a <=> b =>
      // Int" the arrow at index 8 is used.
      if (arrowIndex <= 0 || comment.charAt(arrowIndex-1) != '<') {
        break;
      }
    }

    if (arrowIndex == -1) return null;

    // Everything after the two arrow characters, cut to the end of that line below.
    String foundType =comment.substring(arrowIndex+2);

    int lineEnd = foundType.indexOf('\n');
    if (lineEnd != -1) {
      foundType = foundType.substring(0, lineEnd);
    }
    // A comma or an inner space means more than a single word, so no type name is guessed.
    if (foundType.indexOf(',') != -1) {
      return null;
    }
    foundType = foundType.trim();
    if (foundType.indexOf(' ') != -1) {
      return null;
    }
    if (foundType.length() == 0 || !Character.isLetter(foundType.charAt(0))) {
      return null;
    }
    // Allow some common variations in prefixes and suffixes
    foundType = stripPrefix(stripPrefix(stripPrefix(stripPrefix(foundType, "a"), "an"), "new"), "other");
    foundType = foundType.toLowerCase();
    // Example: "hash_result" becomes "hash".
    if (foundType.endsWith("_result")) {
      foundType = foundType.substring(0, foundType.length()-"_result".length());
    }
    if ("hsh".equals(foundType)) {
      foundType = "hash";
    }
    if ("value".equals(foundType)) {
      foundType = "object";
    }
    if ("key".equals(foundType)) {
      foundType = "object";
    }

    return foundType;
  }

  @Nullable
  public static RType createTypeFromName(final FileSymbolTree symbolTree, final RPsiElement context, final String typeName) {
    List<String> path = SymbolUtil.qualifiedNameToPath(typeName);
    if (path.size() > 1) {
      Symbol symbol = symbolTree.findSymbol(Types.MODULE_OR_CLASS, path);
      if (symbol == null) {
        return null;
      }
      return RTypeFactory.createTypeBySymbol(symbolTree, symbol, Context.INSTANCE);
    }

    String lowerTypeName = typeName.toLowerCase();

    Symbol contextSymbol = SymbolUtil.getScopeContext(symbolTree, context);
    if (contextSymbol != null) {
      Symbol contextClass = SymbolUtil.getModuleOrClassOrFileSymbol(contextSymbol);
      if (contextClass != null) {
        String contextClassName = contextClass.getName();
        if (contextClassName != null) {
          String lowerContextClassName = contextClassName.toLowerCase();
          // Example: "str" inside class String resolves to String itself.
          if (lowerContextClassName.startsWith(lowerTypeName)) {

            // Use Fixnum instead of Numeric and Integer
            if ("Numeric".equals(contextClassName) || "Integer".equals(contextClassName)) {
              return RTypeFactory.createTypeBySymbol(symbolTree, symbolTree.getTopLevelClass("Fixnum"), Context.INSTANCE);
            }

            return RTypeFactory.createTypeBySymbol(symbolTree, contextClass, Context.INSTANCE);
          }
        }
      }
    }

    String foundClass = null;
    Symbol foundSymbol = null;

    List<Symbol> topLevels = SymbolUtil.getTopLevelClassesAndModules(symbolTree);
    for (Symbol symbol : topLevels) {
      String className = symbol.getName();
      if (className == null) {
        continue;
      }
      // Among prefix matches the shortest name wins; with ">=" a later name of equal length
      // replaces an earlier one.
      if (className.toLowerCase().startsWith(lowerTypeName)) {
        // Pick the shortest matching name
        if (foundClass == null || foundClass.length() >= className.length()) {
          foundClass = className;
          foundSymbol = symbol;
        }
      }
    }


    // A primitive-type result for the chosen name takes precedence over the plain symbol type.
    RType primitiveType = RTypeFactory.createTypeForPrimitiveTypes(symbolTree, foundClass);
    if (primitiveType != null) {
      return primitiveType;
    }
    if (foundSymbol == null) {
      return null;
    }
    return RTypeFactory.createTypeBySymbol(symbolTree, foundSymbol, Context.INSTANCE);
  }

  /**
   * Strips a prefix only when followed by an upper-case letter ("newFoo" to "Foo") or an
   * underscore ("new_foo" to "foo"); otherwise returns the name unchanged.
   */
  private static String stripPrefix(@NotNull final String typeName, final @NotNull String prefix) {
    if (typeName.startsWith(prefix) && typeName.length() > prefix.length() && Character.isUpperCase(typeName.charAt(prefix.length()))) {
      return typeName.substring(prefix.length());
    }

    if (typeName.startsWith(prefix+'_')) {
      return typeName.substring(prefix.length()+1);
    }

    return  typeName;
  }
}
