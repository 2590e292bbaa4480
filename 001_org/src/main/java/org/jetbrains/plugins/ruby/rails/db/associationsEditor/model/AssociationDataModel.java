/*
 * Builds the graph of Rails model classes and their associations that a graph editor shows, and
 * adds new associations that the user draws in that graph. getNodes, getEdges and
 * getConnectingEdge call buildModel, which fills every collection once: it first scans the models
 * directory for top-level Ruby classes, then pairs associations found in those classes into edges,
 * then adds superclass edges. The built flag keeps that result until update() clears it.
 * createEdge writes a new association call into the source class as one undoable command and
 * leaves the graph itself untouched.
 */
package org.jetbrains.plugins.ruby.rails.db.associationsEditor.model;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ex.ApplicationManagerEx;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.undo.UndoUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.graph.builder.GraphDataModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleFileIndex;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiParserFacade;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.PairConsumer;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.InflectorService;
import org.jetbrains.plugins.ruby.rails.associations.Association;
import org.jetbrains.plugins.ruby.rails.associations.AssociationType;
import org.jetbrains.plugins.ruby.rails.associations.AssociationsParser;
import org.jetbrains.plugins.ruby.rails.associations.AssociationsUtil;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.ui.EditAssociationDialog;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyPartialDeclarationUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * Graph model with one node per distinct fully qualified class name; an edge is either a pair of
 * associations, a lone association or a superclass link.
 */
public class AssociationDataModel extends GraphDataModel<AssociationNode, AssociationEdge> {
  
  private static final Logger LOG = Logger.getInstance("#org.jetbrains.plugins.ruby.rails.db.associationsEditor.model.AssociationDataModel");
  
  @NotNull
  private final Module module;
  private final VirtualFile file;
  @NotNull
  private final AssociationsParser parser;
  
  @NotNull
  private final RailsApp railsApp;

  /**
   * Maps a fully qualified class name to the first RClass found under that name; later
   * declarations of the same name reuse that class's node.
   */
  private Map<String, RClass> classesByName;
  /**
   * Set at the end of buildModel and cleared by update(); while it is true, queries reuse the
   * collections already built.
   */
  private boolean built = false;
  private Set<AssociationNode> nodes;
  /**
   * Several RClass keys can point to one node when the same class is declared in more than one
   * file.
   */
  private Map<RClass, AssociationNode> nodesByClass;
  private Set<AssociationEdge> edges;
  /**
   * Each edge is listed under its source and also under its target, unless the two nodes are the
   * same.
   */
  private Map<AssociationNode, List<AssociationEdge>> edgesByNode;

  public AssociationDataModel(Module module, VirtualFile file) {
    this.module = module;
    this.parser = AssociationsParser.getInstance(this.module);
    this.file = file;
    RailsApp railsApp = RailsApp.fromModule(module);
    this.railsApp = railsApp;
    // RailsApp.fromModule must find an app for this module; buildModel and getModelClasses rely on
    // it.
    LOG.assertTrue(railsApp != null);
  }

  @Override
  public VirtualFile getFile() {
    return file;
  }

  @Override
  @NotNull
  public Collection<AssociationNode> getNodes() {
    // Without the inflector, an empty set is returned and nothing is built, so built stays false.
    if (!InflectorService.getInstance(module).isInflectorAvailable()) {
      return Collections.emptySet();
    } else {
      buildModel();
      return nodes;
    }
  }

  @Override
  @NotNull
  public Collection<AssociationEdge> getEdges() {
    if (!InflectorService.getInstance(module).isInflectorAvailable()) {
      return Collections.emptySet();
    } else {
      buildModel();
      return edges;
    }
  }

  @Override
  @NotNull
  public AssociationNode getSourceNode(AssociationEdge edge) {
    return edge.getSource();
  }

  @Override
  @NotNull
  public AssociationNode getTargetNode(AssociationEdge edge) {
    return edge.getTarget();
  }

  @Override
  @NotNull
  public String getNodeName(AssociationNode node) {
    return node.getName();
  }

  /* Return edge name */

  @Override
  @NotNull
  public String getEdgeName(AssociationEdge edge) {
    return edge.getEdgeName();
  }

