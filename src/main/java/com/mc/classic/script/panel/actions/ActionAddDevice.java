/*
 * Adds the device held in m_legacyDeviceModel to the script or macro currently selected in
 * ScriptModelTracker, through the selected common model's control. Before adding, it runs two
 * checks, and either can refuse the add with an error dialog: a device may sit in only one member
 * script of a macro, and a record/playback script may hold only one device. The common model and
 * the meta script model are looked up fresh from the tracker on each call rather than stored. The
 * menu label is built from the selected model's script type name at construction and again
 * whenever a new device model is set.
 */
package com.mc.classic.script.panel.actions;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.utils.ScriptModelTracker;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.menu.actions.DeviceAction;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.resource.Messages;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptDevice;
import com.mc.obmodel.Scriptset;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class ActionAddDevice extends DeviceAction{
	public ActionAddDevice(MainFrame mainFrame){
		super(mainFrame, new ImageIcon(UIDefines.IMG_DEVICE_ADD));
		configureName();
	}

	public void execute(ActionEvent ae){
		
		if(getCommonModel()==null){
			return;
		}
	
		ICommonModel commonModel = getCommonModel();
		
		MetaScriptModel met = null;
		if(commonModel instanceof MetaScriptModel){
			met = (MetaScriptModel)commonModel;
		}
		
		// The macro check runs only when the selected common model is a MetaScriptModel that
		// reports itself as a macro script; any other model goes straight to the record/playback
		// check.
		if( ( met!=null ) && (met.isMacroScript()) ){
		
			HashMap<Integer,String>deviceIDMap= new HashMap<Integer,String>();
	
			if(ResourceUtil.isMacro(getMetaScriptModel().getScript().getScriptset()))
			{
	
				ResourceBundle rb=getMetaScriptModel().getScript().getScriptset().getResourceInstance().getResourceBundle();
	
				java.util.List<Scriptset> scriptsets = ResourceUtil.getMacroScriptsets( rb );
		
				// Maps every device ID used in each member scriptset to that scriptset's name,
				// reading the checked-out script if there is one and the latest script otherwise.
				// A scriptset with neither adds nothing, and if two scriptsets use the same ID,
				// the later one's name is kept.
				for(Scriptset scriptset : scriptsets)
				{
					Script script = scriptset.getCheckedOutScript();
	
					if ( 	(null == script)){
						script = scriptset.getLatestScript();
					}
	
					if ( 	(null != script) ){
						for(ScriptDevice scriptDevice:script.getScriptDevices() )
						{
							deviceIDMap.put(scriptDevice.getDeviceID(),
									scriptset.getName());
						}	
					}	
				}
				
				// A device already used by any member script blocks the add, and the error text
				// names the scriptset the map holds for that ID.
				if ( deviceIDMap.containsKey(m_legacyDeviceModel.getDeviceID()) )
				{
					m_mainFrame.getDialogCommon().errorMessage(Messages.MSG_COMPONENT_DEVICE_ALREADY_ADDED,
							m_legacyDeviceModel.getDeviceName()+
							Messages.MSG_COMPONENT__HAS_ALREADY_BEEN_ADDED_TO_ANOTHER_SCRIPT_+deviceIDMap.get(m_legacyDeviceModel.getDeviceID())+
							Messages.MSG_COMPONENT__IN_THIS_MACRONA_DEVICE_MAY_ONLY_BE_ADDED_TO_ONE_SCRIPT_IN_A_MACRO
							);
					
					return;
				}
			}
		}
		
		// A record/playback script allows one device. If its checked-out script, or else its
		// latest script, already has any device, the add is refused, and the first device's name
		// is the only argument given to the message format.
		if ( 	(null != getMetaScriptModel()) &&
				(null != getMetaScriptModel().getScript()) &&
				(null != getMetaScriptModel().getScript().getScriptset()) &&
				(true == getMetaScriptModel().getScript().getScriptset().getIsRecordplaybackScript()) ){

			HashMap<Integer,String>deviceIDMap= new HashMap<Integer,String>();
			Scriptset scriptset = getMetaScriptModel().getScript().getScriptset();
			String deviceName = null;
			
			Script script = scriptset.getCheckedOutScript();
					
			if ( 	(null == script)) {
				script = scriptset.getLatestScript();
			}
						
			if ( (null != script) ) {
						
				for(ScriptDevice scriptDevice:script.getScriptDevices() ){
					deviceIDMap.put(scriptDevice.getDeviceID(),scriptset.getName());
					
					if(deviceName == null){
						deviceName = scriptDevice.getDevice().getName();
					}
					
				}	
			}	
				
			// Only whether the map is empty matters here; the scriptset names stored as values are
			// not read in this branch.
			if ( deviceIDMap.keySet().size() >0 ){
				
				MessageFormat msgFmt = new MessageFormat(Messages.MSG_COMPONENT_ONLY_ONE_DEVICE_CAN_BE_ADDED_TO_RECORD__PLAYBACK_SCRIPT0_HAS_ALREADY_BEEN_ADDED_TO_THI);
				String msg = msgFmt.format(new String[] {deviceName});
				m_mainFrame.getDialogCommon().errorMessage(Messages.MSG_COMPONENT_DEVICE_ALREADY_ADDED, msg);

				return;			
			}
		}
		
		// Reached only when neither check refused the add; it uses the common model captured at
		// the start of execute.
		commonModel.getCommonControl().associateDevice(m_legacyDeviceModel);
	}
	
	protected MetaScriptModel getMetaScriptModel(){
		return ScriptModelTracker.getSelectedMetaScriptModel();
	}
	
	protected ICommonModel getCommonModel(){
		return ScriptModelTracker.getSelectedCommonModel();
	}
	
	/**
	 * The label is MSG_COMPONENT_ADD_TO followed by the selected model's upper-case script type
	 * name, or "Undefined" when nothing is selected.
	 */
	private void configureName(){
		if(getCommonModel()!=null){
			putValue(Action.NAME, Messages.MSG_COMPONENT_ADD_TO + getCommonModel().getScriptTypeNameUpper());
		}
		else{
			putValue(Action.NAME, "Undefined");
		}
	}
	
	/**
	 * The label depends on which model is selected when a device model is set, so it is rebuilt
	 * here as well as in the constructor.
	 */
	@Override
	public void setDeviceModel(LegacyDeviceModel newModel){
		super.setDeviceModel(newModel);
		configureName();
	}
}
