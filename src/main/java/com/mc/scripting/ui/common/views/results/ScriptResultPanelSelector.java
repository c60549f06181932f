/*
 * Shows a script result as a split view, with a results tree on the left and a CardLayout on the
 * right holding one detail panel per result. Selecting a tree node calls showPanel, which builds a
 * ScriptResultStepPanel for that wrapper the first time, caches it in m_loadedPanels and then
 * flips the card to it. A null selection flips to a blank placeholder card. The root result is
 * wrapped, expanded, selected and shown during construction.
 */
package com.mc.scripting.ui.common.views.results;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.views.results.panels.ScriptResultStepPanel;
import com.mc.scripting.ui.common.views.results.tree.ScriptResultsTree;
import com.mc.ui.framework.components.panels.SeamlessSplitPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

@SuppressWarnings("nls")
public class ScriptResultPanelSelector extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
    /**
     * Card name of the blank placeholder; result cards are named by ScriptResultWrapper.getID
     * instead.
     */
    private final static String EMPTY_PANEL = "empty_panel";

	private final ScriptingContext m_context;
    private final JPanel m_scriptResultPanelHome;
    /**
     * ScriptResultWrapper does not override equals or hashCode, so panels are cached per wrapper
     * instance, and each panel is built at most once.
     */
    private final Map<ScriptResultWrapper, JPanel> m_loadedPanels;
	
	public ScriptResultPanelSelector(ScriptResultWrapper rootResultWrapper, ScriptingContext context) {

		if (rootResultWrapper == null) throw new IllegalArgumentException("No root result wrapper specified");
		if (context == null) throw new IllegalArgumentException("No context specified");

		m_context = context;
		m_loadedPanels = new HashMap<ScriptResultWrapper, JPanel>();
		
        // setup script result panel home
        m_scriptResultPanelHome = new JPanel(new CardLayout());
        m_scriptResultPanelHome.add(new JPanel(), EMPTY_PANEL);
        
        // wrap the home in a scroll pane as necessary
        // in case the contents exceed the display frame
        JScrollPane scriptResultPanelWrapper = new JScrollPane(m_scriptResultPanelHome);
        // The home panel has not been laid out yet, so its width and height are still 0 here and
        // the preferred size works out to 20 by 100 pixels.
        scriptResultPanelWrapper.setPreferredSize(new Dimension(m_scriptResultPanelHome.getWidth() + 20, m_scriptResultPanelHome.getHeight() + 100));
        ComponentUtils.removeBorder(scriptResultPanelWrapper);
        scriptResultPanelWrapper.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.LIGHT_GRAY));

        // results tree
        ScriptResultsTree resultsTree = new ScriptResultsTree();
        resultsTree.addScriptResult(rootResultWrapper);
        // This selection happens before the listener is attached, so it shows no card on its own.
        resultsTree.selectScriptResult(rootResultWrapper);
        
        resultsTree.setListener(new ScriptResultsTree.ScriptResultTreeSelectionListener() {

        	@Override
			public void handleScriptResultSelected(ScriptResultWrapper scriptResultWrapper) {
        		if (scriptResultWrapper != null) {
        			showPanel(scriptResultWrapper);
        		} else {
        			showPanel(EMPTY_PANEL);
        		}
			}
        	
        });
        
        // fully expand the result tree
        resultsTree.expandResult(rootResultWrapper);
        // The root is selected again after the listener exists, and showPanel is called directly
        // below so the root card is visible without depending on the listener.
        resultsTree.selectScriptResult(rootResultWrapper);

        // show the current root script result on startup 
        showPanel(rootResultWrapper);
        
		// results tree wrapper
		JScrollPane treeWrapper = new JScrollPane(resultsTree);
		ComponentUtils.removeBorder(treeWrapper);
		treeWrapper.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.LIGHT_GRAY));
		
        JSplitPane mainSplit = new SeamlessSplitPanel();
        mainSplit.setOneTouchExpandable(false);
        // The tree side starts 150 pixels wide.
        mainSplit.setDividerLocation(150);
        mainSplit.setLeftComponent(treeWrapper);
        mainSplit.setRightComponent(scriptResultPanelWrapper);

		// lay it out
		setLayout(new BorderLayout());
		add(mainSplit, BorderLayout.CENTER);
		
	}

    /**
     * The first call for a wrapper creates its panel and adds it to the cache and to the card
     * layout under the wrapper's ID; later calls for the same wrapper only switch cards. For
     * example, selecting A, then B, then A builds two panels, not three.
     */
    private void showPanel(ScriptResultWrapper scriptResultWrapper) {
    	
    	String panelID = scriptResultWrapper.getID();
    	JPanel panel = m_loadedPanels.get(scriptResultWrapper);
    	
    	if (panel == null) {
    		
    		panel = createResultPanel(scriptResultWrapper);
    		m_loadedPanels.put(scriptResultWrapper, panel);
    		m_scriptResultPanelHome.add(panel, panelID);
    		
    	}
    	
    	showPanel(panelID);
    	
    }
    
    /**
     * If no card was added under panelID, CardLayout.show leaves the current card showing.
     */
    private void showPanel(String panelID) {
    	CardLayout cardLayout = (CardLayout)m_scriptResultPanelHome.getLayout();
    	cardLayout.show(m_scriptResultPanelHome, panelID);
    }
    
    private JPanel createResultPanel(ScriptResultWrapper scriptResultWrapper) {
    	return new ScriptResultStepPanel(scriptResultWrapper, m_context);
    }
    
}
