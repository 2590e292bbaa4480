/*
 * Keeps a module's gem requirements in step with its Ruby and YAML files. PSI tree events are
 * filtered down to files and directories that belong to this Ruby-enabled module and are not
 * vendored. Relevant files and added or changed directories go into pending collections under a
 * shared lock, while a removed directory drops its requirements at once. A merging queue fires a
 * scan after a quiet period; the scan drains the pending items, waits for indexing to finish, runs
 * detectors in a background read action and stores the results in the requirements holder. When
 * the module is added, content roots are fully scanned if the holder is not yet initialized, and
 * resolved gems are then attached.
 */
package org.jetbrains.plugins.ruby.gem.module;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleComponent;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleFileIndex;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeChangeAdapter;
import com.intellij.psi.PsiTreeChangeEvent;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Processor;
import com.intellij.util.ui.update.MergingUpdateQueue;
import com.intellij.util.ui.update.Update;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.gem.GemRequirement;
import org.jetbrains.plugins.ruby.gem.GemRequirementsResolver;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.gem.detector.DatabaseGemDetector;
import org.jetbrains.plugins.ruby.gem.detector.GemDetector;
import org.jetbrains.plugins.ruby.gem.detector.RubyGemDetector;
import org.jetbrains.plugins.ruby.rails.gems.DirectoryGemsProvider;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.yaml.YAMLFileType;

public class GemRequirementsChangeWatcher implements ModuleComponent {

  private static final Logger LOG = Logger.getInstance("org.jetbrains.plugins.ruby.gem.module.GemRequirementsChangeWatcher");

  /**
   * Maps each supported file type to its detector. It is filled once in the static block and
   * shared by every instance, so files of any other type are ignored.
   */
  private static final Map<FileType, GemDetector> detectors = new HashMap<FileType, GemDetector>();

  final Module module;
  
  private final ModuleRootManager rootManager;
  
  final PsiManager psiManager;
  
  /**
   * True while a batch runs on the background thread. scheduleScan reads it to choose between
   * queuing a new scan and only flagging a rescan.
   */
  private volatile boolean scanning;

  /**
   * Set when a change arrives during a scan, and consumed once in the finally block of that scan.
   * Any number of changes during one scan therefore lead to at most one follow-up scan.
   */
  private AtomicBoolean rescanPending = new AtomicBoolean(false);

  /**
   * Guarded by lock. A file under a pending directory is not stored here, because the directory
   * scan covers it.
   */
  private final Set<PsiFile> pendingFiles = new HashSet<PsiFile>();

  private final List<PsiDirectory> pendingDirectories = new ArrayList<PsiDirectory>();

  private final static int SCAN_DELAY = 1000; // ms

  private final MergingUpdateQueue updateQueue;

  private final RailsApp railsApp;

  private final GemRequirementsHolder requirementsHolder;

  /**
   * Guards both pending collections, and also serves as the identity of every GemRequirementScan,
   * so the queue treats all scans as the same update.
   */
  private final Object lock = new Object();

  static {
    detectors.put(RubyFileType.RUBY, new RubyGemDetector());
    detectors.put(YAMLFileType.YML, new DatabaseGemDetector());
  }
  
  public GemRequirementsChangeWatcher(Module module, ModuleRootManager rootManager, PsiManager psiManager, 
                                      GemRequirementsHolder requirementsHolder) {
    // The queue starts active with a 1000 ms delay. Because the timer restarts on each add, a
    // burst of edits yields one scan one second after the last edit.
    this.updateQueue = new MergingUpdateQueue("UpdateGemRequirementsQueue", SCAN_DELAY, true, null).setRestartTimerOnAdd(true);
    this.module = module;
    this.rootManager = rootManager;
    this.psiManager = psiManager;
    this.requirementsHolder = requirementsHolder;
    // May be null for a non-Rails module; isVendored then reports false for everything.
    this.railsApp = RailsApp.fromModule(this.module);
  }
  