  @Override
  public AssociationEdge createEdge(@NotNull final AssociationNode source, @NotNull final AssociationNode target) {
    // Only one edge is allowed between two nodes, in either direction; for an existing pair, no
    // dialog is shown.
    if (getConnectingEdge(source, target) != null) {
      return null;
    }

    EditAssociationDialog dialog =
            new EditAssociationDialog(module.getProject(), this, source, target, false);
    dialog.show();
    final RClass model = source.getTypeDefinition();
    // The association is written only when the user confirms the dialog and the source class can
    // be made writable.
    if(dialog.getExitCode() == DialogWrapper.OK_EXIT_CODE && RubyPsiUtil.prepareClassForWrite(model)){
      Map result = dialog.getResult();
      final Project project = model.getProject();
      final RCall association = AssociationsUtil.createAssociation(project, result);
      final PsiElement whitespace = PsiParserFacade.SERVICE.getInstance(project).createWhiteSpaceFromText("\n");
      if(association != null){
        final Runnable runnable = new Runnable() {
          public void run() {
            // The new call goes before the first structure element, so it lands at the top of the
            // class body; an empty class gets it appended at the end.
            final List structureElements = model.getStructureElements();
            if(structureElements.size() == 0){
              RubyPsiUtil.addToEnd(model, association, whitespace);
            } else {
              RubyPsiUtil.addBeforeInParent((PsiElement) structureElements.get(0), association, whitespace);
            }
            final Document document = PsiDocumentManager.getInstance(project).getDocument(model.getContainingFile());
            // Reformatting and re-indenting from offset 0 and then committing keep the document
            // and the PSI in agreement after the insertion.
            CodeStyleManager.getInstance(project).reformat(model);
            CodeStyleManager.getInstance(project).adjustLineIndent(model.getContainingFile(), 0);
            PsiDocumentManager.getInstance(project).commitDocument(document);
          }
        };

        // The write action runs inside a command, so the insertion is one undo step named after
        // both nodes; marking the graph's file for undo lets it be undone from that file too.
        final Runnable task = new Runnable() {
          public void run() {
            ApplicationManager.getApplication().runWriteAction(runnable);
            UndoUtil.markVirtualFileForUndo(project, file);
          }
        };

        CommandProcessor.getInstance().executeCommand(project, task, RBundle.message("model.dependency.add.association", getNodeName(source), getNodeName(target)), null);
      }
    }
    // Always returns null, and the edge sets are not changed here; the new association shows up
    // only after update() and the next rebuild.
    return null;
  }

  @Override
  public void dispose() {
  }

  /**
   * Synchronized so that concurrent queries cannot build twice; fresh collections replace any
   * earlier ones. Nodes must be collected first, because buildEdges reads nodes, nodesByClass and
   * classesByName.
   */
  private synchronized void buildModel() {
    if (built) {
      return;
    }

    nodes = new HashSet<AssociationNode>();
    classesByName = new HashMap<String, RClass>();
    nodesByClass = new HashMap<RClass, AssociationNode>();
    edges = new HashSet<AssociationEdge>();
    edgesByNode = new HashMap<AssociationNode, List<AssociationEdge>>();

    RailsApp railsApp = RailsApp.fromModule(module);
    assert railsApp != null;

    final VirtualFile modelsRoot = railsApp.getModelsRoot();

    final long startTime = System.currentTimeMillis();

    // A negative fraction makes the indicator indeterminate. Progress then runs 0–0.1 for nodes,
    // 0.1–0.9 for association edges and 0.9–1.0 for leftover belongs_to edges.
    setProgress(-1.0, "Building nodes...");
    collectNodes(modelsRoot);
    setProgress(0.1, "Building edges...");
    buildEdges();

    if (ApplicationManagerEx.getApplicationEx().isInternal()) {
      LOG.info("Creating association data model took " + (System.currentTimeMillis() - startTime) + " ms");
    }

    built = true;
  }

  /**
   * count is local to each recursive call, so the fraction shows the position within the current
   * directory only: a directory with 4 children reports 0, 0.025, 0.05 and 0.075.
   */
  private void collectNodes(@Nullable VirtualFile dir){
    int count = 0;
    // A missing models root gives a graph with no nodes.
    if(dir == null) return;
    for(VirtualFile vf : dir.getChildren()){
      ProgressManager.checkCanceled();
      if(!vf.isDirectory()) {
        final PsiFile file = PsiManager.getInstance(module.getProject()).findFile(vf);
        if(file instanceof RFile){
          collectNodesFromFile((RFile)file);
        }
      } else {
        collectNodes(vf);
      }
      setProgress((double)(count++) / (double)dir.getChildren().length * 0.1, "Building nodes for " + vf.getName());
    }
  }

