/*
 * Removes the device in m_legacyDeviceModel from the script or macro currently selected in
 * ScriptModelTracker, through its common control, and does nothing when nothing is selected.
 * Unlike adding, removal has no macro or record/playback checks. The label is rebuilt at
 * construction and whenever a new device model is set.
 */
package com.mc.classic.script.panel.actions;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.utils.ScriptModelTracker;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.DeviceAction;
import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class ActionRemoveDevice extends DeviceAction{
	public ActionRemoveDevice(MainFrame mainFrame){
		super(mainFrame, new ImageIcon(UIDefines.IMG_DEVICE_REMOVE));
		configureName();
	}

	public void execute(ActionEvent ae){
		if(getCommonModel()!=null){
			getCommonModel().getCommonControl().disassociateDevice(m_legacyDeviceModel);
		}
	}
	
	/**
	 * The label is MSG_COMPONENT_REMOVE_FROM followed by the selected model's upper-case script
	 * type name, or "Undefined" when nothing is selected.
	 */
	public void configureName(){
		if(getCommonModel()!=null){
			putValue(Action.NAME, Messages.MSG_COMPONENT_REMOVE_FROM + getCommonModel().getScriptTypeNameUpper());
		}
		else{
			putValue(Action.NAME, "Undefined");
		}
	}
	
	@Override
	public void setDeviceModel(LegacyDeviceModel newModel){
		super.setDeviceModel(newModel);
		configureName();
	}
	
	protected ICommonModel getCommonModel(){
		return ScriptModelTracker.getSelectedCommonModel();
	}
}
