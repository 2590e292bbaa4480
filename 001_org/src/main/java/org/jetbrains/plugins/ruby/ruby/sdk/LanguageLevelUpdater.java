/*
 * Keeps a language level for each project directory, cached in user data and saved as an int in a
 * file attribute, and asks for Ruby, ERB and HAML files to be reindexed when a directory's saved
 * level changes. A pre-startup activity first walks every module's content roots and external
 * source roots, then recomputes on each roots change. It also re-propagates levels under newly
 * created or moved directories. findLanguageLevel reads the cache that storeLanguageLevel fills,
 * climbing to the nearest cached ancestor, and the move handler clears that cache.
 */
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.ProjectTopics;
import com.intellij.ide.startup.StartupManagerEx;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentIterator;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.roots.impl.FileIndexImplUtil;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileAdapter;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFileMoveEvent;
import com.intellij.openapi.vfs.VirtualFileWithId;
import com.intellij.openapi.vfs.impl.BulkVirtualFileListenerAdapter;
import com.intellij.openapi.vfs.newvfs.FileAttribute;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.MessageBusConnection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.plugins.ruby.erb.ERbFileType;
import org.jetbrains.plugins.ruby.rails.langs.haml.HAMLFileType;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;

public class LanguageLevelUpdater implements Disposable {
    private final Project project;

    private static final Logger logger = Logger.getInstance("#org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevelUpdater");

    /**
     * Holds the level's ordinal as one int, so reordering the LanguageLevel constants would change
     * what already saved values mean.
     */
    private static final FileAttribute levelAttribute = new FileAttribute("ruby_language_level_persistence", 1);

    /**
     * Looked up as a project component, so each project has one shared instance.
     */
    public static LanguageLevelUpdater getInstance(Project project) {
        return project.getComponent(LanguageLevelUpdater.class);
    }

    public void dispose() {
    }

    /**
     * Nothing runs at construction: the first full pass and the listener subscriptions wait for
     * the pre-startup activity. The connection is bound to the project, so the listeners
     * disconnect when it is disposed.
     */
    public LanguageLevelUpdater(final Project project, final MessageBus bus) {
        this.project = project;
        final Runnable runnable = new Runnable() {
            public void run() {
                // Runs before subscribing, so every root already has a level when the first event
                // arrives.
                updateLanguageLevels();

                MessageBusConnection busConnection = bus.connect(project);
                busConnection.subscribe(ProjectTopics.PROJECT_ROOTS, new ModuleRootListener() {
                    public void beforeRootsChange(ModuleRootEvent event) {
                    }

                    // Any roots change triggers a full pass over all modules rather than an
                    // incremental update.
                    public void rootsChanged(ModuleRootEvent event) {
                        updateLanguageLevels();
                    }
                });

                busConnection.subscribe(VirtualFileManager.VFS_CHANGES, new BulkVirtualFileListenerAdapter(
                        new VirtualFileAdapter() {
                            public void fileCreated(VirtualFileEvent event) {
                                VirtualFile file = event.getFile();
                                // Only directories are handled; a plain file has no cached level
                                // of its own and resolves through its parent in findLanguageLevel.
                                if (file.isDirectory()) {
                                    propagateLanguageLevel(file, project);
                                }
                            }

                            public void fileMoved(VirtualFileMoveEvent event) {
                                VirtualFile file = event.getFile();
                                if (file.isDirectory()) {
                                    // Dropping the cached levels of the directory and its
                                    // subdirectories makes findLanguageLevel read from the new
                                    // parent instead of returning the level from the old location.
                                    ProjectRootManager.getInstance(project).getFileIndex()
                                            .iterateContentUnderDirectory(file, new ContentIterator() {
                                                public boolean processFile(VirtualFile fileOrDir) {
                                                    if (fileOrDir.isDirectory()) {
                                                        fileOrDir.putUserData(LanguageLevel.KEY, null);
                                                    }
                                                    return true;
                                                }
                                            });
                                    // Runs after the cache is cleared, so propagation starts from
                                    // the new parent's level.
                                    propagateLanguageLevel(file, project);
                                }
                            }
                        }));
            }
        };
        ((StartupManagerEx) StartupManager.getInstance(project))
          .registerPreStartupActivity(runnable);
    }

    private static void propagateLanguageLevel(final VirtualFile file, final Project project) {
        ProjectRootManager.getInstance(project).getFileIndex()
                .iterateContentUnderDirectory(file, new LanguageLevelPropagator());
    }