  public void enableWatchers() {
    // Setting the system property ruby.gem.scanner to disabled stops change tracking only; the
    // initial scan in moduleAdded still runs.
    if ("disabled".equals(System.getProperty("ruby.gem.scanner"))) {
      return;
    }

    // The module is the parent disposable, so the listener goes away with the module. Only
    // childRemoved passes true for removal.
    PsiManager.getInstance(module.getProject()).addPsiTreeChangeListener(new PsiTreeChangeAdapter() {
      @Override
      public void childAdded(PsiTreeChangeEvent event) {
        processChange(event, false);
      }
      
      @Override
      public void childRemoved(PsiTreeChangeEvent event) {
        processChange(event, true);
      }

      @Override
      public void childReplaced(PsiTreeChangeEvent event) {
        processChange(event, false);
      }

      @Override
      public void childMoved(PsiTreeChangeEvent event) {
        processChange(event, false);
      }

      @Override
      public void childrenChanged(PsiTreeChangeEvent event) {
        processChange(event, false);
      }

    }, module);
  }

  private void processChange(PsiTreeChangeEvent event, boolean removal) {
    PsiFile file = fileOf(event);
    if (file != null) {
      if (!isRelevant(file)) return;
      // Files with no detector are dropped here, before they can reach the pending set.
      if (detectorFor(file) != null) queueFile(file);
      return;
    }
    PsiDirectory dir = directoryOf(event);
    // The && binds tighter than ||, so the test is (removal and relevant parent) or relevant
    // directory. For a removal the parent is checked too, since the removed directory itself may
    // no longer resolve to this module.
    if (dir != null && (removal && isRelevant((PsiFileSystemItem) event.getParent()) || isRelevant(dir))) {
      if (!removal) queueDirectory(dir);
      else requirementsHolder.removeRequirementsFromDirectory(dir);
    }
  }

  private boolean isRelevant(@Nullable PsiFileSystemItem item) {
    if (item == null) return false;
    Module module = ModuleUtil.findModuleForPsiElement(item);
    // The module match is by identity, so items that belong to other modules of the project are
    // ignored.
    return module == this.module && RModuleUtil.hasRubySupport(module) && !isVendored(item);
  }

  private boolean isVendored(PsiFileSystemItem item) {
    if (railsApp == null) return false;
    VirtualFile vFile = item.getVirtualFile();
    return railsApp.isVendorFile(vFile);
  }

  /**
   * Whenever a detector exists but shouldScan refuses the file, any requirements stored earlier
   * for it are removed. This clears files that were deleted, moved out of content, rejected by the
   * detector, or that lie inside a gem directory.
   */
  private void scanFile(@Nullable PsiFile psiFile) {
    if (module.isDisposed()) return;
    GemDetector detector = detectorFor(psiFile);   
    if (detector == null || psiFile == null) return;
    VirtualFile file = psiFile.getVirtualFile();
    if (shouldScan(psiFile, detector, file)) {
      Set<GemRequirement> requirements = detector.detect(RubySdkType.findRubySdkForModule(module), psiFile);
      requirementsHolder.updateRequirements(requirements, psiFile, null);
      LOG.debug(file.getPath() + ": " + requirements.size());
    } else {
      requirementsHolder.removeRequirements(psiFile, true, null);
    }
  }

  private boolean shouldScan(PsiFile psiFile, GemDetector<PsiFile> detector, VirtualFile file) {
    ModuleFileIndex moduleFileIndex = ModuleRootManager.getInstance(module).getFileIndex();
    // Validity is tested first so that no later check touches an invalid file.
    if (!psiFile.isValid() || file == null || !moduleFileIndex.isInContent(file) || !detector.accepts(psiFile)) return false;
    // Only DirectoryGemsProvider extensions are consulted. A file inside, or equal to, such a
    // provider's directory for this module is never scanned.
    for (ModuleGemProvider provider : Extensions.getExtensions(ModuleGemProvider.EP_NAME)) {
      if (provider instanceof DirectoryGemsProvider) {
        DirectoryGemsProvider vendorGemProvider = (DirectoryGemsProvider) provider;
        VirtualFile directory = vendorGemProvider.getDirectory(module);
        if (directory != null && VfsUtil.isAncestor(directory, file, false)) {
          return false;
        }
      }
    }
    return true;
  }

  @Nullable
  private static GemDetector<PsiFile> detectorFor(PsiFile psiFile) {
    // The lookup is by exact file type, and a null file yields null.
    return psiFile != null ? detectors.get(psiFile.getFileType()) : null;
  }
  
