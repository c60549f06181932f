package com.mc.classic.script.panel.model;

import com.mc.classic.script.panel.ScriptPanelCommons;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.Macro;
import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.DropTargetIcon;
import com.mc.classic.script.panel.ui.panels.general.ScriptPanel;
import com.mc.classic.script.panel.utils.ScriptModelTracker;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.Objectvector;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptBranch;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.ScriptScriptReturnCode;
import com.mc.obmodel.Scriptset;
import com.mc.ui.framework.components.trees.TreeObject;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoListPosition;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ElementWrapper extends ObjectWrapper
{
	private ScriptElement m_element = null;

	public ElementWrapper(ObjectWrapperManager manager, ScriptElement element)
	{
		super(manager, true);
		initElement(element);
		//we have an incoming ScriptElement that we've created by copying, or reading from a database
		//so we don't want to pick up the manager's listener- we'll save that for our paste.
		element.removeListener(m_objectWrapperManager);
	}

	public ElementWrapper(ObjectWrapperManager manager, ScriptWrapper scriptWrapper)
	{
		super(manager, true);
		Script parentScript = scriptWrapper.getScript();
		m_element = new ScriptElement(parentScript.getDataAccess(), parentScript, true);
		m_element.setScript(parentScript);
		initElement(m_element);
	}

	protected ElementWrapper(ElementWrapper srcWrapper)
	{
		super(srcWrapper);
		m_element = srcWrapper.getElement();
		// The element is needed for cloning, so it is set before cloneObjectsRecurse runs.
		cloneObjectsRecurse(m_clonedObjects);
		m_element = srcWrapper.getElement();
		//NOTE: resource bundle is not cloned, meaning we are sharing it with the original wrapper they were copied from!
	}

	protected ElementWrapper(ElementWrapper srcWrapper, Vector pasteObjects, ObjectWrapper pasteTarget)
	{
		super(srcWrapper.getManager(), true);
		
		cloneVector(srcWrapper.m_clonedObjects, pasteObjects);
		m_clonedObjects = pasteObjects;
		// The pasted element is the clone of this wrapper's element found among the paste objects,
		// not the copied element itself.
		m_element = (ScriptElement)findPrimaryObject(srcWrapper.getElement(), pasteObjects);
		
		//handle special case of paste a Success or Fail into a different script
		if (m_element.getScriptCommand().getID().equals("Success") || m_element.getScriptCommand().getID().equals("Fail")) {
			for (Object o : pasteObjects) {
				if (o instanceof ScriptScriptReturnCode && pasteTarget instanceof ScriptWrapper) {
					((ScriptScriptReturnCode)o).setScript(((ScriptWrapper)pasteTarget).getScript());
				}
			}
		}
		
		initElement(m_element);
	}

	public void initElement(ScriptElement element)
	{
		m_element = element;
		setDataObject(m_element);
	}

	public ScriptElement getElement()
	{
		return m_element;
	}

	@Override
	public DataCollection getParentCollection()
	{
		// Inside a macro the script itself is the parent collection; otherwise the project is.
		Scriptset scriptset = m_element.getScript().getScriptset();
		if (ResourceUtil.isMacro(scriptset)) {
			//this is the case when pasting into a Macro window
			return m_element.getScript();
		} else {
			return scriptset.getProject();
		}
	}

	public boolean checkSelectionCompatibility(ObjectWrapper checkObject)
	{
		if (checkObject instanceof ElementWrapper)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public ObjectWrapper cloneWrapperForCopy() 
	{
		return new ElementWrapper(this);
	}

	@Override
	public ObjectWrapper cloneWrapperForPaste(Vector pasteObjects, ObjectWrapper pasteTarget) 
	{
		if (m_element != null) {
			if (m_element.getScriptCommand() != null) {
				if (pasteTarget instanceof MonitorScriptWrapper) {
					// Monitor scripts accept only monitor-specific commands and TieTogether, and
					// normal scripts accept only script-specific ones and TieTogether; other
					// targets accept any command. Null means the element cannot be pasted there.
					if (m_element.getScriptCommand().getIsMonitorSpecific() || m_element.getScriptCommand().getID().equals("TieTogether")) {
						return new ElementWrapper(this, pasteObjects, pasteTarget);
					} else {
						return null;
					}
				} else if (pasteTarget instanceof ScriptWrapper) {
					if (m_element.getScriptCommand().getIsScriptSpecific() || m_element.getScriptCommand().getID().equals("TieTogether")) {
						return new ElementWrapper(this, pasteObjects, pasteTarget);
					} else {
						return null;
					}
				} else {
					return new ElementWrapper(this, pasteObjects, pasteTarget);
				}
			}
		}
		return null;
	}

	public void cloneObjectsRecurse(Vector cloneObjects)
	{
		cloneObject(m_element, cloneObjects);
		cloneArray(m_element.getScriptDepends(), cloneObjects);
		cloneArray(m_element.getScriptBranchs(), cloneObjects);
		cloneObject(m_element.getScriptElementOverride(), cloneObjects);
		
		//special support so copy of Success/Fail preserves image icon on return codebox
		if (m_element.getScriptCommand().getID().equals("Success") || m_element.getScriptCommand().getID().equals("Fail")) {
			cloneArray(m_element.getScript().getScriptScriptReturnCodes(), cloneObjects);
		}
		
		cloneObject(m_element.getImageHeader(), cloneObjects);
		ScriptBranch[] branches = m_element.getScriptBranchs();
		for (int i=0; i<branches.length; i++) {
			cloneObject(branches[i].getImageHeader(), cloneObjects);
		}
	}
	

	@Override
	public boolean checkPasteCompatibility(ObjectWrapper checkObject)
	{
		return true;
	}
	
	@Override
	public int pasteIntoTarget(ObjectWrapper pasteTarget, boolean asDependency) 
	{
		
		// Check valid target
		Script pasteScript = null;
		ScriptPanel scriptPanel=null;
		if (pasteTarget instanceof MonitorScriptWrapper) {
			//paste into MonitorScriptWrapper
			MonitorScriptWrapper msw = (MonitorScriptWrapper)pasteTarget;
			pasteScript = msw.getScript();
		}
		else if (pasteTarget instanceof ScriptWrapper) {
			//paste into ScriptWrapper
			ScriptWrapper sw = (ScriptWrapper)pasteTarget;
			pasteScript = sw.getScript();
		}
		else if (pasteTarget instanceof ElementWrapper) {
			//paste into ElementWrapper
			ElementWrapper w = (ElementWrapper)pasteTarget;
			pasteScript = w.getElement().getScript();
		}

		if(ScriptPanelCommons.getInstance().getScriptManager().getScriptSelectPanel() == null){
			// -3 is returned whenever no selected script panel with a script model exists; -1
			// marks success.
			return -3;
		}

		if(ScriptPanelCommons.getInstance().getScriptManager().getScriptSelectPanel().getSelectedScriptPanel() == null){
			return -3;
		}
		ICommonModel commonModel=ScriptPanelCommons.getInstance().getScriptManager().getScriptSelectPanel().getSelectedScriptPanel().getCommonModel();
		if(!(commonModel instanceof MetaScriptModel )){
			return -3;
		}
		MetaScriptModel  metaScriptModel = (MetaScriptModel)commonModel;
		//check if we're trying to paste a Macro into the window where it lives; this error checking is only done
		//when the target scriptset is itself a macro
		if (ResourceUtil.isMacro(pasteScript.getScriptset()) && "Macro".equals(m_element.getScriptCommandID())) {
			// This only applies when a macro element goes back into the very bundle it came from;
			// the bundles are compared by identity.
			if (pasteScript.getScriptset().getResourceInstance().getResourceBundle() == m_element.getResourceBundle()) {
				//at this point, we're trying to paste a macro element back into the same resource bundle it cam from.  Need to treat like
				//paste into a different bundle, with a paste of a new resource with the same MACRONAME attribute as the original
				
				//we clear the MACRONAME attribute to that user can pop up the config screen and choose the needed script
				//it needs to do this in a way so that the attribute isn't actually saved to database!  We'll be pasting
				//a reference to the same attribute that is from the copied element, which may be pasted into a diffent bundle!
				Macro macro = (Macro)ElementVisual.elementFactory(metaScriptModel, m_element, true);
				macro.setMacroName("");
				macro.toScriptElement();
				// A bundle id of 0 detaches the element from the copied attribute bundle, so
				// clearing the macro name does not reach the source element's stored attribute.
				m_element.setResourceBundleWID(0);	//connect w/different attribute bundle
				getMainFrame().getDialogCommon().warningMessage(Messages.MSG_COMPONENT_THE_PASTED_MACRO_COMMAND_CANNOT_CALL_THE_CURRENT_MACRO__YOU_MUST_EDIT_THE_MACRO_COMMAND_B);
			}
		}
		
		ScriptElement presentElement[]=pasteScript.getScriptElements();
		
		//find pasting position 
		Rectangle pasteArea  = m_objectWrapperManager.getPastingRectangle();
		
		//Determine User clicked point
		Point pastePosition = m_objectWrapperManager.getPastePosition();
		
		if (pastePosition ==null)
		{
			ArrayList targets=metaScriptModel.getDropTargets();
			Objectvector selection=m_objectWrapperManager.getSelectedObjects();
			
			ScriptElement bottomRight = null;
			JGoDocument scriptDisplay = metaScriptModel.getScriptDisplay().getDocument();
			
			if(selection!=null)
			{
				int lim = selection.size();
				// Selected objects that are not element wrappers are skipped through the caught
				// cast exception.
				for (int i = 0; i != lim; ++i) {
					try {
						ScriptElement el = ((ElementWrapper) selection.elementAt(i)).getElement();
						if (el.getScript() == pasteScript) {
							if (bottomRight == null
									|| bottomRight.getYPos() < el.getYPos()
									|| (bottomRight.getYPos() == el.getYPos()
											&& bottomRight.getXPos() < el.getXPos())
								)
								bottomRight = el;
						}
					} catch (ClassCastException ex) {
					}
				}				
			}
			if (bottomRight != null) {
				// Pasting below a selection puts the group one row under the lowest, rightmost
				// selected element of the same script, so it does not cover that element.
				pastePosition = new Point(bottomRight.getXPos(), bottomRight.getYPos()+1);
			} else if (!targets.isEmpty()) {
				// muti-select paste set via drop target's position
				// from previous postion
				DropTargetIcon dt = (DropTargetIcon) targets.get(0);
				int scriptDisplayGridSize = metaScriptModel.getScriptDisplayGridSize();
				// Drop target coordinates are in pixels and are turned into grid cells by dividing
				// by the grid size; with a grid of 20 and a native x of 100, the column is 4.
				int newX = dt.getNativeX()/scriptDisplayGridSize -1;
				int newY = dt.getNativeY()/scriptDisplayGridSize -1;
				pastePosition = new Point(newX, newY);
			} else {
				//re-position the copied objects base on the most bottom-right position.
				int maxX = 0;
				// Starting at -1 means an empty script gives a paste point of (0,0).
				int maxY = -1;
				for (int i = 0; i != presentElement.length; ++i) {
					ScriptElement el = presentElement[i];
					
					// Using >= lets a later element on the same lowest row win, so with no
					// selection and no drop target the group lands one row below the last element
					// found on the bottom row.
					if (el.getYPos() >= maxY) {
						maxX = el.getXPos();
						maxY = el.getYPos();
					}
				}
				pastePosition = new Point(maxX, maxY+1);
			}
			// The computed point is stored on the manager, so later wrappers in the same paste
			// reuse it instead of recomputing.
			m_objectWrapperManager.setPastePosition(pastePosition);
			// remove drawing dragging Icon
			Iterator it=targets.iterator();
			while(it.hasNext())
			{
				DropTargetIcon dt=(DropTargetIcon)it.next();
				// Each drop target icon is removed from the drawing as well as from the list, so
				// no marker is left on screen after the paste.
				JGoListPosition pos = scriptDisplay.findObject(dt);
				scriptDisplay.removeObjectAtPos(pos); 
				it.remove();
			}
			targets.clear();		
		}
		
		// The paste keeps each element's offset from the top-left of the copied group: with the
		// group corner at (4,2), an element at (6,3) and a paste point of (10,0), the element
		// lands at (12,1).
		m_element.setXPos((int)(m_element.getXPos() + pastePosition.getX() - pasteArea.getX()));
		m_element.setYPos((int)(m_element.getYPos() + pastePosition.getY() - pasteArea.getY()));
		m_element.setScript(pasteScript);

		// for multi-element paste
		// Paste branch separately
		if (m_clonedObjects != null) {
			// Branches are given the target script one by one because they are pasted as separate
			// objects.
			for (int iBranch = 0; iBranch < m_clonedObjects.size(); iBranch++) {
				if (m_clonedObjects.elementAt(iBranch) instanceof ScriptBranch) {
					ScriptBranch branch = (ScriptBranch) m_clonedObjects.elementAt(iBranch);
					branch.setScript(pasteScript);
				}
			}
		}
		return -1;	//successful paste
	}

	public void deleteElement()
	{
		m_element.delete();
	}

	public Vector getChildrenVec()
	{
		return new Vector();
	}

	@Override
	public JPopupMenu getContextMenu()
	{
		return null;
	}

	public IPropertyPage[] getPropertyPages()
	{
		return null;
	}

	public Icon getIcon16(boolean selected, boolean expanded)
	{
		return null;
	}

	public DataCollection getPasteCollection()
	{
		return m_element.getScript();
	}
	protected boolean subclassTestPasted(DataObject oldObject, DataObject newObject)
	{//return true if we need to do further processing to replace any references to the oldObject with newObject
		// When the clone belongs to a different script, references from the old object to the new
		// one must still be replaced.
		if (((ScriptElement)oldObject).getScript() != m_element.getScript()) 
		{//we've pasted in a different script, so the pointers in the pasted objects need to be updated.
			return true;
		}
		return false;
	}

	/*TreeObject methodes*/
	
	@Override
	public TreeObject getParentInTree()
	{
		Scriptset containingElement= m_element.getScript().getScriptset(); 
		if(containingElement!=null)
		{
			return m_objectWrapperManager.findWrapper(containingElement);
		}
		else return null;		
	}

	@Override
	public void pastePostProcess(ObjectWrapper pasteTarget) 
	{
		
		final MetaScriptModel msm = ScriptModelTracker.getSelectedMetaScriptModel();
		Runnable run1 = new Runnable() 
		{
			@Override
			public void run()
			{
				msm.getMetaControl().updateScript(getElement().getScript(), 0);
			}
			
		};
		// The script refresh runs right away on the event thread and is queued there from any
		// other thread.
		if (SwingUtilities.isEventDispatchThread())
		{
			run1.run();
		}
		else
		{
			SwingUtilities.invokeLater(run1);
		}		
	}

	public boolean canCopyObject() 
	{
		// TieTogether elements can never be copied.
		if(getElement().getScriptCommandID().equalsIgnoreCase("TieTogether"))return false;
		else return true;		
	}

	public Rectangle createPasingRectable(Objectvector pastingObjectsts)
	{
		// The list must have at least one element wrapper. The rectangle grows from the first
		// element's point to cover every other element's point.
		ScriptElement el = ((ElementWrapper) pastingObjectsts.elementAt(0)).getElement();
		Rectangle tmpRectangle=new Rectangle(el.getXPos(),el.getYPos(),0,0);
		 
		int lim = pastingObjectsts.size();
		for (int i = 1; i != lim; ++i)
		{
			el = ((ElementWrapper) pastingObjectsts.elementAt(i)).getElement();
			if(tmpRectangle.contains(el.getXPos(),el.getYPos()))continue;
			else
			{
				tmpRectangle.add(el.getXPos(),el.getYPos());
			}
		}
		
		return tmpRectangle;
	}
}
