/*
 * Declares what a test suite folder node in the script tree offers: creating child scripts and
 * folders, copying and pasting by cloning, and deleting, renaming and selecting.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.ScriptFolder;

import java.util.Vector;

/**
 * Standard methods and operations for test suite folder tree nodes.
 */
public interface ITestsuiteFolderWrapper 
{
  public ScriptWrapper         newScript();
  /**
   * Unlike newFolder(ScriptFolder) below, this overload takes no folder and returns the new
   * wrapper.
   */
  public TestsuiteFolderWrapper newFolder();

  // add another folder
  public void newFolder(ScriptFolder fld);

  public ObjectWrapper cloneWrapperForCopy();
  public ObjectWrapper cloneWrapperForPaste(Vector svector, ObjectWrapper target);
  public void          cloneObjectsRecurse(Vector svector);
  public boolean       checkPasteCompatibility(ObjectWrapper src_wrapper);
  public DataCollection getPasteCollection();
  public int           pasteIntoTarget(final ObjectWrapper target, boolean ask_confirmation);
  public void          deleteFolder();
  public void          renameInTree();
  public void          selectObject();
  public String        getName();
}
