/*
 * Connects a running script test to the editor screen and to the result recorder, for a panel
 * whose run, pause, restart and stop are supplied by subclasses. It copies its collaborators from
 * the MetaScriptModel at construction, and fetches the script display in initialize, which must
 * run before step events arrive. Step-start callbacks block while the test is paused, then show
 * the step in the status bar, select and relabel its visual element, and forward the event to the
 * recorder. Completion collects KPI averages, clears the test manager and pause flag under this
 * object's lock, and shows a result dialog unless the run is restarting. It also picks data-set
 * record indexes, tracking used ones in a map shared by the random and sequential pickers.
 */
package com.mc.classic.script.panel.scriptmodel;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.Loop;
import com.mc.classic.script.panel.commonmodel.ICommonExecutionControl;
import com.mc.classic.script.panel.commonmodel.actions.ICompileStatus;
import com.mc.classic.script.panel.commonmodel.validate.ICommonValidate;
import com.mc.classic.script.panel.scriptmodel.validate.MetaValidateScript;
import com.mc.classic.script.panel.ui.dialogs.script.ScriptRunDialog;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.ScriptDisplay;
import com.mc.classic.ui.util.Task;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.resource.Messages;
import com.mc.common.util.file.CSVFile;
import com.mc.common.vqm.KpiAverageData;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataTable;
import com.mc.obmodel.Device;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.ScriptMonitor;
import com.mc.script.IElementLink;
import com.mc.script.IElementLinkFactory;
import com.mc.script.ScriptLink;
import com.mc.studio.MainFrame;
import com.mc.test.script.ITestCallback;
import com.mc.test.script.ScriptComponent;
import com.mc.test.script.ScriptResultRecorder;
import com.mc.test.script.TestResult;
import com.mc.ui.framework.UIDefines;
import com.nwoods.jgo.JGoSelection;
import com.nwoods.jgo.JGoText;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

import org.eclipse.osgi.util.NLS;

/**
 * Contains meta information for controlling script execution/recording
 * <ul>
 * <li>Has knowledge of current panel being edited/viewed</li>
 * <li>Has knowledge of representation on screen</li>
 * </ul>
 */
