/*
 * Collects gem requirements from a Ruby file by running a RubyPsiInterpreter over it. Top-level
 * calls go to DetectorSimpleCallable, which turns each `gem` call with a plain literal name into a
 * GemRequirement. Calls on Rails::Initializer are routed to DetectorBlockCallable, which
 * re-interprets the block of `run` with a fresh simple callable. Both callables write into the one
 * result set created per detect call. A requirement is built either from hash options after the
 * name or from positional version arguments.
 */
package org.jetbrains.plugins.ruby.gem.detector;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemRequirement;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.ruby.interpret.PsiCallable;
import org.jetbrains.plugins.ruby.ruby.interpret.RCallArguments;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyPsiInterpreter;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;

/**
 * Detects gem requirements in Ruby files by interpreting their gem calls.
 */
public class RubyGemDetector implements GemDetector<RFile> {
  private static final Logger LOG = Logger.getInstance("#org.jetbrains.plugins.ruby.gem.detector.RubyGemDetector");

  @NonNls
  private static final String GEM_COMMAND = "gem";
  @NonNls
  private static final String RAILS_INITIALIZER_COMMAND = "Rails::Initializer";
  @NonNls
  private static final String RUN_COMMAND = "run";

  @Override
  @NotNull
  public Set<GemRequirement> detect(@Nullable Sdk sdk, @Nullable final RFile file) {
    // A null file yields an empty immutable set, so callers must not add to the result.
    if (file == null) {
      return Collections.emptySet();
    }
    final Set<GemRequirement> result = new HashSet<GemRequirement>();
    final RubyPsiInterpreter interpreter = new RubyPsiInterpreter(true);
    // Registration must happen before interpret, so that calls on Rails::Initializer reach the
    // block callable instead of the default one passed on the next line.
    interpreter.registerCallable(new DetectorBlockCallable(result, sdk), RAILS_INITIALIZER_COMMAND);
    interpreter.interpret(file, new DetectorSimpleCallable(result, sdk));

    return result;
  }

  @Override
  public boolean accepts(@Nullable final Object o) {
    return o instanceof RFile;
  }

  /**
   * Filters detected requirements; currently every gem is accepted.
   */
  public static boolean isGemSupportedBySdk(@NotNull String gemName, @Nullable GemRequirement requirement, @Nullable Sdk sdk) {
    return true;
  }


  /**
   * Handles calls made on Rails::Initializer; only `run` is acted on, and its block is interpreted
   * with a simple callable that shares the same requirement set, so `gem` calls nested in the
   * initializer block are collected too.
   */
  private static class DetectorBlockCallable implements PsiCallable {
    private final Set<GemRequirement> requirements;
    @Nullable
    private final Sdk sdk;

    public DetectorBlockCallable(Set<GemRequirement> requirements, @Nullable Sdk sdk) {
      this.requirements = requirements;
      this.sdk = sdk;
    }

    @Override
    public void processCall(RCallArguments arguments) {
      if (RUN_COMMAND.equals(arguments.getCommand())) {
        arguments.interpretBlock(new DetectorSimpleCallable(requirements, sdk));
      }
    }
  }

  /**
   * Handles each interpreted call, keeping only `gem` calls whose first argument is a usable gem
   * name; sdk is passed through to the support check.
   */
  protected static class DetectorSimpleCallable implements PsiCallable {
    private final Set<GemRequirement> requirements;
    private Sdk sdk;

    public DetectorSimpleCallable(Set<GemRequirement> requirements, @Nullable Sdk sdk) {
      this.requirements = requirements;
      this.sdk = sdk;
    }

    @Override
    public void processCall(RCallArguments arguments) {
      if (GEM_COMMAND.equals(arguments.getCommand())) {
        List<RPsiElement> argList = arguments.getArguments();
        int size = argList.size();

        RPsiElement first = size > 0 ? argList.get(0) : null;

        // Only a string literal without interpolation is read, so `gem "rails"` is accepted while
        // `gem "#{x}"` or `gem name_var` yields a null name and is ignored.
        boolean isStringliteral = first instanceof RStringLiteral && !((RStringLiteral)first).hasExpressionSubstitutions();

        String name = isStringliteral ? arguments.evaluateSimpleStringArgument(0) : null;
        if (name == null || !GemUtil.NAME_PATTERN.matcher(name).matches()) {
          return;
        }

        GemRequirement requirement;
        // The second argument decides the syntax: `gem 'rails', :version => '2.3.5'` takes the
        // hash path, `gem 'rails', '2.3.5'` the positional one.
        if (size > 1 && argList.get(1) instanceof RAssoc) {
          // Gem requirement is specified using gem 'name', :key => ... syntax
          requirement = buildRequirementFromArguments(argList, size, name);
        } else {
          // gem name, v1, v2, v3...vN syntax
          requirement = GemRequirement.buildRequirement(name, argList);
        }

        if (!isGemSupportedBySdk(name, requirement, sdk)) {
          return;
        }

        LOG.debug("Detected requirement : " + requirement);
        // The hash path returns null when GemDependency.create rejects the version, so nothing is
        // added in that case; the debug line above still logs the null.
        if (requirement != null) {
          requirements.add(requirement);
        }
      }
    }

    /**
     * Scans the arguments after the name, skipping anything that is not a complete key/value pair,
     * and matches keys by source text, so only symbol keys such as `:version` count. Later pairs
     * overwrite earlier ones; :ref, :branch and :tag all fill the same branch slot, the last one
     * winning. :git only sets the flag; its value is not kept. Values are raw text, unquoted via
     * TextUtil.removeQuoting when the dependency is built.
     */
    @Nullable
    private static GemRequirement buildRequirementFromArguments(List<RPsiElement> argList, int size, String name) {
      String version = null;
      String lib = null;
      String require = null;
      boolean git = false;
      String branch = null;
      GemRequirement result = null;

      for(int i = 1; i < size; i++) {
        RPsiElement expr = argList.get(i);
        if (!(expr instanceof RAssoc)) {
          continue;
        }

        final RAssoc assoc = (RAssoc)expr;
        final RPsiElement key = assoc.getKey();
        final RPsiElement value = assoc.getValue();

        if (key == null || value == null) {
          continue;
        }

        final String keyText = key.getText();
        if (":version".equals(keyText)) {
          version = value.getText();
          continue;
        }

        if (":source".equals(keyText)) {
          lib = value.getText();
          continue;
        }

        if (":lib".equals(keyText) || ":require".equals(keyText) || ":require_as".equals(keyText)) {
          require = value.getText();
          continue;
        }

        if (":git".equals(keyText)) {
          git = true;
          continue;
        }

        if (":ref".equals(keyText)) {
          branch = value.getText();
          continue;
        }

        if (":branch".equals(keyText)) {
          branch = value.getText();
          continue;
        }
        
        if (":tag".equals(keyText)) {
          branch = value.getText();
        }
      }

      // Without a version any version is accepted; with one, create may return null, leaving the
      // result null.
      if (version == null) {
        result = GemRequirement.asRequirement(GemDependency.any(
          name, TextUtil.removeQuoting(lib), TextUtil.removeQuoting(require), git, TextUtil.removeQuoting(branch)
        ));
      }
      else {
        final GemDependency dep = GemDependency.create(
          name, TextUtil.removeQuoting(version), TextUtil.removeQuoting(lib), TextUtil.removeQuoting(require), git,
          TextUtil.removeQuoting(branch)
        );
        if (dep != null){
          result = GemRequirement.asRequirement(dep);
        }
      }
      return result;
    }
  }
}