  @Nullable
  private static PsiFile fileOf(PsiTreeChangeEvent event) {
    // For edits inside a file the event carries the file itself. When a file is added or removed,
    // the file is the event's child instead.
    PsiFile file = event.getFile();
    PsiElement child = event.getChild();
    if (file == null && child instanceof PsiFile) {
      file = (PsiFile) child;
    }
    return file;
  }

  @Nullable
  private static PsiDirectory directoryOf(PsiTreeChangeEvent event) {
    // The event's element is preferred; the child is used only when the element is not a
    // directory.
    PsiElement directory = event.getElement();
    PsiElement child = event.getChild();
    boolean dir = directory instanceof PsiDirectory;
    if (!dir && child instanceof PsiDirectory) {
      directory = child;
      dir = true;
    }
    return dir ? (PsiDirectory) directory : null;
  }

  @Override
  public void projectOpened() {
  }

  @Override
  public void projectClosed() {
  }

  @Override
  public void moduleAdded() {
    if (module.isDisposed() || !RModuleUtil.hasRubySupport(module)) {
      return;
    }

    final Project project = module.getProject();
    // The steps run in order: wait for project initialization, then for smart mode, then run a
    // background task that executes the scan inside a read action.
    StartupManager.getInstance(project).runWhenProjectIsInitialized(wrapWhenSmart(project, new Runnable() {
      @Override
      public void run() {
        if (module.isDisposed()) return;

        // A holder that already has data skips the full scan, but it is still checked for outdated
        // entries.
        if (!requirementsHolder.isInitialized()) {
          scanContentRoots();
        }
        requirementsHolder.checkForOutdated();
      }
    }));
  }

  /**
   * Nothing runs when this is called. The returned Runnable only schedules the work when it is
   * run, and the background task it starts is not cancellable.
   */
  private static Runnable wrapWhenSmart(final Project project, final Runnable scanner) {
    return new Runnable() {
      @Override
      public void run() {
        DumbService.getInstance(project).runWhenSmart(new Runnable() {
          @Override
          public void run() {
            ProgressManager.getInstance().run(new Task.Backgroundable(project, "Scanning for gem requirements", false) {
              @Override
              public void run(@NotNull ProgressIndicator indicator) {
                ApplicationManager.getApplication().runReadAction(scanner);
              }
            });
          }
        });
      }
    };
  }

  /** Scan all files under current module roots */
  private void scanContentRoots() {
    LOG.info("Initial scan started");
    long startTime = System.currentTimeMillis();
    VirtualFile[] contentRoots = rootManager.getContentRoots();
    for (VirtualFile root: contentRoots) {
      scanDirectory(root);
    }
    long time = System.currentTimeMillis() - startTime;
    LOG.info("Initial scan took: " + time + " ms");

    resolveAndAttachGems();
  }

  private void resolveAndAttachGems() {
    Sdk sdk = RubySdkType.findRubySdkForModule(module);
    Set<GemRequirement> requirements = new HashSet<GemRequirement>();
    // Copying the holder's requirements into a set removes duplicates before resolution.
    Collections.addAll(requirements, requirementsHolder.getRequirements());

    final Set attachInfoSet = new GemRequirementsResolver(sdk, GemManager.getAllGems(module), Collections.emptyList(), requirements).resolveDependencies();
    // An empty resolution result means there is nothing to attach, so the UI-thread hop is
    // skipped.
    if (attachInfoSet.isEmpty()) return;

    // Deferred to the event dispatch thread, because this code runs inside a background read
    // action.
    ApplicationManager.getApplication().invokeLater(new Runnable() {
      @Override
      public void run() {
        GemUtil.addGems(module, attachInfoSet);
      }
    });
  }

  /** Recursively scan files under given directory */
  private void scanDirectory(VirtualFile dir) {
    if (module.isDisposed()) return;
    if (dir == null) return;
    // Directories reach process too; findFile returns null for them, and scanFile then ignores
    // them. Returning false stops the traversal once the module is disposed.
    VfsUtil.processFilesRecursively(dir, new Processor<VirtualFile>() {
      @Override
      public boolean process(VirtualFile virtualFile) {
        if (module.isDisposed()) return false;
        PsiFile psiFile = psiManager.findFile(virtualFile);
        scanFile(psiFile);
        return true;
      }
    });
  }

