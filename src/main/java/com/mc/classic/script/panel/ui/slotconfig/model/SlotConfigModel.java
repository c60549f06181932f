/*
 * Keeps ten fixed slots, each pairing an optional device model from a device tracker with a color,
 * a name, a SIM card and a location, and hands that state to dialogs and callers as arrays, maps
 * and sets keyed by zero-based slot index. The constructor builds the slot models and their icons,
 * the combo boxes, the SIM dialog and the config dialogs, and then subscribes to the tracker and
 * to the global slot properties. The setters keep three things in step: each slot's device, that
 * device's slot index and the shared slot bitset. After each change they fire a named change event
 * carrying the slot list. Events that arrive in propertyChange are turned into one repaint event
 * for this model's own listeners. cleanup detaches everything and should be called once the model
 * is no longer used.
 */
package com.mc.classic.script.panel.ui.slotconfig.model;

import com.mc.classic.script.panel.ScriptPanelCommons;
import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.scriptmodel.monitorscript.MonitorScriptModel;
import com.mc.classic.script.panel.ui.component.DSDeviceLocationComboBox;
import com.mc.classic.script.panel.ui.slotconfig.globalproperties.model.GlobalSlotPropertiesModel;
import com.mc.classic.script.panel.ui.slotconfig.model.actions.ActionSlotConfigDialog;
import com.mc.classic.script.panel.ui.slotconfig.ui.SlotConfigDialog;
import com.mc.classic.script.panel.ui.slotconfig.ui.icon.DCSlotModelIcon;
import com.mc.classic.ui.components.model.color.DCColorModel;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.classic.ui.deviceaccess.devicemodel.tracking.DeviceTracker;
import com.mc.classic.ui.deviceaccess.devicemodel.ui.combobox.DCDeviceModelComboBox;
import com.mc.common.resource.Messages;
import com.mc.common.slotconfig.SlotConfig;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.features.simcard.SimcardSelectDialog;
import com.mc.obmodel.Device;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptDevice;
import com.mc.obmodel.ScriptsetApproval;
import com.mc.obmodel.SimCard;
import com.mc.scripting.ui.common.utils.SlotNameUtils;

