/*
 * Builds the resource editor's sidebar: a radio-button strip switches between a library view and a
 * device view. Below the strip is a vertical split, with a card pane holding one searchable
 * resource tree per view on top and the package navigation underneath. Each tree is fed by its own
 * ResourceManager, and both managers and the package navigation listen to the editor's property
 * changes. Workflow actions choose a resource type; choosing one resets the editor and reloads
 * both trees with that type. The split divider location is read from and written back to the main
 * frame's config.
 */
package com.mc.classic.script.editor.dos.component.navigation;

import com.mc.classic.script.editor.dos.ResourceEditor;
import com.mc.classic.script.editor.dos.ResourceEditor.Reset;
import com.mc.classic.script.editor.dos.ResourceEditor.ViewType;
import com.mc.classic.script.editor.dos.component.navigation.device.DOSVDLPackageNavigation;
import com.mc.classic.script.editor.dos.component.navigation.tree.ResourceTree;
import com.mc.common.Log;
import com.mc.common.dos.ResourceID;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.DeviceModelManager;
import com.mc.studio.views.frame.panes.DCCardPane;
import com.mc.studio.views.sidebar.panels.PanelChild;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.panels.GradientPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.MatteBorder;

public class NavigationPanel extends PanelChild {

	/**
	 * Config key under which the split divider location is stored and read back.
	 */
	private static String CONFIG_DIVIDER		= "DividerPositionResourceNavigation";
	/**
	 * loadConfig treats any stored position below this as unusable.
	 */
	private static final int s_MIN_DIVIDER_POSITION	= 150;					// Min location to use for top/bottom split.
	private static final int s_DEFAULT_DIVIDER_POSITION = 220;				// Default location to use for top/bottom split.	
	/**
	 * Read by buildHorizontalSplit when the split is created; assigned only in loadConfig.
	 */
	private int	m_dividerPosition;		// Location of split between top/bottom.

	private JSplitPane					m_treeDeviceSplit;
	private DCCardPane					m_cardPane;
	private ResourceTree				m_resourceCategoryTree;
	private ResourceTree				m_resourceDeviceTree;
	private DOSVDLPackageNavigation 	m_dosVDLPackageNavigation;
	/**
	 * Feeds the library tree; unlike the device manager, a reload never asks it to clear device
	 * nodes.
	 */
	ResourceManager						m_resourceManagerForCategory;
	private ResourceManager				m_resourceManagerForDevice;

	private NavigationTabPanel			m_navigationTabPanelCategory;
	private NavigationTabPanel			m_navigationTabPanelDevice;
	
	private ResourceEditor	m_resourceEditor;

	/**
	 * Index 0 switches to the library view and index 1 to the device view; initActions fills both
	 * before buildButtonPanel hands them to the radio buttons.
	 */
	private AbstractAction[] 		m_radioActions  	  = new AbstractAction[2];
	/**
	 * Filled once by initActions; index 0 always holds the ALL action, which the constructor picks
	 * as the default.
	 */
	private java.util.List<Action> 	m_workflowActions  	  = new ArrayList<Action>();			// Selection of worklflow actions.
	private WorkflowAction 			m_selectedWorkflowAction;					// Current selected workflow action.
	private JRadioButton 			m_buttonLibrary;
	private JRadioButton 			m_buttonDevice;
	private ButtonGroup  			m_radioButtonGroup;

