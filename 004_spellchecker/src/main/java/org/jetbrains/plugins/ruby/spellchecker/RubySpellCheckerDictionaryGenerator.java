/*
 * Builds spellchecker dictionary files from folders of Ruby source: each dictionary key maps to
 * folders, and each dictionary is written as one sorted, lowercased word per line. Every Ruby file
 * in those folder trees is walked by a recursive visitor that passes declared names (classes,
 * modules, method names and arguments, declared constants and globals, aliases, symbols) to
 * process. process splits an element into leaves, and processLeafsNames tokenizes each leaf and
 * keeps the words the current spellchecker flags. A word set is shared across all dictionaries of
 * one generator, so a word can land in at most one file: the first dictionary, in processing
 * order, that meets it.
 */
package org.jetbrains.plugins.ruby.spellchecker;

import com.intellij.lang.refactoring.NamesValidator;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.spellchecker.SpellCheckerManager;
import com.intellij.spellchecker.inspections.CheckArea;
import com.intellij.spellchecker.inspections.SpellCheckingInspection;
import com.intellij.spellchecker.tokenizer.Token;
import com.intellij.util.containers.MultiMap;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;

public class RubySpellCheckerDictionaryGenerator {
  private final static Logger LOG = Logger.getInstance(RubySpellCheckerDictionaryGenerator.class.getName());

  /**
   * Lowercased words already considered by any dictionary of this generator; a word is added
   * before the spellcheck test, so even a word found correct is never checked again.
   */
  private final Set<String> myGlobalSeenNames = new HashSet<String>();

  private final Project myProject;
  private final String myDictOutputFolder;
  private final MultiMap<String, String> myDict2FolderMap;

  private SpellCheckerManager mySpellCheckerManager;
  private NamesValidator[] myNamesValidators;

  static final String RUBY_DIC_NAME = "ruby";

  public RubySpellCheckerDictionaryGenerator(Project project,
                                             MultiMap<String, String> dict2FolderMap,
                                             String dictOutputFolder) {
    myProject = project;
    myDictOutputFolder = dictOutputFolder;
    // Its hasProblem decides which words are unknown and therefore worth writing out.
    mySpellCheckerManager = SpellCheckerManager.getInstance(myProject);

    myDict2FolderMap = dict2FolderMap;

    // Validators used by isKeyword to drop language keywords from the output.
    myNamesValidators = SpellCheckingInspection.getNamesValidators();
    SpellCheckingInspection.ensureFactoriesAreLoaded();
  }

  public void generate() {
    // The "ruby" dictionary is built first so its words claim the shared set before any other
    // dictionary can.
    generate(RUBY_DIC_NAME);

    List<String> dictsList = new ArrayList<String>(myDict2FolderMap.keySet());
    Collections.sort(dictsList);

    for (String dict : dictsList) {
      // Already generated above, so the sorted loop skips it.
      if (RUBY_DIC_NAME.equals(dict)) continue;

      generate(dict);
    }
  }

  private void generate(@NotNull String dict) {
    System.out.println("Processing dictionary: " + dict);
    // The output path is the output folder plus the key, e.g. folder "/out" and key "rails" give
    // "/out/rails.dic".
    generateDictionary(myProject, myDict2FolderMap.get(dict), myDictOutputFolder + '/' + dict + ".dic");
    System.out.println("Done");
  }

  private void generateDictionary(Project project, Collection<String> folderPaths, String outFile) {
    // Words collected for this one dictionary only, gathered from all of its folders.
    final HashSet<String> seenNames = new HashSet<String>();
    for (String folderPath : folderPaths) {
      System.out.println("  Scanning folder: " + folderPath);

      final PsiManager manager = PsiManager.getInstance(project);
      VirtualFile folder = LocalFileSystem.getInstance().findFileByPath(folderPath);

      processFolder(seenNames, manager, folder);
    }

    // When nothing new was found no file is written, so an existing .dic at that path is left
    // untouched.
    if (seenNames.isEmpty()) {
      System.out.println("  No new words was found.");
      return;
    }

    StringBuilder sb = new StringBuilder();

    final ArrayList<String> names = new ArrayList<String>(seenNames);
    Collections.sort(names);

    // Words are joined with newlines and no trailing newline, e.g. sorted ["bar", "foo"] gives
    // "bar\nfoo".
    for (String name : names) {
       if (sb.length() > 0) {
         sb.append("\n");
       }

      sb.append(name);
    }

    try {
      final File dictionaryFile = new File(outFile);

      FileUtil.createIfDoesntExist(dictionaryFile);

      // FileWriter replaces any earlier content of the file.
      FileWriter out = new FileWriter(dictionaryFile.getPath());
      out.write(sb.toString());
      out.close();
    } catch (IOException e) {
      // A write failure is logged and generate goes on with the next dictionary.
      LOG.error(e);
    }
  }

