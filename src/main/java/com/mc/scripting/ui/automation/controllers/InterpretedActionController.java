/*
 * Controller for an interpreted action, which is implemented by one action script per device. The
 * inner ActionScriptSupport owns the child ActionScriptControllers. create registers that support
 * as a listener on the action model and replays the scripts already present, so a child exists for
 * each of them, and later additions reach it through the listener. Parameters are kept here and
 * read by every child script. The checked-in state is taken from the implementations, and the
 * start and end states are looked up through the project.
 */
package com.mc.scripting.ui.automation.controllers;

import com.mc.api.script.ScriptParameter;
import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.resource.Messages;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.automation.actions.EditInterpretedActionProperties;
import com.mc.scripting.ui.automation.models.ActionScriptModel;
import com.mc.scripting.ui.automation.models.InterpretedActionModel;
import com.mc.scripting.ui.automation.utils.AutomationRetrievalUtils;
import com.mc.scripting.ui.automation.views.actions.InterpretedActionTab;
import com.mc.scripting.ui.automation.views.actions.editors.InterpretedActionPanel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CheckinInstanceCascade;
import com.mc.scripting.ui.common.actions.CheckinInstanceCascadeWithComment;
import com.mc.scripting.ui.common.actions.CheckoutInstanceCascade;
import com.mc.scripting.ui.common.actions.CopyInstnace;
import com.mc.scripting.ui.common.actions.CutInstance;
import com.mc.scripting.ui.common.actions.RemoveInstance;
import com.mc.scripting.ui.common.actions.RenameInstance;
import com.mc.scripting.ui.common.controllers.ImplementableControllerSupport;
import com.mc.scripting.ui.common.controllers.ImplementableFileController;
import com.mc.scripting.ui.common.controllers.ImplementableInstanceController;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.features.search.actions.SearchReferences;
import com.mc.scripting.ui.common.models.ImplementableFileModel;
import com.mc.scripting.ui.common.models.StateContainer;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;
import com.mc.scripting.ui.common.views.tabs.impl.ImplementableInstanceTab;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.ui_messages.MessageContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;

public class InterpretedActionController extends ActionController<InterpretedActionModel> implements ImplementableInstanceController {
  /**
   * Holds the action's parameters; getParameters returns them, and each child
   * ActionScriptController exposes the same collection as its script parameters.
   */
  private final com.mc.scripting.ui.common.utils.ScriptParameterSupport m_parameterSupport;
  /**
   * Built in the constructor with this controller as parent, so child creation and tab handling
   * can call back into this instance.
   */
  private final ActionScriptSupport m_actionScriptSupport;