	public NavigationPanel(ResourceEditor parentEditor) {
		super(parentEditor);
		m_resourceEditor = parentEditor;
		
		/* Tree Initialization */
		
		setLayout( new BoxLayout(this, BoxLayout.Y_AXIS)); 
		
		m_cardPane = new DCCardPane();
		
		// Separate managers let the library and device trees load and filter on their own, and
		// both hide macros.
		m_resourceManagerForCategory = new ResourceManager(m_mainFrame, m_mainFrame.getDataAccess(), this);		
		m_resourceManagerForDevice = new ResourceManager(m_mainFrame, m_mainFrame.getDataAccess(), this);		
		m_resourceManagerForCategory.setFilterMacros(true);
		m_resourceManagerForDevice.setFilterMacros(true);
		
		m_resourceCategoryTree = new ResourceTree(m_resourceManagerForCategory, ViewType.LIBRARY, parentEditor);
		m_resourceCategoryTree.setBorder(UIDefines.INSET_EMPTY_BORDER);
		
		m_resourceDeviceTree = new ResourceTree(m_resourceManagerForDevice, ViewType.DEVICE, parentEditor);
		m_resourceDeviceTree.setBorder(UIDefines.INSET_EMPTY_BORDER);
		
		m_navigationTabPanelCategory = new NavigationTabPanel(m_resourceCategoryTree);
		m_navigationTabPanelDevice = new NavigationTabPanel(m_resourceDeviceTree);
		
		// Must run before the cast of element 0 below and before buildButtonPanel, since both read
		// what it creates.
		initActions();			
		m_selectedWorkflowAction = (WorkflowAction) m_workflowActions.get(0);		// Default to show all resources.
		
		// Cards are keyed by view title; showing the library card first matches the library radio
		// button that buildButtonPanel selects.
		m_cardPane.addLayoutComponent(m_navigationTabPanelCategory, ViewType.LIBRARY.title);
		m_cardPane.addLayoutComponent(m_navigationTabPanelDevice, ViewType.DEVICE.title);
		m_cardPane.select(ViewType.LIBRARY.title);	
		
		m_dosVDLPackageNavigation = new DOSVDLPackageNavigation(m_mainFrame, m_resourceEditor);
		
		// All three react to the editor's property changes from here on.
		m_resourceEditor.addPropertyChangeListener(m_dosVDLPackageNavigation);
		m_resourceEditor.addPropertyChangeListener(m_resourceManagerForCategory);
		m_resourceEditor.addPropertyChangeListener(m_resourceManagerForDevice);
		
		m_treeDeviceSplit = buildHorizontalSplit(m_cardPane, m_dosVDLPackageNavigation);

		add(buildButtonPanel());
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
		panel.add(m_treeDeviceSplit);
		panel.setMinimumSize(new Dimension(100, 200));
		panel.setPreferredSize(new Dimension(100, 200));
		add(panel);

		// Tree search is switched on only in the callback handed to initializeTree, not before the
		// tree is built.
		m_resourceManagerForCategory.initializeTree(new Runnable() {
			@Override
			public void run() {
				m_navigationTabPanelCategory.enableSearchableListener(true);
			}
		});
		m_resourceManagerForDevice.initializeTree(new Runnable() {
			@Override
			public void run() {
				m_navigationTabPanelDevice.enableSearchableListener(true);
			}
		});

		// Waits for device descriptors on a separate thread so neither the constructor nor the
		// event thread blocks; if interrupted, an error is logged and this thread does not reload
		// the device tree.
		new Thread("loadDeviceTree")
		{
			public void run()
			{
				try
				{
					DeviceModelManager deviceManager = DeviceAccessContext.getDefaultContext().getDeviceManager();
					deviceManager.waitUntilDescriptorsAreLoaded();
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// reloadDeviceTree touches Swing components, so it is posted to the
							// event thread instead of running on the loader thread.
							reloadDeviceTree();
						}
					});
				}
				catch (InterruptedException e)
				{
					Log.error("Unable to load until devices are loaded", e);
				}
			}
		}.start();
	}
	
	/*
	*******
	* Initialization
	*******
	*/
	private JPanel buildButtonPanel()
	{
		// Gradient from the control colour at y 0 to the shadow colour at y 20, with a one-pixel
		// dark line along the bottom edge.
		GradientPanel panel = new GradientPanel(true, 0,0, SystemColor.control, 0, 20, SystemColor.controlShadow);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setBorder(new MatteBorder(0, 0, 1, 0, SystemColor.controlDkShadow));

        // The group makes the two buttons mutually exclusive; the library button starts selected
        // to match the first card shown.
        m_radioButtonGroup = new ButtonGroup();
        m_buttonLibrary = new JRadioButton(m_radioActions[0]);
		m_buttonDevice = new JRadioButton(m_radioActions[1]);
		m_buttonLibrary.setFocusPainted(false);
		m_buttonDevice.setFocusPainted(false);
		m_buttonLibrary.setOpaque(false);
		m_buttonDevice.setOpaque(false);

		m_radioButtonGroup.add(m_buttonLibrary);
		m_radioButtonGroup.add(m_buttonDevice);
		m_radioButtonGroup.setSelected(m_buttonLibrary.getModel(), true);

		panel.add(Box.createHorizontalStrut(4));
		
		panel.add(m_buttonLibrary);
		panel.add(Box.createHorizontalStrut(8));
		panel.add(m_buttonDevice);
	
		panel.add(Box.createHorizontalStrut(4));
		panel.add(Box.createHorizontalGlue());
		return panel;
	}

	/**
	 * Places the tree card pane above the package navigation, with the divider at
	 * m_dividerPosition.
	 */
	private JSplitPane buildHorizontalSplit(JComponent navigationTree, JComponent deviceModelNavigation)
	{
		JSplitPane mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		mainSplit.setDividerSize(5);
		mainSplit.setDividerLocation(m_dividerPosition);
        mainSplit.setTopComponent(navigationTree);
        mainSplit.setBottomComponent(deviceModelNavigation);
        mainSplit.setBackground(Color.white);
        mainSplit.setBorder(null);
        return mainSplit;
	}

	/*
	*******
	* Properties Accessors
	*******
	*/
	public java.util.List<Action> getWorkflowActions()
	{
		// Returns the field itself, so callers see and can change the same list this panel uses.
		return m_workflowActions;
	}

	public ResourceManager getResourceDeviceManager()
	{
		return m_resourceManagerForDevice;
	}
	
	public ResourceTree getResourceDeviceTree()
	{
		return m_resourceDeviceTree;
	}
	
	public ResourceManager getResourceCategoryManager()
	{
		return m_resourceManagerForCategory;
	}
	
	public ResourceTree getResourceCategoryTree()
	{
		return m_resourceCategoryTree;
	}
	
	public WorkflowAction getSelectedWorkflowAction()
	{
		return m_selectedWorkflowAction;
	}
	
	public DCCardPane getCardPane()
	{
		return m_cardPane;
	}
	
	public DOSVDLPackageNavigation getDOSVDLPackagelNavigation()
	{
		return m_dosVDLPackageNavigation;
	}

	/*
	*******
	* Workflow Actions
	*******
	*/
	private void initActions()
	{
		m_radioActions[0] = new AbstractAction(ViewType.LIBRARY.title)
		{
			public void actionPerformed(ActionEvent a)
			{
				// Returns early when this card is already showing, so a repeat click or
				// setActiveView call does not re-send the selection or switch the center view
				// again.
				if (ViewType.LIBRARY.title.equals(m_cardPane.getSelected())) return;
				m_cardPane.select(ViewType.LIBRARY.title);
				
				// Re-sends the tree's current selection so the editor shows what was last selected
				// in this view.
				m_resourceCategoryTree.primarySelectionEvent(m_resourceCategoryTree.getSelectedNode());
				
				m_resourceEditor.getCenterPanel().setSelectedView(ResourceEditor.ViewType.LIBRARY);
			}
		};
		m_radioActions[1] = new AbstractAction(ViewType.DEVICE.title)
		{
			public void actionPerformed(ActionEvent a)
			{
				if (ViewType.DEVICE.title.equals(m_cardPane.getSelected())) return;
				m_cardPane.select(ViewType.DEVICE.title);
				
				m_resourceDeviceTree.primarySelectionEvent(m_resourceDeviceTree.getSelectedNode());
				// Entering the device view clears the selection in every package navigation list.
				for(JList list : m_dosVDLPackageNavigation.getAllLists()) {
					list.clearSelection();
				}
	
				m_resourceEditor.getCenterPanel().setSelectedView(ResourceEditor.ViewType.DEVICE);
			}
		};
		m_workflowActions.add(new WorkflowAction(ResourceID.ALL));
		m_workflowActions.add(new WorkflowAction(ResourceID.TEXT));
		m_workflowActions.add(new WorkflowAction(ResourceID.IMAGE));
		m_workflowActions.add(new WorkflowAction(ResourceID.KEY));
		m_workflowActions.add(new WorkflowAction(ResourceID.VARIABLE));
		// The macro action is added only when the customer model allows macros, so the list holds
		// five or six actions.
		if(StaticCustomerModel.isMacroAvailable())
			m_workflowActions.add(new WorkflowAction(ResourceID.MACRO));
	}
	
	/*
	*******
	* Category Tree Manipulation
	*******
	*/
	public void reloadCategoryTree()
	{
		// Uses the resource type of the currently selected workflow action.
		reloadCategoryTree(m_selectedWorkflowAction.m_resourceID);		
	}
	public void reloadCategoryTree(ResourceID resourceID)
	{
		// Search stays off while the tree is emptied and rebuilt, and is switched back on in the
		// callback passed to initializeTree.
		m_navigationTabPanelCategory.enableSearchableListener(false);

		// Erases old tree, creates new one.
		m_resourceCategoryTree.removeAllChildren();
		m_resourceCategoryTree.clearSelectedNode();
		
		// Reload.
		m_resourceManagerForCategory.clearCategoryNodes();
		// The type is set before initializeTree so the rebuilt tree is filtered by it.
		m_resourceManagerForCategory.setResourceType(resourceID);
		m_resourceManagerForCategory.initializeTree(true, new Runnable() {
			@Override
			public void run() {
				m_navigationTabPanelCategory.enableSearchableListener(true);
			}
		});
		
	}
	
	/*
	*******
	* DeviceTree Manipulation
	*******
	*/
	public void reloadDeviceTree()
	{
		reloadDeviceTree(m_selectedWorkflowAction.m_resourceID);		
	}
	public void reloadDeviceTree(ResourceID resourceID)
	{
		m_navigationTabPanelDevice.enableSearchableListener(false);
		
		// Erases old tree, creates new one.
		m_resourceDeviceTree.removeAllChildren();
		m_resourceDeviceTree.clearSelectedNode();
		// Lays out the emptied tree before the reload starts filling it again.
		m_navigationTabPanelDevice.revalidate();

		// Reload.
		m_resourceManagerForDevice.clearCategoryNodes();
		// Unlike the category reload, the device manager's device nodes are cleared as well.
		m_resourceManagerForDevice.clearDeviceNodes();
		m_resourceManagerForDevice.setResourceType(resourceID);
		m_resourceManagerForDevice.initializeTree(true, new Runnable() {
			@Override
			public void run() {
				m_navigationTabPanelDevice.enableSearchableListener(true);
			}
		});
	}
	
	/*
	*******
	* Trees Manipulation
	*******
	*/
	public void reloadTrees(ResourceID resourceID)
	{
		// Both trees get the same type so the two views stay in step.
		reloadCategoryTree(resourceID);
		reloadDeviceTree(resourceID);
	}

	public void refresh()
	{
		// Calls reloadTree on each tree without clearing nodes or changing the resource type, as
		// the reload methods do.
		m_resourceCategoryTree.reloadTree();
		m_resourceDeviceTree.reloadTree();
	}
	
	/*
	*******
	* Config Load and Unload
	*******
	*/	
	protected void loadConfig()
	{
		if ( m_mainFrame != null )
		{
			int dividerPosition = m_mainFrame.getConfig().getInt(CONFIG_DIVIDER);
			// A stored 90 falls back to 220, while a stored 300 is kept.
			m_dividerPosition = (dividerPosition < s_MIN_DIVIDER_POSITION) ? s_DEFAULT_DIVIDER_POSITION : dividerPosition;
		}
	}

	protected void unloadConfig()
	{
		if ( m_mainFrame != null )
		{
			// Saves the current divider location for loadConfig to read next time.
			m_mainFrame.getConfig().putInt(CONFIG_DIVIDER, m_treeDeviceSplit.getDividerLocation());
		}
	}
	
	/*
	*******
	* View Selection
	*******
	*/
	public void setActiveView(ViewType selectedViewType) {
		// Selecting through the ButtonGroup does not fire the button's action, so the matching
		// action is then called directly; both actions ignore their event, so null is passed.
		switch (selectedViewType) {
		case LIBRARY:
			m_radioButtonGroup.setSelected(m_buttonLibrary.getModel(), true);
			m_radioActions[0].actionPerformed(null);
			break;
		case DEVICE:
			m_radioButtonGroup.setSelected(m_buttonDevice.getModel(), true);
			m_radioActions[1].actionPerformed(null);
			break;
		}
	}

	/*
	*******
	* Workflow Action
	*******
	*/
	private class WorkflowAction extends AbstractAction
	{
		/**
		 * Resource type this action loads into both trees.
		 */
		private ResourceID m_resourceID;
				
		public WorkflowAction( ResourceID resourceID )
		{
			super(resourceID.title);
			m_resourceID = resourceID;
		}
		
		public ResourceID getResourceType()
		{
			return m_resourceID;
		}
		
		/**
		 * Choosing the current action does nothing; otherwise the editor is reset and both trees
		 * are reloaded, and only then is this recorded as selected, so later no-argument reloads
		 * use its type.
		 */
		public void actionPerformed(ActionEvent a)
		{
			// If all current, do nothing.
			if(m_selectedWorkflowAction == this)
				return;
			
			m_resourceEditor.reset(Reset.ALL);
			reloadTrees(m_resourceID);
			m_selectedWorkflowAction = this;
		}		
	}

	public void setSelectedAction(ResourceID resourceID)
	{
	}

	public void setupVDLPanel() {
		m_dosVDLPackageNavigation.setCustomerCombo(m_mainFrame.getCustomer());
	}
	
	public void panelInvisible() {
		m_navigationTabPanelCategory.panelInvisible();
		m_navigationTabPanelDevice.panelInvisible();
	}

	public void panelVisible() {
		m_navigationTabPanelCategory.panelVisible();
		m_navigationTabPanelDevice.panelVisible();
	}
	
}
