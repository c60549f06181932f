package com.mc.scripting.ui.common.views.components.panels;

import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.components.labels.ReadOnlyHTMLLabel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * An information panel that can be used to display extra information
 * about particular controller.
 *
 */
public class ControllerDetailsPanel extends JPanel {

	//============================================  VARIABLES   ==============================================//

	/** Serial version UID for this class. */
	private static final long serialVersionUID = 1L;

	//===========================================  CONSTRUCTORS  =============================================//

	/**
	 * Creates new controller description panel will the specified description label.
	 *
	 * @param descriptionHTML specified description text.
	 */
	public ControllerDetailsPanel(String descriptionHTML) {
		this(descriptionHTML, null);
	}

	/**
	 * Creates new controller description panel will the specified description label.
	 *
	 * @param descriptionHTML specified description text.
	 * @param actions additional actions to display on the description panel.
	 */
	public ControllerDetailsPanel(String descriptionHTML, Collection<? extends Action> actions) {
		if (descriptionHTML == null)
			throw new IllegalArgumentException("No description HTML specified");
	
		ReadOnlyHTMLLabel descriptionLabel = new ReadOnlyHTMLLabel(descriptionHTML);
		ComponentUtils.makeWhite(descriptionLabel);
		
		// The white label and the scroll pane without a border make the description blend into the
		// white panel.
		JScrollPane descriptionWrapper = new JScrollPane(descriptionLabel);
		ComponentUtils.makeWhite(descriptionWrapper);
		ComponentUtils.removeBorder(descriptionWrapper);

		JPanel actionsPanel = createActionsPanel(actions);
		actionsPanel.setBackground(Color.white);
		actionsPanel.setOpaque(true);
		// A non-null but empty collection still leaves the empty panel visible.
		actionsPanel.setVisible(actions != null);

		setBackground(Color.white);
		setOpaque(true);
		setLayout(new BorderLayout());
		
		add(descriptionWrapper, BorderLayout.CENTER);
		add(actionsPanel, BorderLayout.SOUTH);
	}

	//=============================================  INTERNALS   =============================================//

	/**
	 * Creates actions panel which will be populated with the actions
	 * with the specified collection. If collection is null or has no
	 * actions, empty panel will be returned.
	 *
	 * @param actions values to populate the panel with.
	 * @return actions panel.
	 */
	private JPanel createActionsPanel(Collection<? extends Action> actions) {
		// Null and empty both give a plain, unconfigured panel.
		if ((actions == null) || (actions.isEmpty()))
			return new JPanel();

		JPanel actionPanel = new JPanel(new MigLayout("fillx", "push[right]5", "5[]5"));
		
		for (Action action : actions) {
			// "newline" puts each link on its own row, aligned to the right.
			actionPanel.add(new LinkLabel(action), "newline");
		}

		return actionPanel;
	}

} // End of ControllerDetailsPanel
