/*
 * Serves as the base editor for panels that edit a BranchObject belonging to a parent
 * ElementVisual, keeping the view in step with device selection and the script model. initialize
 * registers a single-device and a multi-device listener with the ScriptViewModel and cleanup
 * removes them, so the two calls belong together. Device changes reach the subclass through
 * handleDeviceChanged, model refreshes go through doUpdateViewFromObject, and edits leave through
 * fireContentChanged to the script model's fireElementChanged. The shared m_isValueAdjusting flag
 * is raised during refreshes so that edits made while repopulating are not reported back.
 */
package com.mc.scripting.ui.common.features.script.panel.views.common;

import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.MultiDeviceProvider;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.ui.framework.components.editors.EditorBase;

import java.awt.Component;
import java.util.Map;

import javax.swing.JLabel;

/**
 * A backing class for all branch panels.
 */
public abstract class BranchPanelBase<T extends BranchObject> extends EditorBase<T> implements ComponentSupportsCleanup
{
	private static final long serialVersionUID = 1L;
	protected final ScriptViewModel m_scriptModel;
	protected final ElementVisual m_parentElement;
	private final DeviceProvider.DeviceSelectionListener m_deviceSelectionListener;
	private final MultiDeviceProvider.MultiDeviceSelectionListener m_multiDeviceSelectionListener;
	/**
	 * True while doUpdateViewFromObject runs; fireContentChanged reports nothing while it is set.
	 */
	protected boolean m_isValueAdjusting;
	
	protected BranchPanelBase(
		T						p_model,
		ElementVisual					p_parentElement,
		ScriptViewModel	p_scriptModel)
	{
		super(p_model);
		if(p_scriptModel == null)
		{
			throw new IllegalArgumentException("No script model specified");
		}
		if(p_parentElement == null)
		{
			throw new IllegalArgumentException("No parent element specified");
		}
		m_scriptModel = p_scriptModel;
		m_parentElement = p_parentElement;
		// Forwards every single-device selection to handleDeviceChanged; action requests are
		// ignored.
		m_deviceSelectionListener = new DeviceProvider.DeviceSelectionListener()
		{
			@Override
			public void deviceSelected(DeviceModel p_device)
			{
				handleDeviceChanged(p_device);
			}
	
			@Override
			public void deviceActionRequested(DeviceModel p_device)
			{
				
			}
		};
		m_multiDeviceSelectionListener = new MultiDeviceProvider.MultiDeviceSelectionListener()
		{
			@Override
			public void deviceSelected(Integer p_slotNumber, DeviceModel p_device)
			{
				// Slot numbers here are one higher than the slot index of the branch's element
				// visual, so index 0 matches slot 1, and selections for other slots are ignored.
				// Unboxing a null slot number throws.
				if(p_slotNumber == (m_model.getElementVisual().getSlotIndex() + 1))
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
	}
	
	public void initialize()
	{
		attachDeviceChangeListener();
	}

	/**
	 * Refreshes unless this panel caused the change, keeping the adjusting flag raised for the
	 * duration; the finally block clears it even if the subclass throws, otherwise every later
	 * edit would be swallowed.
	 */
	public void updateViewFromObject(Object p_source)
	{
		// Only refresh when the change did not come from this panel.
		if(p_source != this)
		{
			try
			{
				m_isValueAdjusting = true;
				// Update us to refresh from its post payload state.
				doUpdateViewFromObject(p_source);
			}
			finally
			{
				m_isValueAdjusting = false;			
			}
		}
	}

	/**
	 * Subclasses repopulate their components here; fireContentChanged calls made from component
	 * listeners during this call are dropped.
	 */
	protected abstract void doUpdateViewFromObject(Object p_source);

	/**
	 * Override this method to perform action when the currently active device has changed.
	 * 
	 * @param p_activeDevice	the current device.
	 */
	protected void handleDeviceChanged(DeviceModel p_activeDevice)
	{
		
	}
	
	/**
	 * Get the actual currently set device.
	 * 
	 * @return the selected device.
	 */
	protected DeviceModel getSelectedDevice()
	{
		// Asks the script model for the device that applies to the parent element, not to the
		// branch.
		return m_scriptModel.getSelectedDevice(m_parentElement);
	}
	
	protected void attachDeviceChangeListener()
	{
		m_scriptModel.addDeviceSelectionListener(m_deviceSelectionListener, m_multiDeviceSelectionListener);
	}
	
	protected void dettachDeviceChangeListener()
	{
		m_scriptModel.removeDeviceSelectionListener(m_deviceSelectionListener, m_multiDeviceSelectionListener);
	}

	public void fireElementMetadataChanged()
	{
		fireContentChanged(m_model, ElementInstanceChangeListener.ChangeType.METADATA);
	}

	public void fireElementStructureChanged()
	{
		fireContentChanged(m_model, ElementInstanceChangeListener.ChangeType.STRUCTURE);
	}

	@Override
	public void fireContentChanged(T p_newPayload)
	{
		// The payload is not passed on; the change is reported as METADATA for the parent element.
		fireContentChanged(p_newPayload, ElementInstanceChangeListener.ChangeType.METADATA);
	}
	
	public void fireContentChanged(T p_newPayload, ElementInstanceChangeListener.ChangeType changeType)
	{
		// Changes are reported against the parent element with this panel as the source, which
		// updateViewFromObject compares against to skip refreshes it caused. EditorBase's own
		// fireContentChanged is not called here, unlike in the page base.
		if(!m_isValueAdjusting)
		{
			m_scriptModel.fireElementChanged(m_parentElement, changeType, this);
		}
	}

	@Override
	public void cleanup()
	{
		// Removes both device listeners added by attachDeviceChangeListener.
		dettachDeviceChangeListener();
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
}