    /**
     * Recursion depth equals the path depth. For example, if neither a file nor its parent is
     * cached but its grandparent is, the grandparent's level is returned. A filesystem root with
     * no cached level yields DEFAULT.
     */
    static LanguageLevel findLanguageLevel(final VirtualFile file) {
        LanguageLevel cached = file.getUserData(LanguageLevel.KEY);
        if (cached != null) return cached;

        VirtualFile parent = file.getParent();
        if (parent != null) return findLanguageLevel(parent);

        return LanguageLevel.DEFAULT;
    }

    public void updateLanguageLevels() {
        // Calling this after disposal trips the assertion when assertions are enabled.
        assert !project.isDisposed();
        
        // Shared across all modules, so a root claimed by several modules is walked once, with the
        // level of the first module in getModules order.
        final Set<VirtualFile> visitedRoots = new HashSet<VirtualFile>();
        for (Module module : ModuleManager.getInstance(project).getModules()) {
            final LanguageLevel effectiveLanguageLevel = LanguageLevelUtil.getEffectiveLanguageLevel(module);
            final ModuleRootManager moduleRootManager = ModuleRootManager.getInstance(module);
            // The same project-wide index is re-fetched for each module and passed to the
            // directory filter.
            final ProjectFileIndex projectFileIndex = ProjectRootManager.getInstance(project).getFileIndex();

            //1. Content roots:
            for (VirtualFile root : moduleRootManager.getContentRoots()) {
                if (!visitedRoots.contains(root)) {
                    visitedRoots.add(root);
                    applyLanguageLevelRecursively(effectiveLanguageLevel, projectFileIndex, root);
                }
            }

            //2. External source roots:
            for (VirtualFile root : moduleRootManager.getFiles(OrderRootType.SOURCES)) {
                // The check uses this module's own index, so a source root inside another module's
                // content still reaches the visited test below.
                if (!moduleRootManager.getFileIndex().isInContent(root)) {//if inContent then was processed in the loop above
                    if (!visitedRoots.contains(root)) {
                        visitedRoots.add(root);
                        applyLanguageLevelRecursively(effectiveLanguageLevel, projectFileIndex, root);
                    }
                }
            }
        }
    }

    private void applyLanguageLevelRecursively(final LanguageLevel effectiveLanguageLevel, 
                                               final ProjectFileIndex projectFileIndex, 
                                               final VirtualFile root) {
        // The filter decides which directories the walk enters, and the storer receives each
        // visited file together with the module's level.
        FileIndexImplUtil.iterateRecursively(root, new NonIgnoredDirectoryFilter(this, projectFileIndex),
                new LanguageLevelStorer(this, effectiveLanguageLevel));
    }

    static void storeLanguageLevel(final VirtualFile file, final LanguageLevel level) {
        // File attributes are keyed by a persistent file id, so files without one get neither a
        // cached nor a saved level.
        if (!(file instanceof VirtualFileWithId)) return;
        // Identity comparison works because levels are enum constants. A matching cache ends the
        // call before any attribute I/O.
        if (level == file.getUserData(LanguageLevel.KEY)) {
            return;
        }

        // The cache is set before reading the attribute, so even when the saved value already
        // matches, later lookups hit the cache.
        file.putUserData(LanguageLevel.KEY, level);
        try {
            final DataInputStream iStream = levelAttribute.readAttribute(file);
            if (iStream != null) {
                try {
                    // Equal saved ordinal means the index already reflects this level, so the
                    // write and the reindex are skipped.
                    if (iStream.readInt() == level.ordinal()) return;
                } finally {
                    iStream.close();
                }
            }

            final DataOutputStream oStream = levelAttribute.writeAttribute(file);
            oStream.writeInt(level.ordinal());
            oStream.close();

            // Only direct children are reindexed; subdirectories are updated by their own calls
            // during the walk. A directory with no saved attribute yet counts as changed.
            for (VirtualFile child : file.getChildren()) {
                if (!child.isDirectory()) {
                    final FileType fileType = child.getFileType();
                    if (RubyFileType.RUBY.equals(fileType)
                          || ERbFileType.ERB.equals(fileType)
                          || HAMLFileType.HAML.equals(fileType)) {
                        FileBasedIndex.getInstance().requestReindex(child);
                    }
                }
            }
        } catch (IOException e) {
            // The error is logged rather than thrown, so the walk continues with the remaining
            // files.
            logger.error(e);
        }
    }
}