  private void processFolder(final HashSet<String> seenNames, final PsiManager manager, VirtualFile folder) {
    // Depth-first walk: subfolders recurse, and plain files are parsed through the PSI manager.
    for (VirtualFile virtualFile : folder.getChildren()) {
      if (virtualFile.isDirectory()) {
        processFolder(seenNames, manager, virtualFile);
        continue;
      }

      final PsiFile file = manager.findFile(virtualFile);
      assert file != null;
      // Only Ruby files are visited; other file types are skipped.
      if (!(file instanceof RFile)) continue;

      file.accept(new RubyRecursiveElementVisitor() {
            @Override
            public void visitRClass(RClass rClass) {
              // Each visit method calls super afterwards so that nested classes, methods and
              // symbols inside this node are visited too.
              process(rClass.getClassName(), seenNames);
              super.visitRClass(rClass);
            }

            @Override
             public void visitRModule(RModule rModule) {
               process(rModule.getModuleName(), seenNames);
               super.visitRModule(rModule);
             }

            @Override
            public void visitRMethod(RMethod rMethod) {
              extractNames(rMethod, seenNames);
              super.visitRMethod(rMethod);
            }

            @Override
            public void visitRSingletonMethod(RSingletonMethod rsMethod) {
              extractNames(rsMethod, seenNames);
              super.visitRSingletonMethod(rsMethod);
            }

            @Override
            public void visitRConstant(RConstant rConstant) {
              // Only the declaring occurrence of a constant contributes words; later uses of it
              // are skipped.
              if (RubyPsiUtil.isDeclaration(rConstant)) {
                process(rConstant, seenNames);
              }

              super.visitRConstant(rConstant);
            }

            @Override
            public void visitRGlobalVariable(RGlobalVariable rGlobalVariable) {
              if (RubyPsiUtil.isDeclaration(rGlobalVariable)) {
                process(rGlobalVariable, seenNames);
              }

              super.visitRGlobalVariable(rGlobalVariable);
            }

            @Override
            public void visitRAliasStatement(RAliasStatement rAliasStatement) {
              process(rAliasStatement, seenNames);
              super.visitRAliasStatement(rAliasStatement);
            }

            @Override
            public void visitRSymbol(RSymbol rSymbol) {
              process(rSymbol, seenNames);
              super.visitRSymbol(rSymbol);
            }
          });
    }
  }

  private void processLeafsNames(@NotNull PsiElement leafElement, @NotNull HashSet<String> seenNames) {
    // The inspection's tokenizer turns the leaf into tokens whose check areas each mark one word.
    final Token[] tokens = SpellCheckingInspection.tokenize(leafElement, leafElement.getLanguage());
    if (tokens != null) {
      for (Token token : tokens) {
        final List<CheckArea> areas = token.getAreas();
        if (areas != null) {
          for (CheckArea area : areas) {
            final boolean ignored = area.isIgnored();
            final TextRange textRange = area.getTextRange();
            if (!ignored && textRange != null) {
              final String word = area.getWord();

              if (word == null) continue;

              // Lowercasing makes "Foo" and "foo" one entry in both the shared and per-dictionary
              // sets.
              final String w = word.toLowerCase();

              if (myGlobalSeenNames.contains(w)) continue;

              final boolean isKeyword = SpellCheckingInspection.isKeyword(myNamesValidators, token.getElement(), word);

              if (isKeyword) continue;

              // Marked before the spellcheck, so a known word is also never rechecked for later
              // dictionaries.
              myGlobalSeenNames.add(w);

              // Only words the spellchecker reports as unknown go into this dictionary.
              if (mySpellCheckerManager.hasProblem(w)) {
                seenNames.add(w);
              }
            }
          }
        }
      }
    }
  }

  private void process(PsiElement element, @NotNull HashSet<String> seenNames) {
    // The leaf walk below stops at this end offset, because nextLeaf moves on past the element's
    // own subtree once its last leaf is reached.
    int endOffset = element.getTextRange().getEndOffset();
    final List<PsiElement> leafs = new ArrayList<PsiElement>();

    // An element with no children is tokenized as its own single leaf.
    if (element.getChildren().length == 0) {
      leafs.add(element);
    }
    else {
      PsiElement currentLeaf = PsiTreeUtil.firstChild(element);
      // Leaves are taken in text order starting from the first leaf and kept while they end within
      // the element, e.g. an element spanning 10..20 keeps leaves ending at 15 and 20 and stops at
      // one ending at 23.
      while (currentLeaf != null && currentLeaf.getTextRange().getEndOffset() <= endOffset) {
        leafs.add(currentLeaf);
        currentLeaf = PsiTreeUtil.nextLeaf(currentLeaf);
      }
    }

    // Leaves are collected first and tokenized afterwards, each on its own.
    for (PsiElement currentLeaf : leafs) {
      processLeafsNames(currentLeaf, seenNames);
    }
  }

  /**
   * Collects the method name and each argument; a method without an argument list contributes only
   * its name, and one without a name (a def the parser could not read) only its arguments.
   */
  private void extractNames(@NotNull RMethod rMethod, @NotNull HashSet<String> seenNames) {
    final RName methodName = rMethod.getMethodName();
    if (methodName != null) {
      process(methodName, seenNames);
    }

    final RArgumentList argumentList = rMethod.getArgumentList();
    if (argumentList != null) {
      // Each argument is processed as its own element, so its leaves are tokenized like any other
      // name.
      for (RArgument arg : argumentList.getArguments()) {
        process(arg, seenNames);
      }
    }
  }
}