  @Override
  @NotNull
  public String getComponentName() {
    return "GemRequirementsChangeWatcher";
  }

  @Override
  public void initComponent() {
    enableWatchers();
  }

  @Override
  public void disposeComponent() {
  }

  private PsiFileSystemItem[] drainPending() {
    synchronized (lock) {
      // Files are placed first and then directories, in an array sized to their sum. Both
      // collections are then cleared, so each queued item is drained only once.
      PsiFileSystemItem[] result = new PsiFileSystemItem[pendingFiles.size() + pendingDirectories.size()];
      int index = 0;
      for (PsiFile file : pendingFiles) {
        result[index] = file;
        index++;
      }
      for (PsiDirectory directory : pendingDirectories) {
        result[index] = directory;
        index++;
      }
      pendingFiles.clear();
      pendingDirectories.clear();
      return result;
    }
  }

  private void queueFile(PsiFile file) {
    synchronized (lock) {
      // scheduleScan is called while lock is held, so the pending sets and the scheduling decision
      // stay consistent.
      if (isUnderPendingDirectory(file)) {
        return;
      }
      pendingFiles.add(file);
      scheduleScan();
    }
  }

  private boolean isUnderPendingDirectory(PsiFileSystemItem item) {
    for (PsiDirectory pendingDirectory : pendingDirectories) {
      // The ancestor test is not strict, so a directory that is already pending counts as covering
      // itself. This keeps duplicate directories out of the list.
      if (PsiTreeUtil.isAncestor(pendingDirectory, item, false)) return true;
    }
    return false;
  }

  private void queueDirectory(PsiDirectory directory) {
    synchronized (lock) {
      if (isUnderPendingDirectory(directory)) {
        return;
      }
      if (isVendored(directory)) {
        return;
      }
      // The files are copied to an array first, so the set can be changed while looping. For
      // example, with pending files app/a.rb and lib/b.rb, queuing app removes app/a.rb and keeps
      // lib/b.rb.
      PsiFile[] pendingFiles = this.pendingFiles.toArray(new PsiFile[this.pendingFiles.size()]);
      for (PsiFile pendingFile : pendingFiles) {
        if (PsiTreeUtil.isAncestor(directory, pendingFile, false)) {
          this.pendingFiles.remove(pendingFile);
        }
      }
      pendingDirectories.add(directory);
      scheduleScan();
    }
  }

  private void scheduleScan() {
    // Outside a scan a new update is queued and merged with any waiting one; during a scan only
    // the flag is set.
    if (!scanning) {
      updateQueue.queue(new GemRequirementScan());
    }
    else {
      rescanPending.set(true);
    }
  }

  private class GemRequirementScan extends Update {
    public GemRequirementScan() {
      super(lock);
    }

    @Override
    public void run() {
      // When a batch is already running, this run does not drain the pending items, so changes
      // keep accumulating for the follow-up scan.
      if (scanning) {
        rescanPending.set(true);
        return;
      }

      final PsiFileSystemItem[] targets = drainPending();
      if (targets.length == 0) return;
      // The wrapper is run at once, but it only schedules the smart-mode background task. scanning
      // therefore becomes true later, on the background thread.
      wrapWhenSmart(module.getProject(), new Runnable() {
        @Override
        public void run() {
          try {
            scanning = true;
            LOG.debug("Scanning " + targets.length + " targets");
            for (PsiFileSystemItem item : targets) {
              // Items may have been deleted between queuing and scanning. Deleted files still go to
              // scanFile so that their earlier requirements are removed.
              if (!item.isValid() && !(item instanceof PsiFile)) continue;
              if (item instanceof PsiFile) {
                PsiFile file = (PsiFile) item;
                scanFile(file);
              }
              else if (item instanceof PsiDirectory) {
                PsiDirectory directory = (PsiDirectory) item;
                scanDirectory(directory.getVirtualFile());
              }
            }
          }
          finally {
            scanning = false;
            // compareAndSet consumes the flag exactly once. scanning is already false by this
            // point, so scheduleScan queues a fresh update.
            if (rescanPending.compareAndSet(true, false)) {
              scheduleScan();
            }
          }
        }
      }).run();
    }

    @Override
    public boolean canEat(Update update) { return true; }
  }
}
