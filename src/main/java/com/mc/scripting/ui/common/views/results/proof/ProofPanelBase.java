package com.mc.scripting.ui.common.views.results.proof;

import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The base class for ScriptResultProof panels.
 */
public abstract class ProofPanelBase extends BusyPanel {

	private static final long serialVersionUID = 1L;

	protected final Dimension m_dimension;
	protected final Context m_context;
	protected final JPanel m_content;

	/**
	 * Constructs a new ProofPanelBase for the specified proof
	 *
	 * @param dimension
	 * 		The size to display the proof's images
	 * @param context
	 * 		The context in which the proof is to be displayed
	 */
	protected ProofPanelBase(Dimension dimension, Context context) {
		// The panel is constructed as not busy; startLoadingProofs marks it busy.
		super(false);
		if (dimension == null) {
			throw new IllegalArgumentException("No dimension specified");
		}
		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}

		// A copy is kept so that later changes to the caller's Dimension do not affect this panel.
		m_dimension = new Dimension(dimension);
		m_context = context;

		// determine overall size of proof panel
		Dimension panelSize = new Dimension(dimension);
		// This adds the 3-pixel margins on each side that the MigLayout below uses; the result is
		// not applied anywhere.
		panelSize.height += 3*2;
		panelSize.width += 3*2;

		m_content = new JPanel();
		ComponentUtils.makeWhite(m_content);

		setBusyLabel("Loading proof...");
		setLayout(new MigLayout("fill", "3[]3", "3[]3"));
		ComponentUtils.makeWhite(this);
		add(m_content, "grow, align left");
	}

	/**
	 * Starts loading the proofs
	 */
	public void startLoadingProofs() {
		markBusy(true);
		// Loading runs as a queued background task; busy state changes are passed back to the UI
		// thread by markBusy.
		m_context.getBackgroundTaskManager().executeQueuedTask("load proofs", new Runnable() {
			@Override
			public void run() {
			    try {
			        doLoadProofs();

			        // A border is added only on success; on failure the error message is shown
			        // instead.
			        setBorder(BorderFactory.createLineBorder(Color.lightGray));
			        markBusy(false);
			    }
				catch (Exception e) {
				    m_context.reportException("Unable to load proofs", e);
				    setErrorMessage("Unable to load proofs");
				}
			    finally {
			        // The busy mark is always cleared, including after a failure.
			        markBusy(false);
			    }
			}
		});
	}

	/**
	 * Subclasses must define this method to perform the actual population of {@link #m_content}
	 */
	protected abstract void doLoadProofs();

	/**
	 * Marks working on this panel
	 *
	 * @param isBusy {@code true} for busy, otherwise {@code false}
	 */
	protected void markBusy(final boolean isBusy) {
		// The busy state is always set on the UI thread, whichever thread calls this.
		UIThreadUtils.runInUIThread(new Runnable() {

			@Override public void run() {
				setBusy(isBusy);
			}
		});
	}

}
