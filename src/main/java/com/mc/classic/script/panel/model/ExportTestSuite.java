/*
 * Exports the current test suite to a directory the user picks, as a folder that can run on its
 * own. export() shows a directory chooser with a side panel of two override checkboxes and stores
 * the choices and the destination in fields. It then hands this object to a modal progress dialog
 * as its task. run() calls exportTestSuite(), which compiles every script of the suite pass into
 * the suite folder, writes the suite XML, creates config, logs and jars folders, and optionally
 * writes a batch launcher. Progress and status text reach the dialog through getMessage(),
 * getPercentComplete() and a single change listener, so export() must set the fields before run()
 * uses them.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.script.panel.utils.ScriptModelTracker;
import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.common.defines.Defines;
import com.mc.common.resource.Messages;
import com.mc.common.util.file.CSVFileWriter;
import com.mc.obmodel.Device;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptDevice;
import com.mc.obmodel.comparator.ScriptDeviceAlphaComparator;
import com.mc.script.ScriptGen;
import com.mc.studio.MainFrame;
import com.mc.test.testsuite.client.TestSuiteManager;
import com.mc.test.testsuite.client.TestSuitePass;
import com.mc.test.testsuite.model.ScriptDataSet;
import com.mc.test.testsuite.model.TestSuiteScriptPath;
import com.mc.test.testsuite.xml.XMLTestSuiteWriter;
import com.mc.ui.framework.deprecated.ModalProgressDialog;
import com.mc.ui.framework.deprecated.VerticalLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

import org.eclipse.osgi.util.NLS;

public class ExportTestSuite implements ModalProgressDialog.Task 
{
  protected ScriptWrapper m_scriptWrapper = null;
  
  /**
   * Base directory picked in the chooser; the suite folder is created beneath it and named after
   * the scriptset.
   */
  private File destination;
  /**
   * Whether to rewrite the config folder even when it already exists; copied from the side panel
   * checkbox.
   */
  private boolean exportConfig;
  /**
   * Whether to write RunTestSuite.bat at all; when true, any existing file is replaced.
   */
  private boolean exportBatch;
  
  private ModalProgressDialog m_progressDialog;
  
  private String m_message;
  /**
   * Percent reported to the dialog; each updateProgress call adds 20.
   */
  private int m_progress;
  /**
   * Only one listener is kept; a second addChangeListener call replaces the first.
   */
  private ChangeListener m_listener;
  
  /**
   * Built in exportTestSuite and read later by generateXMLDirectory, so it must be set before the
   * XML step runs.
   */
  private TestSuitePass m_testSuitePass;

  public ExportTestSuite(ScriptWrapper scriptWrapper) 
  {
    m_scriptWrapper = scriptWrapper;
  }

  public void export() 
  {
    JFileChooser dirChooser = new JFileChooser();
    // Only directories can be chosen; the suite folder itself is created inside the chosen one.
    dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    dirChooser.setDialogTitle(Messages.MSG_COMPONENT_SELECT_DIRECTORY_2); 

    ExportTestSuiteAccessory exportAccessory = new ExportTestSuiteAccessory(dirChooser.getCurrentDirectory());
    dirChooser.setAccessory(exportAccessory);
    dirChooser.addPropertyChangeListener(exportAccessory);
    
    // Cancelling or closing the chooser leaves all fields untouched and starts no export.
    if (dirChooser.showDialog(m_scriptWrapper.getMainFrame(), Messages.MSG_COMPONENT_SELECT_14) == JFileChooser.APPROVE_OPTION) 
    {
      // Checkbox states are read only after approval, so any toggling done while browsing is what
      // counts.
      exportConfig = exportAccessory.isConfigSelected();
      exportBatch = exportAccessory.isBatchSelected();
      
      destination = dirChooser.getSelectedFile();
      
      m_progressDialog = new ModalProgressDialog(m_scriptWrapper.getMainFrame(), Messages.MSG_COMPONENT_EXPORT_TEST_SUITE_2,
          Messages.MSG_COMPONENT_EXPORTING_TEST_SUITE, Messages.MSG_COMPONENT_EXPORTING__2);
      m_progressDialog.addTask(this);
      m_progressDialog.run();
    }
  }
  
  public String getMessage() 
  {
    return m_message;
  }

  public int getPercentComplete() 
  {
    return m_progress;
  }

  public void addChangeListener(ChangeListener l) 
  {
    m_listener = l;
  }
  public void run() 
  {
    // Success and failure both come back as a message, so the dialog always receives a completion
    // text.
    String message = exportTestSuite();
    m_progressDialog.setCompletionMessage(message);
  }

  protected void updateProgress(String status) 
  {
    m_message = status;
    // exportTestSuite calls this five times (directory, compile, XML, config, batch), taking the
    // percentage through 20, 40, 60, 80 and 100.
    m_progress += 20;
    if (m_listener != null) 
    {
      // The listener receives a null event, so it has to read the new state back through
      // getMessage() and getPercentComplete().
      m_listener.stateChanged(null);
    }
  }
  
  /**
   * Changes the text only, so the per-script messages during compilation do not move the
   * percentage.
   */
  protected void updateProgressMessage(String status) 
  {
    m_message = status;
    if (m_listener != null) 
    {
      m_listener.stateChanged(null);
    }
  }
  /**
   * Returns the message to show when the dialog finishes. On any exception the suite
   * directory is deleted only if this export created it.
   */
  private String exportTestSuite()
  {
    MainFrame mf = m_scriptWrapper.getMainFrame();
    Script testSuiteScript = m_scriptWrapper.getScript();
    // Devices come from the currently selected test suite model, not from the wrapper's script.
    Device[] devices = ScriptModelTracker.getSelectedTestSuiteModel().getSlotConfigModel().getDeviceArray();
    Set<Device> deviceSet = ScriptModelTracker.getSelectedTestSuiteModel().getSlotConfigModel().getDeviceSet();
    // Maps slot number to device; a repeated slot number keeps the last device seen.
    HashMap<Integer, Device> slotMap = new HashMap<Integer, Device>();
    ScriptDevice[] scriptDevices = testSuiteScript.getScriptDevices();
    for(ScriptDevice scriptDevice : scriptDevices)
    {
      // Null entries and script devices without a device are skipped, so those slots get no map
      // entry.
      if(scriptDevice != null && scriptDevice.getDevice() != null)
        slotMap.put(scriptDevice.getSlotNum(), scriptDevice.getDevice());
    }
    // The manager is used here only to supply device interfaces for the suite pass.
    TestSuiteManager tsm = new TestSuiteManager(mf
        .getDataAccess(), mf.getEnsembleManager(), null, testSuiteScript,
        devices, slotMap);
    m_testSuitePass = new TestSuitePass(m_scriptWrapper.getScript(), 
        m_scriptWrapper.getScriptset(), tsm.getDeviceInterfaces());
    
    File testSuiteDir = getScriptDirectory(destination);
    // Captured before the mkdir below; otherwise the folder would always look pre-existing and the
    // failure cleanup could never remove it.
    boolean dirExisted = testSuiteDir.exists();
    
    try 
    {
      updateProgress(Messages.MSG_COMPONENT_CREATING_TEST_SUITE_DIRECTORY_);
      
      if (!testSuiteDir.exists()) 
          testSuiteDir.mkdir();
            
      updateProgress(Messages.MSG_COMPONENT_COMPILING_TEST_SUITE_SCRIPTS_);  
    
      // TreeMap keeps entries in ascending script ID order; a repeated ID overwrites the earlier
      // path.
      Map<Integer, TestSuiteScriptPath> scriptIDPathMap = new TreeMap<Integer, TestSuiteScriptPath>();
      
      List<Script> scriptList = m_testSuitePass.getAllScripts();
      for(Script script : scriptList)
      {
        String message = NLS.bind(Messages.MSG_COMPONENT_COMPILING_SCRIPT_0, script.getScriptset().getName());
        updateProgressMessage(message);    
        // Each script is generated straight into the suite folder, and all of them share the
        // device set read from the slot config.
        ScriptGen scriptGen = new ScriptGen(script, m_scriptWrapper.getDataAccess().getMuser(), testSuiteDir.getAbsolutePath(), false, deviceSet);
        scriptGen.generateCode(true);
        CSVFileWriter csvFileWriter = scriptGen.generateDataSetFile(script.getDataTable(), null);
        String scriptPath = scriptGen.getCleanFileName("", ".", false, false);
        
        TestSuiteScriptPath testSuiteScriptPath = new TestSuiteScriptPath(
            script.getID(),
            script.getScriptset().getName(),
            scriptPath);
        
        // A data set is attached only when the script has a data table and the CSV writer came
        // back non-null; otherwise the entry carries just the ID, name and path.
        if(script.getDataTable() != null && csvFileWriter != null)
        {
          ScriptDataSet dataSet = new ScriptDataSet(
              script.getDataTable().getRecordCriteria(),
              script.getDataTable().getSelectedRecord(),
              script.getDataTable().getContinueOnFailure(),
              csvFileWriter.getFileName());
          testSuiteScriptPath.setDataSet(dataSet);
        }
        
        scriptIDPathMap.put(script.getID(), testSuiteScriptPath);
      }     
      
      updateProgress(Messages.MSG_COMPONENT_GENERATING_TESTSUITE_XML_);
      // Passes the suite script's own script devices along with the compiled paths.
      generateXMLDirectory(testSuiteDir, scriptIDPathMap, testSuiteScript.getScriptDevices());
      updateProgress(Messages.MSG_COMPONENT_CREATING_CONFIG_DIRECTORY__2);
      
      // An existing config folder is kept unless the override box was ticked; a missing one is
      // always created.
      if (!getConfigDirectory(testSuiteDir).exists() || exportConfig) 
        generateConfigDirectory(testSuiteDir);
      
      updateProgress(Messages.MSG_COMPONENT_GENERATING_BATCH_FILE_);
      // exportBatch is passed as the override flag, so it is true whenever this call is reached
      // and an existing batch file is replaced.
      if(exportBatch)
        generateDeviceBatchFile(testSuiteDir, m_scriptWrapper.getScript().getScriptDevices(), exportBatch);
      // The logs and jars folders are produced on every export, whatever the checkboxes say.
      generateLogDirectory(testSuiteDir);
      generateJarsDirectory(testSuiteDir);
      String successMessage = NLS.bind(Messages.MSG_COMPONENT_TEST_SUITE_EXPORTED_SUCCESSFULLY_TO_0, testSuiteDir.getAbsolutePath());
      return successMessage;
    } 
    catch (Exception ex) 
    {
      // Reached only by exceptions that escape the try; the XML, config, logs and jars helpers
      // catch and log their own errors, so those do not lead to the cleanup below.
      Log.error("ExportTestSuite, Error: " + ex); 
      ex.printStackTrace();
    }
    
    if (!dirExisted)
      deleteDir(testSuiteDir);
    
    return Messages.MSG_COMPONENT_TEST_SUITE_EXPORT_FAILED_PLEASE_SEE_THE_LOG_FOR_DETAILS; 
  }

  protected File getScriptDirectory(File baseDir) 
  {
    // Example: destination /exports and scriptset name Suite1 give /exports/Suite1.
    return new File(baseDir + File.separator + m_scriptWrapper.getScriptset().getName());
  }

  protected File getConfigDirectory(File scriptDir) 
  {
    // The config, logs, jars and xml folders all sit directly inside the suite folder.
    return new File(scriptDir + File.separator + "config");
  }
  
  protected File getLogsDirectory(File scriptDir) 
  {
    return new File(scriptDir + File.separator + "logs");
  }
  
  protected File getJarsDirectory(File testSuiteDir)
  {
    return new File(testSuiteDir + File.separator + "jars");
  }
  
  private void generateConfigDirectory(File testSuiteDir) 
  {
    try {
    
      File configDir = getConfigDirectory(testSuiteDir);
      
      configDir.mkdir();
      
      // Update configuration with current settings
      Config.put("access.ip", Config.get("access.ip"));
      Config.put("access.port", Config.get("access.port"));
      Config.put("access.sslPort", Config.get("access.sslPort"));
      Config.put("harmony.ip", Config.get("harmony.ip"));
      Config.put("harmony.port", Config.get("harmony.port"));
      Config.save();
      
      // Copy the default configuration file
      Config.copyFile(Config.getInstallDir() + File.separator + Defines.FILE_DEFAULT_CONFIG, 
          testSuiteDir + File.separator  + Defines.FILE_DEFAULT_CONFIG, false);
      
      // Each file is copied from the install directory into the suite folder root, not into the
      // config subfolder created above.
      Config.copyFile(Config.getInstallDir() + File.separator + Defines.FILE_LOGGER, 
          testSuiteDir + File.separator  + Defines.FILE_LOGGER, false);
      
      Config.copyFile(Config.getInstallDir() + File.separator + Defines.FILE_DEBUG, 
          testSuiteDir + File.separator  + Defines.FILE_DEBUG, false);
      
      Config.copyFile(Config.getInstallDir() + File.separator + Defines.FILE_KEYSTORE, 
          testSuiteDir + File.separator  + Defines.FILE_KEYSTORE, false);
      
      Config.copyFile(Config.getInstallDir() + File.separator + Defines.FILE_TRUSTSTORE, 
          testSuiteDir + File.separator  + Defines.FILE_TRUSTSTORE, false);

    } 
    catch (Exception e) 
    {
      Log.error("ExportTestSuite, Error: " + e); 
      e.printStackTrace();
    }
  }
  
  private void generateLogDirectory(File scriptDir) 
  {
    try {
    
      File logDir = getLogsDirectory(scriptDir);
      
      logDir.mkdir();
      
    } 
    catch (Exception e) 
    {
      Log.error("ExportTestSuite, Error: " + e); 
      e.printStackTrace();
    }
  }
  
  private void generateXMLDirectory(File scriptDir, Map<Integer, TestSuiteScriptPath> scriptIDPathMap, ScriptDevice[] scriptDevices)
  {
    try
    {
      File xmlDir = getXMLDirectory(scriptDir);
      
      xmlDir.mkdir();
      
      XMLTestSuiteWriter writer = new XMLTestSuiteWriter();
      // The output is always named testsuite.xml inside the xml subfolder and depends on
      // m_testSuitePass already being built.
      writer.exportTestSuite(xmlDir + "/testsuite.xml", scriptDevices, scriptIDPathMap, m_testSuitePass);
      
    }
    catch(Exception e)
    {
      Log.error("ExportTestSuite, Error: " + e); 
      e.printStackTrace();
    }
  }
  
  private void generateJarsDirectory(File testSuiteDir) 
  {
    try 
    {
      File jarDir = getJarsDirectory(testSuiteDir);
      
      jarDir.mkdir();
      
      // Copy the necessary jar files
      Config.copyFile(Config.getInstallDir() + File.separator + getScriptgenFolder() + "/mc-scriptimports.jar", 
          jarDir + "/mc-scriptimports.jar", false);
      
      Config.copyFile(Config.getInstallDir() + File.separator + getScriptgenFolder() + "/log4j-1.2.13.jar", 
          jarDir + "/log4j-1.2.13.jar", false);
      
      Config.copyFile(Config.getInstallDir() + File.separator + "jars" + "/mc-conductor.jar", 
          jarDir + "/mc-conductor.jar", false);
          
      Config.copyFile(Config.getInstallDir() + File.separator + "jars" + "/log4j-1.2.13.jar", 
          jarDir + "/log4j-1.2.13.jar", false);
      
      Config.copyFile(Config.getInstallDir() + File.separator + "jars" + "/JGo.jar", 
          jarDir + "/JGo.jar", false);
      
      Config.copyFile(Config.getInstallDir() + File.separator + "jars" + "/jsse.jar", 
          jarDir + "/jsse.jar", false);
      
      Config.copyFile(Config.getInstallDir() + File.separator + "jars" + "/jce.jar", 
          jarDir + "/jce.jar", false);
      
      Config.copyFile(Config.getInstallDir() + File.separator + "jars" + "/sunjce_provider.jar", 
          jarDir + "/sunjce_provider.jar", false);
      
      Config.copyFile(Config.getInstallDir() + File.separator + "jars" + "/sunpkcs11.jar", 
          jarDir + "/sunpkcs11.jar", false);    
      
   } catch (Exception e) {
       Log.error("ExportTestSuite, Error: " + e); 
       e.printStackTrace();
   }
  }
  
  private void generateDeviceBatchFile(File testSuiteDir, ScriptDevice[] scriptDevices, boolean override)
    throws Exception
  {
    // Written into the suite folder root; MC_HOME=. makes the jar and config paths relative to the
    // current directory, which matches the suite folder when the batch is run from there.
    File batchFile = new File(testSuiteDir + File.separator + "RunTestSuite.bat");
    // With override true, as exportTestSuite passes it, an existing file is replaced, since
    // FileOutputStream truncates it.
    if (!batchFile.exists() || override) 
    {
      
      // An IOException here propagates to exportTestSuite, which then deletes a newly created
      // suite folder and reports failure.
      PrintStream batchStream = new PrintStream(new FileOutputStream(batchFile));

      batchStream.println("set MC_HOME=.");
      // The classpath names the same eight jars that generateJarsDirectory places in the jars
      // folder.
      batchStream.println("set GENCLASSES=.;%MC_HOME%" + File.separator + "jars" + "/mc-scriptimports.jar" + ";%MC_HOME%" + File.separator + "jars" + "/mc-conductor.jar" + 
          ";%MC_HOME%" + File.separator + "jars" + "/log4j-1.2.13.jar" + ";%MC_HOME%" + File.separator + "jars" + "/jsse.jar" + 
          ";%MC_HOME%" + File.separator + "jars" + "/jce.jar" + ";%MC_HOME%" + File.separator + "jars" + "/sunjce_provider.jar" + 
          ";%MC_HOME%" + File.separator + "jars" + "/sunpkcs11.jar" + ";%MC_HOME%" + File.separator + "jars" + "/JGo.jar");
      batchStream.println("rem EXECUTION_MODE 1 for summary, 2 for verbose, 3 for database, 4 for database on failure");
      batchStream.println("set EXECUTION_MODE=2");
      batchStream.println("rem TEST_ENVIRONMENT Typical values for test envionment are Development, Staging or Production.");
      batchStream.println("set TEST_ENVIRONMENT=");
      batchStream.println();

      // The launcher gets three arguments: the quoted slot mapping from getDeviceString, the
      // execution mode, and the test environment, which is empty by default.
      batchStream.println("java -classpath %GENCLASSES% -DMC_HOME=%MC_HOME% -Djavax.net.ssl.keyStore=\"%MC_HOME%" + File.separator + "config" + File.separator + "securityKeys\""
          + " -Djavax.net.ssl.keyStorePassword=\"password\" -Djavax.net.ssl.trustStore=\"%MC_HOME%" + 
          File.separator + "config" + File.separator + "securityTrust\""
          + " -Djavax.net.ssl.trustStorePassword=\"password\" -Xmx500m com.mc.test.testsuite.console.TestSuiteConsoleLauncher \"" 
          + getDeviceString(scriptDevices) 
          + "\" "+ "%EXECUTION_MODE% " 
          + "%TEST_ENVIRONMENT%");
      
      batchStream.println();
      batchStream.close();
    }  
  }
  
  private String getDeviceString(ScriptDevice[] scriptDevices)
  {
    StringBuffer deviceString = new StringBuffer();
    int devices = 0;
    
    // Arrays.sort reorders the given array in place before the mapping is built.
    Arrays.sort(scriptDevices, new ScriptDeviceAlphaComparator());
    
    for(int cntr =0; cntr < scriptDevices.length; cntr++)
    {
      // Devices with slot -1 are skipped but still advance cntr, so the right-hand number is the
      // position in the sorted array, not a count of listed devices.
      if(scriptDevices[cntr].getSlotNum() != -1)
      {
        // The post-increment puts a separator before every entry except the first.
        if(devices++ != 0)
          deviceString.append(", ");
        
        // Both sides are 1-based: if the sorted array holds slots 2, -1, 0, the result is "3=1,
        // 1=3".
        deviceString.append(scriptDevices[cntr].getSlotNum() + 1);
        deviceString.append("=");
        deviceString.append(cntr + 1);
      }
    }
    
    return deviceString.toString();
  }
  
  private boolean deleteDir(File dir) 
  {
    // Children are removed depth first; the first failed deletion stops the walk and returns
    // false, leaving the remaining entries in place.
    if (dir.isDirectory()) 
    {
      String[] children = dir.list();
      for (int i=0; i<children.length; i++) 
      {
        boolean success = deleteDir(new File(dir, children[i]));
        if (!success) 
          return false;
      }
    }

    // The directory is now empty so delete it
    return dir.delete();
  }

  protected File getXMLDirectory(File scriptDir) 
  {
    return new File(scriptDir + File.separator + "xml");
  }
  
  /**
   * Chooser side panel holding the two override checkboxes; export() reads their state after the
   * dialog is approved.
   */
  private class ExportTestSuiteAccessory extends JPanel implements PropertyChangeListener 
  {
    JLabel m_labelMessage = null;
    JCheckBox m_cbConfig = null;
    JCheckBox m_cbBatch = null;

    public ExportTestSuiteAccessory(File selectedDir) 
    {
      String message1 = NLS.bind("Directory: {0}", m_scriptWrapper.getScriptset().getName()); 

      m_labelMessage = new JLabel(message1);

      m_cbConfig = new JCheckBox(Messages.MSG_COMPONENT_OVERRIDE_CONFIG_DIRECTORY_2);
      // Both boxes start ticked, so by default the config folder and the batch file are rewritten.
      m_cbConfig.setSelected(true);
      
      m_cbBatch = new JCheckBox(Messages.MSG_COMPONENT_OVERRIDE_BATCH_FILES_2);
      m_cbBatch.setSelected(true);
      
      setBorder(new TitledBorder(new EtchedBorder(), Messages.MSG_COMPONENT_EXPORT_SETTINGS_2));
      setLayout(new VerticalLayout(5, 2, 1));
      add(m_cbConfig);
      add(m_cbBatch);
    getScriptDirectory(selectedDir);
    }

    public void propertyChange(PropertyChangeEvent evt) 
    {
      String prop = evt.getPropertyName();

      if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) 
      {
        File selectedDir = (File)evt.getNewValue();
        getScriptDirectory(selectedDir);
      }
    }

    protected boolean isConfigSelected() 
    {
      return m_cbConfig.isSelected();
    }
    
    protected boolean isBatchSelected() 
    {
      return m_cbBatch.isSelected();
    }
  }
  
  /**
   * Name of the scriptgen install subfolder, used when copying the script import jars.
   */
  private static String getScriptgenFolder()
  {
    return Config.getScriptgenFolder();
  }
}
