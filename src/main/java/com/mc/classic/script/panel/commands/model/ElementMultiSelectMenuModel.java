/*
 * Builds the list of context-menu components shown for a selection of script elements, reusing the
 * same menu items, actions and separators on every call. The constructor creates the items and
 * actions once: one slot action per configured slot, plus copy, cut, paste, delete, copy-all, run
 * and debug. createMenuList hands the whole selection to every multi-select action and the first
 * element to run and debug. It then refills one shared result list in a fixed order and sets
 * enabled states from the selected script model, copy permissions, the script manager's paste
 * state and whether the script is checked out.
 */
package com.mc.classic.script.panel.commands.model;

import com.mc.classic.script.panel.ScriptPanelCommons;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.TieTogether;
import com.mc.classic.script.panel.commands.model.actions.elementmenu.ActionDebugFromHere;
import com.mc.classic.script.panel.commands.model.actions.elementmenu.ActionElementRunFromHere;
import com.mc.classic.script.panel.commands.model.actions.elementmenu.ElementAction;
import com.mc.classic.script.panel.commands.model.actions.elementmultiselect.ActionCopyAllNodesMulti;
import com.mc.classic.script.panel.commands.model.actions.elementmultiselect.ActionCopyMultiSelectElements;
import com.mc.classic.script.panel.commands.model.actions.elementmultiselect.ActionCutMultiSelectElements;
import com.mc.classic.script.panel.commands.model.actions.elementmultiselect.ActionDeleteMultiSelectElements;
import com.mc.classic.script.panel.commands.model.actions.elementmultiselect.ActionPasteMultiSelectElements;
import com.mc.classic.script.panel.commands.model.actions.elementmultiselect.ActionSetSlotElements;
import com.mc.classic.script.panel.commands.model.actions.elementmultiselect.ElementMultiSelectAction;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.scriptmodel.monitorscript.MonitorScriptModel;
import com.mc.classic.script.panel.scriptmodel.script.ScriptModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigSlotModel;
import com.mc.classic.script.panel.ui.slotconfig.ui.icon.DCSlotModelIcon;
import com.mc.classic.script.panel.utils.ScriptModelTracker;
import com.mc.classic.ui.components.button.colorbutton.DCColorButton;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.automation.controllers.ActionScriptController;
import com.mc.scripting.ui.automation.controllers.InterpretedMultiDeviceTestcaseController;
import com.mc.scripting.ui.automation.controllers.InterpretedTestcaseController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDescriptorController;
import com.mc.studio.MainFrame;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class ElementMultiSelectMenuModel
{
	/**
	 * Separators are preallocated here; one createMenuList call uses at most four, so a single
	 * menu never shows the same separator instance twice.
	 */
	private static final int s_SEPARATOR_CACHE_SIZE = 10;
	private static final Dimension s_BUTTON_DIMENSION = new Dimension(16,16);
	private static final boolean s_BUTTON_DRAWLINE = false;

	private MainFrame m_mainFrame;
	private SlotConfigModel m_slotConfigModel;
	/**
	 * Holds every action that receives the selection through setAllElements: the per-slot actions
	 * followed by copy, cut, paste, delete and copy-all. Run and debug are not in it.
	 */
	private ArrayList<ElementMultiSelectAction> m_elementActionList;
	/**
	 * This result list is cleared and refilled on each createMenuList call, so a list returned
	 * earlier changes along with it.
	 */
	private ArrayList<JComponent> m_menuComponentList;

	private JMenuItem m_copyAllNodes;
	
	private JMenuItem m_copy;
	private JMenuItem m_cut;
	private JMenuItem m_paste;
	private JMenuItem m_delete;
	private JMenu m_menuSlotAssociation;
	private JSeparator[] m_separatorCache = new JSeparator[s_SEPARATOR_CACHE_SIZE];
	/**
	 * This is the index of the last separator handed out. getNextSeparator increments it before
	 * reading, so the first call returns entry 1.
	 */
	private int m_separatorIndex = 0;

	private JMenuItem m_runFromHere;
	private JMenuItem m_debugFromHere;

	private ElementMultiSelectAction m_actionCopyAll;
	private ElementMultiSelectAction m_actionCopy;
	private ElementMultiSelectAction m_actionCut;
	private ElementMultiSelectAction m_actionPaste;
	private ElementMultiSelectAction m_actionDelete;
	private ElementAction m_actionRunFromHere;
	private ElementAction m_actionDebugFromHere;

	/**
	 * Maps each slot index to the ActionSetSlotElements built in initialize, so the submenu can be
	 * rebuilt from the same action objects.
	 */
	private Map<Integer, ElementMultiSelectAction> m_slotActionMap;

	/**
	 * Constructor for ElementMultiSelectMenuModel.
	 */
	public ElementMultiSelectMenuModel(MainFrame mainFrame, SlotConfigModel slotConfigModel)
	{
		super();

		m_mainFrame = mainFrame;

		m_slotConfigModel = slotConfigModel;
		m_elementActionList = new ArrayList<>();
		m_menuComponentList = new ArrayList<>();

		// Fill the separator cache.
		int cntr = m_separatorCache.length;
		// The pre-decrement fills indices 9 down to 0.
		while (--cntr >= 0)
			m_separatorCache[cntr] = new JSeparator();

		// initialize reads m_slotConfigModel, so it must run after that field is assigned above.
		initialize();
	}

	private void initialize()
	{
		m_menuSlotAssociation = new JMenu(Messages.MSG_COMPONENT_SLOT_ASSOCIATION);
		m_menuSlotAssociation.setIcon(new DCColorButton(s_BUTTON_DIMENSION, s_BUTTON_DRAWLINE));

		// The assignment inside the argument both keeps the action, which later gets
		// setElementVisual and setEnabled, and wraps it in its menu item.
		m_runFromHere = new JMenuItem(m_actionRunFromHere = new ActionElementRunFromHere());
		m_debugFromHere = new JMenuItem(m_actionDebugFromHere = new ActionDebugFromHere());

		// Create slot menu items here...
		final ArrayList<SlotConfigSlotModel> slotModels = m_slotConfigModel.getSlotModels();
		JMenuItem slotItem = null;
		ElementMultiSelectAction slotAction = null;

		ArrayList<DCSlotModelIcon> slotModelIcons = m_slotConfigModel.getSlotModelIcons();
		m_slotActionMap = new HashMap<>();

		// The loop index selects both the slot and its icon, so slotModelIcons must hold at least
		// as many entries as slotModels.
		for (int cntr = 0, length = slotModels.size(); cntr < length; cntr++)
		{
			slotItem = new JMenuItem(slotAction = new ActionSetSlotElements(cntr, slotModelIcons.get(cntr)));
			m_elementActionList.add(slotAction);
			m_menuSlotAssociation.add(slotItem);
			m_slotActionMap.put(cntr, slotAction);
		}

		m_copy = new JMenuItem(m_actionCopy = new ActionCopyMultiSelectElements());
		m_cut = new JMenuItem(m_actionCut = new ActionCutMultiSelectElements());
		m_paste = new JMenuItem(m_actionPaste = new ActionPasteMultiSelectElements());
		m_delete = new JMenuItem(m_actionDelete = new ActionDeleteMultiSelectElements());
		m_copyAllNodes = new JMenuItem(m_actionCopyAll = new ActionCopyAllNodesMulti());
		
		m_elementActionList.add(m_actionCopy);
		m_elementActionList.add(m_actionCut);
		m_elementActionList.add(m_actionPaste);
		m_elementActionList.add(m_actionDelete);
		m_elementActionList.add(m_actionCopyAll);
	}

	/**
	 * Every non-null entry of allElements is cast to ElementVisual where it is read. The same
	 * m_menuComponentList instance is returned each time.
	 */
	public List createMenuList(final ArrayList allElements)
	{
		// Update actions with the selected elements.
		Iterator iter = m_elementActionList.iterator();
		while (iter.hasNext())
			((ElementMultiSelectAction)iter.next()).setAllElements(allElements);

		// Run and debug use only the first selected element. With an empty selection they keep the
		// element from the previous call.
		if (allElements.size() > 0)
		{
			m_actionRunFromHere.setElementVisual((ElementVisual)allElements.get(0));
			m_actionDebugFromHere.setElementVisual((ElementVisual)allElements.get(0));
		}

		m_menuComponentList.clear();
		
		if(ScriptModelTracker.getSelectedMetaScriptModel() instanceof ScriptModel
				|| ScriptModelTracker.getSelectedMetaScriptModel() instanceof MonitorScriptModel)
		{
			// The slot submenu is shown when the tracked model has a script, or has none but is
			// driven by a multi-device testcase controller.
			boolean showSlots = ScriptModelTracker.getSelectedMetaScriptModel().getScript() != null;
			if(!showSlots && ScriptModelTracker.getSelectedMetaScriptModel().getScriptingController() != null
					&& ScriptModelTracker.getSelectedMetaScriptModel().getScriptingController() instanceof InterpretedMultiDeviceTestcaseController)
				showSlots = true;
			if (showSlots)
			{
				m_menuComponentList.add(m_menuSlotAssociation);
				m_menuComponentList.add(getNextSeparator());
			}	
			
			// This check uses the slot config model's own common model, not the tracked selected
			// model. For a script-less multi-device testcase, the submenu is relabelled for
			// devices and refilled with one entry per slot name, reusing the stored actions. For
			// example, three slot names give entries for actions 0, 1 and 2. Nothing here restores
			// the slot label or entries afterwards.
			if (m_slotConfigModel.getCommonModel()	instanceof MetaScriptModel)
			{
				MetaScriptModel metaScriptModel = (MetaScriptModel)m_slotConfigModel.getCommonModel();
				if(metaScriptModel.getScript() == null
						&& metaScriptModel.getScriptingController() instanceof InterpretedMultiDeviceTestcaseController)
				{
					InterpretedMultiDeviceTestcaseController testCaseController = (InterpretedMultiDeviceTestcaseController)metaScriptModel.getScriptingController();
					int slotCount = testCaseController.getAllSlotNames().size();
					JMenuItem slotItem = null;
					ElementMultiSelectAction slotAction = null;
					
					m_menuSlotAssociation.removeAll();
					m_menuSlotAssociation.setText(Messages.MSG_COMPONENT_DEVICE_ASSOCIATION);
					
					for (int cntr = 0, length = slotCount; cntr < length; cntr++)
					{
						slotItem = new JMenuItem(slotAction = m_slotActionMap.get(Integer.valueOf(cntr)));
						m_menuSlotAssociation.add(slotItem);
					}
				}
			}
		}

		// The order is fixed: run, separator, debug, separator, copy, copy-all, paste, separator,
		// delete.
		m_menuComponentList.add(m_runFromHere);
		m_menuComponentList.add(getNextSeparator());
		m_menuComponentList.add(m_debugFromHere);
		m_menuComponentList.add(getNextSeparator());

		m_menuComponentList.add(m_copy);
		
		// Enable copy, run and debug only if copying is allowed
		boolean enable = true;
		if(allElements.size() > 0)
		{
			ElementVisual element = (ElementVisual)allElements.get(0);
			// A null first element leaves everything enabled. Otherwise the element's meta control
			// decides whether copying, and so running and debugging, is allowed.
			if(element != null && !element.getMetaScriptModel().getMetaControl().canCopyBeAllowed())
				enable = false;
			
			m_copy.setEnabled(enable);
			m_actionCopy.setEnabled(enable);
			m_runFromHere.setEnabled(enable);
			m_actionRunFromHere.setEnabled(enable);
			m_debugFromHere.setEnabled(enable);
			m_actionDebugFromHere.setEnabled(enable);
	
			m_copyAllNodes.setEnabled(enable);
			m_actionCopyAll.setEnabled(enable);
		}
		m_menuComponentList.add(m_copyAllNodes);
		//if element is a tie together, disable copy
		if(allElements.size() > 0 && allElements.get(0) instanceof TieTogether)
			m_copy.setEnabled(false);
		
		// When the script manager reports that pasting is possible, paste and delete are enabled
		// for any selection. Otherwise paste needs the first element's script to be checked out
		// and its meta control to permit paste. Delete then becomes enabled only for a non-empty
		// selection.
		if(ScriptPanelCommons.getInstance().getScriptManager() != null 
				&& ScriptPanelCommons.getInstance().getScriptManager().canPaste())
		{
			m_paste.setEnabled(true);
			m_delete.setEnabled(true);			
		}
		else
		{
			enable = false;
			if(allElements.size() > 0)
			{
				ElementVisual element = (ElementVisual)allElements.get(0);
				if(element != null && isScriptCheckedOut(element.getMetaScriptModel())	&& element.getMetaScriptModel().getMetaControl().canPasteBeEnabledForNewScripting())
					enable = true;
			}
			
			m_paste.setEnabled(enable);
			
			if(allElements.size() > 0)
				m_delete.setEnabled(true);
		}
		
		m_menuComponentList.add(m_paste);
		m_menuComponentList.add(getNextSeparator());
		m_menuComponentList.add(m_delete);

		return m_menuComponentList;
	}
	
    /**
     * Returns true only when the controller reports it is not checked in. The controller type is
     * picked by model kind: a testcase uses InterpretedTestcaseController, a testcycle editor uses
     * TestcycleDescriptorController, and anything else uses ActionScriptController. A null model
     * or controller gives false.
     */
    private boolean isScriptCheckedOut(MetaScriptModel metaScriptModel)
    {
        if ((metaScriptModel != null) && (metaScriptModel.getScriptingController() != null))
        {
            if(metaScriptModel.isScriptTestCase())
            {
                InterpretedTestcaseController controller = (InterpretedTestcaseController)metaScriptModel.getScriptingController();
                if (!controller.isCheckedIn())
                    return true;
            }
            else if(metaScriptModel.getIsTestcycleEditor())
            {
                TestcycleDescriptorController controller = (TestcycleDescriptorController)metaScriptModel.getScriptingController();
                if (!controller.isCheckedIn())
                    return true;
            }
            else
            {
                ActionScriptController controller = (ActionScriptController)metaScriptModel.getScriptingController();
                if (!controller.isCheckedIn())
                    return true;
            }
        }
        return false;
    }
    
	/**
	 * Returns the next separator from the cache, cycling through it.
	 */
	private JSeparator getNextSeparator()
	{
		// For example, an index of 9 becomes 10, wraps to 0, and entry 0 is returned.
		if (++m_separatorIndex >= s_SEPARATOR_CACHE_SIZE)
			m_separatorIndex = 0;

		return m_separatorCache[m_separatorIndex];
	}
}
