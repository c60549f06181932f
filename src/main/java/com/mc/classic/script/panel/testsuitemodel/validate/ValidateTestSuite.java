/*
 * Runs the suite check in two forms, with the slot check and without it. Each form is either
 * queued on the shared pending executor or run at once on the caller's thread. When
 * getBlockValidation is set, a background call does nothing and an immediate call returns false
 * without checking. The check fires a loading event and records which slots hold a device. It then
 * checks the suite's script entries and writes the outcome to the execution model's compile
 * status.
 */
package com.mc.classic.script.panel.testsuitemodel.validate;

import com.mc.classic.script.panel.commonmodel.actions.ICompileStatus;
import com.mc.classic.script.panel.scriptmodel.validate.MetaValidateScript;
import com.mc.classic.script.panel.testsuitemodel.TestSuiteModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigSlotModel;
import com.mc.obmodel.Muser;
import com.mc.obmodel.Script;
import com.mc.obmodel.TestsuiteScript;

import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Validates a test suite: it must call at least one script, and (unless the slot check is left
 * out) at least one slot of its configuration must hold a device. The slots holding a device are
 * the valid slots; they are published as METAVALIDATE_VALID_SLOTS. The result goes to the suite's
 * run action (its compile status).
 */
public class ValidateTestSuite extends MetaValidateScript {

    private static final String s_NO_SCRIPTS = "The test suite does not call any script.";
    private static final String s_NO_DEVICES = "No slot of the test suite has a device.";
    private static final String s_PASS = "The test suite is ready to run.";

    private final TestSuiteModel m_testSuiteModel;

    public ValidateTestSuite(TestSuiteModel testSuiteModel, Muser currentUser) {
        super(testSuiteModel);
        m_testSuiteModel = testSuiteModel;
        // These fields are declared in the parent and filled here from the suite model.
        m_currentUser = currentUser;
        m_mainFrame = testSuiteModel.getMainFrame();
        m_dataAccess = testSuiteModel.getDataAccess();
    }

    @Override
    public void validateBackground() {
        if (!getBlockValidation()) {
            // The task's result is never read; the outcome reaches other code only through the
            // compile status and the property events.
            s_pendingExecutor.execute(new FutureTask<Boolean>(new ValidateCallable(true)));
        }
    }

    @Override
    public boolean validateImmediate(boolean interactive) {
        return !getBlockValidation() && new ValidateCallable(true).call();
    }

    @Override
    public void validateNoSlotCheckBackground() {
        if (!getBlockValidation()) {
            s_pendingExecutor.execute(new FutureTask<Boolean>(new ValidateCallable(false)));
        }
    }

    @Override
    public boolean validateNoSlotCheckImmediate(boolean interactive) {
        return !getBlockValidation() && new ValidateCallable(false).call();
    }

    private class ValidateCallable implements Callable<Boolean> {
        private final boolean m_checkSlots;

        ValidateCallable(boolean checkSlots) {
            m_checkSlots = checkSlots;
        }

        @Override
        public Boolean call() {
            m_isValidating = true;
            propertyChangeSupport.firePropertyChange(s_LOADING_SCRIPT, false, true);
            try {
                TreeSet<Integer> validSlots = new TreeSet<Integer>();
                int bitset = 0;
                // Example: slots 0 and 2 hold devices and slot 1 does not, so validSlots becomes
                // {0, 2} and the bitset 0b101, that is 5.
                List<SlotConfigSlotModel> slotModels = m_testSuiteModel.getSlotConfigModel().getSlotModels();
                for (int slot = 0; slot < slotModels.size(); slot++) {
                    if (slotModels.get(slot).getSlotDeviceModel() != null) {
                        validSlots.add(slot);
                        bitset |= 1 << slot;
                    }
                }
                // Slots are stored and announced before the script check, so they are updated even
                // when the suite then fails for having no scripts.
                m_validSlots = validSlots;
                m_scriptSlotBitset = bitset;
                m_loadedScripts.set(true);
                // With a null old value, PropertyChangeSupport fires this event every time, even
                // when the set is unchanged.
                propertyChangeSupport.firePropertyChange(s_VALID_SLOTS, null, validSlots);

                Script script = m_testSuiteModel.getScript();
                TestsuiteScript[] entries = script != null ? script.getScriptset().getTestsuiteTestsuiteScripts() : null;
                String failure = null;
                // The script check comes first, so a suite with no scripts and no devices reports
                // only the no-scripts text; without the slot check, an empty slot list still
                // passes.
                if (entries == null || entries.length == 0) {
                    failure = s_NO_SCRIPTS;
                } else if (m_checkSlots && validSlots.isEmpty()) {
                    failure = s_NO_DEVICES;
                }
                // Both variants write to this one status object; when it is null, only the
                // returned value carries the outcome.
                ICompileStatus status = m_testSuiteModel.getTestSuiteExecutionModel().getCompileStatusNoSlotCheckComponent();
                if (status != null) {
                    if (failure != null) {
                        status.setCompileStatus(ICompileStatus.s_FAIL, failure, failure);
                    } else {
                        status.setCompileStatus(ICompileStatus.s_PASS, s_PASS);
                    }
                }
                return failure == null;
            } finally {
                // In finally, so the flag is cleared and the closing event follows the opening one
                // even when the check throws.
                m_isValidating = false;
                propertyChangeSupport.firePropertyChange(s_LOADING_SCRIPT, true, false);
            }
        }
    }
}
