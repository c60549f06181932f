/*
 * Keeps a list of copied element visuals and turns them into new script components on paste.
 * copySelectedElements stores the list and measures its width and height in element positions.
 * pasteCopiedElements builds one component per element, including branches. When both project
 * names are set, it rewrites wait state helper paths and execute action paths from the source
 * project to the destination project, then restores the originals.
 */
package com.mc.classic.script.panel.utils;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.ExecuteAction;
import com.mc.classic.script.panel.commands.element.WaitState;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptBranchComponent;
import com.mc.test.script.ScriptComponent;

import java.util.ArrayList;
import java.util.Locale;

public class ElementCopyPasteManager {
	
	/**
	 * Holds the very list passed to copySelectedElements, not a copy, so later changes the caller
	 * makes to that list show up here.
	 */
	protected ArrayList<ElementVisual> m_selectedElements = new ArrayList<ElementVisual>();
	
	/**
	 * After a copy, these hold the horizontal and vertical spans of the selection, not the largest
	 * coordinates.
	 */
	private int maxX, maxY;
	private String srcProjectName;
	private String destProjectName;

	public void setSourceProject(String projectName) {
		this.srcProjectName = projectName;
	}
	
	public void setDestinationProject(String destProjectName) {
		this.destProjectName = destProjectName;
	}
	
	public boolean enablePaste() {
		if(m_selectedElements.size()>0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Example: elements at x 40 and 100 and y 20 and 70 give maxX 60 and maxY 50. With an empty
	 * list, the spans come out as -1 - 1000 = -1001.
	 */
	public void copySelectedElements(ArrayList<ElementVisual> selectedElements) {
		this.m_selectedElements = selectedElements;
		maxX = -1;
		maxY = -1;
		int minY = 1000;
		int minX = 1000;
		for(ElementVisual element: this.m_selectedElements) {
			if(element.getXPos()>maxX) {
				maxX = element.getXPos();
			}
			if(element.getXPos()<minX) 
				minX = element.getXPos();
			if(element.getYPos()>maxY)
				maxY = element.getYPos();
				
			if(element.getYPos()<minY)
				minY = element.getYPos();
		}
		maxX = maxX - minX;
		maxY = maxY - minY;
	}
	
	public int getMaxY() {
		return maxY;
	}
	
	public int getMaxX() {
		return maxX;
	}
	
	public ArrayList<ScriptComponent> pasteCopiedElements() {
		ArrayList<ScriptComponent> elementList = new ArrayList<ScriptComponent>();
		for(ElementVisual element: this.m_selectedElements) {
			ScriptComponent cmp = new ScriptComponent(element.getScriptElement().getDataAccess(), element.getScriptElement().toDataNode());
			// The component starts from the script element's data access and node, then is
			// overwritten with the visual's own data node.
			cmp.fromDataNode(element.toDataNode(true));
			
			//update path when copying wait state of a project to another
			WaitState changedWaitState = null;
			String originalWaitStatePath = null;
			if(element instanceof WaitState){
				WaitState waitState = (WaitState) element;
				String path = null;
				if(waitState.getHelperWaitState() != null){
					path = waitState.getHelperWaitState().getPath();
				}
				if(path!=null && srcProjectName!=null && destProjectName!=null){
					changedWaitState = waitState;
					originalWaitStatePath = path;
					// Only lowercase occurrences are replaced: with source "Alpha" and destination
					// "Beta", "/alpha/w" becomes "/beta/w", while "/Alpha/w" is left as it is.
					path = path.replace(srcProjectName.toLowerCase(Locale.getDefault()), destProjectName.toLowerCase(Locale.getDefault()));
					waitState.getHelperWaitState().setPath(path);
					// The visual is written back to its script element after the path change; the
					// source path is restored once the XML below is taken from the visual's data
					// node.
					waitState.toScriptElement();
				}
			}
			
			//update path when copying execute action of a project to another
			ExecuteAction changedAction = null;
			String originalActionPath = null;
			if(element instanceof ExecuteAction){
				ExecuteAction executeAction = (ExecuteAction) element;
				String path = executeAction.getPath();
				if(path!=null && srcProjectName!=null && destProjectName!=null){
					changedAction = executeAction;
					originalActionPath = path;
					path = path.replace(srcProjectName.toLowerCase(Locale.getDefault()), destProjectName.toLowerCase(Locale.getDefault()));
					executeAction.setPath(path);
					executeAction.toScriptElement();
				}
			}
			
			// The XML is taken while the rewritten paths are in place; the restores below then put
			// back the source element's paths and its script element.
			cmp.setXmlData(element.toDataNode(true).toXML());
			if(changedAction != null){
				changedAction.setPath(originalActionPath);
				changedAction.toScriptElement();
			}
			if(changedWaitState != null){
				changedWaitState.getHelperWaitState().setPath(originalWaitStatePath);
				changedWaitState.toScriptElement();
			}
			
			// Each branch gets a new component parented to the pasted component and filled from
			// the branch's data node and XML, in the branch order.
			if(element.getElementBranches()!=null) {
				if(element.getElementBranches().length>0) {
					ScriptBranchComponent[] branches = new ScriptBranchComponent[element.getElementBranches().length];
					int count =0;
					for(IBranchLink branchLink: element.getElementBranches()) {
						ScriptBranchComponent branchComponent = new ScriptBranchComponent(cmp);
						branchComponent.fromDataNode(branchLink.toDataNode());
						branchComponent.setXmlData(branchLink.toDataNode().toXML());
						branches[count++] = branchComponent;
					}
					cmp.setScriptBranches(branches);	
				}
			}
			elementList.add(cmp);
		}
		return elementList;
	}

}
