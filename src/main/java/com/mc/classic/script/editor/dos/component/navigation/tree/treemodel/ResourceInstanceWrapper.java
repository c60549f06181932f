/*
 * Wraps one resource instance as a leaf node of the resource tree: it has no children, and its
 * parent collection is the resource bundle that owns the instance. Copying yields a new wrapper
 * around the same instance, while pasting is delegated to a script wrapper built on the instance's
 * first script set.
 */
package com.mc.classic.script.editor.dos.component.navigation.tree.treemodel;

import com.mc.classic.script.panel.model.ScriptWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.obmodel.DataCollection;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.Scriptset;

import java.util.Vector;

public class ResourceInstanceWrapper extends ObjectWrapper {

	ResourceInstance m_resourceInstance;

	public ResourceInstanceWrapper(ObjectWrapperManager objectWrapperManager, ResourceInstance resourceInstance) {
		super(objectWrapperManager, false);
		initResourceInstance(resourceInstance);
	}

	private void initResourceInstance(ResourceInstance resourceInstance) {
		m_resourceInstance = resourceInstance;
		setDataObject(m_resourceInstance);
	}

	@Override
	public DataCollection getParentCollection() {
		return m_resourceInstance.getResourceBundle();
	}

	public boolean checkSelectionCompatibility(ObjectWrapper checkObject) {
		return false;
	}

	@Override
	public boolean checkPasteCompatibility(ObjectWrapper checkObject) {
		return false;
	}

	@Override
	public int pasteIntoTarget(ObjectWrapper pasteTarget, boolean asDependency) {
		return 0;
	}

	public ObjectWrapper cloneWrapperForCopy() {
		// Builds a second wrapper around the same ResourceInstance object; no data is duplicated
		// by this method.
		return new ResourceInstanceWrapper(m_objectWrapperManager, m_resourceInstance);
	}

	@Override
	public ObjectWrapper cloneWrapperForPaste(Vector pasteObjects, ObjectWrapper pasteTarget) {
		Scriptset[] scriptsets;
		ObjectWrapper scriptWrapper = null;
		Vector clonedObjects;

		scriptsets = m_resourceInstance.getScriptsets();
		// Only the first script set is used; with no script sets the method returns null and
		// nothing is pasted.
		if (scriptsets.length > 0) {
			ScriptWrapper tempWrapper;
			tempWrapper = new ScriptWrapper(m_objectWrapperManager, scriptsets[0]);
			clonedObjects = new Vector();
			// The cloned objects are gathered into the vector and handed to the temporary wrapper
			// before its cloneWrapperForPaste runs.
			tempWrapper.cloneObjectsRecurse(clonedObjects);
			tempWrapper.setClonedObjects(clonedObjects);
			scriptWrapper = tempWrapper.cloneWrapperForPaste(pasteObjects, pasteTarget);
		}
		return scriptWrapper;
	}

	public void cloneObjectsRecurse(Vector cloneObjects) {
	}

	public Vector getChildrenVec() {
		// No children.
		return new Vector();
	}

	protected boolean subclassTestPasted(DataObject oldObject, DataObject newObject) {
		return false;
	}

	@Override
	public void pastePostProcess(ObjectWrapper pasteTarget) {
	}
}
