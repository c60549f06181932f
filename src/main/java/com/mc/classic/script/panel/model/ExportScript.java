/*
 * Exports the open script to a folder the user picks, as a ready-to-run bundle. export shows a
 * directory chooser with an accessory panel of three option boxes and asks before overwriting an
 * existing script XML. It then hands this object to a modal progress dialog as its task. run
 * compiles the script with ScriptGen into a per-script directory, which gets a device subfolder
 * when a macro was opened in a device context, then writes the optional XML, config files, jars
 * and Windows batch files to compile and run it. export must come first, because it sets
 * destination, the option flags and m_progressDialog, all of which run reads.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.utils.ScriptModelTracker;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.Config;
import com.mc.common.FileUtil;
import com.mc.common.Log;
import com.mc.common.defines.Defines;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.resource.Messages;
import com.mc.common.util.file.CSVFileWriter;
import com.mc.obmodel.Device;
import com.mc.obmodel.ScriptDevice;
import com.mc.obmodel.comparator.ScriptDeviceAlphaComparator;
import com.mc.script.ScriptGen;
import com.mc.ui.framework.deprecated.ModalProgressDialog;
import com.mc.ui.framework.deprecated.VerticalLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

import org.eclipse.osgi.util.NLS;

public class ExportScript implements ModalProgressDialog.Task {
	protected ScriptWrapper m_scriptWrapper = null;
	private File destination;
	private boolean exportConfig;
	private boolean exportBatch;
	private boolean exportXML;
	private ModalProgressDialog m_progressDialog;
	private String m_message;
	/**
	 * Grows by 20 on each updateProgress call and is never reset, so it counts the stages this
	 * instance has reported.
	 */
	private int m_progress;
	/**
	 * Only one listener is held; a second addChangeListener call replaces the first.
	 */
	private ChangeListener m_listener;
	/**
	 * Set only when a macro is opened with a device context. When non-null it narrows the compiled
	 * device set to this one device, adds its name as a subfolder of the script directory, and
	 * passes its type ID to the XML writer.
	 */
	private Device m_selectedMacroDevice;
	
	public ExportScript(ScriptWrapper scriptWrapper) {
		m_scriptWrapper = scriptWrapper;

		//If a macro is opened in a device context, store that device
		ICommonModel commonModel = m_scriptWrapper.getScriptPanel().getCommonModel();
		LegacyDeviceModel legacyDeviceModel = commonModel.getCurrentDeviceContext();
		if(commonModel.isMacroScript() && legacyDeviceModel != null){
			m_selectedMacroDevice = legacyDeviceModel.getDevice();
		}
	}
	
	public void export(){
		JFileChooser dirChooser = new JFileChooser();
		dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		dirChooser.setDialogTitle(Messages.MSG_COMPONENT_SELECT_DIRECTORY);
		
        ExportScriptAccessory exportAccessory = new ExportScriptAccessory(dirChooser.getCurrentDirectory());
        dirChooser.setAccessory(exportAccessory);
        dirChooser.addPropertyChangeListener(exportAccessory);
		
		// Ask again while the user declines to override an existing export
		boolean noObjection = true;
		// Acts as the "go ahead" flag: true only when the user approved a folder and either no XML
		// was there or they agreed to overwrite it.
		boolean overrideExisting = false;
		// Example: the user picks a folder that already holds the XML and answers No, so
		// noObjection stays true and the chooser reopens. Cancelling the chooser sets both flags
		// false, ending the loop with nothing exported.
		do {
			if(dirChooser.showDialog(m_scriptWrapper.getMainFrame(), Messages.MSG_COMPONENT_SELECT_13) == JFileChooser.APPROVE_OPTION){
				String scriptName = m_scriptWrapper.getScriptset().getName();				
				if(ResourceUtil.isMacro(m_scriptWrapper.getScriptset())){
					scriptName = m_scriptWrapper.getScriptset().getResourceInstance().getResourceBundle().getName();
				}
				scriptName = FileUtil.getFileName(scriptName);
				
				// This path is built the same way as the XML path in exportScript, so the
				// existence check looks at the exact file the export would write.
				String fileName = getScriptDirectory(dirChooser.getSelectedFile()).getAbsolutePath() +
						File.separatorChar + scriptName + ".xml";
				File scriptFile = new File(fileName);
				if(scriptFile.exists()){
					String confirmMessage = Messages.MSG_COMPONENT_THIS_MACRO_ALREADY_EXISTS_SELECT_OK_TO_OVERRIDE_EXISTING_MACRO_OR_SELECT_ANOTHER_LOCATION;
					if(JOptionPane.YES_OPTION ==
							JOptionPane.showConfirmDialog(m_scriptWrapper.getMainFrame(), confirmMessage,
								Messages.MSG_COMPONENT_RESOURCE_ALREADY_EXISTS, JOptionPane.YES_NO_OPTION)){
						noObjection = false;
						overrideExisting = true;
					}else{
						noObjection = true;
						overrideExisting = false;
					}
				}else{
					noObjection = false;
					overrideExisting = true;
				}
			}else{
				noObjection = false;
				overrideExisting = false;
			}
			
		}while(noObjection);
		
		// The options are read only after the loop ends, so they reflect the checkbox state at the
		// final approval.
		if(overrideExisting){
			exportConfig = exportAccessory.isConfigSelected();
			exportBatch = exportAccessory.isBatchSelected();
			exportXML = exportAccessory.isXMLSelected();
			
			destination = dirChooser.getSelectedFile();
			// m_progressDialog is assigned before the task is added, because run sets the
			// completion message on it.
			m_progressDialog = new ModalProgressDialog(m_scriptWrapper.getMainFrame(),
					Messages.MSG_COMPONENT_EXPORT_SCRIPT_2, Messages.MSG_COMPONENT_EXPORTING_SCRIPT,
					Messages.MSG_COMPONENT_EXPORTING_);
			m_progressDialog.addTask(this);
			m_progressDialog.run();
		}
	}
	
	public String getMessage() {
		return m_message;
	}

	public int getPercentComplete() {
		return m_progress;
	}
	
	public void addChangeListener(ChangeListener listener){
		m_listener = listener;
	}
	
	public void run(){
		String message = exportScript();
		m_progressDialog.setCompletionMessage(message);
	}

	/**
	 * The listener gets a null event, so it must read getMessage and getPercentComplete itself
	 * instead of inspecting the event.
	 */
	protected void updateProgress(String status){
		m_message = status;
		m_progress += 20;
		if (null != m_listener){
			m_listener.stateChanged(null);
		}
	}
	
	/**
	 * Never throws: any exception in a stage is caught and turned into the failure message, and
	 * the success message names the script directory.
	 */
	private String exportScript(){
		File scriptDir = getScriptDirectory(destination);
		// Recorded before mkdirs so the catch block can tell whether this export created the
		// directory.
		boolean dirExisted = scriptDir.exists();
		String filename = null;
		try{
			updateProgress(Messages.MSG_COMPONENT_CREATING_SCRIPT_DIRECTORY_);
			if(scriptDir.exists() == false){
				scriptDir.mkdirs();
			}
			
			// By default every device in the selected meta script model's slot configuration is
			// compiled in; a macro device context replaces this with a single-element set.
			Set<Device> deviceSet = ScriptModelTracker
					.getSelectedMetaScriptModel().getSlotConfigModel()
					.getDeviceSet();
			if (m_selectedMacroDevice != null) {
				deviceSet = new HashSet<Device>();
				deviceSet.add(m_selectedMacroDevice);
			}

			updateProgress(Messages.MSG_COMPONENT_COMPILING_SCRIPT_);
			
			ScriptGen scriptGen = new ScriptGen(m_scriptWrapper.getScript(),
					m_scriptWrapper.getDataAccess().getMuser(), scriptDir.getAbsolutePath(), false,
							deviceSet);
			if(m_selectedMacroDevice != null){
				scriptGen.setTopLevelDevice(m_selectedMacroDevice);
			}
			
			updateProgress(Messages.MSG_COMPONENT_GENERATING_CODE_);
			String scriptName = m_scriptWrapper.getScriptset().getName();
			if(ResourceUtil.isMacro(m_scriptWrapper.getScriptset())){
				scriptName = m_scriptWrapper.getScriptset().getResourceInstance().getResourceBundle().getName();
			}
			scriptName = FileUtil.getFileName(scriptName);
			
			filename = scriptDir.getAbsolutePath() + File.separatorChar + scriptName + ".xml";
			scriptGen.generateCode(true);
			String scriptPath = "";
			// A data set CSV is written only when the latest script has a data table; its file
			// name goes to the XML writer, which otherwise gets an empty path.
			if(null != m_scriptWrapper.getScriptset().getLatestScript().getDataTable()){
        		CSVFileWriter csvFileWriter = scriptGen.generateDataSetFile(m_scriptWrapper.getScriptset().getLatestScript().getDataTable(), null);
        		scriptPath = csvFileWriter.getFileName();
        	}
			
			if(exportXML == true){
				updateProgress(Messages.MSG_COMPONENT_GENERATING_SCRIPT_XML_);
				exportToXml(filename, scriptGen.getDataSetFileMap(), scriptGen.getElementImageFileMap(), scriptPath);
			}
			
			updateProgress(Messages.MSG_COMPONENT_CREATING_CONFIG_DIRECTORY_);
			// A missing config directory is always generated, even if the override box is
			// unchecked; with the box checked it is regenerated on every export.
			if(!getConfigDirectory(scriptDir).exists() || exportConfig == true){
				generateConfigDirectory(scriptDir);
			}
			
			updateProgress(Messages.MSG_COMPONENT_GENERATING_BATCH_FILES_);
			// Inside this branch exportBatch is true, so both batch helpers receive override true
			// and replace any existing batch files.
			if(exportBatch){
				String scriptFile = scriptGen.getScriptJavaFile();
				generateCompileBatchFile(scriptDir, scriptFile, exportBatch);
				// The run batch file needs the fully qualified class name, built from the
				// generated package and class.
				String scriptClass = scriptGen.getScriptPackage() + "." + scriptGen.getScriptClass();
				generateDeviceBatchFile(scriptDir, scriptClass, m_scriptWrapper.getScript().getScriptDevices(), exportBatch);
			}
			
			// These helpers log their own errors instead of throwing, so a failure here does not
			// trigger the directory cleanup below.
			generateLogDirectory(scriptDir);
			generateJarsDirectory(scriptDir);
			String successMessage = NLS.bind(Messages.MSG_COMPONENT_SCRIPT_EXPORTED_SUCCESSFULLY_TO_0, scriptDir.getAbsolutePath());
			return successMessage; 
		}catch(Exception ex){
			Log.error("ExportScript, Error: " + ex);
			ex.printStackTrace();
			// On any failure, the script directory is removed recursively only if this export
			// created it.
			if(!dirExisted){
				deleteDir(scriptDir);
			}
			
			return Messages.MSG_COMPONENT_SCRIPT_EXPORT_FAILED_PLEASE_SEE_THE_LOG_FOR_DETAILS;
		}
	}
	
	/**
	 * Example: base folder C:\out, script set "Demo" and macro device "Dev1" give
	 * C:\out\Demo\Dev1; with no macro device the result is C:\out\Demo. For macros the resource
	 * bundle name is used instead of the script set name.
	 */
	protected File getScriptDirectory(File baseDir){
		String scriptName = m_scriptWrapper.getScriptset().getName();
		if(ResourceUtil.isMacro(m_scriptWrapper.getScriptset())){
			scriptName = m_scriptWrapper.getScriptset().getResourceInstance().getResourceBundle().getName();
		}
		scriptName = FileUtil.getFileName(scriptName);
		return new File(baseDir + File.separator + scriptName +
				(m_selectedMacroDevice==null?"":File.separatorChar+m_selectedMacroDevice.getName()));
	}
	
	protected File getConfigDirectory(File scriptDir){
		return new File(scriptDir + File.separator + "config");
	}
	
	protected File getLogsDirectory(File scriptDir){
		return new File(scriptDir + File.separator + "logs");
	}

	protected File getJarsDirectory(File scriptDir){
		return new File(scriptDir + File.separator + "jars");
	}

	/**
	 * Creates the config subfolder, then re-stores the access and harmony address and port
	 * settings and saves the configuration before copying files. The three install-directory files
	 * are copied into the script directory itself. Errors are logged and swallowed.
	 */
	private void generateConfigDirectory(File scriptDir){
		try{
			File configDir = getConfigDirectory(scriptDir);
			configDir.mkdir();
			
			Config.put("access.ip", Config.get("access.ip"));
			Config.put("access.port", Config.get("access.port"));
			
			Config.put("harmony.ip", Config.get("harmony.ip"));
			Config.put("harmony.port", Config.get("harmony.port"));
			Config.save();
			
			Config.copyFile(Config.getInstallDir() + File.separator + Defines.FILE_DEFAULT_CONFIG,
					scriptDir + File.separator + Defines.FILE_DEFAULT_CONFIG, false);
			
			Config.copyFile(Config.getInstallDir() + File.separator + Defines.FILE_LOGGER,
					scriptDir + File.separator + Defines.FILE_LOGGER, false);
			
			Config.copyFile(Config.getInstallDir() + File.separator + Defines.FILE_DEBUG,
					scriptDir + File.separator + Defines.FILE_DEBUG, false);
			
		}catch(Exception e){
			Log.error("ExportScript, Error: " + e);
			e.printStackTrace();
		}
	}
	
	private void generateLogDirectory(File scriptDir){
		try{
			File logDir = getLogsDirectory(scriptDir);
			logDir.mkdir();
			
		}catch(Exception e){
			Log.error("ExportScript, Error: " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Copies the script import and logging jars from the scriptgen folder, plus the conductor,
	 * logging and JGo jars from the install jars folder, into the bundle's jars subfolder; the
	 * classpath lines in both batch files point at these names.
	 */
	private void generateJarsDirectory(File scriptDir){
		try{
			File jarDir = getJarsDirectory(scriptDir);
			jarDir.mkdir();
			
			Config.copyFile(Config.getInstallDir() + File.separator + getScriptgenFolder() + "/mc-scriptimports.jar",
					jarDir + "/mc-scriptimports.jar", false);
			
			Config.copyFile(Config.getInstallDir() + File.separator + getScriptgenFolder()+ "/log4j-1.2.13.jar",
					jarDir + "/log4j-1.2.13.jar", false);
			Config.copyFile(Config.getInstallDir() + File.separator + "jars" +"/mc-conductor.jar",
					jarDir + "/mc-conductor.jar", false);
			Config.copyFile(Config.getInstallDir() + File.separator + "jars" +"/log4j-1.2.13.jar",
					jarDir + "/log4j-1.2.13.jar", false);
			Config.copyFile(Config.getInstallDir() + File.separator + "jars" + "/JGo.jar",
					jarDir + "/JGo.jar", false);
		}catch(Exception e){
			Log.error("ExportScript, Error: " + e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes RunScript.bat, which sets the classpath to the bundled jars, defaults EXECUTION_MODE
	 * to verbose (2), leaves TEST_ENVIRONMENT blank, and runs the script class with the quoted
	 * device mapping as its first argument.
	 */
	private void generateDeviceBatchFile(File scriptDir, String scriptClass, ScriptDevice[] scriptDevices,
			boolean override)throws Exception{
		File batchFile = new File(scriptDir + File.separator + "RunScript.bat");
		// An existing file is kept only when override is false.
		if(batchFile.exists() == false || override == true){
			PrintStream batchStream = new PrintStream(new FileOutputStream(batchFile));
			
			batchStream.println("set MC_HOME=.");
			batchStream.println("set GENCLASSES=.;%MC_HOME%" + File.separator + "jars" + "/mc-scriptimports.jar" +  ";%MC_HOME%" + File.separator + "jars" + "/mc-conductor.jar" + ";%MC_HOME%" + File.separator + "jars" + "/log4j-1.2.13.jar" + ";%MC_HOME%" + File.separator + "jars" + "/JGo.jar");
			batchStream.println("rem EXECUTION_MODE 1 for summary, 2 for verbose, 3 for database, 4 for database on failure");
			batchStream.println("set EXECUTION_MODE=2");
			batchStream.println("rem TEST_ENVIRONMENT Typical values for test envionment are Development, Staging or Production.");
			batchStream.println("set TEST_ENVIRONMENT=");
			batchStream.println();
			batchStream.println("java -classpath %GENCLASSES% -DMC_HOME=%MC_HOME% -Xmx500m " +
					scriptClass + " \"" + getDeviceString(scriptDevices) + "\" " + "%EXECUTION_MODE% " + "%TEST_ENVIRONMENT%");
			batchStream.println();
			batchStream.close();
		}
	}
	
	/**
	 * Builds a comma-separated slot=position mapping after sorting the given array in place.
	 * Devices with slot -1 are skipped but still take up a position. Example: sorted devices A
	 * (slot 2), B (slot -1), C (slot 0) give "3=1, 1=3".
	 */
	private String getDeviceString(ScriptDevice[] scriptDevices){
		StringBuffer deviceString = new StringBuffer();
		int devices = 0;
		Arrays.sort(scriptDevices, new ScriptDeviceAlphaComparator());
		for(int cntr = 0;cntr < scriptDevices.length;cntr ++){
			if(scriptDevices[cntr].getSlotNum() != -1){
				// The post-increment puts a separator before every included device except the
				// first.
				if(devices++ != 0){
					deviceString.append(", ");
				}
				deviceString.append(scriptDevices[cntr].getSlotNum() + 1);
				deviceString.append("=");
				deviceString.append(cntr + 1);
			}
		}
		
		return deviceString.toString();
	}
	
	/**
	 * Writes CompileScript.bat, which compiles the generated Java source with javac against the
	 * bundled script-import, conductor and logging jars, using the bundle root as the source path.
	 */
	private void generateCompileBatchFile(File scriptDir, String scriptFile, boolean override)throws Exception{
		File batchFile = new File(scriptDir + File.separator + "CompileScript.bat");
		if(batchFile.exists() == false || override == true){
			PrintStream batchStream = new PrintStream(new FileOutputStream(batchFile));
			
			batchStream.println("set MC_HOME=.");
			batchStream.println("set SOURCEPATH=.");
			batchStream.println("set CLASSPATH=.;%MC_HOME%" + File.separator + "jars" + "/mc-scriptimports.jar" + ";%MC_HOME%" + File.separator + "jars" + "/mc-conductor.jar" + ";%MC_HOME%" + File.separator + "jars" + "/log4j-1.2.13.jar");
			batchStream.println();
			batchStream.println("javac -classpath %CLASSPATH% -sourcepath %SOURCEPATH% \"" + scriptFile + "\"");
			batchStream.println();
			batchStream.close();
		}
	}
	
	/**
	 * Deletes depth-first and stops at the first child that cannot be removed, returning false and
	 * leaving the rest in place; a plain file is deleted directly.
	 */
	private boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i=0; i<children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
			if (!success) {
				return false;
			}
		}
	}

    // The directory is now empty so delete it
    return dir.delete();
}
	
	public void exportToXml(String filename, HashMap<Integer, String> dataSetFileMap, 
			HashMap<Integer, String> keyImageFileMap, String scriptDataSetPath) {
		// The XML is built from the current script together with the data set and image file maps
		// that ScriptGen produced.
		XMLScriptWriter xs = new XMLScriptWriter();
		xs.setScript(m_scriptWrapper.getScript(), dataSetFileMap, keyImageFileMap);
		if (m_selectedMacroDevice != null) {
			xs.setSelectedDeviceTypeID(m_selectedMacroDevice.getDeviceTypeID());
		}
		
		xs.exportScript(filename, scriptDataSetPath);
	}
	/**
	 * Shown inside the directory chooser. All three options start checked, and export reads them
	 * through the is...Selected methods once the user has made a final choice.
	 */
	private class ExportScriptAccessory extends JPanel implements PropertyChangeListener {

		JLabel m_labelMessage = null;
		JCheckBox m_cbConfig = null;
		JCheckBox m_cbBatch = null;
		JCheckBox m_cbXML = null;
		
		public ExportScriptAccessory(File selectedDir){
			super();
			m_labelMessage = new JLabel("Directory: " +
					ExportScript.this.m_scriptWrapper.getScriptset().getName());
			
			m_cbConfig = new JCheckBox(Messages.MSG_COMPONENT_OVERRIDE_CONFIG_DIRECTORY);
			m_cbConfig.setSelected(true);
			m_cbBatch = new JCheckBox(Messages.MSG_COMPONENT_OVERRIDE_BATCH_FILES);
			m_cbBatch.setSelected(true);
			m_cbXML = new JCheckBox(Messages.MSG_COMPONENT_GENERATE_SCRIPT_XML);
			m_cbXML.setSelected(true);
			
			this.setBorder(new TitledBorder(new EtchedBorder(), Messages.MSG_COMPONENT_EXPORT_SETTINGS));
			this.setLayout(new VerticalLayout(5, 2, 1));
			this.add(m_cbConfig);
			this.add(m_cbBatch);
			this.add(m_cbXML);
			
	        File scriptDir = getScriptDirectory(selectedDir);
	        updateState(scriptDir);
		}
			
		@Override
		public void propertyChange(PropertyChangeEvent evt){
	        String prop = evt.getPropertyName();
	        // Only directory-change events from the chooser are handled; the new directory is
	        // mapped to its script directory the same way export does.
	        if(JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)){
	            File selectedDir = (File)evt.getNewValue();
	            File scriptDir = getScriptDirectory(selectedDir);
	            updateState(scriptDir);
	        }
		}
	
		private void updateState(File scriptDir){
		}
		
		protected boolean isConfigSelected(){
			return(m_cbConfig.isSelected());
		}
		
		protected boolean isBatchSelected(){
			return(m_cbBatch.isSelected());
		}
		
		protected boolean isXMLSelected(){
			return(m_cbXML.isSelected());
		}
	}

	/**
	 * The folder, relative to the install directory, that holds the scriptgen jars copied into the
	 * bundle.
	 */
	private static String getScriptgenFolder(){
		return Config.getScriptgenFolder();
	}
}
