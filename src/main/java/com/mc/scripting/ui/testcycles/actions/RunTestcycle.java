/*
 * Runs a test cycle and, once it finishes, turns its result tree into per-test-case statistics and
 * optionally emails an HTML summary of them. processScriptResult drives the work: for an uploaded
 * result it calls analyzeScriptResults, which resets the counters and maps and fills them by
 * walking the step tree recursively. If an email recipient is set, notifyScriptFinish then builds
 * the summary from those same fields on a background daemon thread and sends it. The per-test-case
 * lists stay aligned by index, with passing runs first, so row i of the summary reads entry i of
 * every list.
 */
package com.mc.scripting.ui.testcycles.actions;

import com.mc.api.script.IScript;
import com.mc.api.script.ScriptReturn;
import com.mc.api.script.result.ScriptResult;
import com.mc.api.script.result.ScriptResultProof;
import com.mc.api.script.result.ScriptResultStep;
import com.mc.api.testcase.ITestCase;
import com.mc.api.util.NameUtils;
import com.mc.common.Log;
import com.mc.common.crypto.Crypto;
import com.mc.common.crypto.CryptoException;
import com.mc.common.util.StringUtil;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.TestCycleImmediateSummary;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.script.runner.actions.RunScript;
import com.mc.scripting.ui.common.features.script.runner.utils.ScriptRunUtils;
import com.mc.scripting.ui.testcycles.models.TestcycleDescriptorModel;
import com.mc.scripting.ui.testcycles.utils.TestcycleRunUtils;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.time.DurationFormatUtils;

/**
 * Relies on state inherited from RunScript: m_container, m_context, m_script and
 * m_emailSummaryReceip.
 */
public class RunTestcycle extends RunScript 
{

    private static final long       serialVersionUID                    = 1L;

	//----------------------------------------------------------------------------------------------------------------------
	//	Private Fields
	//----------------------------------------------------------------------------------------------------------------------
	/**
	 * The test cycle that needs to be run.
	 */
	private final TestcycleDescriptorModel 		m_testcycle;	
	
	/**
	 * The no. of pass test cases.
	 */
	private int                                 passedTestCases;

	/**
	 * The no. of fail test cases.
	 */
	private int                                 failedTestCases;

	/**
	 * Pass test cases and their elapsed time array.
	 */
	private Map<String, List<Long>>             passedTestCaseMap                   = new HashMap<String, List<Long>>();

	/**
	 * Fail test cases and their elapsed time array.
	 */
	private Map<String, List<Long>>             failedTestCaseMap                   = new HashMap<String, List<Long>>();

    /**
     * Per test case, the step type of the last child step of each run (null for a run without
     * child steps): the passing runs first, then the failing ones, each in traversal order.
     */
    private Map<String, List<String>>           testCaseLastCommandMap              = new HashMap<String, List<String>>();

    /**
     * Per test case, whether the last child step of each run returned SUCCESS, in the order of the
     * last-command list; false for a run without child steps.
     */
    private Map<String, List<Boolean>>          testCaseLastCommandStatusMap        = new HashMap<String, List<Boolean>>();

    /**
     * Per test case, the last image capture ID of each run, in the order of the last-command list;
     * an entry is null when the run had no image proof.
     */
    private Map<String, List<String>>           testCaseImageMap                    = new HashMap<String, List<String>>();

    //----------------------------------------------------------------------------------------------------------------------
	//	Constructors
	//----------------------------------------------------------------------------------------------------------------------
	public RunTestcycle(TestcycleDescriptorModel testcycle, ScriptingContext context)
	{
		// The descriptor is passed up as the script to run and also kept typed here, for the
		// result message and the secondary-device lookup.
		super(testcycle, context);
		
		m_testcycle = testcycle;		
	}
		
	//----------------------------------------------------------------------------------------------------------------------
	//	Protected Methods
	//----------------------------------------------------------------------------------------------------------------------
	
