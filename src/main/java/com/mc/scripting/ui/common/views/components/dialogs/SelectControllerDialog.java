package com.mc.scripting.ui.common.views.components.dialogs;

import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsBusy;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ControllerDetailsProvider;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.views.components.trees.ControllerTree;
import com.mc.scripting.ui.common.views.components.trees.TreeEventListener;
import com.mc.ui.framework.actions.BackgroundActionBase;
import com.mc.ui.framework.components.dialogs.DialogBase;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;
import com.mc.ui.framework.controllers.ControllerFilterWithDescription;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXBusyLabel;

/**
 * Specifies that provides a way to select a controller.
 * Uses a ControllerTree to present controllers and additional panel for controller details.
 */
public class SelectControllerDialog<T extends Controller> extends DialogBase implements ComponentSupportsBusy {

	private static final long serialVersionUID = 1L;
	
	private final ScriptingContext m_context;
	private final Collection<ControllerFilter> m_filters = new HashSet<ControllerFilter>();
	private final Collection<ControllerFilterWithDescription> m_acceptFilters = new HashSet<ControllerFilterWithDescription>();
	private final JLabel m_titleLabel;
	private final ControllerTree m_controllerTree;
	private final JPanel m_controllerDetails;
	private final JButton m_okButton;
	
	private CountDownLatch m_promptLatch;
	private Controller m_selectedController;
	
	private final JXBusyLabel m_busyLabel;
	
