/*
 * Holds the scripting clipboard: either a set of controllers or a set of paths within one project,
 * plus whether they were copied or cut. Each setter first clears everything, so controllers and
 * paths never coexist. It then notifies change listeners after leaving the lock. All four fields
 * are guarded by synchronizing on the controller set. Readers get a consistent snapshot through
 * getClipboardState.
 */
package com.mc.scripting.ui.common;

import com.mc.common.util.CollectionUtils;
import com.mc.common.util.ListenerSupport;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ScriptingClipboard {

  public enum ClipboardOperation {
    COPY, CUT;
  }

  /**
   * Helper class for encapsulating the clipboard state
   */
  public static class ClipboardState {
    /**
     * Set once at construction; from getClipboardState these are copies, so the state does not
     * follow later clipboard changes.
     */
    private final Collection<ScriptingController<?>> m_clipboardControllers;
    private final Collection<String> m_clipboardPaths;
    private final ProjectModel m_pathsProject;
    private final ClipboardOperation m_operation;

    public ClipboardState(Collection<ScriptingController<?>> clipboardControllers,
        Collection<String> clipboardPaths,
        ProjectModel pathsProject,
        ClipboardOperation operation) {
      m_clipboardControllers = clipboardControllers;
      m_clipboardPaths = clipboardPaths;
      m_pathsProject = pathsProject;
      m_operation = operation;
    }

    public Collection<ScriptingController<?>> getControllers() {
      return m_clipboardControllers;
    }

    public Collection<String> getPaths() {
      return m_clipboardPaths;
    }

    public ProjectModel getPathsProject() {
      return m_pathsProject;
    }

    public ClipboardOperation getOperation() {
      return m_operation;
    }
  }

  /*--
   * Instance data.
   */
  private final Set<ScriptingController<?>> m_clipboardControllers = new HashSet<>();

  /**
   * Guarded by the lock on m_clipboardControllers, like the project and operation fields.
   */
  private final Set<String> m_clipboardPaths = new HashSet<>();
  private ProjectModel m_pathsProject = null;

  private ClipboardOperation m_clipboardOperation = null;

  private final ListenerSupport<ChangeListener> m_listeners = new ListenerSupport<>("clipboard listeners");

  public ScriptingClipboard() {
    // Nothing to do
  }

  public void setClipboardControllers(Collection<? extends ScriptingController<?>> controllers,
      ClipboardOperation clipboardOperation) {
    synchronized (m_clipboardControllers) {
      m_clipboardControllers.clear();
      m_clipboardPaths.clear();
      m_pathsProject = null;
      m_clipboardOperation = null;

      // Null controllers leave the clipboard empty with no operation, but listeners are still
      // notified.
      if (controllers != null) {
        m_clipboardControllers.addAll(controllers);
        m_clipboardOperation = clipboardOperation;
      }
    }

    // Fired outside the synchronized block, so listener code never runs while holding the
    // clipboard lock.
    fireDataChanged();
  }

  public void setClipboardPaths(ProjectModel project, Collection<String> paths, ClipboardOperation clipboardOperation) {
    // A project is required even when paths is null, although in that case it is not stored.
    if (project == null) {
      throw new IllegalArgumentException("No project specified");
    }

    synchronized (m_clipboardControllers) {
      m_clipboardControllers.clear();
      m_clipboardPaths.clear();
      m_pathsProject = null;
      m_clipboardOperation = null;

      if (paths != null) {
        m_pathsProject = project;
        m_clipboardPaths.addAll(paths);
        m_clipboardOperation = clipboardOperation;
      }
    }

    fireDataChanged();
  }

  public void addListener(ChangeListener l) {
    m_listeners.addListener(l);
  }

  public ClipboardState getClipboardState() {
    ClipboardState state;

    synchronized (m_clipboardControllers) {
      // Copies are made under the lock so the four values in the snapshot always belong to the
      // same setter call.
      state = new ClipboardState(CollectionUtils.copySyncronous(m_clipboardControllers), CollectionUtils
          .copySyncronous(m_clipboardPaths), m_pathsProject, m_clipboardOperation);
    }

    return state;
  }

  /**
   * Checks only the controller set, so a clipboard holding just paths reports empty.
   */
  public boolean isEmpty() {
    boolean empty;

    synchronized (m_clipboardControllers) {
      empty = m_clipboardControllers.isEmpty();
    }

    return empty;
  }

  /**
   * Fires data changed event.
   */
  private void fireDataChanged() {
    m_listeners.fire(new ListenerSupport.FireOp<ChangeListener>() {
      @Override
      public void fire(ChangeListener l) {
        // Each listener gets its own ChangeEvent, with this clipboard as the source.
        l.stateChanged(new ChangeEvent(ScriptingClipboard.this));
      }
    });
  }

}