	/**
	 * Handles the results of the execution. 
	 */
	@Override
	protected void processScriptResult(final ScriptResult result) 
	{
	    Log.info(this.getClass(), "processScriptResult - Processing script results started...");

		// Statistics and the email are produced only for uploaded results; a result that was not
		// uploaded still gets its result message below.
		if (result.isUploaded()) 
		{
	        // Analyze the test cycle results
	        analyzeScriptResults(result);

	        // Notify the users if needed with the summary info
	        if (!StringUtil.isBlank(m_emailSummaryReceip))
	        {
	            // Returns at once; the summary is built and sent on its own thread, reading the
	            // fields filled by the analysis above.
	            notifyScriptFinish(result);
	        }
		}

		// The result message needs a tab manager found through the AWT hierarchy, so it is shown
		// only when the container is a Component.
		if (m_container instanceof Component) 
		{
			TabManager tabManager = ComponentUtils.findTabManager((Component) m_container);
			UIMessage message = TestcycleRunUtils.createResultMessage(m_testcycle, result, tabManager, m_context);
			ScriptRunUtils.addMessage(m_container, message);
		}

        Log.info(this.getClass(), "processScriptResult - Processing script results finished...");
	}

    /**
     * Entry point of the analysis: clears all state, then walks the whole tree from the given
     * step, which may be any result step, not just the root.
     */
    protected void analyzeScriptResults(final ScriptResultStep step)
    {
        Log.info(this.getClass(), "analyzeScriptResults - Analyzing script results started on " + step + "...");

        // Counters and all result maps are reset on each analysis, so repeated runs of this same
        // action start from empty data.
        failedTestCases = 0;
        passedTestCases = 0;

        passedTestCaseMap.clear();
        failedTestCaseMap.clear();
        testCaseLastCommandMap.clear();
        testCaseLastCommandStatusMap.clear();
        testCaseImageMap.clear();

        // Fills every counter and map in one depth-first pass.
        analyzeStepResults(step);

        Log.info(this.getClass(), "analyzeScriptResults - Analyzing script results finished on " + step + "...");
    }

    /**
     * Visits one step and then all its children, depth first; only ScriptResult nodes whose script
     * is an ITestCase are counted, and all other nodes are only walked through.
     */
    private void analyzeStepResults(final ScriptResultStep step)
    {
        Log.info(this.getClass(), "analyzeStepResults - Analyzing step results started on " + step + "...");

        if (step instanceof ScriptResult)
        {
            ScriptResult scriptResult = (ScriptResult) step;

            IScript script = scriptResult.getReturn().getScriptContext().getScript();
            // A counted run adds one to exactly one of the two counters and one duration to the
            // matching map, keyed by the script name.
            if (script != null && script instanceof ITestCase)
            {
                boolean isSuccess = scriptResult.getReturn().isSuccess();

                if (isSuccess)
                {
                    passedTestCases++;

                    List<Long> testCaseList = passedTestCaseMap.get(script.getName());
                    if (testCaseList == null)
                    {
                        testCaseList = new ArrayList<Long>();

                        passedTestCaseMap.put(script.getName(), testCaseList);
                    }
                    // Durations are kept per name in visiting order, so a test case that runs
                    // three times has three entries.
                    testCaseList.add(scriptResult.getDuration());
                }
                else
                {
                    failedTestCases++;

                    List<Long> testCaseList = failedTestCaseMap.get(script.getName());
                    if (testCaseList == null)
                    {
                        testCaseList = new ArrayList<Long>();

                        failedTestCaseMap.put(script.getName(), testCaseList);
                    }
                    testCaseList.add(scriptResult.getDuration());
                }

                // The image list is created before runIndex is computed, since a failing run takes
                // its index from this list's size.
                if (testCaseImageMap.get(script.getName()) == null)
                {
                    testCaseImageMap.put(script.getName(), new ArrayList<String>());
                }

                // Passing runs are kept before failing ones, each in run order, as the summary lists
                // its rows; so a run's entries sit at the index of its row.
                int runIndex = isSuccess ? passedTestCaseMap.get(script.getName()).size() - 1 : testCaseImageMap.get(script.getName()).size();

                // Always adds, even when null, so the image list has one entry per counted run.
                String lastImageID = getLastImageProof(scriptResult.getChildSteps());

                // Example for test case A run as fail, pass, fail: the first fail has index 0,
                // giving [F1]; the pass has a passed size of 1, so index 0, giving [P1, F1]; the
                // last fail takes the size 2, giving [P1, F1, F2].
                testCaseImageMap.get(script.getName()).add(runIndex, lastImageID);

                // A test case without child steps adds a null last command and a false status, so
                // those lists also have one entry per counted run.
                if (testCaseLastCommandMap.get(script.getName()) == null)
                {
                    testCaseLastCommandMap.put(script.getName(), new ArrayList<String>());
                }
                if (testCaseLastCommandStatusMap.get(script.getName()) == null)
                {
                    testCaseLastCommandStatusMap.put(script.getName(), new ArrayList<Boolean>());
                }
                // The last child step stands for the run's last command; its step type and whether
                // its return code is SUCCESS are stored at the same runIndex as the image.
                if (scriptResult.getChildSteps() != null && scriptResult.getChildSteps().size() > 0)
                {
                    testCaseLastCommandMap.get(script.getName()).add(runIndex, scriptResult.getChildSteps().get(scriptResult.getChildSteps().size() - 1).getTestStepType());
                    testCaseLastCommandStatusMap.get(script.getName()).add(runIndex, scriptResult.getChildSteps().get(scriptResult.getChildSteps().size() - 1).getScriptReturnCode() == ScriptReturn.ScriptReturnCode.SUCCESS);
                }
                else
                {
                    testCaseLastCommandMap.get(script.getName()).add(runIndex, null);
                    testCaseLastCommandStatusMap.get(script.getName()).add(runIndex, false);
                }
            }
        }

        // Recursion also enters the children of a counted test case, so a test case nested inside
        // another is counted as its own run.
        for (ScriptResultStep step2 : step.getChildSteps())
        {
            analyzeStepResults(step2);
        }

        Log.info(this.getClass(), "analyzeStepResults - Analyzing step results finished on " + step + "...");
    }

