package com.mc.classic.script.panel.ui.panels.general;

import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.ui.deviceaccess.devicemodel.navigation.ui.VDLPackageNavigationAdapter;
import com.mc.studio.views.frame.panes.DCCardPane;
import com.mc.studio.views.sidebar.panels.PanelChild;
import com.mc.studio.views.sidebar.panels.PanelParent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * <p><code>OuterNavigationPanel</code> contains the navigation tree and
 * VDL navigation panels within one split pane.</p>
 */
@SuppressWarnings("serial")
public class OuterNavigationPanel extends PanelChild {
    /**
     * Config key for the tree/VDL divider location, read in loadConfig and written in
     * unloadConfig.
     */
    private static String CONFIG_DIVIDER = "DividerPositionScriptNavigation";

    private static final int s_MIN_DIVIDER_POSITION = 100;
    private static final int s_DEFAULT_DIVIDER_POSITION = 200;
    
    private JSplitPane m_treeDeviceSplit;
    private NavigationTree m_navigationTree;
    private VDLPackageNavigationAdapter m_vdlPackageNavigation;
    private int m_dividerPosition;

    // For use in toggling the card pane.
    protected DCCardPane m_cardPane;
    /**
     * One action per card; it selects the tree card in m_cardPane by the editor's ID.
     */
    protected List<Action> m_actions = new ArrayList<Action>();
    
    /**
     * Constructor for an <code>OuterNavigationPanel</code>
     *
     * @param scriptEditor             <code>PanelParent</code> to which this panel belongs
     * @param scriptManager  <code>ScriptManager</code> responsible for the hierarchy of objects to display
     * @param scriptSelectPanel      <code>ScriptSelectPanel</code> on which scripts are displayed
     */
    public OuterNavigationPanel(PanelParent scriptEditor, ScriptManager scriptManager, ScriptSelectPanel scriptSelectPanel){
        super(scriptEditor);

        m_cardPane = new DCCardPane();
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        m_navigationTree = new NavigationTree(scriptEditor, scriptManager, this, scriptSelectPanel);

        m_vdlPackageNavigation = new VDLPackageNavigationAdapter();

        // Add the tree and other panel
        JScrollPane treeScroll = new JScrollPane(m_navigationTree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Minimum size of 140x200 keeps the tree from being squeezed away when the divider moves.
        treeScroll.setMinimumSize(new Dimension(140, 200));
        treeScroll.setBackground(Color.white);
		treeScroll.setBorder(null);

        // Add a card to the cardpane.
        m_actions.add(new AbstractAction(scriptEditor.getID()){
                          public void actionPerformed(ActionEvent e){
                              m_cardPane.select(scriptEditor.getID());
                          }
                      }
            );
        m_cardPane.addLayoutComponent(treeScroll, scriptEditor.getID());
        m_cardPane.select(scriptEditor.getID());

        // Add the tree and the VDL navigation to the split pane.
        m_treeDeviceSplit = buildHorizontalSplit(treeScroll, m_vdlPackageNavigation);
        add(m_treeDeviceSplit);

    }

	/**
	 * Rebuild the navigation panel tree for a new set of scripts.
	 * 
	 */
	public void reinit(PanelParent scriptEditor, ScriptManager scriptManager, ScriptSelectPanel scriptSelectPanel)
	{
		// Replaces rather than clears the action list, so callers still holding the old list keep
		// the old actions.
		m_actions = new ArrayList<Action>();
        remove(m_treeDeviceSplit);
        m_cardPane.removeAll();
        // A new card pane is created; anyone holding the previous getCardPane result keeps the
        // emptied one.
        m_cardPane = new DCCardPane();
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        // Create NavigationTree - we pass in the manager, OuterNavigationPanel object and ScriptSelectPanel

        m_navigationTree = new NavigationTree(scriptEditor, scriptManager, this, scriptSelectPanel);
                
        // Add the tree and other panel
        JScrollPane treeScrollPane = new JScrollPane(m_navigationTree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        treeScrollPane.setMinimumSize(new Dimension(140, 200));
        treeScrollPane.setBackground(Color.white);
		treeScrollPane.setBorder(null);

        // Add a card to the cardpane.
        m_actions.add(new AbstractAction(scriptEditor.getID()){
                          public void actionPerformed(ActionEvent e){
                              m_cardPane.select(scriptEditor.getID());
                          }
                      }
            );
        m_cardPane.addLayoutComponent(treeScrollPane, scriptEditor.getID());
        m_cardPane.select(scriptEditor.getID());

        // Add the tree and the VDL navigation to the split pane.
        m_treeDeviceSplit = buildHorizontalSplit(treeScrollPane, m_vdlPackageNavigation);
        add(m_treeDeviceSplit);
	}

    /**
     * Creates a JSplitPane with a horizontal divider that is suitable for the navigation panel.
     *
     * @param top     The component to be placed above the divider
     * @param bottom  The component to be placed below the divider
     */
    private JSplitPane buildHorizontalSplit(JComponent top, JComponent bottom){
        JSplitPane mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        mainSplit.setDividerSize(5);
        // m_dividerPosition was read by loadConfig, which the base panel calls before this
        // panel's constructor builds the split.
        mainSplit.setDividerLocation(m_dividerPosition);
        mainSplit.setTopComponent(top);
        mainSplit.setBottomComponent(bottom);
        mainSplit.setBackground(Color.white);
		mainSplit.setBorder(null);

        return mainSplit;
    }

    /**
     * Returns a list of Actions that describe what this panel can do.
     *
     * @return list of Actions
     */
    public List<Action> getActions(){
        return m_actions;
    }

    /**
     * Returns the DCCardPane that contains the content for this panel.
     *
     * @return DCCardPane
     */
    public DCCardPane getCardPane(){
        return m_cardPane;
    }
    
    /**
     * Loads the divider position from the configuration.
     */
    protected void loadConfig()
    {
		if(m_mainFrame != null)
		{
			int dividerPosition = m_mainFrame.getConfig().getInt(CONFIG_DIVIDER);
			// Stored values under 100 (including an unset 0) fall back to 200, e.g. 60 becomes 200
			// and 150 stays 150.
			m_dividerPosition = (dividerPosition < s_MIN_DIVIDER_POSITION? s_DEFAULT_DIVIDER_POSITION : dividerPosition);
		}
    }

    /**
     * Saves the divider position to the configuration.
     */
    protected void unloadConfig()
    {
		if(m_mainFrame != null)
		{
	        // Saves the live divider location, so a user drag survives the next load.
	        m_mainFrame.getConfig().putInt(CONFIG_DIVIDER, m_treeDeviceSplit.getDividerLocation());
		}
    }

    public NavigationTree getNavigationTree() {
        return m_navigationTree;
    }

    public VDLPackageNavigationAdapter getVDLPackageNavigation() {
        return m_vdlPackageNavigation;
    }
}
