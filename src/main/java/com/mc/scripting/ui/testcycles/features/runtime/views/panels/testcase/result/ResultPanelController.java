/*
 * Holds the cached proofs and the active device for one test cycle step's result panel, and relays
 * proof changes to UI listeners. The constructor subscribes to the step. Whenever the step reports
 * new proofs, the cache is replaced through handleProofsChanged and then every registered
 * ChangeListener is notified. Subclasses supply saving, loading and discarding, using
 * m_currentProofs and m_currentDevice, which setActiveDevice has to set before those run.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.result;

import com.mc.api.script.result.ScriptResultProof;
import com.mc.common.util.ListenerSupport;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.TestcycleStepStatus;
import com.mc.scripting.ui.testcycles.controllers.TestcycleStepController;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class ResultPanelController {
    protected final TestcycleStepController m_step;
    protected final ScriptingContext m_context;
    private final ListenerSupport<ChangeListener> m_changeListeners =
            new ListenerSupport<ChangeListener>("result panel controller");
    /**
     * A HashSet, so equal proofs collapse to one and iteration order is not defined.
     */
    protected final Collection<ScriptResultProof> m_currentProofs =
            new HashSet<ScriptResultProof>();
    protected DeviceModel m_currentDevice = null;


    protected ResultPanelController(TestcycleStepController step, ScriptingContext context) {
        m_step = step;
        m_context = context;

        m_step.addChangeListener(new TestcycleStepController.TestcycleStateChangeListener() {

            @Override
            public void stepMetadataChanged() {
            }

            @Override
            public void stepProofsChanged(Collection<ScriptResultProof> proofs) {
                // Order matters: the listeners fired next read proofs already replaced here, and
                // subclasses override handleProofsChanged to refresh their own state as well.
                handleProofsChanged(proofs);
                fireProofsStateChanged();
            }
        });
    }

    public void addChangeListener(ChangeListener listener) {
        m_changeListeners.addListener(listener);
    }

    /**
     * Null is rejected, so a device that has been set is never cleared through this method.
     */
    public void setActiveDevice(DeviceModel device) {
        if (device == null) {
            throw new IllegalArgumentException("No device specified");
        }
        m_currentDevice = device;
    }

    public abstract void saveResult();

    public abstract void loadResult();

    public abstract void discardResult();

    public abstract boolean isProofsCaptured();

    protected void handleProofsChanged(Collection<ScriptResultProof> newProofs) {
        setProofs(newProofs);
    }

    protected void clearProofs() {
        m_currentProofs.clear();
    }

    /**
     * A null proof empties the set instead of storing null; after setProof(null), getFirstProof
     * returns null.
     */
    protected void setProof(ScriptResultProof proof) {
        if (proof != null) {
            setProofs(proof);
        } else {
            setProofs(Collections.<ScriptResultProof>emptySet());
        }
    }

    protected void setProofs(ScriptResultProof... proofs) {
        setProofs(Arrays.asList(proofs));
    }

    protected void setProofs(Collection<ScriptResultProof> proofs) {
        m_currentProofs.clear();
        m_currentProofs.addAll(proofs);
    }

    /**
     * With several proofs, which one comes back is arbitrary because of the set's order; null
     * means there are no proofs.
     */
    protected ScriptResultProof getFirstProof() {
        if (!m_currentProofs.isEmpty()) {
            return m_currentProofs.iterator().next();
        } else {
            return null;
        }
    }

    /**
     * Resets the step to NONE status; subclasses call this when the captured images change or are
     * discarded.
     */
    protected void clearStatus() {
        m_step.setNewStatus(TestcycleStepStatus.NONE);
    }

    protected void fireProofsStateChanged() {
        // One event object is built and shared by every listener in this firing.
        final ChangeEvent e = new ChangeEvent(this);
        m_changeListeners.fire(new ListenerSupport.FireOp<ChangeListener>() {
            @Override
            public void fire(ChangeListener listener) {
                listener.stateChanged(e);
            }
        });
    }
}
