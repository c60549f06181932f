/*
 * Process-wide singleton shared by the scripting editors. The first initialize call creates it
 * with the data access and main frame, and installs this file's factory, validator and branch
 * provider into ScriptLinkDefaults. After that, script links build visual elements, validate
 * runtime scripts and expose Java command branches through these classes. getInstance throws until
 * initialize has run. The resource editor is held here as shared mutable state for whichever
 * caller sets it.
 */
package com.mc.classic.script.editor;

import com.mc.classic.script.editor.dos.ResourceEditor;
import com.mc.classic.script.editor.shared.recordplayback.script.RecordPlaybackScriptLinkCreator;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.JavaCommand;
import com.mc.classic.script.panel.scriptmodel.script.validate.RuntimeScriptValidate;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.Muser;
import com.mc.script.IBranchLink;
import com.mc.script.IElementLink;
import com.mc.script.IElementLinkFactory;
import com.mc.script.ScriptLink;
import com.mc.script.ScriptLinkDefaults;
import com.mc.studio.MainFrame;
import com.mc.test.script.ScriptComponent;

import java.util.Vector;

/**
 * Commons for both scripting systems
 */
public class ClassicScriptingCommons {
  /**
   * Set once by initialize and never cleared.
   */
  private static ClassicScriptingCommons s_instance;
  
  private final DataAccess m_dataAccess;
  private final MainFrame m_mainFrame;

    private ResourceEditor m_resourceEditor;

    private ClassicScriptingCommons(DataAccess dataAccess, MainFrame mainFrame) {
    m_dataAccess = dataAccess;
    m_mainFrame = mainFrame;
  }

    public ResourceEditor getResourceEditor() {
        return m_resourceEditor;
    }

    public void setResourceEditor(ResourceEditor mResourceEditor) {
        this.m_resourceEditor = mResourceEditor;
    }

  /**
   * Synchronized and idempotent: a later call returns at once and ignores its arguments. The first
   * caller's data access and frame are kept, and ScriptLinkDefaults is configured only once.
   */
  public static synchronized void initialize(DataAccess dataAccessManager, MainFrame mainFrame) {
    if (s_instance != null) return;
    s_instance = new ClassicScriptingCommons(dataAccessManager, mainFrame);
    updateScriptLinkDefaults(dataAccessManager);
  }
  
  /**
   * Fails fast with a RuntimeException instead of returning null when initialize has not run.
   */
  public static ClassicScriptingCommons getInstance() {
    if (s_instance == null) {
      throw new RuntimeException("Programming error: classic scripting commons is not initialized");
    }
    return s_instance;
  }

  private static void updateScriptLinkDefaults(DataAccess dataAccessManager) {
    ScriptLinkDefaults.setDefaultDataAccess(dataAccessManager);
    ScriptLinkDefaults.setRecordPlaybackScriptLinkCreator(new RecordPlaybackScriptLinkCreator());
    ScriptLinkDefaults.setElementVisualLinkFactory(new VisualLinkFactory());
    ScriptLinkDefaults.setRuntimeScriptValidator(new ScriptPanelRuntimeScriptValidator());
    ScriptLinkDefaults.setJavaCommandBranchProvider(new VisualJavaCommandBranchProvider());
  }

  /**
   * Element links are built through ElementVisual.elementFactory, and safeDelete always answers
   * true.
   */
  private static final class VisualLinkFactory implements IElementLinkFactory {
    @Override
    public IElementLink newIElementLink(ScriptComponent e) {return ElementVisual.elementFactory(null, e, false);}
    public boolean safeDelete(ScriptComponent e) {return true;}
  }
  
  /**
   * A new RuntimeScriptValidate is built for each call, so no validator state carries over between
   * scripts.
   */
  private static final class ScriptPanelRuntimeScriptValidator implements ScriptLinkDefaults.RuntimeScriptValidator {
    public void validateScript(ScriptLink scriptLink, Muser muser, Vector<Device> devices) {
      new RuntimeScriptValidate(scriptLink, muser, devices)
        .validateScript();
    }
  }

  /**
   * Java command nodes supply their own utility branches; every other node falls back to the
   * default provider.
   */
  private static final class VisualJavaCommandBranchProvider extends ScriptLinkDefaults.DefaultJavaCommandBranchProvider {
    @Override
    public IBranchLink[] provideBranches(IElementLink currNode) {
      if (currNode instanceof JavaCommand) {
        return ((JavaCommand)currNode).getUtilBranches();
      } else {
        return super.provideBranches(currNode);
      }
    }
  }

}
