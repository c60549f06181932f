/*
 * Serves as the base editor page for one ElementVisual, tracking a saved baseline so that edits
 * can be detected, saved or discarded. The constructor snapshots the model with toDataNode(true)
 * into m_originalData; fireElementSave and SAVE events from the script model replace that
 * baseline, isChangesPending compares against it and DISCARD events restore the model from it.
 * initialize attaches a device listener pair and a script change listener and then draws the view,
 * and cleanup detaches them. Outgoing edits go through fireContentChanged, which stays silent
 * while m_isValueAdjusting is set during a refresh or while the page is read-only.
 */
package com.mc.scripting.ui.common.features.script.panel.views.common;

import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.Trace;
import com.mc.common.DataNode;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.util.CommonUtils;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.MultiDeviceProvider;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.panels.DefaultElementInstancePanel;
import com.mc.ui.framework.components.editors.EditorBase;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.TextUtils;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A backing class for all element instance panels.
 */
public abstract class ElementInstancePageBase<T extends ElementVisual> extends EditorBase<T> 
	implements ComponentSupportsCleanup
{
	private static final long serialVersionUID = 1L;
	protected final ScriptViewModel m_scriptModel;
	protected final DeviceProvider.DeviceSelectionListener m_deviceSelectionListener;
	protected final MultiDeviceProvider.MultiDeviceSelectionListener m_multiDeviceSelectionListener;
	protected final ElementInstanceChangeListener m_scriptChangeListener;
	protected boolean m_isValueAdjusting;
	/**
	 * Baseline snapshot of the model as last saved, or as constructed, used for discarding and for
	 * change detection.
	 */
	private DataNode m_originalData = null;
	private FocusAdapter adapter;
	
	protected ElementInstancePageBase(
		T p_model,
		ScriptViewModel	p_scriptModel)
	{
		super(p_model);
		if(p_scriptModel == null)
		{
			throw new IllegalArgumentException("No script model specified");
		}
		m_model = p_model;
		m_scriptModel = p_scriptModel;
		// Takes the initial baseline before any listener is attached, so isChangesPending has
		// something to compare with from the start.
		m_originalData = p_model.toDataNode(true);
		ComponentUtils.makeWhite(this);
		// Forwards every single-device selection to handleDeviceChanged; action requests are
		// ignored.
		m_deviceSelectionListener = new DeviceProvider.DeviceSelectionListener()
		{
			@Override
			public void deviceSelected(DeviceModel p_selectedDevice)
			{
				handleDeviceChanged(p_selectedDevice);
			}
	
			@Override
			public void deviceActionRequested(DeviceModel p_selectedDevice)
			{
				
			}
		};
		m_multiDeviceSelectionListener = new MultiDeviceProvider.MultiDeviceSelectionListener()
		{
			@Override
			public void deviceSelected(Integer p_slotNumber, DeviceModel p_device)
			{
				// Slot numbers from the multi-device provider are one higher than the model's slot
				// index, so slot index 0 matches slot number 1. The Integer is unboxed, so a null
				// slot number throws.
				if(p_slotNumber == (m_model.getSlotIndex() + 1))
				{
					handleDeviceChanged(p_device);
				}
			}
	
			@Override
			public void deviceActionRequested(Integer p_slotNumber, DeviceModel p_device)
			{
				
			}

			@Override
			public void slotsChanged(Map<Integer, String> p_newSlots)
			{
				
			}

			@Override
			public void slotFocussed(Integer p_slotIndex, DeviceModel p_device)
			{
				
			}
		};
		m_scriptChangeListener = new ElementInstanceChangeListener()
		{
			@Override
			public ElementVisual getElementVisual()
			{
				return m_model;
			}
			@Override
			public void slotChanged(ElementVisual elementVisual)
			{
				// Refreshes for the newly selected device of the changed element first, then
				// copies its slot index onto this page's model, so later multi-device selections
				// are matched against the new slot.
				handleDeviceChanged(m_scriptModel.getSelectedDevice(elementVisual));
				m_model.setSlotIndex(elementVisual.getSlotIndex());
			}
			
			@Override
			public void recordingStarted()
			{				
			}
			
			@Override
			public void recordingStopped()
			{	
			}
			
			@Override
			public void elementChanged(ElementVisual elementVisual, ChangeType changeType, Object source)
			{
				// A read-only page ignores changes to other elements but still handles events for
				// its own model.
				if(m_isReadOnly && elementVisual != m_model)
				{
					return;
				}
				// Remember the saved state as the new baseline
				if(m_model == elementVisual && changeType == ChangeType.SAVE)
				{
					m_originalData = elementVisual.toDataNode(true);
					if(CommonUtils.isMAMMode() && (elementVisual instanceof Trace))
					{
						handleSaveTrace();
					}
				}

				// Only events from other senders about this model reach the view, and name changes
				// never refresh it. A DISCARD first restores the model from the baseline and then
				// refreshes, while a SAVE only updates the baseline above and causes no refresh.
				if(source != ElementInstancePageBase.this &&
					m_model == elementVisual && changeType != ChangeType.NAME)
				{
					if(changeType == ChangeType.DISCARD)
					{
						handleDiscardData(m_originalData);
						if (CommonUtils.isMAMMode() && (elementVisual instanceof Trace))
						{
							handleDiscardTrace();
						}
					}
					if(!changeType.equals(ChangeType.SAVE))
					updateViewFromObject(source, changeType);
				}
			}

			@Override
			public void branchChanged(ElementVisual elementVisual, ChangeType changeType, Object source, BranchObject branchRemoved,
				BranchObject branchAdded)
			{
			}			
		};
	}

	/**
	 * Hook run after a Trace is saved in MAM mode; does nothing by default.
	 */
	public void handleSaveTrace()
	{
		
	}	

	public void handleDiscardTrace()
	{
		
	}

	public void savePage()
	{
		
	}
	
	/**
	 * Overwrites the model's state from the given snapshot via fromDataNode; the DISCARD branch of
	 * the script listener calls it with the baseline before refreshing the view.
	 */
	protected void handleDiscardData(DataNode p_originalData)
	{		
		((ElementVisual) m_model).fromDataNode(p_originalData, true);
	}
	
	/**
	 * Listeners are attached before the first draw, and that draw passes a null source with a
	 * STRUCTURE change, so doUpdateViewFromObject first sees a null source.
	 */
	public void initialize()
	{
		attachDeviceChangeListener();
		attachScriptChangeListener();
		updateViewFromObject(null);
	}

	/**
	 * The source component is not used; this behaves like the no-argument form.
	 */
	public void fireElementMetadataChanged(JComponent source)
	{
		fireContentChanged(m_model, ElementInstanceChangeListener.ChangeType.METADATA);
	}

	public void fireElementMetadataChanged()
	{
		fireContentChanged(m_model, ElementInstanceChangeListener.ChangeType.METADATA);
	}
	
	public void fireElementSave()
	{
		// Runs the stopAllEditing hook before the snapshot so an override can commit an edit in
		// progress into the new baseline; the SAVE event goes out only after the baseline is
		// retaken.
		stopAllEditing();
		m_originalData = m_model.toDataNode(true);
		fireContentChanged(m_model, ElementInstanceChangeListener.ChangeType.SAVE);
	}

	public void fireElementStructureChanged()
	{
		fireContentChanged(m_model, ElementInstanceChangeListener.ChangeType.STRUCTURE);
	}
	
	public void fireElementNameChanged()
	{
		fireContentChanged(m_model, ElementInstanceChangeListener.ChangeType.NAME);
	}

	@Override
	public void fireContentChanged(T p_newPayload)
	{
		fireContentChanged(p_newPayload, ElementInstanceChangeListener.ChangeType.METADATA);
	}
	
	public void fireContentChanged(T p_newPayload, ElementInstanceChangeListener.ChangeType p_changeType)
	{
		// Both notifications are skipped while a refresh runs or the page is read-only. The script
		// model receives m_model rather than the payload, with this page as source, which the
		// script listener uses to skip refreshing from its own edits.
		if(!m_isValueAdjusting && !m_isReadOnly)
		{
			super.fireContentChanged(p_newPayload);
			m_scriptModel.fireElementChanged(m_model, p_changeType, this);
		}
	}

	@Override
	public void cleanup()
	{
		removeAll();
		// Detaches both listener sets so the script model stops calling into this page.
		dettachDeviceChangeListener();
		dettachScriptChangeListener();
		ComponentUtils.cleanupChildren(this);
	}

	public String getPageName()
	{
		// Derive the page name from the model's class name.
		return TextUtils.unCamelCase(m_model.getClass().getSimpleName());
	}	

	/**
	 * Override this method to perform action when the currently active device has changed.
	 * 
	 * @param p_activeDevice	the current device.
	 */
	protected void handleDeviceChanged(DeviceModel p_activeDevice)
	{
		// A null device leaves the view as it is; otherwise the view is redrawn with the model as
		// source and a STRUCTURE change.
		if(p_activeDevice != null)
		{
			updateViewFromObject(m_model);
		}
	}
	
	protected void attachDeviceChangeListener()
	{
		m_scriptModel.addDeviceSelectionListener(m_deviceSelectionListener, m_multiDeviceSelectionListener);
	}
	
	protected void dettachDeviceChangeListener()
	{
		m_scriptModel.removeDeviceSelectionListener(m_deviceSelectionListener, m_multiDeviceSelectionListener);
	}
	
	protected void attachScriptChangeListener()
	{
		m_scriptModel.addChangeListener(m_scriptChangeListener);
	}
	
	protected void dettachScriptChangeListener()
	{
		m_scriptModel.removeChangeListener(m_scriptChangeListener);
	}

	/**
	 * Get the actual currently set device.
	 * 
	 * @return the selected device.
	 */
	protected DeviceModel getSelectedDevice()
	{
		return m_scriptModel.getSelectedDevice((ElementVisual) m_model);
	}
	
	/**
	 * Get a reference to the current device interface.
	 * 
	 * @return the device interface.
	 */
	protected DeviceIF getSelectedDeviceIF()
	{
		// Returns null when no device is selected for this element.
		DeviceIF rv = null;
		DeviceModel m = getSelectedDevice();
		if (m != null)
		{
			rv = m.getDeviceIF();
		}
		return rv;
	}

	protected void updateViewFromObject(Object p_source, ElementInstanceChangeListener.ChangeType changeType)
	{
		// Keeps the adjusting flag raised while the subclass repopulates, so component listeners
		// that call fireContentChanged do not echo the refresh back as an edit; the finally block
		// clears it even on an exception. Unlike BranchPanelBase, the source is not checked here.
		try
		{
			m_isValueAdjusting = true;
			// Update us to refresh from its post payload state.
			doUpdateViewFromObject(p_source, changeType);
		}
		finally
		{
			m_isValueAdjusting = false;			
		}
	}
	
	protected void updateViewFromObject(Object p_source)
	{
		// Defaults to a STRUCTURE change.
		updateViewFromObject(p_source, ElementInstanceChangeListener.ChangeType.STRUCTURE);
	}

	protected abstract void doUpdateViewFromObject(Object p_source, ElementInstanceChangeListener.ChangeType changeType);

	/**
	 * Reinitialize the advanced page of the enclosing panel.
	 */
	protected void reinitializeAdvancedPage()
	{
		@SuppressWarnings("unchecked")
		DefaultElementInstancePanel<?> base = (DefaultElementInstancePanel<?>) ComponentUtils.findComponent(this,
			DefaultElementInstancePanel.class);
		// Does nothing if ComponentUtils.findComponent finds no DefaultElementInstancePanel.
		if(base != null)
		{
			base.reinitializeAdvancedPage();
		}
	}

	 /**
   * Creates a simple label with the supplied text.
   *
   * @param p_text - the text on the label.
   * @return the label.
   */
	protected static Component newLabel(
	  String p_text)
	{
	  return new JLabel(p_text);
	}

	public void initializingStarted(Object source)
	{
		// Delegates to the script model; pairs with initializingDone.
		m_scriptModel.initializationStarted(source);
	}

	public void initializingDone(Object source)
	{
		m_scriptModel.initializationDone(source);
	}
	
	public void discardChanges()
	{
		// Hands the baseline DataNode to the view as the refresh source with a STRUCTURE change;
		// unlike handleDiscardData, this does not restore the model itself.
		updateViewFromObject(m_originalData, ElementInstanceChangeListener.ChangeType.STRUCTURE);
	}

	public boolean isChangesPending()
	{
		// Returns true when the model no longer equals the baseline, i.e. when there are unsaved
		// changes.
		return !m_originalData.equals(m_model.toDataNode(true));
	}
	
	/**
	 * Hook for subclasses to commit edits in progress; fireElementSave calls it before taking the
	 * baseline. Empty by default.
	 */
	public void stopAllEditing()
	{

	}

	

}