    /**
     * Searches from the last step back to the first and returns the last capture ID of the first
     * image proof it finds, or null when none exists at any depth. For each step, its own proofs
     * are checked first, then its children recursively. Example: given steps [s1, s2], where s2
     * has no image proof but its child has an IMAGE proof with capture IDs [x, y], the result is
     * y.
     */
    protected String getLastImageProof(List<ScriptResultStep> scriptResultSteps)
    {
        String lastImageID = null;

        if (scriptResultSteps != null)
        {
            for (int i = scriptResultSteps.size() - 1; i >= 0; i--)
            {
                ScriptResultStep resultStep = scriptResultSteps.get(i);
                List<ScriptResultProof> resultProofs = resultStep.getProofs();

                for (ScriptResultProof proof : resultProofs)
                {
                    ScriptResultProof.ProofType proofType = proof.getProofType();

                    // Only these three proof types count as images; proofs of other types or with
                    // no type are skipped.
                    if (proofType != null && (proofType.equals(ScriptResultProof.ProofType.IMAGE) || proofType.equals(ScriptResultProof.ProofType.IMAGE_SEQUENCE) || proofType.equals(ScriptResultProof.ProofType.SCROLLING_IMAGE_SEQUENCE)))
                    {
                        String[] captureIDs = proof.getCaptureIDs();
                        // A sequence proof holds several captures, and only the last one is kept.
                        lastImageID = captureIDs[captureIDs.length - 1];

                        return lastImageID;
                    }
                }

                // A step's children are searched only when the step's own proofs hold no image,
                // and the first hit ends the whole search.
                if ((lastImageID = getLastImageProof(resultStep.getChildSteps())) != null)
                {
                    Log.info("Last image ID" + lastImageID);

                    return lastImageID;
                }
            }
        }

        // Reached when the list is null or empty, or when nothing below it holds an image proof.
        return null;
    }

    /**
     * Looks up the device by the result's primary device ID through the device manager, and falls
     * back to "Unknown" when there is no ID or no device for it.
     */
    public String getPrimaryDeviceName(ScriptResult result)
    {
        String primaryDeviceName = "Unknown";

        Integer primaryDeviceID = result.getPrimaryDeviceMCD();
        if (primaryDeviceID != null)
        {
            DeviceModel primaryDevice = m_context.getDeviceManager().getDevice(primaryDeviceID);
            if (primaryDevice != null)
            {
                primaryDeviceName = primaryDevice.getDeviceName();
            }
        }

        return primaryDeviceName;
    }

	//----------------------------------------------------------------------------------------------------------------------
	//	Package Properties
	//----------------------------------------------------------------------------------------------------------------------
    int getFailTestResultCount()
    {
        // Counts runs, not distinct test cases: a test case that passes twice adds 2.
        return this.failedTestCases;
    }

