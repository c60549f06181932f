package com.mc.scripting.ui.testcycles.features.runtime;

import com.mc.api.common.GlobalContext;
import com.mc.api.script.ScriptReturn;
import com.mc.api.script.ScriptReturn.ScriptReturnCode;
import com.mc.api.script.result.ResultManager;
import com.mc.api.script.result.ScriptResult;
import com.mc.api.script.result.ScriptResultProof;
import com.mc.api.script.result.ScriptResultSaveCallback;
import com.mc.api.script.result.ScriptResultStep;
import com.mc.api.util.Position;
import com.mc.common.resource.Messages;
import com.mc.common.util.concurrency.ProgressBroadcaster;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.TestResult;
import com.mc.obmodel.TestcycleDeviceTestcase;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.TestcycleStepStatus;
import com.mc.scripting.ui.common.TestcycleTestcaseStatus;
import com.mc.scripting.ui.common.models.TestcaseContainer;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.testcycles.controllers.TestcycleStepController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleStepGroupController;
import com.mc.ui.framework.controllers.DataOperation;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * This class manages the persistence of runtime script results for a given testcase model.
 *
 * This class uses the standard runtime {@link ResultManager} to persist the testcycle results.
 * It is a convenince wrapper around the ResultManager, to manage translating the testcycle gui to result ids
 */
public class TestcycleResultManager
{
    /**
     * Wraps a ResultManager for one testcycle testcase. It maps GUI step IDs, split on ':', to
     * positions in a tree of script results, and writes the whole tree back on every change.
     */
    private final TestcycleDeviceTestcase m_testcaseModel; // The testcycle test case model we are managing
    private final TestcaseContainer m_testcaseContainer; // The parent test case in the library
    private final ProjectModel m_projectModel; // Parent project
    private final ScriptingContext m_context; // The current context
    private final ResultManager m_resultManager; // Manager that handles persisting results to the ob database
    private final ProgressBroadcaster m_saveProgressBroadcaster = new ProgressBroadcaster();
    private ScriptResult m_rootResult;
    /**
     * Written by the save callback and by cloneResults, possibly on another thread, and read by
     * isSavingResults. Volatile makes the latest value visible to readers.
     */
    private volatile boolean m_isSavingResults = false;

    /**
     * Create a new result manager for the testcase model
     * @param testcycleTestcaseModel the model we are managing the results for
     * @param context the context of the environment
     * @param testcaseContainer the parent testcase container
     */
    public TestcycleResultManager(TestcycleDeviceTestcase testcycleTestcaseModel, TestcaseContainer testcaseContainer, ScriptingContext context)
    {
        if (context == null)
        {
            throw new IllegalArgumentException("No context specified");
        }

        if (testcycleTestcaseModel == null)
        {
            throw new IllegalArgumentException("No testcycle testcase model specified");
        }

        if (testcaseContainer == null)
        {
            throw new IllegalArgumentException("No testcase container specified");
        }

        m_testcaseModel = testcycleTestcaseModel;
        m_testcaseContainer = testcaseContainer;
        m_projectModel = testcaseContainer.getProject();
        m_context = context;


        // The callback drives both the saving flag and the broadcaster. Any state change must be
        // paired with a notification, or listeners and isSavingResults will disagree.
        m_resultManager = new ResultManager(m_context.getDataAccess(), 0, new ScriptResultSaveCallback()
        {
            public void uploadProgress(int percent)
            {
                m_isSavingResults = true;
                m_saveProgressBroadcaster.notifyProgress(percent);
            }

            @Override
            public void uploadError(String captureID, String errorMsg)
            {
                m_isSavingResults = false;
                m_saveProgressBroadcaster.notifyError(errorMsg);
            }

            public void uploadComplete()
            {
                m_isSavingResults = false;
                m_saveProgressBroadcaster.notifyCompleted();
            }
        });
    }

    /**
     * Get the proofs that have been saved to the dbase for the specified step
     * @param step
     */
    public Collection<ScriptResultProof> loadProofs(TestcycleStepController step)
    {
        ScriptResultStep scriptResultStep = retrieveResultForStep(step);

        // An empty proof collection is treated the same as a missing step, so callers always get a
        // non-null collection.
        if (scriptResultStep != null && !scriptResultStep.getProofs().isEmpty())
        {
            return scriptResultStep.getProofs();
        }

        return Collections.emptySet();
    }