  /**
   * usedAssociations stops an association from making a second edge when its partner's class is
   * visited later. unusedBelongs gathers belongs_to associations seen before any partner;
   * usedConsumer removes them once matched, so the outcome does not depend on the order in which
   * nodes are visited.
   */
  private void buildEdges(){
    final Set<Association> usedAssociations = new HashSet<Association>();
    final Set<Association> unusedBelongs = new HashSet<Association>();
    // Memoizes each class's set of declarations for the length of this build.
    HashMap<RClass, Set<RClass>> modelsCache = new HashMap<RClass, Set<RClass>>();
    final PairConsumer<Association, Association> usedConsumer = new PairConsumer<Association, Association>() {
      public void consume(Association a, Association b) {
        usedAssociations.add(a);
        if (b != null) {
          usedAssociations.add(b);
          unusedBelongs.remove(b);
        }
      }
    };

    // Unlike usedConsumer, this one leaves unusedBelongs alone, since a habtm partner is itself
    // habtm and never a belongs_to.
    final PairConsumer<Association, Association> habtmAssociationConsumer = new PairConsumer<Association, Association>() {
      public void consume(Association a, Association b) {
        usedAssociations.add(a);
        if (b != null) {
          usedAssociations.add(b);
        }
      }
    };

    int count = 0;

    for (final AssociationNode node : nodes) {
      final Set<RClass> modelClasses = getModelClasses(node.getTypeDefinition(), modelsCache);
      final Condition<Association> habtmAssociationCondition = hasAndBelongsToManyCondition(modelClasses);

      for (final Association assoc : parser.getAllAssociations(node.getTypeDefinition())) {
        ProgressManager.checkCanceled();
        // An association already consumed as the partner of an earlier edge is skipped here.
        if (usedAssociations.contains(assoc)) continue;

        final Condition<Association> matchingAssociation = matchingAssociationCondition(modelClasses, assoc);
        final AssociationType associationType = assoc.getType();
        if (associationType == AssociationType.HAS_AND_BELONGS_TO_MANY) {
          connectAssociation(node, assoc, habtmAssociationCondition, habtmAssociationConsumer, modelsCache);
        } else if (associationType == AssociationType.HAS_MANY || associationType == AssociationType.HAS_ONE) {
          connectAssociation(node, assoc, matchingAssociation, usedConsumer, modelsCache);
        } else if (associationType == AssociationType.BELONGS_TO) {
          unusedBelongs.add(assoc);
        }
      }
      setProgress(0.1 + (double)(count++) / (double)nodes.size() * 0.8, "Building edges for " + node.getName() + "...");
    }

    count = 0;
    // Each belongs_to that no has_many or has_one claimed becomes an edge with no partner; those
    // whose target does not resolve are dropped.
    for (Association assoc : unusedBelongs) {
      RClass source = assoc.getModel();
      RClass target = assoc.getResolvedModel();
      if (target != null) {
        addEdge(new AssociationEdge(nodesByClass.get(source), nodesByClass.get(target), assoc, null));
      }
      setProgress(0.9 + (double)(count++) / (double)unusedBelongs.size() * 0.1, "Finishing edges...");
    }

    buildSuperclassEdges();
  }

  /**
   * Adds an edge with no associations when a model has exactly one superclass symbol and that
   * superclass's fully qualified name is a collected model, e.g. class Admin < User with User in
   * the models root gives Admin → User.
   */
  private void buildSuperclassEdges(){
    for (AssociationNode node : nodes) {
      RClass model = node.getTypeDefinition();
      FileSymbolTree symbolTree = model.getFileSymbolTree();
      Symbol symbol = SymbolUtil.getSymbolByContainer(symbolTree, model);
      if (symbol == null) continue;

      List superclassSymbols = symbol.getChildren(symbolTree, Type.SUPERCLASS);
      if (superclassSymbols.size() != 1) continue;

      Symbol symbolSuperclass = (Symbol) superclassSymbols.get(0);
      Symbol superclassSymbol = symbolSuperclass.getLinkedSymbol();
      String superclassName = superclassSymbol != null ? SymbolUtil.getSymbolFullyQualifiedName(superclassSymbol) : null;
      RClass superclass = classesByName.get(superclassName);
      if (superclass != null) {
        addEdge(new AssociationEdge(node, nodesByClass.get(superclass), null, null));
      }
    }
  }

