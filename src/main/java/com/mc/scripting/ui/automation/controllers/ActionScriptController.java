/*
 * Controller for one action script file that implements an interpreted action. New content arrives
 * either as a visual MetaScriptModel, which is turned into XML text through VisualScriptGen, or as
 * plain text. Both paths run inside runFileOperation, store the text in the cached content and in
 * the model, then push it to every open editor panel on the UI thread. Script parameters are read
 * from the parent action, while variables are edited on this script's own model through
 * ScriptVariableSupport. Instances come from create, and refreshViews also refreshes the parent
 * action.
 */
package com.mc.scripting.ui.automation.controllers;

import com.mc.api.script.ScriptParameter;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.scripting.ui.automation.models.ActionScriptModel;
import com.mc.scripting.ui.automation.views.actions.editors.ActionScriptEditorPanel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.actions.EditScriptVariables;
import com.mc.scripting.ui.common.controllers.ImplementableFileController;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.utils.ScriptVariableSupport;
import com.mc.scripting.ui.common.utils.VisualScriptGen;
import com.mc.scripting.ui.common.views.ControllerIcon;
import com.mc.scripting.ui.common.views.components.editors.SingleItemEditorPanel;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.util.Collection;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class ActionScriptController extends ImplementableFileController {
  protected final ActionScriptModel m_actionScript;
  protected final InterpretedActionController m_parentActionController;

  /**
   * Works on the same model as m_actionScript; replaceScriptVariable and addScriptVariable only
   * delegate to it.
   */
  private final ScriptVariableSupport m_variableSupport;


  protected ActionScriptController( ActionScriptModel actionScript, InterpretedActionController parentActionController, ProjectController project, ScriptingContext context ) {
    super( actionScript, parentActionController, project, context );

    m_actionScript = actionScript;
    m_parentActionController = parentActionController;

    m_variableSupport = new ScriptVariableSupport( actionScript );
  }

  /**
   * Parameters belong to the parent action, so every script of one action reports the same
   * collection.
   */
  public Collection<ScriptParameter<?>> getScriptParameters() {
    return m_parentActionController.getParameters();
  }

  public InterpretedActionController getParent() {
    return m_parentActionController;
  }

  /**
   * The XML is built from the meta model, the script link of its execution control and the model's
   * current script variables, so the stored variables become part of the generated text.
   */
  public void setNewContent( final MetaScriptModel newContent, final Object sender ) {
    if ( newContent == null ) {
      throw new IllegalArgumentException( "No meta script model specified" );
    }

    runFileOperation( "update script model", new Runnable() {
      @Override
      public void run() {
        VisualScriptGen visualScriptGen = new VisualScriptGen( newContent, newContent.getMetaExecutionControl().getScriptLink(), ActionScriptController.this.getModel().getScriptVariables() );
        DataNode dataNode = visualScriptGen.buildXMLNodes();
        String newContentString = dataNode.toXML();

        // The cached content and the model are both set before listeners are told, so open panels
        // and later reads see the same text.
        ActionScriptController.this.m_content = newContentString;
        ActionScriptController.this.m_model.setContent( newContentString );

        ActionScriptController.this.fireContentUpdated( newContentString, sender );
      }
    });
  }

  @Override
  public void setNewContent( final String newContent, final Object sender ) {
    // A null argument is rejected here, on the caller's thread, before any file operation is
    // queued.
    if ( newContent == null ) {
      throw new IllegalArgumentException( "No meta script model specified" );
    }

    runFileOperation( "update script model", new Runnable() {
      @Override
      public void run() {
        ActionScriptController.this.m_content = newContent;
        ActionScriptController.this.m_model.setContent( newContent );

        ActionScriptController.this.fireContentUpdated( newContent, sender );
      }
    });
  }
  @Override
  public ActionScriptModel getModel() {
    return m_actionScript;
  }
  @Override
  public JMenu buildContextMenu( MessageContainer messageContainer, TabManager tabManager ) {
    JMenu menu = super.buildContextMenu( messageContainer, tabManager );

    // Add the edit variable action to the beginning of the menu.
    JMenuItem menuItem = new JMenuItem( new EditScriptVariables( m_actionScript, this, m_context ) );
    // Index 0 places the variable editor ahead of every item that the inherited menu already
    // holds.
    menu.add( menuItem, 0 );
    return menu;
  }
  public void replaceScriptVariable( ScriptParameter<?> oldVariable, ScriptParameter<?> newVariable ) {
    m_variableSupport.replaceScriptVariable( oldVariable, newVariable );
  }
  public void addScriptVariable( ScriptParameter<?> newVariable ) {
    m_variableSupport.addScriptVariable( newVariable );
  }
  @Override
  protected SingleItemEditorPanel<?> createEditor() {
    ActionScriptEditorPanel editorPanel = new ActionScriptEditorPanel( this, m_context );

    return editorPanel;
  }
  @Override
  protected ControllerIcon getIconBase() {
    return new ControllerIcon( ScriptingUIDefines.s_actionIcon16, ScriptingUIDefines.s_actionIcon24 );
  }
  @Override
  protected void fireContentUpdated( final String newContent, final Object exclude ) {
    // Content updates are fired from inside file operations, so the changes to the panels are
    // moved onto the UI thread.
    UIThreadUtils.runInUIThread( new Runnable() {
      @Override
      public void run() {
        for ( SingleItemEditorPanel<?> openPanel : m_openEditorPanels.listAll() ) {
          // The cast relies on createEditor, which builds only ActionScriptEditorPanel instances.
          ActionScriptEditorPanel panel = (ActionScriptEditorPanel) openPanel;

          // The flag is false only for the editor that was passed as sender, which already shows
          // this content; every other editor gets the text with the flag set to true.
          panel.getEditor().setDescriptor( newContent, exclude != panel.getEditor() );
        }
      }
    });
  }

  /**
   * Only the script and the context are checked; the parent and the project are passed through
   * unchecked.
   */
  public static ActionScriptController create( ActionScriptModel actionScript, InterpretedActionController parentActionController, ProjectController project, ScriptingContext context ) {
    if ( actionScript == null ) {
      throw new IllegalArgumentException( "No action script specified" );
    }
    if ( context == null ) {
      throw new IllegalArgumentException( "No context specified" );
    }

    ActionScriptController newController = new ActionScriptController( actionScript, parentActionController, project, context );
    // The listener is registered after construction, so the controller is complete before model
    // events can reach it.
    actionScript.addListener( newController );

    context.fireControllerLoaded( newController );

    return newController;
  }
  @Override
  public void refreshViews() {
    super.refreshViews();

    // The parent's checked-in state depends on all of its scripts, so its versioning is recomputed
    // and its views are redrawn after this script refreshes.
    m_parentActionController.updateVersioning();
    m_parentActionController.refreshViews();
  }
}