    int getPassTestResultCount()
    {
        return this.passedTestCases;
    }

    Map<String, List<Long>> getPassedTestCaseMap()
    {
        // These getters return the live maps, so each later analysis clears and refills what a
        // caller holds.
        return passedTestCaseMap;
    }

    Map<String, List<Long>> getFailedTestCaseMap()
    {
        return failedTestCaseMap;
    }

    Map<String, List<String>> getLastCommandMap()
    {
        return testCaseLastCommandMap;
    }

    Map<String, List<Boolean>> getLastCommandStatusMap()
    {
        return testCaseLastCommandStatusMap;
    }

    Map<String, List<String>> getTestCaseImageMap()
    {
        return testCaseImageMap;
    }

	//----------------------------------------------------------------------------------------------------------------------
	//	Private Methods
	//----------------------------------------------------------------------------------------------------------------------
    private void notifyScriptFinish(final ScriptResult result)
    {
        // Builds and sends the summary email off the calling thread, so processScriptResult does
        // not wait for the network.
        Log.info(this.getClass(), "notifyScriptFinish - Notifying script finish with execution summary...");
        
        // *********************************************************************
        //  Start a new thread to notify the Access Server asynchronously
        // 
        Thread notificationThread = new Thread (new Runnable()
        {
            @Override
            public void run()
            {
                Log.info(this.getClass(), "notifyScriptFinish.notificationThread.run - Sending the execution summary async to be processed by Access Server...");
                
                // *****************************************************************
                //  Start with creating a Summary notification DTO
                // 
                TestCycleImmediateSummary tcycleImmediateSummary = new TestCycleImmediateSummary();
                // The recipient and name come from fields inherited from RunScript.
                tcycleImmediateSummary.setAlertEmail(m_emailSummaryReceip);
                tcycleImmediateSummary.setScriptName(m_script.getName());
                // The HTML is built when the thread runs, from whatever the result maps hold at
                // that moment.
                tcycleImmediateSummary.setExecutionSummary(generateTestCycleHTMLSummary());
                
                // *****************************************************************
                //  Send it to off to the svc interface for the Access Server to
                //  publish
                // 
                tcycleImmediateSummary.send(m_context.getDataAccess().getDataNetwork());
                
                // Only logs after send returns; the outcome of the send is not checked here.
                Log.info(this.getClass(), "notifyScriptFinish.notificationThread.run - Execution summary sent...");
            }

            // Writes a header block of cycle, devices and times, then a four-column table with one
            // row per counted run, with test cases sorted by name and, within each, passing rows
            // before failing rows. The total time is formatted as HH:mm:ss, so 3723000 ms gives
            // 01:02:03.
            private String generateTestCycleHTMLSummary()
            {
                Log.info(this.getClass(), "generateTestCycleHTMLSummary - Generating readable HTML summary from the execution summary...");
                
                // *****************************************************************
                //  Start generating the summary information
                // 
                StringBuilder summaryBuilder = new StringBuilder ("<br /><div class=\"txt\"><b>Summary info</b><br /><br /><b>Test Cycle: </b>");
                summaryBuilder.append(m_script.getName())
                .append("<br /><b>Device: </b>")
                .append(getPrimaryDeviceName(result))
                .append("<br /><b>Secondary: </b>")
                .append(getSecondaryDevices(result))
                .append("<br /><b>Time started: </b>")
                .append(new Date (result.getStartTimestamp()))
                .append("<br /><b>Time completed: </b>")
                .append(new Date (result.getEndTimestamp()))
                .append("<br /><b>Total time: </b>")
                .append(DurationFormatUtils.formatDuration((result.getEndTimestamp() - result.getStartTimestamp()), "HH:mm:ss"))
                .append("<br /><br /><b>Details</b><br /><table border=\"1\"><thead><tr style=\"background-color: #cccccc;\"><th><span class=\"txt\"><b>Test Case</b></span></th><th><span class=\"txt\"><b>Status</b></span></th><th><span class=\"txt\"><b>Last Command</b></span></th><th><span class=\"txt\"><b>Last Image Proof</b></span></th></tr></thead><tbody>");
                
                // The union of all map keys covers every test case that was counted; every counted
                // run adds to the pass or fail map, so the key sets match in practice.
                Set<String> allKeysSet = new HashSet<String>(passedTestCaseMap.keySet());
                allKeysSet.addAll(failedTestCaseMap.keySet());
                allKeysSet.addAll(testCaseLastCommandMap.keySet());
                allKeysSet.addAll(testCaseImageMap.keySet());
                
                List<String> allKeysList = new ArrayList<String>(allKeysSet);
                // Rows are ordered by name ignoring case, so "abc" and "Abd" sort next to each
                // other.
                Collections.sort(allKeysList, String.CASE_INSENSITIVE_ORDER);
                
                // Stays true only if no key has any pass or fail run, in which case a single
                // placeholder row is written.
                boolean noDataFound = true;
                if (allKeysList.size() > 0)
                {
                    for (String testCaseKey : allKeysList)
                    {
                        List<String> lastCmdList = testCaseLastCommandMap.get(testCaseKey);
                        List<Boolean> lastCmdStatusList = testCaseLastCommandStatusMap.get(testCaseKey);
                        List<String> lastProofList = testCaseImageMap.get(testCaseKey);
    
                        List<Long> passList = passedTestCaseMap.get(testCaseKey);
                        // Passing runs sit at indexes 0 to passList.size() - 1 of the aligned
                        // lists.
                        if (passList != null)
                        {
                            noDataFound = false;
     
                            // One row per passing run; its last command, status and image sit at
                            // index i, as passing runs come first in those lists.
                            for (int i = 0; i < passList.size(); i++)
                            {
                                // The Last Command cell shows the step type plus " - Passed" or "
                                // - Failed", using " - Failed" when no status exists at that
                                // index, and "N/A" when the command is null.
                                summaryBuilder.append("<tr>")
                                              .append("<td><span class=\"txt\">")
                                                .append(NameUtils.toUserFriendlyPath(testCaseKey, 5))
                                              .append("</span></td>")
                                              .append("<td><span class=\"txt\">Pass</span></td>")
                                              .append("<td><span class=\"txt\">")
                                                .append(lastCmdList != null && lastCmdList.get(i) != null ? (lastCmdList.get(i) + (lastCmdStatusList != null && lastCmdStatusList.size() > i ? (((lastCmdStatusList.get(i) == true) ? " - Passed" : " - Failed")) : " - Failed")) : "N/A")
                                                .append("</span></td>");

                                // *********************************************
                                //  Create and encrypt our parameter to ensure
                                //  Capture ID isn't exposed
                                // 
                                String parameter = null;

                                String resultPath = "N/A";
                                // Without a capture ID for this run, the Last Image Proof cell
                                // shows "N/A".
                                if (lastProofList != null && lastProofList.size() > i && lastProofList.get(i) != null)
                                {
                                    try
                                    {
                                        // The capture ID goes into the link encrypted, so the raw
                                        // ID does not appear in the email.
                                        parameter = "param=" + Crypto.encryptString("CaptureId=" + lastProofList.get(i), "ENCRYPTION_KEY_PLACEHOLDER");
                                    }
                                    catch (CryptoException cryptoExcep)
                                    {
                                        // If encryption fails, the link falls back to the plain
                                        // CaptureId parameter instead of dropping the image.
                                        parameter = "CaptureId=" + lastProofList.get(i);
                                    }

                                    // The {0} token is written into the HTML as is; this method
                                    // never replaces it.
                                    resultPath = "<img src=\"{0}/External/Download.ashx?" + parameter + "\" width=\"66%\" height=\"66%\" />";
                                }

                                summaryBuilder.append("<td><span class=\"txt\">")
                                                .append(resultPath)
                                              .append("</span></td>")
                                          .append("</tr>");
                            }
                        }
    
                        // Failing rows come after the passing rows of the same test case.
                        List<Long> failList = failedTestCaseMap.get(testCaseKey);
                        if (failList != null)
                        {
                            noDataFound = false;
    
                            // One row per failing run; its entries follow those of the passing runs.
                            for (int i = 0; i < failList.size(); i++)
                            {
                                // Failing run i sits after all passing runs in the aligned lists:
                                // with 2 passes, the first failing run reads index 2.
                                int run = (passList != null ? passList.size() : 0) + i;
                                summaryBuilder.append("<tr>")
                                              .append("<td><span class=\"txt\">")
                                                .append(NameUtils.toUserFriendlyPath(testCaseKey, 5))
                                              .append("</span></td>")
                                              .append("<td><span class=\"txt\">Fail</span></td>")
                                              .append("<td><span class=\"txt\">")
                                                .append(lastCmdList != null && lastCmdList.get(run) != null ? (lastCmdList.get(run) + (lastCmdStatusList != null && lastCmdStatusList.size() > run ? (((lastCmdStatusList.get(run) == true) ? " - Passed" : " - Failed")) : " - Failed")) : "N/A")
                                                .append("</span></td>");
                                
                                // *********************************************
                                //  Create and encrypt our parameter to ensure
                                //  Capture ID isn't exposed
                                // 
                                String parameter = null;

                                String resultPath = "N/A";
                                if (lastProofList != null && lastProofList.size() > run && lastProofList.get(run) != null)
                                {
                                    try
                                    {
                                        parameter = "param=" + Crypto.encryptString("CaptureId=" + lastProofList.get(run), "ENCRYPTION_KEY_PLACEHOLDER");
                                    }
                                    catch (CryptoException cryptoExcep)
                                    {
                                        parameter = "CaptureId=" + lastProofList.get(run);
                                    }

                                    resultPath = "<img src=\"{0}/External/Download.ashx?" + parameter + "\" width=\"66%\" height=\"66%\" />";
                                }
                                
                                summaryBuilder.append("<td><span class=\"txt\">")
                                                .append(resultPath)
                                              .append("</span></td>")
                                          .append("</tr>");
                            }
                        }
                    }
                }

                // Covers an analysis that found no test case runs at all.
                if (noDataFound)
                {
                    summaryBuilder.append("<tr><td colspan=\"4\"><span class=\"txt\">Nothing found to display.</span></td></tr>");
                }
                
                summaryBuilder.append("</tbody></table></div><br />");
                
                Log.info(this.getClass(), "generateTestCycleHTMLSummary - HTML summary finished...");
                
                String htmlSummary = summaryBuilder.toString();
                
                Log.debug3(this.getClass(), "generateTestCycleHTMLSummary - HTML Summary", htmlSummary);
                
                return htmlSummary;
            }

            // Lists the names of the secondary devices mapped to the result's primary device, as
            // "name(MCD:id)", or returns "N/A" when there is no result, no map, an empty map, or
            // no device that resolves.
            private String getSecondaryDevices(final ScriptResult result)
            {
                // *************************************************************
                //  Attempt to acquire the secondary devices for our primary
                //  device
                // 
                Map<String, Integer> secondaryDevicesMap = null;
                // The assignment inside the condition fetches the map just once, for both the null
                // and the empty test.
                if (result == null || ((secondaryDevicesMap = m_testcycle.getSecondaryDeviceMap(result.getPrimaryDeviceMCD())) == null || secondaryDevicesMap.size() == 0))
                {
                    return "N/A";
                }
                
                // *************************************************************
                //  From the list of map iterates through it and extracting
                //  their names
                // 
                StringBuilder secondaryDevicesBuilder = new StringBuilder();
                                
                // Map values are device IDs; an ID with no known device is left out silently.
                for (int secondaryMCD : secondaryDevicesMap.values())
                {
                    DeviceModel secondaryDevice = m_context.getDeviceManager().getDevice(secondaryMCD);
                    if (secondaryDevice != null)
                    {
                        secondaryDevicesBuilder.append(secondaryDevice.getDeviceName() + "(MCD:" + secondaryMCD + ")").append(", ");
                    }                   
                }
                
                // Removing the character at length - 2 drops the last comma and keeps its space:
                // "Dev(MCD:3), " becomes "Dev(MCD:3) ".
                return secondaryDevicesBuilder.length() > 0? secondaryDevicesBuilder.deleteCharAt(secondaryDevicesBuilder.length() - 2).toString() : "N/A";
            }
        });
        
        // *********************************************************************
        //  Set it to be a daemon thread and start the notification thread
        // 
        notificationThread.setDaemon(true);
        // As a daemon, the thread does not keep the JVM alive, so a pending email may be lost at
        // exit.
        notificationThread.start();
    }
	
}