  /**
   * Does nothing when no progress indicator is active.
   */
  private static void setProgress(double fraction, @Nullable String text) {
    ProgressIndicator progressIndicator = ProgressManager.getInstance().getProgressIndicator();
    if (progressIndicator != null) {
      if (fraction < 0.0) {
        progressIndicator.setIndeterminate(true);
      } else {
        progressIndicator.setIndeterminate(false);
        progressIndicator.setFraction(fraction);
      }
      progressIndicator.setText(text);
    }
  }

  /**
   * Matches a habtm association declared on the target whose resolved model is one of the source's
   * declarations.
   */
  private static Condition<Association> hasAndBelongsToManyCondition(final Set<RClass> modelClasses) {
    return new Condition<Association>() {
      public boolean value(Association b) {
        return ((modelClasses.contains(b.getResolvedModel())) && (b.getType() == AssociationType.HAS_AND_BELONGS_TO_MANY));
      }
    };
  }
  
  /**
   * When b points back at the source's classes, a belongs_to always matches, and so does an
   * association of the same type with the same non-null through model (compared by reference).
   * Otherwise only the polymorphic case matches: has_many :comments, as: :commentable pairs with a
   * polymorphic belongs_to :commentable.
   */
  private static Condition<Association> matchingAssociationCondition(final Set<RClass> modelClasses, final Association a) {
    return new Condition<Association>() {
      public boolean value(Association b) {
        if (modelClasses.contains(b.getResolvedModel())) {
          return b.getType() == AssociationType.BELONGS_TO || (
              (b.getType() == a.getType()) && (b.getThroughModel() != null) && (b.getThroughModel() == a.getThroughModel())
          );
        } else {
          String as = a.getAs();
          if (as != null) {
            return ((b.getType() == AssociationType.BELONGS_TO) && b.isPolymorphic() && (Comparing.strEqual(b.getName(), as)));
          }
          return false;
        }
      }
    };
  }


  /**
   * Returns the class plus its other declarations that are RClass instances, lie in module content
   * and are not edge-Rails files; the result is cached in modelsCache.
   */
  private Set<RClass> getModelClasses(RClass model, Map<RClass, Set<RClass>> modelsCache) {
    Set<RClass> modelClasses = modelsCache.get(model);
    if (modelClasses != null) {
      return modelClasses;
    }

    modelClasses = new HashSet<RClass>();
    Collection<RContainer> partialDeclarations = RubyPartialDeclarationUtil.getPartialDeclarations(model);
    modelClasses.add(model);
    for (RContainer c : partialDeclarations) {
      final PsiFile containingFile = c.getContainingFile();
      final ModuleFileIndex moduleFileIndex = ModuleRootManager.getInstance(module).getFileIndex();
      VirtualFile modelVirtualFile = containingFile.getVirtualFile();
      if (c instanceof RClass && !railsApp.isEdgeRailsFile(containingFile) && modelVirtualFile != null && moduleFileIndex.isInContent(modelVirtualFile)) {
        modelClasses.add((RClass)c);
      }
    }
    modelsCache.put(model, modelClasses);
    return modelClasses;
  }

  /**
   * Does nothing when the association's target class cannot be resolved.
   */
  private void connectAssociation(AssociationNode node, Association a, Condition<Association> matchingAssociationCondition, PairConsumer<Association, Association> usedConsumer, Map<RClass, Set<RClass>> modelsCache) {
    final RClass returnClass = a.getResolvedModel();
    if (returnClass == null) {
      return;
    }

    Association matchingA = null;
    // Searches every declaration of the target class for a partner; the first match wins, and
    // matchingA stays null when none is found.
    for (RClass model : getModelClasses(returnClass, modelsCache)) {
      matchingA = ContainerUtil.find(parser.getAllAssociations(model), matchingAssociationCondition);
      if (matchingA != null) {
        break;
      }
    }

    Symbol returnSymbol = SymbolUtil.getSymbolByContainer(returnClass.getFileSymbolTree(), returnClass);
    // Falls back to getFullName when no symbol exists. The lookup by name sends reopened
    // declarations to the node of the class first collected under that name.
    String returnClassName = returnSymbol != null ? SymbolUtil.getSymbolFullyQualifiedName(returnSymbol) : returnClass.getFullName();
    RClass returnClassModel = classesByName.get(returnClassName);
    // The edge is added even without a partner; the association is then still marked as used.
    addEdge(new AssociationEdge(node, nodesByClass.get(returnClassModel), a, matchingA));

    usedConsumer.consume(a, matchingA);
  }