    /**
     * Get the script result associated with the step.
     * @param step the step we are getting the result for
     * @return the result of the specified step
     */
    public ScriptResult loadScriptResult(TestcycleStepController step)
    {
        if (step == null)
        {
            throw new IllegalArgumentException("No step specified");
        }

        ScriptResultStep resultStep = retrieveResultForStep(step);
        if (resultStep instanceof ScriptResult)
        {
            return (ScriptResult) resultStep;
        }

        // A plain step result is wrapped in a new ScriptResult. The wrapper carries only the path,
        // the device and the return code, not the step's children, notes or proofs.
        if (resultStep != null)
        {
            ScriptResultStep scriptResultStep = resultStep;
            ScriptResult result = new ScriptResult(scriptResultStep.getScriptPath(),
                m_testcaseModel.getTestcycle().getProjectID(), m_projectModel.getProjectVersion(),
                scriptResultStep.getPrimaryDeviceMCD(), new HashMap<>());
            result.setReturn(new ScriptReturn(null, scriptResultStep.getScriptReturnCode(), ""));
            return result;
        }

        return null;
    }

    /**
     * Get the root script result
     * @return the root script result model
     */
    public ScriptResult getRootResult()
    {
        ensureRootLoaded();

        return m_rootResult;
    }

    /**
     * Persist the specified script result to the server. This method will block until the save is completed
     * @param result
     */
    public void saveScriptResult(final ScriptResult result)
    {
        if (result == null)
        {
            throw new IllegalArgumentException("No result specified");
        }

        // The operation's own transaction is turned off. The runnable opens and commits the
        // transaction on the testcase's data access itself.
        DataOperation saveOperation = m_context.getDataManager().createDataOperation("save testcase results");
        saveOperation.setOpenTransaction(false);
        saveOperation.addDataUpdate(new Runnable()
        {
            @Override
            public void run()
            {
                GlobalContext context = GlobalContext.initContext(m_context.getDataAccess(), m_context.getMainFrame().getEnsembleManager());
                m_testcaseModel.getDataAccess().beginTransaction("update references");

                TestResult newResult = m_resultManager.saveToDatabase(result, true);

                // If saveToDatabase returns null, the transaction is still committed with nothing
                // changed. unloadTestResult then receives null.
                if (newResult != null)
                {
                    newResult.setTestcycleID(m_testcaseModel.getTestcycleID());
                    newResult.setTestcycleDeviceTestcaseID(m_testcaseModel.getID());
                    newResult.setProjectID(m_projectModel.getOBProjectID());
                    m_testcaseModel.setTestResult(newResult);
                }

                m_testcaseModel.getDataAccess().commit();

                context.flush();
                // Unloaded only after the commit and flush, so the references set above are
                // persisted first.
                m_resultManager.unloadTestResult(newResult);
                result.clearProofsRecursive(); // Clear proofs since they have been saved to db. Otherwise we pick up the proofs in subsequent saves.
            }
        });
        saveOperation.commit();
        saveOperation.waitUntilCommitted();
    }

    /**
     * Save the specified status as the status of the root script. Note that this will persist to the server
     * @param newStatus the new status to be associated with the testcase result
     */
    public void setRootStepStatus(TestcycleTestcaseStatus newStatus)
    {
        ScriptResult rootResult = getRootResult();

        ScriptReturn scriptReturn = null;
        // Maps the status to a return code. Any status not listed, including new enum values,
        // becomes NO_RESULT. A null status throws from the switch.
        switch (newStatus)
        {
            case IN_PROGRESS:
                scriptReturn = ScriptReturn.NOT_COMPLETED;
                break;
            case SUCCESS:
                scriptReturn = ScriptReturn.SUCCESS;
                break;
            case FAIL:
                scriptReturn = ScriptReturn.FAIL;
                break;
            default:
                scriptReturn = ScriptReturn.NO_RESULT;
                break;
        }
        rootResult.setReturn(scriptReturn);

        // Saves the whole root tree, not just the root's return code.
        saveResultsInDatabase();
    }

    /**
     * @return true if the results are being saved to the database
     */
    public boolean isSavingResults()
    {
        return m_isSavingResults;
    }

    /**
     * Add a listener that can monitor the state of the save operation
     * @param resultSaveListener
     */
    public void addListener(ProgressListener resultSaveListener)
    {
        if (resultSaveListener == null)
        {
            throw new IllegalArgumentException("No result save listener specified");
        }
        m_saveProgressBroadcaster.addListener(resultSaveListener);
    }

