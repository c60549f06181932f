/*
 * Displays one ScriptResult in a dialog: a details block with script path, device name and message
 * sits above a ScriptResultPanelSelector showing the step tree. The inherited OK button is
 * relabelled for uploading and hidden in MAM mode, and an added export button runs
 * ExportScriptResult in the background. A ProgressListener turns export progress into the dialog's
 * busy state, an error text or a success message. In MAM mode the message comes from the DAP error
 * code collection instead of the plain return message.
 */
package com.mc.scripting.ui.common.views.results;

import com.mc.api.script.result.ScriptResult;
import com.mc.api.util.NameUtils;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.CommonUtils;
import com.mc.common.util.StringUtil;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.device.access.DeviceModelManager;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.DapErrorCode;
import com.mc.scripting.ui.common.DapErrorCodesActions.DapErrorCodesCollections;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ExportScriptResult;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.labels.CopyableLabel;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("nls")
public class ViewScriptResultDialog extends EditInstanceDialog {

	private static final long serialVersionUID = 1L;

	protected final ScriptingContext m_context;
	protected final ScriptResult m_result;
	
	/**
	 * scriptResult must not be null: it is dereferenced below for the icon, caption, details and
	 * step panels, while only context is checked.
	 */
	public ViewScriptResultDialog(ScriptResult scriptResult, Frame parent, TabManager tabManager, ScriptingContext context) {
		
		super("Script Result", false, parent);
		
		if (context == null) throw new IllegalArgumentException("No context specified");
		m_context = context;
		m_result = scriptResult;
		
		// m_okButton, m_bottomPanel, m_cancelButton, m_helpLabel and m_contentPanel belong to
		// EditInstanceDialog; no upload handling is set in this class.
		m_okButton.setText("Upload Result");
		m_okButton.setToolTipText("Upload this result to central repository");
		if (CommonUtils.isMAMMode()) {
			m_okButton.setVisible(false);
		}
		
		JButton exportButton = new JButton();
		exportButton.setText("Export Result...");
		exportButton.setToolTipText("Export this result to an XML file on the local disk");
		
		exportButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				handleExport();
			}
			
		});
		
		// With MigLayout's hidemode 2, a hidden export button takes zero size and its gaps shrink
		// to zero.
		m_bottomPanel.add(exportButton, "gap 5, hidemode 2");
		
		m_cancelButton.setText(Messages.MSG_COMPONENT_CLOSE_12);
		m_cancelButton.setToolTipText("Close dialog");
		
		// The icon follows only the return's isSuccess flag.
		setIcon(scriptResult.getReturn().isSuccess() ? CommonUIDefines.s_successIcon24_noShadow : CommonUIDefines.s_failureIcon24_noshadow); 
		setCaption(NameUtils.toUserFriendlyName(retrieveScriptName(scriptResult)) + " " + "Result");
		m_helpLabel.setVisible(false);
		
		JPanel detailsPanel = createDetailsPanel(scriptResult, context);
		JPanel stepsPanel = createScriptResultPanel(scriptResult, tabManager, context);
		
		// A 15-pixel margin on both sides; rows have 8 pixels above, 10 between and 8 below. The
		// details panel grows horizontally only, and the steps panel takes the remaining space.
		m_contentPanel.setLayout(new MigLayout("fill", "15[left]15", "8[]10[]8"));
		m_contentPanel.add(detailsPanel, "growx, wrap");
		m_contentPanel.add(stepsPanel, "grow, hidemode 2");
		
		setResizable(true);
		setMinimumSize(new Dimension(700, 600));
		
	}
	
	private void handleExport() {
		
		// Every progress call sets the busy label and busy state and ignores the percent; each of
		// the other three callbacks clears the busy state.
		ProgressListener progressListener = new ProgressListener() {
			
			@Override
			public void notifyProgress(int percent) {
				setBusyLabel("Exporting Result...");
				setBusy(true);
			}
			
			@Override
			public void notifyCanceled() {
				setBusy(false);
			}
			
			@Override
			public void notifyCompleted() {
				setBusy(false);
                addMessage(new RegularMessage("Result Exported", RegularMessage.Type.SUCCESS, m_context));
			}
			
			@Override
			public void notifyError(String message) {
				setBusy(false);
				setError(message);
			}
			
		};
		
		// The export runs through runInBackground, so this method returns at once and the listener
		// reports the outcome.
		ExportScriptResult export = new ExportScriptResult(this, m_context, m_result, progressListener);
		export.runInBackground();
		
	}
	
	private JPanel createDetailsPanel(ScriptResult scriptResult, ScriptingContext context) {
		
        // The script is shown by its path relative to "/src".
        String scriptClass = NameUtils.retrieveRelativePath("/src", scriptResult.getScriptPath()); // XXX hardcoded
        String devices = resolveDeviceName(scriptResult.getPrimaryDeviceMCD(), context);
        String scriptMessage;

        // MAM mode swaps the plain return message for the composed error code text.
        if (CommonUtils.isMAMMode()){
        	scriptMessage = retrieveMessageFromDB(scriptResult);	
        } 
        else {
        	scriptMessage = retrieveMessage(scriptResult);
        }
        

        JLabel scriptLabel = new JLabel("Script:");
        ComponentUtils.makeBold(scriptLabel);
        JLabel deviceLabel = new JLabel("Device:");
        ComponentUtils.makeBold(deviceLabel);
        JLabel messageLabel = new JLabel("Message:");
        ComponentUtils.makeBold(messageLabel);

        JPanel result = new JPanel(new MigLayout("fill", "0[left]5[left]push", "0[]7[]7[]0"));
        result.add(scriptLabel, "align right");
		result.add(new CopyableLabel(scriptClass), "growx, wrap");
		result.add(deviceLabel, "align right");
		result.add(new CopyableLabel(devices), "growx, wrap");
		result.add(messageLabel, "align right");
		result.add(new CopyableLabel(scriptMessage), "growx, wrap");
		
		return result;
		
	}
	
	/**
	 * Wrapping the root result here builds the whole wrapper tree before the selector is created.
	 */
	private JPanel createScriptResultPanel(ScriptResult scriptResult, TabManager tabManager, ScriptingContext context) {
		
		ScriptResultWrapper rootWrapper = new ScriptResultWrapper(scriptResult, tabManager);
		JPanel result = new ScriptResultPanelSelector(rootWrapper, context);
		result.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		
		return result;
		
	}
	
	/**
	 * Falls back to the unknown-device message when the device manager has no device for the
	 * number.
	 */
	private String resolveDeviceName(int primaryDeviceMCD, ScriptingContext context){
		DeviceModelManager deviceModelManager = context.getDeviceManager();
        DeviceModel device = deviceModelManager.getDevice(primaryDeviceMCD);
        String deviceName = device != null ? device.getDeviceName() : Messages.MSG_COMPONENT_UNKNOWN_8;
        return deviceName;
	}
	
	private String retrieveScriptName(ScriptResult scriptResult){
		 String scriptPath = scriptResult.getScriptPath();
		 return NameUtils.retrieveExtension(scriptPath);
	}
	
	private String retrieveMessage(ScriptResult scriptResult){
		 return scriptResult.getReturn().getMessage();
	}
	
	/**
	 * Error code 0 returns the plain message as is. Otherwise the text is built from the database
	 * entry, or reports that the code was removed from the database when it is not found there. If
	 * the lookup throws, the exception message is logged at info level and "FAIL" is returned.
	 */
	private String retrieveMessageFromDB(ScriptResult scriptResult){
		 int errorCode = scriptResult.getReturn().getErrorCodeValue();
		 String description = retrieveMessage(scriptResult);
		 String message = "FAIL";
		 if (errorCode == 0){
			 return description;
		 }
		 else {
			 try {
				 if (DapErrorCodesCollections.getInstance().isErrorAvailableInDB(errorCode)){
					 // The text reads "MAM <type> Errors > <label>(<id>): ", then a blank line and
					 // the error description, then a bracketed note with the plain message only
					 // when that message is not blank.
					 DapErrorCode errorCodeModel = DapErrorCodesCollections.getInstance().getDapErrorCode(errorCode);
					 message = "MAM " + errorCodeModel.getErrorType()+ " Errors" + " > "
								+ errorCodeModel.getErrorLabel() + "(" + errorCodeModel.getID() + "): " + " \n\n" + errorCodeModel.getErrorDescription()
								  + (!StringUtil.isBlank(description)? " \n\n[Notes: " + description + "]" : "");
				 }
				 else {
					 // The numeric code is still shown so the user can see which code was looked
					 // up.
					 message = errorCode + " \n\n" + "Selected Error Code removed from Database";
				 }
			 } 
			 catch (Exception e) {
				Log.info(e.getMessage());
			 }
			 
		 }
		 return message;
	}
}
