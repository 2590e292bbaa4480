/*
 * Recognises Rails model classes that inherit from ActiveRecord::Base and resolves their database
 * table and column fields. The factory methods go from a module and model name, a virtual file, a
 * PSI file or a class to a RailsModel, and keep it only if its class passes the ActiveRecord
 * inheritance check. That check's result is cached on the class as user data, stamped with the PSI
 * out-of-code-block modification count so that later edits invalidate it. Table names come from a
 * walk up the superclasses, and the fields come from the module's MigrationParser.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.migrations.MigrationField;
import org.jetbrains.plugins.ruby.rails.migrations.MigrationParser;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RQualifiedName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public class ActiveRecordModel extends RailsModel {
    private static final Logger logger =
            Logger.getInstance("#org.jetbrains.plugins.ruby.rails.model.ActiveRecordModel");

    /**
     * User-data keys stored on the class: the cached inheritance result, the modification count it
     * was computed at, and a flag that makes the check return false while it is set.
     */
    private static final Key<Boolean> activeRecordKey = Key.create("isActiveRecord");
    private static final Key<Long> modCountKey = Key.create("isActiveRecordComputedModcount");
    private static final Key<Boolean> computingKey = Key.create("computingActiveRecord");

    public static final String ACTIVE_RECORD_BASE = "ActiveRecord::Base";
    /**
     * Filled lazily by getTableName; a null result is recomputed on every call.
     */
    private String tableName;

    protected ActiveRecordModel(@NotNull Module module, RClass model) {
        super(module, model);
    }

    @Nullable
    public static ActiveRecordModel fromFile(Module module, VirtualFile file) {
        final Project project = module.getProject();
        final PsiFile psiFile = PsiManager.getInstance(project).findFile(file);

        return fromFile(psiFile);
    }

    @Nullable
    public static ActiveRecordModel fromClass(RClass rClass){
    	// Accepts the class only if its name equals NamingConventions.toCamelCase of the file name
    	// without extension, and only if it is the very class the file's model wraps.
    	if (rClass == null || !rClass.isValid())
    		return null;
    	
        final PsiFile file = rClass.getContainingFile();
        if (file != null){
            VirtualFile virtFile = file.getVirtualFile();
            if (virtFile == null)
                return null;

            final String fileName = virtFile.getNameWithoutExtension();
            final String calcClassName = NamingConventions.toCamelCase(fileName);
            final  String className = rClass.getName();
            
            if (!className.equals(calcClassName))
                return null;

            final ActiveRecordModel fileRClass = fromFile(file);
            // Reference comparison: the file's model must wrap this exact class object, not merely
            // one with the same name.
            if (fileRClass == null || rClass != fileRClass.getRClass())
                return null;
            return fileRClass;
        }
        else
            return null;
    }
    
    @Nullable
    public static ActiveRecordModel fromFile(PsiFile psiFile){
    	// Non-Ruby files give null; Ruby files are checked with no precomputed symbol tree.
    	if (!(psiFile instanceof RFile))
    		return null;
        return fromFile((RFile)psiFile, null);
    }

    @Nullable
    public static ActiveRecordModel fromFile(RFile rFile, @Nullable FileSymbolTree tree) {
        // Starts from the generic Rails model for the file and narrows it to ActiveRecord; a file
        // with no Rails model gives null.
        final RailsModel parent = RailsModel.fromFile(rFile);

        if (parent == null)
            return null;

      RailsApp app = parent.getApp();
      RClass rClass = parent.getRClass();
        if (isActiveRecordClass(tree, rClass))
          return new ActiveRecordModel(app.getModule(), rClass);
        else
            return null;
    }

    @Nullable
    public static ActiveRecordModel fromModelName(Module module, String modelName){
        final VirtualFile file = getFileByModelName(module, modelName);
        if (file != null)
            return fromFile(module, file);
        else
            return null;
    }

    @Nullable
    public static Collection<MigrationField> getFields(Module module, String modelName){
        // Gives an empty list when no model file or ActiveRecord class is found, but can still
        // give null when the model's table does not resolve, because getDBFields does.
        final ActiveRecordModel activeRecordModel = fromModelName(module, modelName);
        if (activeRecordModel != null)
            return activeRecordModel.getDBFields();
        else
            return Collections.emptyList();

    }

    @Nullable
    public static Collection<MigrationField> determineFieldsInternal(Module module, RClass rClass, FileSymbolTree tree){
        // Same lookup as getDBFields, but for a given class and symbol tree, and without building
        // a model or caching the table name.
        String table = resolveTableName(module, rClass, tree);
        if (table != null)
            return MigrationParser.getInstance(module).getFieldsByTableName(table);
        else
            return null;
    }

  //Specialized version which uses qualified name resolution..
  public static boolean isActiveRecordClass(FileSymbolTree tree, @Nullable Symbol symbol) {
      // Only a class symbol whose last declaration is an RClass, inside a module of a Rails app
      // and not a file for which isVendorGemFile is true, goes on to the superclass-based check.
      if (symbol == null || symbol.getType() != Type.CLASS)
        return false;

      PsiElement declaration = symbol.getLastDeclaration(tree);
      if (declaration instanceof RClass){
        Module module = ModuleUtil.findModuleForPsiElement(declaration);
            if (module != null){
                RailsApp app = RailsApp.fromModule(module);
                if (app != null && !app.isVendorGemFile(declaration.getContainingFile()))
                   return isActiveRecordClass(tree, (RClass) declaration);
            }
      }
      return false;
  }

  //Base version which uses superclass field.
    public static boolean isActiveRecordClass(@Nullable FileSymbolTree tree, RClass rClass){
      // RObjectClass, classes carrying the computing flag and classes with no declared superclass
      // are rejected at once, before the cache is consulted.
      if (rClass instanceof RObjectClass || rClass.getUserData(computingKey) != null)
            return false;

          Object superClass = rClass.getSuperClassValue();
          if (superClass == null)
            return false;

        // A cached answer is dropped when its stored modification count differs from the current
        // one; a cached value with no stored count is kept.
        Boolean value = rClass.getUserData(activeRecordKey);
        PsiManager psiManager = PsiManager.getInstance(rClass.getProject());
        long modCount = psiManager.getModificationTracker().getOutOfCodeBlockModificationCount();
        if (value != null){
          Long computed = rClass.getUserData(modCountKey);
          if (computed != null && computed.intValue() != modCount)
            value = null;
        }
        if (value == null){
          // Recomputed by checking inheritance from ActiveRecord::Base, then stored with the
          // current count so later calls reuse it until the next out-of-code-block change.
          value = RContainerUtil.isInheritor(rClass, ACTIVE_RECORD_BASE, tree);


          rClass.putUserData(activeRecordKey, value);
          rClass.putUserData(modCountKey, modCount);
        }

        return value;
    }

    @Nullable
    public String getTableName(){
        // Resolves with no symbol tree; resolveTableName builds one from the model's file only if
        // it has to step to a superclass.
        if (tableName == null){
            RClass model = getRClass();
            tableName = resolveTableName(myModule, model, null);
        }
        return tableName;
    }

    @Nullable
    public Collection<MigrationField> getDBFields(){
        // Null when no table name resolves; otherwise whatever the module's MigrationParser holds
        // for that table, which may itself be null.
        final String tableName = getTableName();
        if (tableName == null)
            return null;
        else
            return MigrationParser.getInstance(myModule).getFieldsByTableName(tableName);
    }

    @Nullable
    private static String resolveTableName(Module module, RClass model, @Nullable FileSymbolTree tree){
        // Walks from the model up its superclasses. An explicit table name is returned as soon as
        // the migrations know that table; otherwise the walk stops at ActiveRecord::Base or when
        // no parent resolves, and the conventional name of the last class visited is used. E.g.
        // for Admin < User < ActiveRecord::Base with no explicit names, the walk visits Admin and
        // then User, stops at User's base, and derives User's table name.
        RClass curClass = model;
        // last class visited before reaching ActiveRecord::Base or the end of the hierarchy
        RClass lastClass;
        do {
            lastClass = curClass;
            final String explicitName = ModelsTableMappingUtil.getExplicitTableName(curClass);
            if (explicitName != null){
                final Collection<MigrationField> table =
                  MigrationParser.getInstance(module).getFieldsByTableName(explicitName);
                if (table != null){
                    return explicitName;
                }
            }

            final Object superClassValue = curClass.getSuperClassValue();
            // Only a qualified-name superclass other than ActiveRecord::Base is followed; anything
            // else ends the walk.
            if (superClassValue instanceof RQualifiedName
                    && !ACTIVE_RECORD_BASE.equals(SymbolUtil.getFullyQualifiedNameByPath(((RQualifiedName) superClassValue).getPath()))){
                // The symbol tree is built once, from the starting model's file, and reused for
                // every later step.
                if (tree == null)
                    tree = model.getFileSymbolTree();
                curClass = getParentModel(curClass, tree);
            }else
                curClass = null;
        } while (curClass != null && !Comparing.strEqual(curClass.getQualifiedName(tree), ACTIVE_RECORD_BASE));

        return ModelsTableMappingUtil.getTableNameIgnoringInheritance(lastClass, module);
    }

    @Nullable
    public static RClass getParentModel(final RClass curClass, FileSymbolTree tree) {
        // Takes the first class the superclass reference resolves to, or null when it resolves to
        // none.
        Collection<RClass> klassess = curClass.resolveSuperClass(tree);
        return klassess.isEmpty() ? null : klassess.iterator().next();
    }
}
