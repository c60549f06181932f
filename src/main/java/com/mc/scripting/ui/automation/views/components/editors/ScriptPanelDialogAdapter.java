/*
 * Bridges the legacy MetaScriptModel and the newer ScriptViewModel. It listens to property changes
 * on the legacy model and to element changes on the view model, forwards selection, slot and
 * recording events across, and keeps legacy positions and links in step with edits. initlaize
 * registers both listeners and uninitialize removes them. Unsaved edits are tracked by
 * showConfirmDialog together with the changed-controller set on the script context. When the flag
 * is set, a new selection, recording start or stop, or a save or close request asks the user to
 * save, and the answer goes back to the view model as a SAVE or DISCARD change.
 */
package com.mc.scripting.ui.automation.views.components.editors;

import com.mc.api.util.NameUtils;
import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.Log;
import com.mc.script.IBranchLink;
import com.mc.script.IElementLink;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.recorder.actions.StopScriptRecording;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ScriptPanelDialogAdapter implements PropertyChangeListener, ElementInstanceChangeListener {

	private final MetaScriptModel m_legacyScriptModel;
	private final ScriptViewModel m_newScriptModel;
	
	private static AtomicBoolean initLibrary  = new AtomicBoolean();
	
	/**
	 * Set by elementChanged when the selected element is edited after initialization and outside
	 * recording; cleared by any SAVE or DISCARD change and at the end of every showSaveDialog
	 * call.
	 */
	private boolean showConfirmDialog = false;
	/**
	 * Only edits to this element mark changes as pending, and it receives the SAVE or DISCARD
	 * outcome of the prompt.
	 */
	private  ElementVisual m_selectedElement = null;
	
	ScriptPanelDialogAdapter(MetaScriptModel legacyScriptModel, ScriptViewModel newScriptModel) {

		m_legacyScriptModel = legacyScriptModel;
		m_newScriptModel = newScriptModel;
	}
	
	void initlaize() {

		m_legacyScriptModel.addPropertyChangeListener(this);
		m_newScriptModel.addChangeListener(this);
	}
	
	void uninitialize() {
		m_legacyScriptModel.removePropertyChangeListener(this);
		m_newScriptModel.removeChangeListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
		if (evt.getPropertyName().equals("SlotChanged")) {
			ElementVisual elementVisual = (ElementVisual) evt.getNewValue();
			m_newScriptModel.fireElementSlotChanged(elementVisual);
		}
	
		if(evt.getPropertyName().equals("SavePanels") || evt.getPropertyName().equals("EditorClosed")) {
			showSaveDialog();
		}
		
		// Recording start and stop return early, so they skip the selection-clearing step at the
		// end of this method.
		if(evt.getPropertyName().equals("RecordingStarted")) {
			if(showConfirmDialog) {
				showSaveDialog();
			}
			m_newScriptModel.setRecordingStarted();
			return;
		}
		
		if(evt.getPropertyName().equals("RecordingStarted")) {
			if(showConfirmDialog) {
				showSaveDialog();
			}
			m_newScriptModel.setRecordingStarted();
			return;
		}
		
		if(evt.getPropertyName().equals("RecordingStopped")) {
			m_newScriptModel.setRecordingStopped();
			if(showConfirmDialog) {
				showSaveDialog();
			}
			return;
		}
		
		// Runs after the save prompt above; it detaches this adapter from the legacy model and its
		// meta control, clears the view model's listeners, and stops a recording that is still
		// running.
		if(evt.getPropertyName().equals("EditorClosed")) {
			m_legacyScriptModel.removePropertyChangeListener(this);
			m_legacyScriptModel.getMetaControl().removePropertyChangeListener(this);
			m_newScriptModel.clearListeners();

			if(m_newScriptModel.isRecordingOn()) {
				StopScriptRecording stopRecording = new StopScriptRecording(null, m_legacyScriptModel.getScriptingController().getRelativePath(), m_legacyScriptModel.getScriptContext());
				stopRecording.runInBackground();
			}
		}
		
		if(evt.getPropertyName().equals("METACONTROL_DELETE_COMMAND")) {
			ElementVisual elementVisual = (ElementVisual) evt.getNewValue();
			m_newScriptModel.removeChangeListener(elementVisual);
		}
		
		// A selection first prompts about pending edits to the previously selected element and
		// then records the new one. Any other property except a redisplay request clears the view
		// model's selection, and it forgets the selected element only when no edits are pending.
		if(evt.getPropertyName().equals("ELEMENT_SELECTED")
			&& evt.getNewValue() instanceof ElementVisual) {
			showSaveDialog();

			ElementVisual elementVisual = (ElementVisual)evt.getNewValue();
			m_selectedElement = elementVisual;

			m_newScriptModel.fireElementSelected(elementVisual, this);

		}else if(!evt.getPropertyName().equals("METASCRIPTMODEL_NEEDS_REDISPLAY")){
			if(!showConfirmDialog) {
				m_selectedElement = null;
			}
			m_newScriptModel.fireElementSelectionCleared(this);
		}
	}

	private void showSaveDialog() {

		Runnable runnable = new Runnable() {
			public void run() {

				// The name in the message drops the last two slash-separated segments of the
				// user-friendly path; for example a/b/c/d gives a/b, and a path of two or fewer
				// segments gives an empty name.
				String name = NameUtils.toUserFriendlyPath(m_legacyScriptModel.getScriptingController().getRelativePath(), 5);
				String[] parts = name.split("/");

				StringBuffer scriptName = new StringBuffer();
				for(int i=0;i<(parts.length-2);i++) {
					scriptName.append(parts[i]);
					if(i<(parts.length-3)) {
						scriptName.append("/");
					}
				}

				int ret = JOptionPane.showConfirmDialog(m_legacyScriptModel.getMainFrame(), "There are changes in the script " + scriptName.toString() + " which are not saved.\nDo you want to save changes now ?", "Script not saved", JOptionPane.YES_NO_OPTION);
				// Yes writes positions back and completes the transaction before firing SAVE; No
				// only fires DISCARD; with no selected element nothing is fired.
				if (ret == JOptionPane.YES_OPTION) {
					m_legacyScriptModel.getMetaExecutionControl().getScriptLink().updateXYPositions();
					m_legacyScriptModel.getMetaControl().handleTransactionComplete();
					if(m_selectedElement != null) {
						m_newScriptModel.fireElementChanged(m_selectedElement, ChangeType.SAVE, this);
					}
				}else if(m_selectedElement != null){
					m_newScriptModel.fireElementChanged(m_selectedElement, ChangeType.DISCARD, this);
				}
			}
		};

		// Off the event thread, invokeAndWait blocks the caller until the modal dialog is
		// answered; on the event thread the dialog runs inline, since invokeAndWait cannot be
		// called from that thread.
		if(SwingUtilities.isEventDispatchThread() && showConfirmDialog) {
			runnable.run();
		}else if(showConfirmDialog) {
			try {
				SwingUtilities.invokeAndWait(runnable);
			} catch (Exception e) {
				Log.error(e);
			}
		}

		// Runs whether or not a dialog appeared, so after any call nothing is pending and the
		// controller is no longer listed as changed.
		showConfirmDialog = false;
		m_legacyScriptModel.getScriptContext().removeChangedController(m_legacyScriptModel.getScriptingController());
	}
	
	@Override
	public void elementChanged(ElementVisual elementVisual, ChangeType changeType, Object source) {
		m_legacyScriptModel.getMetaExecutionControl().getScriptLink().updateXYPositions();
		m_legacyScriptModel.getMetaExecutionControl().getScriptLink().linkElementsFromXY();
		m_legacyScriptModel.needsRedisplay();
		
		if(m_newScriptModel.isAllInitializationDone() && m_selectedElement == elementVisual && !m_newScriptModel.isRecordingOn()) {
			// SAVE and DISCARD resolve pending edits, so only other change types set the flag.
			showConfirmDialog =  changeType != ChangeType.SAVE && changeType != ChangeType.DISCARD;
			m_legacyScriptModel.getScriptContext().addChangedController(m_legacyScriptModel.getScriptingController());
		}
		
		if(changeType == ChangeType.DISCARD) {
			showConfirmDialog = false;
		}
		
		// Resolving a change rewrites the element's script form and display, commits the
		// transaction only on SAVE, reselects the element unless recording is on, and clears the
		// changed state.
		if (changeType == ChangeType.SAVE || changeType == ChangeType.DISCARD) {
			
			// update residual xml
			elementVisual.toScriptElement();
			elementVisual.updateDisplayInfo();
			elementVisual.initText(m_legacyScriptModel.getMetaControl());
			m_legacyScriptModel.getMetaExecutionControl().getScriptLink().updateXYPositions();
			if(changeType != ChangeType.DISCARD) {
				m_legacyScriptModel.getMetaControl().handleTransactionComplete();
			}

			elementVisual.getMetaScriptModel().cleanup();
			
			// notify element selection if recording is not on
			if(!m_newScriptModel.isRecordingOn()) {
				m_newScriptModel.fireElementSelected(elementVisual, this);
			}
			m_legacyScriptModel.getScriptContext().removeChangedController(m_legacyScriptModel.getScriptingController());
			showConfirmDialog =  false;
		}
		
		// A rename copies each branch's name to the nested element at the same position, walking
		// nested siblings in order and stopping when either list ends; a sibling that is not an
		// ElementVisual still uses up a branch.
		if(changeType == ChangeType.NAME){
			//Update branch name also
			IBranchLink[] elementBranches = elementVisual.getElementBranches();
			if(elementBranches.length>0){
				int branchCount = 0;
				IElementLink currentSibling = elementVisual.getNestedLink();
				while(currentSibling != null && branchCount<elementBranches.length){
					if(currentSibling instanceof ElementVisual){
						ElementVisual sibling = (ElementVisual)currentSibling;
						sibling.setBranchName(((BranchObject)elementBranches[branchCount]).getName());
						sibling.updatePortLinks();
					}
					
					currentSibling = currentSibling.getNextSiblingLink();
					branchCount++;
				}
			}
		}
	}
	@Override
	public void branchChanged(ElementVisual elementVisual, ChangeType changeType, Object source, BranchObject oldBranch, BranchObject newBranch) {
		// update residual xml
		m_newScriptModel.fireElementChanged(elementVisual, ChangeType.SAVE, this);
		
	}
	@Override
	public void recordingStarted() {
		// no operation
	}
	@Override
	public void recordingStopped() {
		// no operation
	}
	@Override
	public void slotChanged(ElementVisual elementInstance) {
		// no operation
	}

	@Override
	public ElementVisual getElementVisual() {
		//no implementation needed for adapter
		return null;
	}
	
	/**
	 * Gathers the links under elementLink depth-first into allChildren, adding nested children
	 * before the link that holds them and following next links before moving on to siblings.
	 */
	private void deleteElement(IElementLink elementLink, ArrayList<IElementLink> allChildren){
		//Prevent an infinte loop
		if(allChildren.contains(elementLink) || allChildren.size()>1000) return;

		// Iterating through one level of child hierarchy and collecting each of the children recursively
		IElementLink tmpLink = elementLink.getNestedLink();
		IElementLink siblingLink = null;

		if(tmpLink == null)
			return;

		siblingLink = tmpLink.getNextSiblingLink();

		while(tmpLink !=null){
			// Collect nested children first
			if(tmpLink.getNestedLink() != null){
				deleteElement(tmpLink, allChildren);
			}

			allChildren.add(tmpLink);
			
			tmpLink = tmpLink.getNextLink();
			if(tmpLink == null){
				tmpLink = siblingLink;
				if(siblingLink != null){
					siblingLink = siblingLink.getNextSiblingLink();
				}
			}
		}
	}
	
	
}