	/**
	 * The constructor.
	 * 
	 * @param context
	 *        The scripting context
	 */
	public SelectControllerDialog(ScriptingContext context) {
		super(context.getMainFrame(), "", true);
		m_context = context;
		
		// Initialize header
		m_titleLabel = new JLabel();
		ComponentUtils.makeBold(m_titleLabel);

		// Initialize controller details panel
		m_controllerDetails = new JPanel(new MigLayout("fill", "5[center]5", "0[]0"));
		ComponentUtils.makeWhite(m_controllerDetails);
		m_controllerDetails.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		m_controllerDetails.setVisible(false);
		
		// Initialize the tree
		m_controllerTree = new ControllerTree(context.getMainFrame());
		m_controllerTree.setBorder(BorderFactory.createEmptyBorder(3, 2, 0, 0));
		m_controllerTree.setTreeEventListener(new TreeEventListener() {

			@Override
			public void selectionRequest() {
				handleSelectionRequested();
			}

			@Override
			public void focusChange() {
				handleFocusedChange();
			}
		});
		JScrollPane treeWrapper = new JScrollPane(m_controllerTree);
		
		// Initialize bottom bar
		m_okButton = new JButton(Messages.MSG_COMPONENT_SELECT_20);
		m_okButton.setEnabled(false);
		m_okButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				handleSelectionRequested();
			}
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				dispose();
			}
		});
		
		m_busyLabel = new JXBusyLabel();
		m_busyLabel.setVisible(false);
		m_busyLabel.setText("validating ...");
		
		// Layout the dialog
		JPanel buttonBar = new JPanel(new MigLayout("fill", "push[right]0", "0[center]0"));
		buttonBar.add(m_okButton, "split, tag ok");
		buttonBar.add(cancelButton, "tag cancel");
		
		setLayout(new MigLayout("fill", "10[left][left]5[]10", "10[]5[]10[]10"));
		add(m_titleLabel);
		add(m_busyLabel, "wrap");
		add(treeWrapper, "span 2, grow, wmin 230px, hmin 280px");
		add(m_controllerDetails, "span 2,gap 10, growy, width 270!, hidemode 2, wrap");
		add(buttonBar, "span 3, growx");
	}
	
	/**
	 * Allows changing the controller filter.
	 * Refreshes all controllers.
	 * 
	 * @param filter
	 *        The controller filter
	 */
	public void setFilter(ControllerFilter filter) {
		setFilters(Arrays.asList(filter));
	}
	
	/**
	 * Allows changing the controller filter.
	 * Refreshes all controllers.
	 * 
	 * @param filters
	 *        The controller filters
	 */
	public void setFilters(Collection<ControllerFilter> filters) {
		m_filters.clear();
		m_filters.addAll(filters != null? filters : Collections.<ControllerFilter>emptySet());
		refreshControllers();
	}
	
	/**
	 * Specifies that additional filters that are executed when the selected is accepted.
	 * In case the controller is excluded the selected is ignored. A reason for the exclusion is
	 * specified in a message displayed to the user.
	 * 
	 * @param filters
	 * 		  The controller filters
	 */
	public void setAcceptFilters(Collection<ControllerFilterWithDescription> filters) {
		m_acceptFilters.clear();
		m_acceptFilters.addAll(filters != null? filters : Collections.<ControllerFilterWithDescription>emptySet());
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JDialog#setTitle(java.lang.String)
	 */
	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		m_titleLabel.setText(title + ":");
	}
	
	/**
	 * Specifies the selected controller in the tree.
	 * 
	 * @param selectedController
	 *        The selected controller
	 */
	public void setSelectedController(Controller selectedController) {
		m_controllerTree.setSelectedController(selectedController);
	}

	/**
	 * Displays the dialog. Does not return until the dialog is closed.
	 * Only one thread can prompt and wait. 
	 * 
	 * @return the selected controller or null
	 */
	@SuppressWarnings("unchecked")
	public T promptSelection() {
	
		// display the dialog
		if (m_promptLatch != null) {
			// Only one caller can block on the latch at a time. A second call throws instead of
			// sharing or replacing the first waiter's latch.
			throw new IllegalStateException("Someone is already waiting for this dialog");
		}
		
		m_promptLatch = new CountDownLatch(1);
		m_selectedController = null;
		// The latch has to exist before the dialog is shown, because closing it through dispose
		// counts the latch down. This works only if showDialog does not block on a modal loop
		// before the await call.
		showDialog();

		try {
			// Blocks until dispose counts the latch down. If this runs on the event thread, the
			// dialog can never close, so callers are expected to use another thread.
			m_promptLatch.await();
			
		} catch (InterruptedException e) {
			Log.error("Unexpected interruption", e);
			throw new RuntimeException("Unexpected interruption", e);
		}
		
		m_promptLatch = null;
		// This is null when the dialog was cancelled or an accept filter rejected the choice. It
		// is reset before the dialog is shown, so no value is left over from an earlier prompt.
		return (T) m_selectedController;
	}
	
	public void refreshControllers() {
		m_controllerTree.clearTree();
		
		// Cycle through all projects and controllers
		for (ProjectController project : m_context.getProjects()) {
			// Controllers are added before their project, and only those that pass every filter
			// are added.
			for (ScriptingController<?> controller : project.retrieveControllers(null)) {
				if (includes(controller)) {
					m_controllerTree.addController(controller, controller.getRelativePath(), controller.getPathElementsIndex());
				}
			}
			if (includes(project)) {
				m_controllerTree.addController(project);
			}
		}
		
		// Expands the first folder once the whole tree has been rebuilt.
		m_controllerTree.expandFirstFolder();
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// Counts down only while a prompt is waiting, so the dialog can be disposed at any time
		// without a prompt in progress.
		if (m_promptLatch != null) {
			m_promptLatch.countDown();
		}
	}
	
	private void fireControllerSelected(Controller selectedController) {
		
		// No accept filters -> we are done
		if (m_acceptFilters.isEmpty()) {
			m_selectedController = selectedController;
			dispose();
			
		// Validate asynchronously
		} else {
			BackgroundActionBase action = new BackgroundActionBase("Validating "+selectedController, m_context) {
				
				@Override
				protected void execute(ActionEvent event) throws Exception {
					// The busy state disables OK while the filters run, which stops a second
					// validation being started for the same dialog.
					SelectControllerDialog.this.setBusy(true);
					try {
						for (ControllerFilterWithDescription filter : m_acceptFilters) {
							String reason = filter.exlude(selectedController);
							if (reason != null) {
								JOptionPane.showMessageDialog(SelectControllerDialog.this, reason);
								// The first filter that gives a reason rejects the selection. The
								// dialog stays open so the user can choose again.
								m_selectedController = null;
								return;
							}
						}
						
						m_selectedController = selectedController;
						SelectControllerDialog.this.dispose();
						
					} finally {
						// Busy is cleared on every exit path, whether the selection was rejected,
						// accepted or an exception was thrown.
						SelectControllerDialog.this.setBusy(false);
					}
				}
			};
			action.runInBackground();
		}
		
	}
	
	private void handleSelectionRequested() {
		Controller controller = m_controllerTree.getSelectedController();
		// The controller is checked again against the filters, because a double-click can reach
		// here for a node that is excluded.
		if (controller != null && includes(controller)) {
			fireControllerSelected(controller);
		}
	}
	
	/**
	 * Runs when the tree selection changes. Shows the details of an included controller
	 * and enables the OK button; otherwise hides the details pane and disables the button.
	 */
	private void handleFocusedChange() {
		Controller controller = m_controllerTree.getSelectedController();
		if (controller != null && includes(controller)) {
			m_controllerDetails.setVisible(false);
			if (controller instanceof ControllerDetailsProvider) {
				ControllerDetailsProvider detailsProvider = (ControllerDetailsProvider)controller;
				// Old details are removed before new ones are added. If the new component is null,
				// the panel stays hidden and is left empty.
				m_controllerDetails.removeAll();
				
				JComponent detailsComponent = detailsProvider.getDetailsComponent();
				if (detailsComponent != null) {
					m_controllerDetails.add(detailsComponent, "grow");
					m_controllerDetails.setVisible(true);
				}
			}
			m_okButton.setEnabled(true);

		} else {
			m_controllerDetails.setVisible(false);
			m_okButton.setEnabled(false); 
		}
		
		// Resize the dialog to fit the details panel
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				pack();
				repaint();
			}
		});
	}
	
	protected boolean includes(Controller controller) {
		// Every filter must accept the controller. An empty filter set includes all controllers.
		for (ControllerFilter filter : m_filters) {
			if (!filter.include(controller)) {
				return false;
			}
		}
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.mc.common.util.ComponentSupportsBusy#setBusy(boolean)
	 */
	@Override
	public void setBusy(boolean isBusy) {
		m_busyLabel.setBusy(isBusy);
		m_busyLabel.setVisible(isBusy);
		m_okButton.setEnabled(!isBusy);
	}
	
	public boolean isBusy() {
		return m_busyLabel.isBusy();
	}
}