  protected InterpretedActionController( InterpretedActionModel action, ProjectController project, ScriptingContext context ) {
    super( action, project, context );

    m_parameterSupport = new com.mc.scripting.ui.common.utils.ScriptParameterSupport( action );
    m_actionScriptSupport = new ActionScriptSupport( this, m_context );
  }
  public Collection<ActionScriptController> getActionScripts() {
    return m_actionScriptSupport.getImplementedControllers();
  }
  @Override
  public Collection<? extends ImplementableFileController> getImplementations() {
    return getActionScripts();
  }
  public StateController<? extends StateContainer> getStartState() {
    // The model stores only the start state; the controller for it is looked up in the project
    // each time this is called.
    return AutomationRetrievalUtils.retrieveStateController( m_model.getStartState(), m_project );
  }
  public StateController<? extends StateContainer> getEndState() {
    return AutomationRetrievalUtils.retrieveStateController( m_model.getEndState(), m_project );
  }
  public Collection<ScriptParameter<?>> getParameters() {
    return m_parameterSupport.getParamters();
  }
  @Override
  public JComponent getDetailsComponent() {
    return m_actionScriptSupport.getDetailsComponent();
  }
  @Override
  public ImplementableFileController getImplementation( DeviceModel device ) {
    return m_actionScriptSupport.getImplementation( device );
  }
  @Override
  public Action createEditPropertiesAction() {
    return new EditInterpretedActionProperties( this, m_context );
  }
  @Override
  public void openEditor( ImplementableFileModel model ) {
    // The currently open tabs are passed along so that the support can work on tabs that already
    // exist.
    m_actionScriptSupport.openEditor( model, m_openTabs.listAll() );
  }
  @Override
  public void refreshViews() {
    super.refreshViews();

    // The implementation tabs are refreshed after the base refresh, using the current list of open
    // tabs.
    m_actionScriptSupport.refreshTabs( m_openTabs.listAll() );
  }
  @Override
  public void clearImplementation( ImplementableFileModel actionScript ) {
    // The implementation is identified by its relative path, not by the model object itself.
    m_actionScriptSupport.clearImplementation( actionScript.getRelativePath(), m_openTabs.listAll() );
  }
  @Override
  protected ImplementableInstanceTab createTab() {
    final InterpretedActionPanel interpretedActionPanel = new InterpretedActionPanel( this, m_context );
    // The panel is filled before its listener is attached and before it is wrapped in the tab.
    interpretedActionPanel.refreshItems();
    interpretedActionPanel.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent event ) {
        // Panel events go through the protected handleEditActionPanelEvent, which a subclass can
        // override.
        handleEditActionPanelEvent( interpretedActionPanel, event );
      }
    });

    InterpretedActionTab interpretedActionTab = new InterpretedActionTab( this, interpretedActionPanel, m_context );

    return interpretedActionTab;
  }
  protected void handleEditActionPanelEvent( InterpretedActionPanel interpretedActionPanel, ActionEvent event ) {
    m_actionScriptSupport.openRequestedImplementation( interpretedActionPanel, event );
  }
  @Override
  protected void updateVersioningState( VersioningSupport versioning ) throws VersionControlException {
    super.updateVersioningState( versioning );

    // Override the is checked in state that comes from our parent.  We need to also consider the state of our
    // implementations.
    m_isCheckedIn = m_actionScriptSupport.allImplementationsCheckedIn();
  }

  @Override
  protected void addFileMenuItems( JMenu menu, MessageContainer messageContainer, TabManager tabManager ) {
    // Cascade check-in needs both versioning and cascade permission; cascade checkout is also
    // hidden when a cascade checkout is already in effect.
    if ( m_isVersioned && m_canCheckInCascade ) {
      menu.add( new CheckinInstanceCascade( this, m_context ) );
      menu.add( new CheckinInstanceCascadeWithComment( this, m_context ) );
    }
    if ( m_isVersioned && m_canCheckOutCascade && !m_isCheckOutCascade ) {
      menu.add( new CheckoutInstanceCascade( this, m_context ) );
    }

    menu.add( new CopyInstnace( this, m_context ) );
    menu.add( new CutInstance( this, m_context ) );
    menu.add( new RenameInstance( this, m_context, tabManager ) );
    menu.add( new RemoveInstance( this, m_context ) );

    menu.addSeparator();
    // Separators split the menu into file operations, reference search and properties.
    menu.add( new SearchReferences( m_model, messageContainer, m_context ) );

    menu.addSeparator();
    menu.add( createEditPropertiesAction() );
  }

  /**
   * All three arguments are checked, in order, before anything is built or registered.
   */
  public static InterpretedActionController create( InterpretedActionModel action, ProjectController project, ScriptingContext context ) {
    if ( action == null ) {
      throw new IllegalArgumentException( "No action specified" );
    }
    if ( project == null ) {
      throw new IllegalArgumentException( "No project specified" );
    }
    if ( context == null ) {
      throw new IllegalArgumentException( "No context specified" );
    }

    InterpretedActionController newController = new InterpretedActionController( action, project, context );

    // The support listens for implementation changes; the loop below covers scripts that were
    // already in the model before the listener was added.
    action.addListener( newController.m_actionScriptSupport );

    // Add other action scripts that are already present in the model.
    for ( ActionScriptModel actionScriptModel : action.getActionScripts() ) {
      newController.m_actionScriptSupport.handleImplementationAdded( actionScriptModel );
    }

    // The load is announced only after the children exist, so listeners see a controller whose
    // implementations are already filled in.
    context.fireControllerLoaded( newController );

    return newController;
  }

  /**
   * Adapts the generic implementation support to action scripts: it creates child controllers and
   * passes removal and unload events on to the outer controller.
   */
  private class ActionScriptSupport extends ImplementableControllerSupport<ActionScriptModel, ActionScriptController> {
    private ActionScriptSupport( ImplementableInstanceController parentController, ScriptingContext context ) {
      super( parentController, context );
    }

    @Override
    protected ActionScriptController createNewController( ActionScriptModel implmentation ) {
      // Each child gets this controller as its parent, which is how the scripts read these
      // parameters and refresh this controller's versioning.
      return ActionScriptController.create( implmentation, InterpretedActionController.this, InterpretedActionController.this.m_project, InterpretedActionController.this.m_context );
    }

    @Override
    protected void handleCollectionRemoved() {
      // Losing the implementation collection removes the whole action controller.
      InterpretedActionController.this.fireControllerRemoved();
    }

    @Override
    public void modelUnloaded() {
      // The support's own unload runs first, then the outer controller handles the unload.
      super.modelUnloaded();

      InterpretedActionController.this.handleModelUnloaded();
    }

    @Override
    protected String retrieveImplementLabel() {
      return Messages.MSG_COMPONENT_IMPLEMENT_ACTION;
    }
  }
}