    /**
     * Remove a listener that is monitoring the state of the save operation
     * @param resultSaveListener
     */
    public void removeListener(ProgressListener resultSaveListener)
    {
        m_saveProgressBroadcaster.removeListener(resultSaveListener);
    }

    /**
     * Persist a bunch of proofs for specified step
     * @param step
     * @param proofs
     * @param progressListener
     */
    public void saveProofs(TestcycleStepController step, Collection<ScriptResultProof> proofs, ProgressListener progressListener)
    {
        if (step == null)
        {
            throw new IllegalArgumentException("No step specified");
        }

        if (proofs == null)
        {
            throw new IllegalArgumentException("No proofs specified");
        }

        try
        {
            // Missing parent and step results are created here. After clearProofs the step holds
            // only the given proofs, so this call replaces the proofs rather than appending to
            // them.
            ScriptResultStep scriptResultStep = retrieveResultForStep(step, true);
            scriptResultStep.clearProofs();

            for (ScriptResultProof proof : proofs)
            {
                // Null entries are skipped silently.
                if (proof != null)
                {
                    scriptResultStep.growProof(proof);
                }
            }

            saveResultsInDatabase();
        }
        catch (Throwable e)
        {
            m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_SAVE_PROOFS, e);
        }
    }

    /**
     * Persist the notes for the specified step
     * @param step
     * @param note
     */
    public void saveNote(TestcycleStepController step, String note)
    {
        if (step == null)
        {
            throw new IllegalArgumentException("No step specified");
        }

        try
        {
            ScriptResultStep scriptResultStep = retrieveResultForStep(step, true);
            scriptResultStep.setNote(note);

            saveResultsInDatabase();
        }
        catch (Throwable e)
        {
            m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_SAVE_PROOFS, e);
        }
    }

    /**
     * Persist the specified result into the database as the replacement result for the specified step
     * @param step the step whose result we are replacing
     * @param newResult the new result for the specified step
     */
    public void saveScriptResult(TestcycleStepController step, ScriptResult newResult)
    {
        if (newResult == null)
        {
            throw new IllegalArgumentException("No result specified");
        }

        // Both the step and its parent group are created if missing, so replaceChildStep always
        // has a parent to work on.
        ScriptResultStep stepResultStep = retrieveResultForStep(step, true);
        ScriptResultStep parentResultStep = retrieveResultForStep(step.getParentStepGroup(), true);

        parentResultStep.replaceChildStep(stepResultStep, newResult);
        String[] stepElements = explodeStepID(step.getStepID());
        // The new result takes the last element of the step ID as its position. For example,
        // "a:2:5" gives position 5, so later lookups find it in the old step's slot.
        newResult.setPosition(Position.fromString(stepElements[stepElements.length - 1]));

        saveResultsInDatabase();
    }

    /**
     * Load the notes for the step from the database
     * @param step
     * @return the notes or null
     */
    public String loadNote(TestcycleStepController step)
    {
        if (step == null)
        {
            throw new IllegalArgumentException("No step specified");
        }

        try
        {
            ScriptResultStep scriptResultStep = retrieveResultForStep(step);
            return scriptResultStep != null ? scriptResultStep.getNote() : null;
        }
        catch (Throwable e)
        {
            m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_LOAD_2, e);
            return null;
        }
    }

    /**
     * Load the reviewwer comments for the step from the database
     * @param step the step we are loading the reviewer comments for
     * @return string containing tthe reviewer comments
     */
    public String loadReviewerComments(TestcycleStepController step)
    {
        if (step == null)
        {
            throw new IllegalArgumentException("No step specified");
        }

        try
        {
            ScriptResultStep scriptResultStep = retrieveResultForStep(step);
            return scriptResultStep != null ? scriptResultStep.getReviewerComments() : null;
        }
        catch (Throwable e)
        {
            m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_LOAD_2, e);
            return null;
        }
    }

    /**
     * Persist the general information for the specified step
     * @param step
     * @param stepInstructions
     * @param status
     */
    public void saveStepInfo(TestcycleStepController step, String stepInstructions, TestcycleStepStatus status)
    {
        if (step == null)
        {
            throw new IllegalArgumentException("No step specified");
        }
        try
        {
            ScriptResultStep scriptResultStep = retrieveResultForStep(step, true);

            ScriptReturnCode scriptReturn = null;
            // PASS, FAIL and NA map directly. Every other status, including null, is stored as
            // NOT_COMPLETED. loadStatus reads that back as NONE.
            if (status == TestcycleStepStatus.PASS)
            {
                scriptReturn = ScriptReturnCode.SUCCESS;
            }
            else if (status == TestcycleStepStatus.FAIL)
            {
                scriptReturn = ScriptReturnCode.FAIL;
            }
            else if (status == TestcycleStepStatus.NA)
            {
                scriptReturn = ScriptReturnCode.NO_RESULT;
            }
            else
            {
                scriptReturn = ScriptReturnCode.NOT_COMPLETED;
            }
            scriptResultStep.setScriptReturnCode(scriptReturn);
            scriptResultStep.setInstructions(stepInstructions);

            saveResultsInDatabase();
        }
        catch (Throwable e)
        {
            m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_SAVE_PROOFS, e);
        }
    }

    /**
     * Remove the persistent representation of the specified step
     * @param stepID
     */
    public void removeStep(String stepID)
    {
        if (stepID == null)
        {
            throw new IllegalArgumentException("No step ID specified");
        }

        ensureRootLoaded();
        String[] stepElements = explodeStepID(stepID);
        // Walking starts at element 1, so the first element of the ID is never matched against a
        // result position.
        removeStepByID(m_rootResult, stepElements, 1);

        // Saves even when no matching step was found and nothing was removed.
        saveResultsInDatabase();
    }

    /**
     * Load the persistent status for the specified step
     * @param step
     * @return TestCycleStepStatus
     */
    public TestcycleStepStatus loadStatus(TestcycleStepController step)
    {
        if (step == null)
        {
            throw new IllegalArgumentException("No step specified");
        }

        try
        {
            ScriptResultStep scriptResultStep = retrieveResultForStep(step);
            ScriptReturnCode scriptReturn = scriptResultStep != null ? scriptResultStep.getScriptReturnCode() : null;
            TestcycleStepStatus status = null;

            if (scriptReturn == ScriptReturnCode.SUCCESS)
            {
                status = TestcycleStepStatus.PASS;
            }
            else if (scriptReturn == ScriptReturnCode.FAIL)
            {
                status = TestcycleStepStatus.FAIL;
            }
            else if (scriptReturn == ScriptReturnCode.NO_RESULT)
            {
                status = TestcycleStepStatus.NA;
            }
            else
            {
                status = TestcycleStepStatus.NONE;
            }
            return status;
        }
        catch (Throwable e)
        {
            m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_LOAD_2, e);
            return TestcycleStepStatus.NONE;
        }
    }

    /**
     * Get the script result for the specified step
     * @param step
     * @return the result for the specified testcycle step
     */
    public ScriptResultStep retrieveResultForStep(TestcycleStepController step)
    {
        if (step == null)
        {
            throw new IllegalArgumentException("No step specified");
        }

        return retrieveResultForStep(step, false);
    }

    /**
     * Get the script result for the specified step
     * @param step
     * @param createMissing
     */
    public ScriptResultStep retrieveResultForStep(TestcycleStepController step, boolean createMissing)
    {
        ensureRootLoaded();

        String stepID = step.getStepID();
        // An empty ID addresses the root result itself, and nothing is created or looked up.
        if ("".equals(stepID))
        {
            return m_rootResult;
        }

        // retrieveResult creates only the final element. Every intermediate group must already
        // exist, so the parent groups are created first, top-down through recursion.
        if (createMissing)
        {
            ensureParentStepsCreated(step);
        }
        String[] stepElements = explodeStepID(stepID);
        // Walking starts at index 1. For example, "g:1:3" looks up child 1 of the root, then child
        // 3 of that child.
        return retrieveResult(m_rootResult, stepElements, 1, step, createMissing);
    }

    /**
     * Clone the current results and make the clone the result of the testcase model
     */
    public void cloneResults()
    {
        // The saving flag and progress are set here because cloneResults does not go through the
        // ResultManager's save callback.
        m_isSavingResults = true;
        m_saveProgressBroadcaster.notifyProgress(1);

        DataOperation saveOperation = m_context.getDataManager().createDataOperation("save testcase results");
        saveOperation.addDataUpdate(new Runnable()
        {
            @Override
            public void run()
            {
                TestResult clonedResult = m_resultManager.cloneResult(m_rootResult, null);
                // A failed clone has been reported through the save callback; nothing is stored.
                if (clonedResult == null)
                {
                    return;
                }
                final DataAccess dataAccess = m_testcaseModel.getDataAccess();
                dataAccess.beginTransaction("update testcase reference");
                clonedResult.setTestcycleID(m_testcaseModel.getTestcycleID());
                clonedResult.setTestcycleDeviceTestcaseID(m_testcaseModel.getID());
                m_testcaseModel.setTestResult(clonedResult);
                dataAccess.commit();

                // The in-memory root is replaced by the cloned copy that was just reloaded. Later
                // edits apply to the clone, not the original.
                m_rootResult = m_resultManager.loadFromDatabase(clonedResult.getID());
                m_isSavingResults = false;
                m_saveProgressBroadcaster.notifyCompleted();
            }
        });
        saveOperation.setOpenTransaction(false);
        saveOperation.commit();
        saveOperation.waitUntilCommitted();
    }

    /**
     * Persist the current results for the model into the persistent dbase
     */
    protected void saveResultsInDatabase()
    {
        DataOperation saveOperation = m_context.getDataManager().createDataOperation("save testcase results");
        saveOperation.setOpenTransaction(false);
        saveOperation.addDataUpdate(new Runnable()
        {

            @Override
            public void run()
            {
                GlobalContext context = GlobalContext.initContext(m_context.getDataAccess(), m_context.getMainFrame().getEnsembleManager());
                // The entire root tree is saved each time, even when only one step changed.
                TestResult newResult = m_resultManager.saveToDatabase(m_rootResult, true);

                // We have to persist the results for the ones in the database, and finally add the root result to the testcase ref
                final DataAccess dataAccess = m_testcaseModel.getDataAccess();
                dataAccess.beginTransaction("update testcase reference");
                // The testcase reference and the back-references are set inside the same
                // transaction, so they commit together.
                if (newResult != null)
                {
                    m_testcaseModel.setTestResult(newResult);
                    newResult.setTestcycleID(m_testcaseModel.getTestcycleID());
                    newResult.setTestcycleDeviceTestcaseID(m_testcaseModel.getID());
                    newResult.setProjectID(m_projectModel.getOBProjectID());
                }

                // At this point the capture managers have been persisted to the server. We need to remove them to make sure they don't get processed on subsequent saves
                dataAccess.commit();

                context.flush();
                m_resultManager.unloadTestResult(newResult);
                // Cleared only after the commit and flush. Clearing earlier would leave the
                // capture managers unsaved.
                m_rootResult.clearCaptureManagers();
            }
        });
        saveOperation.commit();
        saveOperation.waitUntilCommitted();
    }

    /**
     * Recursive convenience function to get the ScriptRunResult for the specified step
     * @param currentResult
     * @param stepElements
     * @param currentElement
     * @param step
     * @param createMissing
     */
    protected ScriptResultStep retrieveResult(ScriptResultStep currentResult, String[] stepElements, int currentElement,
            TestcycleStepController step, boolean createMissing)
    {
        // An index past the end means there is nothing left to match, so the result is null.
        if (currentElement >= stepElements.length)
        {
            return null;
        }

        for (ScriptResultStep childResult : currentResult.getChildSteps())
        {
            String stepPosition = childResult.getPosition().toString();
            if (stepPosition != null && stepPosition.equals(stepElements[currentElement]))
            {
                if (currentElement == stepElements.length - 1)
                {
                    return childResult;
                }
                else
                {
                    return retrieveResult(childResult, stepElements, currentElement + 1, step, createMissing);
                }
            }
        }

        // Only the final element is ever created. A missing intermediate element returns null even
        // when createMissing is true.
        if (currentElement == stepElements.length - 1 && createMissing)
        {
            return createNewChild(Position.fromString(stepElements[currentElement]), step, currentResult);
        }

        return null;
    }

    /**
     * Ensure we create all the pareng steps since they will be used when we persist the child
     * @param step
     */
    private void ensureParentStepsCreated(TestcycleStepController step)
    {
        TestcycleStepGroupController parentStep = step.getParentStepGroup();
        while (parentStep != null)
        {
            // A null result here means a parent group could not be resolved, which is treated as
            // fatal.
            ScriptResultStep result = retrieveResultForStep(parentStep, true);
            if (result == null)
            {
                throw new RuntimeException("Step result for " + step + " has not been created");
            }

            parentStep = parentStep.getParentStepGroup();
        }
    }

    private ScriptResultStep createNewChild(Position position, TestcycleStepController step, ScriptResultStep parent)
    {
        // The step name and the device jumper position are read from the step controller. New
        // steps start as NOT_COMPLETED, timestamped now.
        ScriptResultStep newChild = parent.growChildStep(step.getName(), step.getDevice().getDevice().getJumperPosition());
        newChild.setPosition(position);
        newChild.setScriptReturnCode(ScriptReturnCode.NOT_COMPLETED);
        newChild.setStartTimestamp(System.currentTimeMillis());

        return newChild;
    }

    /**
     * Recursive convenience method for removing the result of the step with the specified id
     * @param currentResult
     * @param stepElements
     * @param currentElement
     * @return true if the step result was removed
     */
    protected boolean removeStepByID(ScriptResultStep currentResult, String[] stepElements, int currentElement)
    {
        if (currentElement >= stepElements.length)
        {
            return false;
        }

        ScriptResultStep childToRemove = null;

        // The cast assumes getChildSteps returns a List.
        @SuppressWarnings("unchecked")
        List<ScriptResultStep> childSteps = currentResult.getChildSteps();
        for (ScriptResultStep childResult : childSteps)
        {
            String stepPosition = childResult.getPosition().toString();
            if (stepPosition != null && stepPosition.equals(stepElements[currentElement]))
            {
                if (currentElement == stepElements.length - 1)
                {
                    // The loop breaks first and removes afterwards, so the list is not modified
                    // while it is being iterated.
                    childToRemove = childResult;
                    break;
                }
                else
                {
                    // Keeps scanning siblings when a deeper removal fails, so duplicate positions
                    // are all tried.
                    boolean childRemoved = removeStepByID(childResult, stepElements, currentElement + 1);
                    if (childRemoved)
                    {
                        return true;
                    }
                }
            }
        }

        if (childToRemove != null)
        {
            currentResult.removeChildStep(childToRemove);
            return true;
        }

        return false;
    }

    /**
     * Load root results if the model is not currently set
     */
    protected void ensureRootLoaded()
    {
        // The root is loaded lazily once and cached. Only cloneResults replaces it afterwards.
        if (m_rootResult == null)
        {
            m_rootResult = loadRootResult();
        }
    }

    /**
     * Load the root script result for the testcase model
     * @return the root result for the specified testcase
     */
    protected ScriptResult loadRootResult()
    {
        TestResult testResult = null;
        ScriptResult rootResult = null;

        if (m_testcaseModel.getTestResultID() != null)
        {
            testResult = m_context.getDataAccess().findObject(TestResult.class, m_testcaseModel.getTestResultID());
            // Falls back to loading the collection, then to the model's own reference, when the
            // object is not already in the data access.
            if (testResult == null)
            {
                m_context.getDataAccess().loadCollection(TestResult.class, m_testcaseModel.getTestResultID());
                testResult = m_testcaseModel.getTestResult();
            }
        }

        // With no stored result, a fresh root marked NOT_COMPLETED is built in memory. It reaches
        // the database only on the next save.
        if (testResult == null)
        {
            int primaryDeviceMCD = m_testcaseModel.getTestcycleDevice().getDevice().getJumperPosition();

            rootResult = new ScriptResult(m_testcaseModel.getTestcasePath(), m_testcaseModel.getTestcycle().getProjectID(),
                m_projectModel.getProjectVersion(), primaryDeviceMCD, new HashMap<>());

            rootResult.setReturn(new ScriptReturn(null, ScriptReturnCode.NOT_COMPLETED, "The script has not been completed yet"));
            rootResult.setTestcaseGuid(m_testcaseContainer.getGuid());
            rootResult.setNote("");
        }
        else
        {
            rootResult = m_resultManager.loadFromDatabase(testResult.getID());
            if (rootResult == null)
            {
                throw new IllegalStateException("No root result returned for device testcase " + m_testcaseModel.getID());
            }
        }

        return rootResult;
    }

    /**
     * Split a step id into its components
     * @param stepID a step id as returned by getStepID
     * @return the components
     */
    protected static String[] explodeStepID(String stepID)
    {
        // No escaping is done, so an element containing ':' cannot be represented. For example, ""
        // gives one empty element, and "a:b" gives ["a","b"].
        return stepID.split(":");
    }

}
