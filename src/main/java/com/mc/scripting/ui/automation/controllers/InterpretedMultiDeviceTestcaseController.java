/*
 * Extends the interpreted testcase controller for testcases that span several device slots: one
 * primary slot plus named secondary slots stored on the model. Slot edits run inside
 * runFileOperation. Descriptor updates refresh every open editor tab on the UI thread, and every
 * panel except the sender's is also given the current slot names and redrawn. Instances come from
 * create, which registers the controller as a model listener and announces it to the context.
 */
package com.mc.scripting.ui.automation.controllers;

import com.mc.device.access.MultiDeviceProvider;
import com.mc.scripting.ui.automation.actions.EditInterpretedMultiDeviceTestcaseProperties;
import com.mc.scripting.ui.automation.models.InterpretedMultiDeviceTestcaseModel;
import com.mc.scripting.ui.automation.views.testcases.editors.InterpretedMultiDeviceTestcaseEditorPanel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.views.components.EditorTab;
import com.mc.scripting.ui.common.views.components.ScriptEditorTab;
import com.mc.ui.framework.components.tabs.Tab;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

public class InterpretedMultiDeviceTestcaseController extends InterpretedTestcaseController {
  /**
   * Keeps the testcase under its multi-device type so that the slot methods can use it without
   * casts.
   */
  private final InterpretedMultiDeviceTestcaseModel m_model;

  protected InterpretedMultiDeviceTestcaseController( InterpretedMultiDeviceTestcaseModel testcase, ProjectController project, ScriptingContext context ) {
    super( testcase, project, context );

    m_model = testcase;
  }
  /**
   * Returns a new map each call: the primary slot is put in first, then the secondary slots are
   * added. A secondary slot that uses the primary number would overwrite "Primary"; for example,
   * secondaries {2:"B"} give the primary entry plus 2:"B".
   */
  public Map<Integer, String> getAllSlotNames() {
    Map<Integer, String> result = new HashMap<Integer, String>();
    result.put( MultiDeviceProvider.s_primaryNumber, "Primary" );
    result.putAll( m_model.getSecondarySlotNames() );

    return result;
  }
  public void setNewSecondarySlots( final Map<Integer, String> newSlots ) {
    // A null map is rejected on the caller's thread before the file operation is queued.
    if ( newSlots == null ) {
      throw new IllegalArgumentException( "No new slots specified" );
    }

    runFileOperation( new Runnable() {
      @Override
      public void run() {
        m_model.setSecondarySlotNames( newSlots );
      }
    });
  }
  @Override
  public InterpretedMultiDeviceTestcaseModel getModel() {
    return m_model;
  }
  @Override
  public Action createEditPropertiesAction() {
    return new EditInterpretedMultiDeviceTestcaseProperties( this, m_context );
  }
  @Override
  protected Tab createTab() {
    InterpretedMultiDeviceTestcaseEditorPanel testcasePanel = new InterpretedMultiDeviceTestcaseEditorPanel( this, m_context );
    // Versioning and test plan messages are attached to the panel before it is wrapped in the tab.
    enableVersioning( testcasePanel );
    addTestplanMessages( testcasePanel );

    return new ScriptEditorTab( this, testcasePanel, m_context );
  }
  @Override
  protected void fireDescriptorUpdated( final Object exclude ) {
    // The descriptor is read once, before switching threads, so every tab gets the same text.
    final String content = m_model.getDescriptor();
    UIThreadUtils.runInUIThread( new Runnable() {
      @Override
      public void run() {
        for ( Tab openTab : m_openTabs.listAll() ) {
          // The casts rely on createTab, which wraps an InterpretedMultiDeviceTestcaseEditorPanel
          // in each tab.
          EditorTab testcaseTab = (EditorTab) openTab;

          InterpretedMultiDeviceTestcaseEditorPanel panel = (InterpretedMultiDeviceTestcaseEditorPanel) testcaseTab.getEditorPanel();

          // This is false only for the editor that sent the change; that editor gets the text
          // without the slot and panel refresh below.
          boolean doPanelUpdate = exclude != panel.getEditor();
          panel.getEditor().setDescriptor( content, doPanelUpdate );

          if ( doPanelUpdate ) {
            // Make sure this has the most up to date slot names.
            panel.setSlotNames( m_model.getSecondarySlotNames() );
            panel.refreshPanel();
          }
        }
      }
    });
  }

  public static InterpretedMultiDeviceTestcaseController create( InterpretedMultiDeviceTestcaseModel testcase, ProjectController project, ScriptingContext context ) {
    if ( testcase == null ) {
      throw new IllegalArgumentException( "No testcase specified" );
    }
    if ( context == null ) {
      throw new IllegalArgumentException( "No context specified" );
    }

    InterpretedMultiDeviceTestcaseController newController = new InterpretedMultiDeviceTestcaseController( testcase, project, context );
    // The listener is registered after construction and before the load is announced, so the
    // controller receives model events from the start.
    testcase.addListener( newController );

    context.fireControllerLoaded( newController );

    return newController;
  }

}