  private void addEdge(AssociationEdge e) {
    addEdgeToNode(e, e.getSource(), edgesByNode);
    // A self-association is listed only once under its node.
    if (!e.getSource().equals(e.getTarget())) {
      addEdgeToNode(e, e.getTarget(), edgesByNode);
    }
    edges.add(e);
  }

  private static void addEdgeToNode(AssociationEdge e, AssociationNode node, Map<AssociationNode, List<AssociationEdge>> edgesByNode) {
    List<AssociationEdge> nodeEdges = edgesByNode.get(node);
    if (nodeEdges == null) {
      nodeEdges = new ArrayList<AssociationEdge>();
      edgesByNode.put(node, nodeEdges);
    }

    nodeEdges.add(e);
  }

  private void collectNodesFromFile(RFile rFile) {
    for(RClass aClass : RContainerUtil.getTopLevelClasses(rFile)) {
      if (aClass == null) return;
      Symbol tableSymbol = SymbolUtil.getSymbolByContainer(aClass.getFileSymbolTree(), aClass);
      String tableName = tableSymbol != null ? SymbolUtil.getSymbolFullyQualifiedName(tableSymbol) : aClass.getFullName();
      // A class name already seen reuses the existing node, and classesByName keeps the first
      // declaration.
      final RClass oldModel = classesByName.get(tableName);
      if (oldModel != null) {
        final AssociationNode oldAssociationNode = nodesByClass.get(oldModel);
        nodesByClass.put(aClass, oldAssociationNode);
      } else {
        classesByName.put(tableName, aClass);
        final AssociationNode node = new AssociationNode(aClass);
        nodes.add(node);
        nodesByClass.put(node.getTypeDefinition(), node);
      }
    }
  }

  /**
   * Returns the edges where the node is source or target, or null if it has none or the model was
   * never built.
   */
  public List<AssociationEdge> getEdges(AssociationNode node) {
    return edgesByNode.get(node);
  }

  /**
   * Returns the same list as getEdges(node).
   */
  public List<AssociationEdge> getInEdges(AssociationNode node) {
    return edgesByNode.get(node);
  }

  @Nullable
  public AssociationEdge getConnectingEdge(final AssociationNode source, final AssociationNode target) {
    // Builds the model if needed. Nodes are compared by identity, and direction is ignored.
    buildModel();
    for (AssociationEdge edge : edges) {
      if (edge.getSource() == source && edge.getTarget() == target || edge.getSource() == target && edge.getTarget() == source) {
        return edge;
      }
    }
    return null;
  }

  public AssociationNode getNode(RClass ac){
    // Any declaration of a model class maps to its node; the result is null before the first
    // build.
    return nodesByClass.get(ac);
  }

  /**
   * Clears only the flag: getEdges(node) and getNode keep answering from the old collections until
   * the next call to getNodes, getEdges or getConnectingEdge rebuilds.
   */
  public void update() {
    built = false;
  }

  @SuppressWarnings({"unchecked"})
  @Nullable
  public static String getErrorText(final Object associationType, String name, AssociationNode sourceNode, AssociationNode targetNode) {
    final StringBuilder result = new StringBuilder();
    if(associationType == AssociationType.UNDEFINED){
      result.append(RBundle.message("model.dependency.type.defined")).append("\n");
    }
    if(!TextUtil.isIdentifier(name)){
      result.append(RBundle.message("model.dependency.name.valid.identifier")).append("\n");
    }
    for(RCall a : AssociationsUtil.getAssociations(sourceNode.getTypeDefinition())){
      if(Comparing.strEqual(a.getName(), name)){
        result.append(RBundle.message("model.dependency.already.defined", name)).append("\n");
        break;
      }
    }
    return result.length() == 0 ? null : result.toString();
  }

}