public abstract class MetaExecutionControl implements ICommonExecutionControl, IElementLinkFactory,
        ITestCallback
{
    protected MetaScriptModel m_metaScriptModel;
    protected MetaExecutionModel m_metaExecutionModel;
    protected MetaControl m_metaControl;
    protected ScriptDisplay m_scriptDisplay;
    protected ScriptLink m_scriptLink;
    protected MetaValidateScript m_validateScript;
    protected MainFrame m_mainFrame;
    protected DataAccess m_dataAccess;
    protected TestResult testResult;
    /**
     * Keys are data-set record indexes already handed out and values are always true, so only key
     * presence matters; getRandomRecord and getNextSequentialRecord both read and fill it, and
     * only the sequential picker ever clears it.
     */
    protected LinkedHashMap<Integer, Boolean> usedDataSetIndexValues = new LinkedHashMap<Integer, Boolean>();

    /**
     * The script model must already supply its execution model, control and main frame; the
     * ScriptLink gets this object as its element-link factory, and m_scriptDisplay stays null
     * until initialize runs.
     */
    public MetaExecutionControl(MetaScriptModel metaScriptModel)
    {
        m_metaScriptModel = metaScriptModel;
        m_metaExecutionModel = m_metaScriptModel.getMetaExecutionModel();
        m_metaControl = m_metaScriptModel.getMetaControl();
        m_scriptLink = new ScriptLink(this);
        m_mainFrame = m_metaScriptModel.getMainFrame();
        m_dataAccess = m_mainFrame.getDataAccess();
    }

    public boolean isRecording()
    {
        return m_metaExecutionModel.getRecordingNow();
    }

    /**
     * eventTestStatusAtStepStart selects elements through m_scriptDisplay, so this must run before
     * any step event reaches that code.
     */
    protected void initialize()
    {
        m_scriptDisplay = m_metaScriptModel.getScriptDisplay();
    }

    public ScriptLink getScriptLink()
    {
        return m_scriptLink;
    }

    public ICommonValidate getCommonValidate()
    {
        return m_validateScript;
    }

    public MetaValidateScript getMetaValidateScript()
    {
        return m_validateScript;
    }

    public boolean isValidSlot(int slotIndex)
    {
        return m_validateScript.isValidSlot(slotIndex);
    }

    public void run()
    {
        // Passes a null start element; how null is treated is left to the subclass's run.
        run(null);
    }

    public abstract void run(ScriptElement startElement);

    public abstract void pause();

    public abstract void restart();

    public abstract void stop(String message);

    public void setCompileStatusNoSlotCheckComponent(ICompileStatus compileStatus)
    {
        m_metaExecutionModel.setCompileStatusNoSlotCheckComponent(compileStatus);
    }

    public void updateActions()
    {

    }

    public void validateBackground()
    {
        m_validateScript.validateBackground();
    }

    public boolean validateImmediate(boolean popupError)
    {
        return m_validateScript.validateImmediate(popupError);
    }

    @Override
    public void eventTestStatusAtStepStart(DeviceIF d, int scriptPK, int stepNum,
            String elementType, Map<String, String> parameters, int stepOffset)
    {
        // Blocks the thread delivering the callback, polling every 500 ms; eventTestCompleted
        // clears both the paused flag and the test manager, so either one ends the wait. An
        // interrupted sleep is swallowed and polling continues.
        while (m_metaExecutionModel.getTestPaused())
        {
            // stop waiting once the test manager is gone, as nothing can resume the test then
            if (m_metaExecutionModel.getTestManager() == null)
                break;

            try
            {
                Thread.sleep(500);
            }
            catch (Exception e)
            {
                // do nothing
            }

        }

        // Once the test manager is gone the screen is left alone, but the recorder below is still
        // notified.
        if (m_metaExecutionModel.getTestManager() != null)
        {
            // set status bar text
            String statusMsg = NLS.bind(Messages.MSG_COMPONENT_SCRIPT_STATUS_0_ID1, new String[]{
                    elementType, Integer.toString(stepNum)});
            m_mainFrame.setStatusMessage(statusMsg);

            // highlight the element that is being executed
            JGoSelection selection = m_scriptDisplay.getSelection();
            List allElementsList = m_metaScriptModel.getAllElements();
            // Walks the list from the end and stops at the first hit, so if two elements share an
            // ID the later one in the list is selected.
            for (int iElement = allElementsList.size(); --iElement >= 0;)
            {
                ElementVisual element = (ElementVisual) allElementsList.get(iElement);
                ScriptComponent scriptComponent = element.getScriptElement();
                // The step number is matched against the script element's ID; components without a
                // script element are skipped.
                if (scriptComponent.getScriptElement() != null
                        && stepNum == scriptComponent.getScriptElement().getID())
                {
                    // Exact class comparison, so only Loop itself is relabeled, not a subclass of
                    // it.
                    if (element.getClass() == Loop.class)
                    {
                        String labelText = elementType;
                        // The iteration is looked up by "iteration" plus the step number and shown
                        // one-based: step 7 with parameter "iteration7" = "0" and type "Loop"
                        // gives the label "Loop_1". A non-numeric value makes parseInt throw
                        // NumberFormatException.
                        String loopIteration = parameters.get("iteration" + stepNum);
                        if (loopIteration != null)
                        {
                            int iterValue = Integer.parseInt(loopIteration);
                            labelText = elementType + "_" + (iterValue + 1);
                        }

                        JGoText textObj = element.getLabel();
                        textObj.setText(labelText);
                        element.setLabel(textObj);

                    }
                    selection.selectObject(element);
                    break;
                }
            }
        }

        // Forwarded after the UI work, and after any pause wait has ended.
        ScriptResultRecorder resultRecorder = m_metaExecutionModel.getResultRecorder();
        if (resultRecorder != null)
        {
            resultRecorder.eventTestStatusAtStepStart(d, scriptPK, stepNum, elementType, parameters,
                    stepOffset);
        }
    }

    @Override
    public void eventTestStatusAtStepEnd(DeviceIF d, int scriptPK, int stepNum, String elementType,
            Map<String, String> parameters, int stepOffset)
    {
        ScriptResultRecorder resultRecorder = m_metaExecutionModel.getResultRecorder();
        if (resultRecorder != null)
        {
            resultRecorder.eventTestStatusAtStepEnd(d, scriptPK, stepNum, elementType, parameters,
                    stepOffset);
        }
    }

    @Override
    public void eventTestStarted(int scriptPK, String testName)
    {
        ScriptResultRecorder resultRecorder = m_metaExecutionModel.getResultRecorder();

        if (resultRecorder != null)
        {
            String statusMsg = NLS.bind(Messages.MSG_COMPONENT_SCRIPT_STARTED_0_ID1, new String[]{
                    testName, Integer.toString(scriptPK)});
            m_mainFrame.setStatusMessage(statusMsg);

            resultRecorder.eventTestStarted(scriptPK, testName);
        }
    }

    @Override
    public void eventTestCompleted(int scriptPK, String scriptName, TestResult scriptResult)
    {
        this.testResult = scriptResult;

        // script monitor data for the UI
        ScriptMonitor scrmon = m_metaScriptModel.getScript().getScriptset().getScriptMonitor();
        // The timer model is handed to the result dialog as created here.
        ScriptRunDialog.TimerTableModel timedInfo = new ScriptRunDialog.TimerTableModel();
        if (scrmon != null)
            m_metaExecutionModel.getTestManager().getTimerHelper();

        //KPI Data
        HashMap<Device, HashMap> lastKpi = m_metaExecutionModel.getTestManager().getKpiValues();
        ScriptRunDialog.KpiTableModel kpiTableContents = new ScriptRunDialog.KpiTableModel();
        // Builds one row per device and KPI: device name, KPI key, average as text, for example
        // ["dev1", "latency", "12.5"]. Each map value must be a KpiAverageData or the cast throws
        // ClassCastException.
        if (lastKpi != null && lastKpi.size() > 0)
        {
            Set<Device> devices = lastKpi.keySet();

            for (Device d : devices)
            {
                HashMap deviceKpis = lastKpi.get(d);
                if (deviceKpis != null && deviceKpis.size() > 0)
                {
                    Set<String> kpis = deviceKpis.keySet();

                    for (String key : kpis)
                    {
                        ArrayList<String> rowData = new ArrayList<String>(3);
                        rowData.add(d.getName());
                        rowData.add(key);
                        rowData.add(((KpiAverageData) deviceKpis.get(key)).getAverage() + "");
                        kpiTableContents.addRow(rowData);
                    }
                }
            }
        }

        // clear out the test manager as soon as the script completes,
        //   after the script monitor data has been collected
        boolean rerun = false;
        // Reading the restarting flag and clearing the manager and pause flag happen under one
        // lock on this object, the same monitor that wakeup notifies on; clearing them also
        // releases any step-start thread waiting on the pause.
        synchronized (this)
        {
            // rerun is true for a normal finish; a completion caused by a restart skips the
            // recorder and the dialog.
            if (!m_metaExecutionModel.getTestRestarting())
                rerun = true;
            m_metaExecutionModel.setTestManager(null);
            m_metaExecutionModel.setTestPaused(false);
        }
        if (rerun)
        {
            //if rerun is true then this was not done due to a restart
            ScriptResultRecorder resultRecorder = m_metaExecutionModel.getResultRecorder();

            if (resultRecorder != null)
            {
                resultRecorder.eventTestCompleted(scriptPK, scriptName, scriptResult);
            }

            long currentTime = System.currentTimeMillis();
            // Wall-clock milliseconds since the start time recorded in the execution model; the
            // division by 1000 below truncates, so 2999 ms shows as 2 seconds.
            long totalRunTime = currentTime - m_metaExecutionModel.getStartTime();

            ScriptRunDialog dlg = null;

            // Macro scripts get the result dialog without the upload-results option.
            boolean showUploadResults = !m_metaScriptModel.isMacroScript();

            // Success is checked first, then interruption; any other outcome is reported as a
            // failure with its return code.
            if (scriptResult.getScriptSuccess())
            {
                // Fills three slots: the script message, wall-clock seconds, and the recorder's
                // own run time in seconds, or 0 when there is no recorder.
                String statusMsg = NLS.bind(
                        Messages.MSG_COMPONENT_HTMLB0BNBSPNBSPBRTOTAL_TIME_TAKEN_1_SECONDS_SCRIPT_EXECUTION_TIME_2,
                        new String[]{
                                scriptResult.getScriptMessage(),
                                Long.toString(totalRunTime / 1000),
                                Integer.toString(resultRecorder == null ? 0 : resultRecorder.getTotalRunTime() / 1000)});

                dlg = new ScriptRunDialog(m_mainFrame, m_metaControl,
                        Messages.MSG_COMPONENT_SCRIPT_SUCCESSFUL, statusMsg, new ImageIcon(
                                UIDefines.IMG_SUCCESS24), timedInfo, kpiTableContents,
                        showUploadResults);
            }
            else if (scriptResult.getScriptInterrupted())
            {
                String statusMsg = NLS.bind(
                        Messages.MSG_COMPONENT_HTMLBSCRIPT_INTERRUPTED_BY_USERBNBSPNBSPBRTOTAL_TIME_TAKEN_0_SECONDS_SCR,
                        new String[]{
                                Long.toString(totalRunTime / 1000),
                                Integer.toString(resultRecorder == null ? 0 : resultRecorder.getTotalRunTime() / 1000)});

                dlg = new ScriptRunDialog(m_mainFrame, m_metaControl,
                        Messages.MSG_COMPONENT_SCRIPT_INTERRUPTED, statusMsg, new ImageIcon(
                                UIDefines.IMG_FAIL24), timedInfo, kpiTableContents,
                        showUploadResults);
            }
            else
            {
                // The failure title carries the return code, and the status text shows only
                // wall-clock time, not the recorder's run time.
                String errMsg = NLS.bind(Messages.MSG_COMPONENT_SCRIPT_FAILED_WITH_ERROR_TYPE_0,
                        scriptResult.getScriptReturnCode());
                String statusMsg = NLS.bind(
                        Messages.MSG_COMPONENT_HTMLB0BBRBWITH_ERROR_TYPE__1BNBSPNBSPTIME_TAKEN_2_SECONDS,
                        new String[]{
                                scriptResult.getScriptMessage(),
                                scriptResult.getScriptReturnCode(),
                                Long.toString(totalRunTime / 1000)});

                dlg = new ScriptRunDialog(m_mainFrame, m_metaControl, errMsg, statusMsg,
                        new ImageIcon(UIDefines.IMG_FAIL24), timedInfo, kpiTableContents,
                        showUploadResults);
            }

            final ScriptRunDialog srd = dlg;

            int windowState = m_mainFrame.getExtendedState();
            // When the ICONIFIED bit is set, the dialog waits for the window to be restored; the
            // listener removes itself first so it fires only once.
            if ((Frame.ICONIFIED & windowState) > 0)
                // show the result dialog once the minimized main window is restored
                m_mainFrame.addWindowListener(new WindowAdapter()
                {
                    public void windowDeiconified(WindowEvent e)
                    {
                        m_mainFrame.removeWindowListener(this);
                        new ShowScriptRunDialogTask(srd).perform();
                    }
                });
            else
                dlg.setVisible(true);
        }
    }

    /**
     * A static simple Task class to perform the deferred display of the ScriptRunDialog
     */
    private static class ShowScriptRunDialogTask implements Task
    {
        /**
         * Set once by the constructor; perform expects it to be non-null.
         */
        private ScriptRunDialog dialog = null;

        public ShowScriptRunDialogTask(ScriptRunDialog d)
        {
            dialog = d;
        }

        /**
         * Used only for the deferred case, where the dialog is re-centered before being shown; the
         * direct path shows it without centering.
         */
        public void perform()
        {
            dialog.centerInParent();
            dialog.centerInScreen();
            dialog.setVisible(true);
        }

    }

    // Used to get the next random record
    protected int getRandomRecord(CSVFile csvData)
    {
        // The record count comes from the number of lines in the CSV file.
        int dataSetSize = csvData.getLinesInFile();
        Set keys = usedDataSetIndexValues.keySet();
        double random = 0;
        int recordToUse = 0;
        do
        {
            random = Math.random();
            // Maps the random double onto 0 to size-1: with 5 records and 0.6 this gives
            // round(2.4) = 2. The two end indexes get about half the chance of the inner ones, and
            // an empty data set can yield 0 or -1.
            recordToUse = (int) Math.round((dataSetSize - 1) * random);

        }
        while (keys.size() < dataSetSize && usedDataSetIndexValues.get(recordToUse) != null); // We don't want to keep picking the same
        // DS record if we can
        if (usedDataSetIndexValues.get(recordToUse) == null) // Mark as used
        {
            // Only an index's first pick adds it to the map.
            usedDataSetIndexValues.put(recordToUse, true);
        }
        return recordToUse;
    }

    // Used to get the next sequential record
    protected int getNextSequentialRecord(CSVFile csvData)
    {
        // The next index equals the count of used keys, which assumes the keys are 0 to n-1;
        // indexes added by random picking shift the sequence. With 3 records the calls return 0,
        // 1, 2, then clear and return 0 again.
        Set<Integer> keys = usedDataSetIndexValues.keySet();
        int dataSetSize = csvData.getLinesInFile();
        int recordToUse = 0;
        // For an empty data set this clears the map and the method returns 0.
        if (keys.size() >= dataSetSize) // We've used all the records in the dataset
        {
            usedDataSetIndexValues.clear(); // Start again

            keys = usedDataSetIndexValues.keySet();
        }
        if (keys.size() < dataSetSize)
        {
            recordToUse = keys.size();
            usedDataSetIndexValues.put(recordToUse, true);
        }
        return recordToUse;
    }

    // Returns the next record index
    protected int getNextRecord(DataTable dataTable, CSVFile dataSet, int iRowCount)
    {
        // Index is zero-based: criterion 3 turns the one-based selected record into an index
        // (selected 1 gives 0), 4 uses the given row count, 1 picks randomly and 2 sequentially; a
        // null data set or any other criterion gives 0.
        int iRecordToUse = 0;

        if (dataSet != null && dataTable.getRecordCriteria() == 3)
        {
            iRecordToUse = dataTable.getSelectedRecord() - 1;
        }
        else if (dataSet != null && dataTable.getRecordCriteria() == 4)
        {
            iRecordToUse = iRowCount;
        }
        else if (dataSet != null && dataTable.getRecordCriteria() == 1)
        {
            iRecordToUse = getRandomRecord(dataSet);
        }
        else if (dataSet != null && dataTable.getRecordCriteria() == 2)
        {
            iRecordToUse = getNextSequentialRecord(dataSet);
        }
        return iRecordToUse;
    }

    /**
     * notify wakes one thread waiting on this object's monitor and needs that lock, hence
     * synchronized; any exception is ignored.
     */
    public synchronized void wakeup()
    {
        try
        {
            notify();
        }
        catch (Exception e)
        {
            // Not necessarily an important error
        }

    }

    /**
     * Reuses the visual already mapped to the component, otherwise builds one through the element
     * factory and adds it to the control; in paste mode name conflicts are resolved and the
     * display info and text refreshed before the add.
     */
    public IElementLink newIElementLink(ScriptComponent scriptElement)
    {
        ElementVisual newElement = m_metaScriptModel.m_elementMap.get(scriptElement);
        if (newElement == null)
        {
            newElement = ElementVisual.elementFactory(m_metaScriptModel, scriptElement, true);
            if (m_metaScriptModel.getInPasteMode())
            {
                m_metaControl.resolveNameConflict(newElement);
                newElement.updateDisplayInfo();
                newElement.initText(m_metaControl);
            }
            // now add it to the script
            m_metaControl.addElement(newElement);
        }
        
        return newElement;
    }

    public boolean safeDelete(ScriptComponent scriptElement)
    {
        // can only execute safe delete if meta scriptmodel doesn't currently
        //   have this script element in its element map
        return !m_metaScriptModel.m_elementMap.containsKey(scriptElement);
    }
    
    /**
     * Like validateImmediate but through the validator's no-slot-check path.
     */
    public boolean validateNoSlotCheckImmediate(boolean popupError)
    {
        return m_validateScript.validateNoSlotCheckImmediate(popupError);
    }
}