import java.awt.Color;
import java.awt.FontMetrics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class SlotConfigModel implements PropertyChangeListener {
	/**
	 * Names of the change events fired to this model's listeners; each is fired with a null old
	 * value and the live m_slotModels list as the new value.
	 */
	public static final String s_SLOT_MODELS_CHANGED = "SLOTCONFIG_MODELS_CHANGED";
	public static final String s_SLOT_SIMMODELS_CHANGED = "SLOTCONFIG_SIMMODELS_CHANGED";
	public static final String s_SLOT_DEVICELOCATION_CHANGED = "SLOTCONFIG_DEVICELOCATION_CHANGED";
	
	/**
	 * The only id getAction answers; any other id yields null.
	 */
	public static final int s_ACTION_SLOT_CONFIG_DIALOG = 0;

	public static final boolean s_DEFAULT_VERIFY_CHECKED_OUT = true;
	/**
	 * One shared repaint event whose old and new values are both null, so PropertyChangeSupport
	 * never suppresses it as "unchanged" and fires it on every call. Its name lives only here, so
	 * a listener registered for that one property must use the same literal.
	 */
	private static final PropertyChangeEvent s_REPAINT_SLOT_MODELS = new PropertyChangeEvent(SlotConfigModel.class, "SLOTCONFIG_REPAINT_MODELS", null, null);

	/**
	 * The tracker property names this model registers for, and later unregisters with, in the
	 * constructor, setSourceDeviceTracker and cleanup.
	 */
	private static final String[] s_INTERESTED_PROPS = {
		"ADD_DEVICE",
		"ADD_DEVICES",
		"REMOVE_DEVICE",
		"REMOVE_DEVICES"
	};
	protected SlotConfigDialog m_slotConfigDialog;
	private SlotConfigControl m_slotConfigControl;
	protected int m_defaultSlotIndex = 0;
	/**
	 * Bitwise OR of the SlotConfig.s_SLOTBITSET masks of every slot that holds a device. If slots
	 * 0 and 2 are filled it holds both masks, and clearing slot 2 leaves only slot 0's mask.
	 */
	protected int m_slotBitset = 0;
	private GlobalSlotPropertiesModel m_globalSlotPropertiesModel;
	private DeviceTracker m_sourceDeviceTracker;

	protected ActionSlotConfigDialog m_actionSlotConfigDialog;
	private DCDeviceModelComboBox m_deviceModelComboBox;
	private DSDeviceLocationComboBox m_deviceLocationComboBox;
	private SimcardSelectDialog m_simcardSelectDialog;
	/**
	 * Always exactly ten entries, created in the constructor; list index equals slot index, and
	 * every loop below counts 10 down to 0 on that assumption.
	 */
	protected ArrayList<SlotConfigSlotModel> m_slotModels;
	/**
	 * Parallel to m_slotModels: the icon at index n draws the slot model at index n.
	 */
	private ArrayList<DCSlotModelIcon> m_slotModelIcons;

	private boolean m_verifyCheckedOut;
	private ICommonModel m_commonModel;
	private boolean m_showLocationCombo = true;
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	
	public SlotConfigModel(ICommonModel commonModel) {
		this(commonModel.getMainFrame(), commonModel, commonModel.getDeviceTracker(), SlotConfigModel.s_DEFAULT_VERIFY_CHECKED_OUT, true);
	}
	
	public SlotConfigModel(Object dialogParent, ICommonModel commonModel) {
		this(dialogParent, commonModel, commonModel.getDeviceTracker(), SlotConfigModel.s_DEFAULT_VERIFY_CHECKED_OUT, true);
	}

	public SlotConfigModel(Object dialogParent, ICommonModel commonModel, DeviceTracker sourceDeviceTracker) {
		this(dialogParent, commonModel, sourceDeviceTracker, SlotConfigModel.s_DEFAULT_VERIFY_CHECKED_OUT, true);
	}

	public SlotConfigModel(Object dialogParent, ICommonModel commonModel, DeviceTracker sourceDeviceTracker, boolean verifyCheckedOut,
			boolean showLocationCombo) {
		m_showLocationCombo = showLocationCombo;
		m_verifyCheckedOut = verifyCheckedOut;
		// Must be assigned before reinitDeviceTracker runs on the next line, because that method
		// reads m_commonModel to decide whether to flash devices.
		m_commonModel = commonModel;
		m_sourceDeviceTracker = reinitDeviceTracker(sourceDeviceTracker);
		m_globalSlotPropertiesModel = commonModel.getGlobalSlotPropertiesModel();
		m_slotModels = new ArrayList<SlotConfigSlotModel>(10);
		m_slotModelIcons = new ArrayList<DCSlotModelIcon>(10);
		// The control receives this model, so it is built before the dialogs that use it.
		m_slotConfigControl = new SlotConfigControl(commonModel.getMainFrame(), this);
		
		// A throwaway label supplies the default font metrics; the width of "Primary. " is used
		// for every slot number so all ten labels line up.
		JComponent comp = new JLabel();
		FontMetrics fm = comp.getFontMetrics(comp.getFont());
        int slotNumWidth = fm.stringWidth("Primary. ");
		int slotNumHeight = fm.getHeight();
		
		for (int cntr = 0; cntr < 10; cntr++) {
			// Each slot takes its initial color from the global properties by the same index; the
			// device argument is null, so every slot starts empty.
			SlotConfigSlotModel newSlotModel = new SlotConfigSlotModel(m_globalSlotPropertiesModel.getSlotDCColorModel(cntr), null);
			m_slotModels.add(newSlotModel);

			DCSlotModelIcon slotModelIcon = new DCSlotModelIcon(newSlotModel);
			// The icon shows the slot number one-based, so slot index 0 is labelled 1.
			slotModelIcon.setSlotNumber(cntr + 1, 0, slotNumHeight, slotNumWidth);
			m_slotModelIcons.add(slotModelIcon);
		}

		m_deviceModelComboBox = new DCDeviceModelComboBox(m_sourceDeviceTracker);
		m_deviceLocationComboBox = new DSDeviceLocationComboBox();
		// The SIM dialog is kept across closes: disposing on close is turned off, so the same
		// instance can be shown again through getSimCardSelectDialog.
		m_simcardSelectDialog = SimcardSelectDialog.create(dialogParent, commonModel.getMainFrame());
		m_simcardSelectDialog.setDonotShowStatus(true);
		m_simcardSelectDialog.setDiposeOnClose(false);
		
		
		m_actionSlotConfigDialog = new ActionSlotConfigDialog(commonModel.getScriptTypeNameUpper(), m_slotConfigControl);
		// The dialog is created last among the UI parts because it receives this fully built
		// model, including the slot models and combo boxes above.
		m_slotConfigDialog = SlotConfigDialog.create(dialogParent, commonModel, this, m_showLocationCombo);

		// Listeners are attached only after all state exists, so an event arriving during
		// construction cannot reach half-built fields.
		m_globalSlotPropertiesModel.addPropertyChangeListener(this);
		m_sourceDeviceTracker.addPropertyChangeListener(this, s_INTERESTED_PROPS);
	}

	/**
	 * Returns the same tracker it receives. Only when StaticCustomerModel.isDA() is true and the
	 * common model is a MonitorScriptModel, it first flashes the devices named by the script's
	 * first approval. Otherwise it does nothing.
	 */
	private DeviceTracker reinitDeviceTracker(DeviceTracker p_sourceDeviceTracker) {
		if (StaticCustomerModel.isDA() == true) {
			if (m_commonModel instanceof MonitorScriptModel) {
				MonitorScriptModel monitorScriptModel = (MonitorScriptModel)m_commonModel;
	
				List<LegacyDeviceModel> flashDeviceModelList = new ArrayList<LegacyDeviceModel>();
				Script script = null;
	
				// Yields null when there is no script, or when its approval array is null or
				// empty; in every other case it yields the first approval only.
				ScriptsetApproval approval = ((script = monitorScriptModel.getScript()) != null) 
					? ((script.getScriptsetApprovals() == null || script.getScriptsetApprovals().length <= 0) 
							? null
								: script.getScriptsetApprovals()[0])
								: null;
	
				if (approval != null) {
					int[] deviceAssociations = null;
					// A single-device approval contributes one association id; any other approval
					// contributes two, the first and the second, in that order.
					if (approval.getIsSingleDevice() == true) {
						deviceAssociations = new int[] {
								approval.getFirstDeviceAssociationID()
						};
					}
					else {
						deviceAssociations = new int[] {
								approval.getFirstDeviceAssociationID(),
								approval.getSecondDeviceAssociationID()
						};
					}
	
					ScriptDevice[] scriptDevices = script.getScriptDevices();
					// For each association id, the first script device whose device association
					// WID matches is looked up in the tracker by device id and added. The break
					// stops at that first match, so each association adds at most one entry.
					for (int association: deviceAssociations) {
						for (int scriptDeviceI = 0; scriptDeviceI < scriptDevices.length; scriptDeviceI++) {
							if (association == scriptDevices[scriptDeviceI].getDevice().getDeviceAssociationWID()) {
								flashDeviceModelList.add(p_sourceDeviceTracker.
													getDeviceByID(scriptDevices[scriptDeviceI].getDeviceID()));
								break;
							}
						}
					}
				}
	
				// Runs even when no approval was found; the list is then empty.
				p_sourceDeviceTracker.flashExclusive(flashDeviceModelList, false);
			}
		}
		
		return p_sourceDeviceTracker;
	}

	/**
	 * Order matters here. The dialog is hidden and disposed first. Then the model stops listening
	 * to its sources, and clearAssociatedDevices fires SLOTCONFIG_MODELS_CHANGED while this
	 * model's own listeners are still registered, so they see the slots empty out. Only after that
	 * are all of those listeners removed. After this call m_slotConfigDialog and
	 * m_actionSlotConfigDialog are null.
	 */
	public void cleanup() {
		if (m_slotConfigDialog != null) {
			m_slotConfigDialog.setVisible(false);
			m_slotConfigDialog.dispose();
			m_slotConfigDialog = null;
			if (m_actionSlotConfigDialog != null) {
				m_actionSlotConfigDialog = null;
			}
		}

		if (m_globalSlotPropertiesModel != null) {
			m_globalSlotPropertiesModel.removePropertyChangeListener(this);
		}

		if (m_sourceDeviceTracker != null) {
			m_sourceDeviceTracker.removePropertyChangeListener(this);
			clearAssociatedDevices();
		}

		ArrayList<PropertyChangeListener> list = new ArrayList<PropertyChangeListener>();
		if (propertyChangeSupport != null) {
			// Remove all listeners added to this model. The listeners are copied
			// into a separate list first, so that removing them does not modify
			// the collection being iterated.
			for (PropertyChangeListener listeners: propertyChangeSupport.getPropertyChangeListeners()) {
				list.add(listeners);
			}
			
			for (PropertyChangeListener listener: list) {
				propertyChangeSupport.removePropertyChangeListener(listener);
			}
		}
		
		list.clear();
		list  = null;
		
		// Undoes the per-name registration made with s_INTERESTED_PROPS, which is separate from
		// the unnamed removal done a few lines above.
		m_sourceDeviceTracker.removePropertyChangeListener(this, s_INTERESTED_PROPS);
		getDeviceModelComboBox().cleanup();
	}

	/**
	 * Walks the slots from 9 down to 0. Each occupying device gets slot index -1 and loses this
	 * listener, and each slot is emptied. The bitset is then zeroed in one step, and a single
	 * models-changed event follows, not one per slot.
	 */
	protected void clearAssociatedDevices() {
		int cntr = 10;
		while (--cntr >= 0) {
			SlotConfigSlotModel slotModel = m_slotModels.get(cntr);
			LegacyDeviceModel slotDeviceModel = slotModel.getSlotDeviceModel();

			if (slotDeviceModel != null) {
				slotDeviceModel.setSlotIndex(-1);
				slotDeviceModel.removePropertyChangeListener(this);
			}
			slotModel.setSlotDeviceModel(null);
			slotModel.removePropertyChangeListener(this);
		}
		m_slotBitset = 0;
		propertyChangeSupport.firePropertyChange(SlotConfigModel.s_SLOT_MODELS_CHANGED, null, m_slotModels);
	}
	
	/**
	 * Empties one slot and clears only that slot's bit. Unlike setSlotDeviceModel there is no
	 * range check, so an index outside 0 to 9 fails in ArrayList.get with
	 * IndexOutOfBoundsException.
	 */
	protected void clearAssociatedDevice(int slotNumber) {
		SlotConfigSlotModel slotModel = m_slotModels.get(slotNumber);
		LegacyDeviceModel slotDeviceModel = slotModel.getSlotDeviceModel();

		if (slotDeviceModel != null) {
			slotDeviceModel.setSlotIndex(-1);
		}
		slotModel.setSlotDeviceModel(null);
		
		m_slotBitset &= ~SlotConfig.s_SLOTBITSET[slotNumber];
		
		propertyChangeSupport.firePropertyChange(SlotConfigModel.s_SLOT_MODELS_CHANGED, null, m_slotModels);
	}

	public AbstractAction getAction(int id) {
		switch (id) {
			case s_ACTION_SLOT_CONFIG_DIALOG:
				return m_actionSlotConfigDialog;

			default:
				return null;
		}
	}
	
	/**
	 * Get the slot color associated with this device. The device must 
	 * be configured in a valid slot.
	 * 
	 * @param legacyDeviceModel	the device model in any state of checkout.	
	 * @return the color for the slot and null if the device is not configured.
	 */
	public DCColorModel getDCColorModel(LegacyDeviceModel legacyDeviceModel) {
		// Matches by device id rather than by object, so a different model instance of the same
		// device is found. The color comes from ScriptPanelCommons using the matched device's own
		// slot index, not from the slot's color model. When every slot is empty, null is returned
		// without ever reading the argument.
		for (SlotConfigSlotModel slotModel : m_slotModels) {
			LegacyDeviceModel slotDeviceModel = slotModel.getSlotDeviceModel();

			if (slotDeviceModel != null) {
				if (legacyDeviceModel.getDeviceID() == slotDeviceModel.getDeviceID())
					return ScriptPanelCommons.getInstance().getSlotColor(slotDeviceModel.getSlotIndex());
			}
		}
		return null;
	}

	public DCDeviceModelComboBox getDeviceModelComboBox() {
		return m_deviceModelComboBox;
	}

	public DSDeviceLocationComboBox getDeviceLocationComboBox() {
		return m_deviceLocationComboBox;
	}

	public SimcardSelectDialog getSimCardSelectDialog() {
		return m_simcardSelectDialog;
	}

	/**
	 * Always ten entries long, indexed by slot, with null at each empty slot.
	 */
	public Device[] getDeviceArray() {
		Device devices[] = new Device[10];
		int cntr = 10;

		while (--cntr >= 0) {
			SlotConfigSlotModel slotModel = m_slotModels.get(cntr);
			LegacyDeviceModel slotDeviceModel = slotModel.getSlotDeviceModel();

			devices[cntr] = (slotDeviceModel != null ? slotDeviceModel.getDeviceIF().getDevice() : null);
		}

		return devices;
	}
	
	/**
	 * Returns each slot's SIM whether or not the slot holds a device.
	 */
	public SimCard[] getSimArray() {
		SimCard simcards[] = new SimCard[10];
		int cntr = 10;

		while (--cntr >= 0) {
			SlotConfigSlotModel slotModel = m_slotModels.get(cntr);
			simcards[cntr] = (slotModel != null ? slotModel.getSimcard() : null);
		}

		return simcards;
	}

	/**
	 * The slot's location id keys into the device's monitor-devices map, and the first index in
	 * the resulting list picks an entry of the available monitor devices. For example, if the
	 * location maps to the list [3, 5], the slot gets available monitor device 3. A slot stays
	 * null when its device, location id, map entry or list is missing or empty.
	 */
	public Device[] getDeviceLocationArray() {
		Device deviceLocations[] = new Device[10];
		int cntr = 10;

		while (--cntr >= 0) {
			SlotConfigSlotModel slotModel = m_slotModels.get(cntr);
			if (slotModel != null && slotModel.getSlotDeviceModel() != null && slotModel.getLocationId() != null) {
				ArrayList<Integer> monitorDeviceIndices = (ArrayList<Integer>)slotModel.getSlotDeviceModel().getMonitorDevicesMap().get(slotModel.getLocationId());
				if (monitorDeviceIndices != null && monitorDeviceIndices.size() != 0) {
					deviceLocations[cntr] = slotModel.getSlotDeviceModel().getAvailableMonitorDevices()[monitorDeviceIndices.get(0)];
				}
			}
		}
		return deviceLocations;
	}

	/**
	 * Keeps the array length at ten, but a slot whose index is not in indexSet is null even when
	 * it holds a device.
	 */
	public Device[] getDeviceArray(Set<Integer> indexSet) {
		Device devices[] = new Device[10];
		int cntr = 10;

		while (--cntr >= 0) {
			SlotConfigSlotModel slotModel = m_slotModels.get(cntr);
			LegacyDeviceModel slotDeviceModel = slotModel.getSlotDeviceModel();

			devices[cntr] = ((indexSet.contains(cntr) && slotDeviceModel != null) ? slotDeviceModel.getDeviceIF().getDevice() : null);
		}

		return devices;
	}

	/**
	 * Only filled slots get a key, so the map's size equals getSlotModelCount().
	 */
	public HashMap<Integer, Device> getDeviceHash() {
		HashMap<Integer, Device> deviceHash = new HashMap<Integer, Device>();

		int cntr = 10;
		while (--cntr >= 0) {
			LegacyDeviceModel legacyDeviceModel = m_slotModels.get(cntr).getSlotDeviceModel();
			if (legacyDeviceModel != null) {
				deviceHash.put(cntr, legacyDeviceModel.getDeviceIF().getDevice());
			}
		}
		return deviceHash;
	}
	
	/**
	 * A key exists only for slots that hold a device, and its value may be null when that slot has
	 * no SIM.
	 */
	public HashMap<Integer, SimCard> getSimCardHash() {
		HashMap<Integer, SimCard> simcardHash = new HashMap<Integer, SimCard>();

		int cntr = 10;
		while (--cntr >= 0) {
			LegacyDeviceModel legacyDeviceModel = m_slotModels.get(cntr).getSlotDeviceModel();
			SimCard simCard = m_slotModels.get(cntr).getSimcard(); 
			if (legacyDeviceModel != null) {
				simcardHash.put(cntr, simCard);
			}
		}
		return simcardHash;
	}

	/**
	 * Uses the same location lookup as getDeviceLocationArray; a slot is left out when any step
	 * yields nothing or the chosen monitor device is null.
	 */
	public HashMap<Integer, Device> getDeviceLocationHash() {
		HashMap<Integer, Device> deviceLocationHash = new HashMap<Integer, Device>();

		int cntr = 10;
		while (--cntr >= 0) {
			LegacyDeviceModel legacyDeviceModel = m_slotModels.get(cntr).getSlotDeviceModel();
			if (legacyDeviceModel != null && m_slotModels.get(cntr).getLocationId() != null) {
				ArrayList<Integer> monitorDeviceIndices = (ArrayList<Integer>)
						m_slotModels.get(cntr).getSlotDeviceModel().getMonitorDevicesMap().get(m_slotModels.get(cntr).getLocationId());
				if (monitorDeviceIndices != null && monitorDeviceIndices.size() != 0) {
					Device deviceLocation = m_slotModels.get(cntr).getSlotDeviceModel().getAvailableMonitorDevices()[monitorDeviceIndices.get(0)];
					if (deviceLocation != null) {
						deviceLocationHash.put(cntr, deviceLocation);
					}
				}
			}
		}
		return deviceLocationHash;
	}

	/**
	 * Like getDeviceHash, but also skips slots whose index is not in indexSet.
	 */
	public HashMap<Integer, Device> getDeviceHash(Set<Integer> indexSet) {
		HashMap<Integer, Device> deviceHash = new HashMap<Integer, Device>();

		int cntr = 10;
		while (--cntr >= 0) {
			LegacyDeviceModel legacyDeviceModel = m_slotModels.get(cntr).getSlotDeviceModel();
			if (indexSet.contains(cntr) && legacyDeviceModel != null) {
				deviceHash.put(cntr, legacyDeviceModel.getDeviceIF().getDevice());
			}
		}
		return deviceHash;
	}

	/**
	 * Like getSimCardHash, restricted to indices in indexSet; values may still be null.
	 */
	public HashMap<Integer, SimCard> getSimCardHash(Set<Integer> indexSet) {
		HashMap<Integer, SimCard> simcardHash = new HashMap<Integer, SimCard>();

		int cntr = 10;
		while (--cntr >= 0) {
			LegacyDeviceModel legacyDeviceModel = m_slotModels.get(cntr).getSlotDeviceModel();
			SimCard simc = m_slotModels.get(cntr).getSimcard();
			if (indexSet.contains(cntr) && legacyDeviceModel != null) {
				simcardHash.put(cntr, simc);
			}
		}
		return simcardHash;
	}

	/**
	 * Like getDeviceLocationHash, restricted to slot indices found in indexSet.
	 */
	public HashMap<Integer, Device> getDeviceLocationHash(Set<Integer> indexSet) {
		HashMap<Integer, Device> locationHash = new HashMap<Integer, Device>();

		int cntr = 10;
		while (--cntr >= 0) {
			LegacyDeviceModel legacyDeviceModel = m_slotModels.get(cntr).getSlotDeviceModel();
			if (indexSet.contains(cntr) && legacyDeviceModel != null && m_slotModels.get(cntr).getLocationId() != null) {
				ArrayList<Integer> monitorDeviceIndices = (ArrayList<Integer>)
						m_slotModels.get(cntr).getSlotDeviceModel().getMonitorDevicesMap().get(m_slotModels.get(cntr).getLocationId());
				if (monitorDeviceIndices != null && monitorDeviceIndices.size() != 0) {
					Device deviceLocation = m_slotModels.get(cntr).getSlotDeviceModel().getAvailableMonitorDevices()[monitorDeviceIndices.get(0)];
					if (deviceLocation != null) {
						locationHash.put(cntr, deviceLocation);
					}
				}
			}
		}
		return locationHash;
	}
	/**
	 * Slot positions are lost. Devices considered equal by Device.equals collapse into one entry,
	 * so the size can be below getSlotModelCount().
	 */
	public HashSet<Device> getDeviceSet() {
		HashSet<Device> deviceSet = new HashSet<Device>();

		int cntr = 10;
		while (--cntr >= 0) {
			LegacyDeviceModel legacyDeviceModel = m_slotModels.get(cntr).getSlotDeviceModel();
			if (legacyDeviceModel != null) {
				deviceSet.add(legacyDeviceModel.getDeviceIF().getDevice());
			}
		}
		return deviceSet;
	}
	
	/**
	 * Adds the SIM of every slot that has a device, so null is in the set once if any such slot
	 * lacks a SIM.
	 */
	public HashSet<SimCard> getSimCardSet() {
		HashSet<SimCard> simcardSet = new HashSet<SimCard>();

		int cntr = 10;
		while (--cntr >= 0) {
			LegacyDeviceModel legacyDeviceModel = m_slotModels.get(cntr).getSlotDeviceModel();
			SimCard simc = m_slotModels.get(cntr).getSimcard();
			if (legacyDeviceModel != null) {
				simcardSet.add(simc);
			}
		}
		return simcardSet;
	}
	
	/**
	 * Same lookup as getDeviceLocationHash, but collected into a set, so a location shared by two
	 * slots appears once.
	 */
	public HashSet<Device> getDeviceLocationSet() {
		HashSet<Device> locationSet = new HashSet<Device>();

		int cntr = 10;
		while (--cntr >= 0) {
			LegacyDeviceModel legacyDeviceModel = m_slotModels.get(cntr).getSlotDeviceModel();
			if (legacyDeviceModel != null && m_slotModels.get(cntr).getLocationId() != null) {
				ArrayList<Integer> monitorDeviceIndices = (ArrayList<Integer>)
						m_slotModels.get(cntr).getSlotDeviceModel().getMonitorDevicesMap().get(m_slotModels.get(cntr).getLocationId());
				if (monitorDeviceIndices != null && monitorDeviceIndices.size() != 0) {
					Device deviceLocation = m_slotModels.get(cntr).getSlotDeviceModel().getAvailableMonitorDevices()[monitorDeviceIndices.get(0)];
					if (deviceLocation != null) {
						locationSet.add(deviceLocation);
					}
				}
			}
		}
		return locationSet;
	}
	
	/**
	 * Like getDeviceSet, limited to slot indices contained in indexSet.
	 */
	public HashSet<Device> getDeviceSet(Set<Integer> indexSet) {
		HashSet<Device> deviceSet = new HashSet<Device>();

		int cntr = 10;
		while (--cntr >= 0) {
			LegacyDeviceModel legacyDeviceModel = m_slotModels.get(cntr).getSlotDeviceModel();
			if (indexSet.contains(cntr) && legacyDeviceModel != null) {
				deviceSet.add(legacyDeviceModel.getDeviceIF().getDevice());
			}
		}
		return deviceSet;
	}

	/**
	 * Builds the same slot-to-device map as getDeviceHash.
	 */
	public HashMap<Integer, Device> getSlotDeviceMap() {
		HashMap<Integer, Device> deviceSet = new HashMap<Integer, Device>();

		int cntr = 10;
		while (--cntr >= 0) {
			LegacyDeviceModel legacyDeviceModel = m_slotModels.get(cntr).getSlotDeviceModel();
			if (legacyDeviceModel != null) {
				deviceSet.put(cntr, legacyDeviceModel.getDeviceIF().getDevice());
			}
		}
		return deviceSet;
	}
	
	
	/**
	 * Like getSimCardSet, limited to slot indices in indexSet; null may be present.
	 */
	public HashSet<SimCard> getSimCardSet(Set<Integer> indexSet) {
		HashSet<SimCard> simcardSet = new HashSet<SimCard>();

		int cntr = 10;
		while (--cntr >= 0) {
			LegacyDeviceModel legacyDeviceModel = m_slotModels.get(cntr).getSlotDeviceModel();
			SimCard simc = m_slotModels.get(cntr).getSimcard();
			if (indexSet.contains(cntr) && legacyDeviceModel != null) {
				simcardSet.add(simc);
			}
		}
		return simcardSet;
	}

	/**
	 * Like getDeviceLocationSet, limited to slot indices in indexSet.
	 */
	public HashSet<Device> getDeviceLocationSet(Set<Integer> indexSet) {
		HashSet<Device> deviceLocationSet = new HashSet<Device>();

		int cntr = 10;
		while (--cntr >= 0) {
			LegacyDeviceModel legacyDeviceModel = m_slotModels.get(cntr).getSlotDeviceModel();
			if (indexSet.contains(cntr) && legacyDeviceModel != null && m_slotModels.get(cntr).getLocationId() != null) {
				ArrayList<Integer> monitorDeviceIndices = (ArrayList<Integer>)
						m_slotModels.get(cntr).getSlotDeviceModel().getMonitorDevicesMap().get(m_slotModels.get(cntr).getLocationId());
				if (monitorDeviceIndices != null && monitorDeviceIndices.size() != 0) {
					Device deviceLocation = m_slotModels.get(cntr).getSlotDeviceModel().getAvailableMonitorDevices()[monitorDeviceIndices.get(0)];
					if (deviceLocation != null) {
						deviceLocationSet.add(deviceLocation);
					}
				}
			}
		}
		return deviceLocationSet;
	}
	
	public ICommonModel getCommonModel() {
		return m_commonModel;
	}

	/**
	 * Get a string consisting of the slot device model names separated by commas.
	 * 
	 * @return a string consisting of the slot device model names.
	 */
	public String getSlotDeviceModelString() {
		// Names appear in ascending slot order. With "A" in slot 0 and "B" in slot 3 the loop
		// builds "A, B, " and the trim gives "A, B"; with no devices the result is the empty
		// literal.
		String slotDeviceString = "";
		boolean added = false;
		
		for (int cntr = 0; cntr < 10; cntr++) {
			LegacyDeviceModel legacyDeviceModel = m_slotModels.get(cntr).getSlotDeviceModel();
			if (legacyDeviceModel != null) {
				slotDeviceString += legacyDeviceModel.getDeviceName() + ", ";
				added = true;
			}
		}

		if (added) {
			// remove trailing ", "
			slotDeviceString = slotDeviceString.substring(0, slotDeviceString.length() - 2);
		}

		return slotDeviceString;
	}

	public boolean getVerifyCheckedOut() {
		return m_verifyCheckedOut;
	}

	public GlobalSlotPropertiesModel getGlobalSlotPropertiesModel() {
		return m_globalSlotPropertiesModel;
	}

	public int getSlotBitset() {
		return m_slotBitset;
	}
	
	public SlotConfigControl getSlotConfigControl() {
		return m_slotConfigControl;
	}

	/**
	 * Valid indices are 0 to 9; anything else throws IllegalArgumentException instead of reaching
	 * the list.
	 */
	public SlotConfigSlotModel getSlotModel(int index) {
		if ((index >= 0) && (index < 10)) {
			return m_slotModels.get(index);
		}
		throw new IllegalArgumentException(Messages.MSG_COMPONENT_INDEX_VALUE_IS_LESS_THAN_0_OR_MORE_THAN_THE_MAX_SLOTS_ALLOCATED_3);
	}

	/**
	 * Counts slots that currently hold a device, from 0 to 10.
	 */
	public int getSlotModelCount() {
		int cntr = 0;

		for (SlotConfigSlotModel slotModel : m_slotModels) {
			if (slotModel.getSlotDeviceModel() != null) {
				cntr++;
			}
		}
		return cntr;
	}
	
	public DCSlotModelIcon getSlotModelIcon(int index) {
		if ((index >= 0) && (index < 10)) {
			return m_slotModelIcons.get(index);
		}
		throw new IllegalArgumentException(Messages.MSG_COMPONENT_INDEX_VALUE_IS_LESS_THAN_0_OR_MORE_THAN_THE_MAX_SLOTS_ALLOCATED_3);
	}

	/**
	 * Returns the model's own list, not a copy, so a caller that changes it changes the slots
	 * directly and no event is fired.
	 */
	public ArrayList<SlotConfigSlotModel> getSlotModels() {
		return m_slotModels;
	}

	public ArrayList<DCSlotModelIcon> getSlotModelIcons() {
		return m_slotModelIcons;
	}

	/**
	 * Matches by device id, so every slot holding that device is emptied, gets slot index -1 and
	 * loses its bit. The models-changed event fires even when nothing matched.
	 */
	protected void removeDeviceModelFromAllSlots(LegacyDeviceModel legacyDeviceModel) {
		int cntr = 10;
		while (--cntr >= 0) {
			SlotConfigSlotModel slotModel = m_slotModels.get(cntr);
			LegacyDeviceModel slotDeviceModel = slotModel.getSlotDeviceModel();
			int searchID = legacyDeviceModel.getDeviceID();
			if (slotDeviceModel != null && slotDeviceModel.getDeviceID() == searchID) {
				slotDeviceModel.setSlotIndex(-1);
				slotModel.setSlotDeviceModel(null);
				m_slotBitset &= ~SlotConfig.s_SLOTBITSET[cntr];
			}
		}
		propertyChangeSupport.firePropertyChange(SlotConfigModel.s_SLOT_MODELS_CHANGED, null, m_slotModels);
	}

	/**
	 * A null color or a null name leaves that attribute as it is. A new name also relabels the
	 * slot's icon, sized so the widest default slot name fits.
	 */
	public void setSlotColorAndName(int slotNumber, Color slotColor, String slotName) {
		SlotConfigSlotModel searchSlotModel = m_slotModels.get(slotNumber);
	
		if (slotColor != null) {
			DCColorModel dcColorModel = new DCColorModel(slotColor);
			searchSlotModel.setSlotColorModel(dcColorModel);
		}
		if (slotName != null) {
			searchSlotModel.setSlotName(slotName);
			
		   	if(getSlotModelIcon(slotNumber) != null) {
		   		DCSlotModelIcon slotModelIcon = getSlotModelIcon(slotNumber);
		   		if (slotModelIcon != null) {
		   			JComponent comp = new JLabel();
		   			FontMetrics fm = comp.getFontMetrics(comp.getFont());
		   			// The label width allows for the widest default name plus " " and ". ", so a
		   			// custom name is given the same room as the longest built-in one.
		   			int slotNumWidth = fm.stringWidth(getMaxSlotWidthString() + " " + ". ");
		   			int slotNumHeight = fm.getHeight();
		   			
		   			slotModelIcon.setSlotNumber(slotName, 0, slotNumHeight, slotNumWidth);
		   		}
		   	}
		}
	}
	
	/**
	 * Starts from four default slot names, forces key 1 to "Primary" and returns the longest name
	 * by character count. On a tie the first name met in key order wins. Key 1 is always present
	 * after the put, so the result is never shorter than "Primary".
	 */
	static String getMaxSlotWidthString() {
		Map<Integer, String> slotMap = SlotNameUtils.createDefaultSlots(4);
		slotMap.put(1, "Primary");
		int maxSlotWidth = 0;
		String maxSlotName = "";
		for (Integer s : slotMap.keySet()) {
			String slotName = slotMap.get(s);
			if (slotName != null && slotName.length() > maxSlotWidth) {
				maxSlotWidth = slotName.length();
				maxSlotName = slotName;
			}
		}
		return maxSlotName;
	}

	/**
	 * Keeps one device per slot. Any slot already holding a device with the same id is emptied
	 * first, including the destination itself. For example, a device moved from slot 2 to slot 5
	 * leaves slot 2 empty with its bit cleared; slot 5's previous device is detached and set to
	 * index -1; the moved device gets index 5, this listener and slot 5's bit. A null device
	 * simply empties the slot. Both paths fire models-changed.
	 */
	protected void setSlotDeviceModel(int index, LegacyDeviceModel legacyDeviceModel) {
		if ((index >= 0) && (index < 10)) {
			SlotConfigSlotModel destinationSlotModel = m_slotModels.get(index);
			if (legacyDeviceModel != null) {
				LegacyDeviceModel targetDeviceModel = legacyDeviceModel;
				// a device can be only placed in one slot at a time.
				int cntr = 10;
				while (--cntr >= 0) {
					SlotConfigSlotModel searchSlotModel = m_slotModels.get(cntr);
					if (searchSlotModel.getSlotDeviceModel() != null &&
						searchSlotModel.getSlotDeviceModel().getDeviceID() == targetDeviceModel.getDeviceID()) {

						searchSlotModel.setSlotDeviceModel(null);
						m_slotBitset &= ~SlotConfig.s_SLOTBITSET[cntr];
					}
				}
	
				LegacyDeviceModel oldSlotDeviceModel = destinationSlotModel.getSlotDeviceModel();
				if (oldSlotDeviceModel != null) {
					oldSlotDeviceModel.removePropertyChangeListener(this);
					oldSlotDeviceModel.setSlotIndex(-1);
				}

				destinationSlotModel.setSlotDeviceModel(targetDeviceModel);
				
				targetDeviceModel.setSlotIndex(index);
				targetDeviceModel.addPropertyChangeListener(this);

				m_slotBitset |= SlotConfig.s_SLOTBITSET[index];
			}
			else {
				// clear the slot model at the given index.
				SlotConfigSlotModel deleteSlotModel = m_slotModels.get(index);
				LegacyDeviceModel deleteDeviceModel = deleteSlotModel.getSlotDeviceModel();

				m_slotBitset &= ~SlotConfig.s_SLOTBITSET[index];

				if (deleteDeviceModel != null) {
					deleteDeviceModel.removePropertyChangeListener(this);
					deleteDeviceModel.setSlotIndex(-1);
					deleteSlotModel.setSlotDeviceModel(null);
				}
			}
			propertyChangeSupport.firePropertyChange(SlotConfigModel.s_SLOT_MODELS_CHANGED, null, m_slotModels);
		}
		else
			throw new IllegalArgumentException(Messages.MSG_COMPONENT_INDEX_VALUE_IS_LESS_THAN_0_OR_MORE_THAN_THE_MAX_SLOTS_ALLOCATED_3);
	}

	protected void setSlotDeviceModel(int index, LegacyDeviceModel legacyDeviceModel,
									SimCard simc) {

		// The SIM is stored before delegating, so the models-changed event fired by the inner call
		// already carries the new SIM. It is stored even when the device is null.
		if ((index >= 0) && (index < 10)) {
			SlotConfigSlotModel destinationSlotModel = m_slotModels.get(index);
			destinationSlotModel.setSlotSimCard(simc);
			setSlotDeviceModel(index, legacyDeviceModel);
		}
		else
			throw new IllegalArgumentException(Messages.MSG_COMPONENT_INDEX_VALUE_IS_LESS_THAN_0_OR_MORE_THAN_THE_MAX_SLOTS_ALLOCATED_3);
	}
	
	/**
	 * When the slot holds a device that has a script device, the SIM id is copied to it, or 0 when
	 * the SIM is null. The slot's SIM is updated in every case, and a SIM-specific event is fired
	 * instead of models-changed.
	 */
	protected void setSlotSimcardModel(int index, SimCard simc) {
		if ((index >= 0) && (index < 10)) {
			SlotConfigSlotModel destinationSlotModel = m_slotModels.get(index);
			LegacyDeviceModel currentDeviceModel = destinationSlotModel.getSlotDeviceModel();
			if (currentDeviceModel != null) {
				ScriptDevice scriptDevice = currentDeviceModel.getScriptDevice();
				if (scriptDevice != null) {
					if (simc != null) currentDeviceModel.setScriptDeviceSimacard(simc.getID());
					else currentDeviceModel.setScriptDeviceSimacard(0);
				}
			}
			
			destinationSlotModel.setSlotSimCard(simc);
			propertyChangeSupport.firePropertyChange(SlotConfigModel.s_SLOT_SIMMODELS_CHANGED, null, m_slotModels);
		}
		else
			throw new IllegalArgumentException(Messages.MSG_COMPONENT_INDEX_VALUE_IS_LESS_THAN_0_OR_MORE_THAN_THE_MAX_SLOTS_ALLOCATED_3);
	}

	/**
	 * The location is written to the slot and, when present, to its device; it is stored even if
	 * the slot is empty, and a location-specific event is fired.
	 */
	protected void setSlotDeviceLocation(int index, String location) {
		if ((index >= 0) && (index < 10)) {
			SlotConfigSlotModel destinationSlotModel = m_slotModels.get(index);
			LegacyDeviceModel currentDeviceModel = destinationSlotModel.getSlotDeviceModel();
			if (currentDeviceModel != null) {
				currentDeviceModel.setDeviceLocation(location);
			}
			destinationSlotModel.setLocationId(location);
			propertyChangeSupport.firePropertyChange(SlotConfigModel.s_SLOT_DEVICELOCATION_CHANGED, null, m_slotModels);
		}
		else
			throw new IllegalArgumentException(Messages.MSG_COMPONENT_INDEX_VALUE_IS_LESS_THAN_0_OR_MORE_THAN_THE_MAX_SLOTS_ALLOCATED_3);
	}

	/**
	 * Re-binds every filled slot to the new tracker. A slot whose device model the tracker lacks
	 * is emptied; otherwise the tracker's own instance replaces it and gets that slot's index. The
	 * bitset is rebuilt from zero, so only the surviving slots keep their bits. The old tracker is
	 * detached first and the new one attached last.
	 */
	protected void setSourceDeviceTracker(DeviceTracker newDeviceTracker) {
		DeviceTracker oldTracker = m_sourceDeviceTracker;
		if (oldTracker != null) {
			oldTracker.removePropertyChangeListener(this, s_INTERESTED_PROPS);		
		}

		m_sourceDeviceTracker = reinitDeviceTracker(newDeviceTracker);

		boolean updateOccurred = false;
		m_slotBitset = 0;

		int cntr = 10;
		while (--cntr >= 0) {
			SlotConfigSlotModel slotModel = m_slotModels.get(cntr);
			LegacyDeviceModel legacyDeviceModel = slotModel.getSlotDeviceModel();
			if (legacyDeviceModel != null) {
				if (m_sourceDeviceTracker.contains(legacyDeviceModel.getDeviceModel()) == false) {
					slotModel.setSlotDeviceModel(null);
				}
				else {
					LegacyDeviceModel newDeviceModel = m_sourceDeviceTracker.getDevice(legacyDeviceModel.getDeviceModel());
					newDeviceModel.setSlotIndex(cntr);
					slotModel.setSlotDeviceModel(newDeviceModel);

					m_slotBitset |= SlotConfig.s_SLOTBITSET[cntr];
				}
				updateOccurred = true;
			}
		}
		// Passes the argument itself, which is the same object reinitDeviceTracker returned.
		m_deviceModelComboBox.setSourceDeviceTracker(newDeviceTracker);

		m_sourceDeviceTracker.addPropertyChangeListener(this, s_INTERESTED_PROPS);

		// Fires only if at least one slot held a device before the switch, whether or not it
		// survived.
		if (updateOccurred)
			propertyChangeSupport.firePropertyChange(SlotConfigModel.s_SLOT_MODELS_CHANGED, null, m_slotModels);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Guards events that arrive when no support object exists, so nothing is fired then.
		if (propertyChangeSupport == null)
			return;

		Object source = event.getSource();
		String propertyName = event.getPropertyName();

		// A tracker event empties every slot whose device id the tracker no longer contains, then
		// one repaint goes out. A slot emptied this way keeps its bit and its device keeps its
		// slot index.
		if (source == m_sourceDeviceTracker) {
			int cntr = 10;
			while (--cntr >= 0) {
				SlotConfigSlotModel slotModel = m_slotModels.get(cntr);

				if ((slotModel.getSlotDeviceModel() != null) && (m_sourceDeviceTracker.containsDeviceID(slotModel.getSlotDeviceModel().getDeviceID()) == false)) {
					slotModel.setSlotDeviceModel(null);
				}
				else if (slotModel.getSlotDeviceModel() == null){
					slotModel.setSlotDeviceModel(null);
				}
			}
			propertyChangeSupport.firePropertyChange(s_REPAINT_SLOT_MODELS);
		}
		else if (source instanceof LegacyDeviceModel) {
			propertyChangeSupport.firePropertyChange(s_REPAINT_SLOT_MODELS);
		}
		else if (propertyName.equals("METAVALIDATE_VALID_SLOTS")) {
			propertyChangeSupport.firePropertyChange(s_REPAINT_SLOT_MODELS);
		}
		else if (source instanceof GlobalSlotPropertiesModel) {
			propertyChangeSupport.firePropertyChange(s_REPAINT_SLOT_MODELS);
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener, String property) {
		propertyChangeSupport.addPropertyChangeListener(property, listener);
	}

	/**
	 * Registers the listener once per name, walking the array from its end; a name listed twice
	 * gets two registrations.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener, String properties[]) {
		int cntr = properties.length;
		while (--cntr >= 0) {
			propertyChangeSupport.addPropertyChangeListener(properties[cntr], listener);
		}
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener, String property) {
		propertyChangeSupport.removePropertyChangeListener(property, listener);
	}

	/**
	 * Removes one registration per listed name, mirroring the array form of
	 * addPropertyChangeListener.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener, String properties[]) {
		int cntr = properties.length;
		while (--cntr >= 0) {
			propertyChangeSupport.removePropertyChangeListener(properties[cntr], listener);
		}
	}
}
