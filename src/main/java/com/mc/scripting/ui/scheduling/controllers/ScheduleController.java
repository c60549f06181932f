/*
 * Controller for one schedule model. It caches the model's schedule data and status, and passes
 * changes on to its open editor panels and change listeners. An edit in a panel reaches
 * handleContentChanged, which updates the cache, refreshes the other panels and then saves the
 * data to the model as a file operation. A model change reaches contentChanged, which re-reads
 * data and status and refreshes every panel. Panels stay in m_editorPanels from createEditorPanel
 * until freeEditorPanel. The create method builds an instance, registers it as a model listener
 * and announces it to the context.
 */
package com.mc.scripting.ui.scheduling.controllers;

import com.mc.api.scheduler.ScheduleStatus;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.ListenerSupport;
import com.mc.netobjects.StopScheduleExecution;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.RemoveInstance;
import com.mc.scripting.ui.common.controllers.ControllerDetailsProvider;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.features.search.actions.SearchReferences;
import com.mc.scripting.ui.common.models.listeners.FileListener;
import com.mc.scripting.ui.common.models.scheduling.ScheduleData;
import com.mc.scripting.ui.common.views.ControllerIcon;
import com.mc.scripting.ui.common.views.components.EditorTab;
import com.mc.scripting.ui.common.views.components.panels.ControllerDetailsPanel;
import com.mc.scripting.ui.scheduling.models.ScheduleModel;
import com.mc.scripting.ui.scheduling.views.ScheduleUIDefines;
import com.mc.scripting.ui.scheduling.views.schedule.ScheduleEditorPanel;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.components.tabs.Tab;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ScheduleController extends VersionedScriptingController<ScheduleModel> implements FileListener, ControllerDetailsProvider {

  protected ListenerSupport<ChangeListener>     m_changeListeners   = new ListenerSupport<ChangeListener>("change listeners");
  protected final Collection<ScheduleEditorPanel> m_editorPanels      = new ArrayList<ScheduleEditorPanel>();
  /**
   * Cached from the model at construction and on each contentChanged; getStatus returns this copy
   * without reading the model again.
   */
  private ScheduleStatus                        m_scheduleStatus   = null;
  /**
   * handleContentChanged also replaces this with the editing panel's data, before the model save
   * runs.
   */
  private ScheduleData                          m_scheduleData    = null;


  protected ScheduleController(final ScheduleModel scheduleModel, final ProjectController project, final ScriptingContext context) {
    super(scheduleModel, project, context);
    m_scheduleStatus = m_model.getScheduleStatus();
    m_scheduleData = m_model.getScheduleData();
    project.getDeviceModels();
  }


  public ScheduleStatus getStatus() {
    return m_scheduleStatus;
  }


  public ScheduleData getScheduleData() {
    return m_scheduleData;
  }


  public void addChangeListener(final ChangeListener listener) {
    m_changeListeners.addListener(listener);
  }


  public void removeChangeListener(final ChangeListener listener) {
    m_changeListeners.removeListener(listener);
  }


  @Override
  public JComponent getDetailsComponent() {
    // Builds an HTML fragment that holds only the schedule name as a heading.
    StringBuffer details = new StringBuffer("<html>");
    details.append("<h3>").append(getName()).append("</h3>");
    return new ControllerDetailsPanel(details.toString());
  }


  @Override
  protected void addFileMenuItems(final JMenu menu, final MessageContainer messageContainer, final TabManager tabManager) {
    addVersionControlMenuItems(menu, messageContainer);

    menu.add(new RemoveInstance(this, m_context));
    menu.add(new SearchReferences(m_model, messageContainer, m_context));
    menu.add(createEditPropertiesAction());
  }


  @Override
  public void refreshViews() {
    super.refreshViews();
    // A null exclude makes every open editor panel refresh and notifies the change listeners.
    fireContentUpdated(null);
  }


  public ScheduleEditorPanel createEditorPanel() {
    final ScheduleEditorPanel editorPanel = new ScheduleEditorPanel(this, m_context);
    // The first refresh of the new panel runs through the UI thread.
    UIThreadUtils.runInUIThread(
                new Runnable() {
                  @Override
                  public void run() {
                    editorPanel.refreshPanel();
                  }
                });
    editorPanel.addContentChangeListener(
                new ContentChangeListener<ScheduleData>() {
                  @Override
                  public void contentChanged(final ScheduleData newContent) {
                    // Panel edits go through handleContentChanged, which skips this same panel
                    // when refreshing.
                    handleContentChanged(editorPanel);
                  }
                });
    enableVersioning(editorPanel);
    // The panel stays registered, and keeps getting refreshes, until freeEditorPanel is called.
    CollectionUtils.addSyncronous(m_editorPanels, editorPanel);
    return editorPanel;
  }


  public void freeEditorPanel(final ScheduleEditorPanel editorPanel) {
    CollectionUtils.removeSyncronous(m_editorPanels, editorPanel);
  }


  @Override
  public void contentChanged() {
    // A model-side change re-reads data and status, then refreshes every panel, since no panel is
    // the source.
    m_scheduleData = m_model.getScheduleData();
    m_scheduleStatus = m_model.getScheduleStatus();
    fireContentUpdated(null);
  }


  @Override
  public void fileRemoved() {
    fireControllerRemoved();
  }


  @Override
  protected Tab createTab() {
    ScheduleEditorPanel editorPanel = createEditorPanel();
    // Each tab gets its own editor panel, which is registered with this controller.
    return new ScheduleEditor(this, editorPanel, m_context);
  }

  private class ScheduleEditor extends EditorTab {
    public ScheduleEditor(final ScheduleController controller, final Component editorPanel, final ScriptingContext context) {
      super(controller, editorPanel, context);
      // Example: a schedule named Nightly with ID 42 gets the title "Nightly (ID=42)".
      m_titledEditor.setTitle(m_controller.getName() + " (ID=" + controller.getModel().getObTestScheduleID() + ")");
    }
  }


  @Override
  protected ControllerIcon getIconBase() {
    return new ControllerIcon(ScheduleUIDefines.s_scheduleIcon16, ScheduleUIDefines.s_scheduleIcon24);

  }


  protected void handleContentChanged(final ScheduleEditorPanel source) {
    // The cache and the other panels are updated before the save runs, so they show the edit even
    // if saving fails.
    final ScheduleData newScheduleData = source.getScheduleData();
    m_scheduleData = newScheduleData;
    // Passing the source panel as exclude leaves the panel being edited without a refresh.
    fireContentUpdated(source);
     runFileOperation("save schedule", new Runnable(){
      @Override
      public void run() {
        // Any failure in the save is reported through the context and does not leave the file
        // operation.
        try {
          m_model.setScheduleData(newScheduleData);
        } catch (Throwable th) {
          m_context.reportException("Unable to generate schedule data", th);
        }
      }
    });
  }


  protected void fireContentUpdated(final Object exclude) {
    UIThreadUtils.runInUIThread(new Runnable() {
      @Override
      public void run() {
        // Iterates the collection from copySyncronous, not m_editorPanels itself, so panels added
        // or freed meanwhile do not touch this loop.
        for (ScheduleEditorPanel editor : CollectionUtils.copySyncronous(m_editorPanels)) {
          // This is an identity check: only the exact source panel is skipped, and a null exclude
          // skips none.
          if (exclude != editor) {
            editor.refreshPanel();
          }
        }
      }
    });
    // Listeners are notified on the calling thread, outside the runnable handed to the UI thread.
    m_changeListeners.fire(new ListenerSupport.FireOp<ChangeListener>() {
      @Override
      public void fire(final ChangeListener listener) {
        listener.stateChanged(new ChangeEvent(ScheduleController.this));
      }
    });
  }


  @Override
  protected void fireControllerRemoved() {
    // Removal sends listeners the same ChangeEvent as a content update, before the base class
    // handles the removal.
    m_changeListeners.fire(new ListenerSupport.FireOp<ChangeListener>() {
      @Override
      public void fire(final ChangeListener listener) {
        listener.stateChanged(new ChangeEvent(ScheduleController.this));
      }
    });
    super.fireControllerRemoved();
  }


  public void stopRunningScheduleExecution() {
    // Reads the status from the model, not the cached m_scheduleStatus; nothing is sent unless it
    // is RUNNING.
    if (m_model.getScheduleStatus() == ScheduleStatus.RUNNING) {
      StopScheduleExecution stopScheduleExucution = new StopScheduleExecution();
      stopScheduleExucution.setScheduleID(m_model.getObTestScheduleID());
      // The stop request carries only the schedule's ID and is sent over the context's data
      // network.
      stopScheduleExucution.send(m_context.getDataAccess().getDataNetwork());
    }
  }


  public static ScheduleController create(final ScheduleModel scheduleModel, final ProjectController project, final ScriptingContext context) {
    // All three arguments are required; a null throws before any controller is built.
    if (scheduleModel == null) throw new IllegalArgumentException("No schedule model specified");
    if (project == null) throw new IllegalArgumentException("No project specified");
    if (context == null) throw new IllegalArgumentException("No context specified");
    ScheduleController newController = new ScheduleController(scheduleModel, project, context);
    // Registering with the model lets model events reach contentChanged and fileRemoved.
    scheduleModel.addListener(newController);
    context.fireControllerLoaded(newController);
    return newController;
  }
}
