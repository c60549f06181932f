/*
 * Shows resource-device rows from a ResDeviceTableModel in a titled, scrollable table and turns
 * mouse, key and table property events into selection work. A single mouse press, or the table's
 * "ResourceTableRowChanged" property, goes through handleChangeRow. That method records
 * m_selectedInstance and selects the row's device in the editor. For macro rows it also shows
 * scripting and activates a script; for other rows it hides scripting. Enter or a double left
 * click goes through handleRowSelection, which opens the resource's own editor. A right click
 * builds a ResourceDeviceMenu from the row and m_script.
 */
package com.mc.classic.script.editor.dos.component.resource.table.device;

import com.mc.classic.script.editor.dos.ResourceEditor;
import com.mc.classic.script.editor.dos.component.resource.menu.ResourceDeviceMenu;
import com.mc.classic.script.editor.dos.component.resource.model.ResourceDeviceModel;
import com.mc.classic.script.editor.dos.component.resource.panel.ResourceCenterPanel;
import com.mc.classic.script.editor.dos.component.resource.table.IResourceTableModel;
import com.mc.classic.script.editor.dos.component.resource.table.ResourceTable;
import com.mc.classic.script.panel.ui.panels.general.ScriptPanel;
import com.mc.classic.ui.components.borders.ClassicBorderFactory;
import com.mc.classic.ui.components.phone.select.PhoneSelectModel;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.dos.ResourceID;
import com.mc.common.resource.Messages;
import com.mc.obmodel.Script;
import com.mc.obmodel.Scriptset;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.lists.SortedListModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.painter.MattePainter;


public class ResDeviceTablePanel extends JPanel implements KeyListener, MouseListener, PropertyChangeListener {

	//Main Class attributes.
	protected ResDeviceTableModel	m_resDevTableModel;

	//State attributes.
	ResourceEditor					m_resourceEditor;
	JXTitledPanel					m_overviewTitlePanel;			//Main Panel for Table.
	private ResourceTable			m_mainTable;					//Table View.
	//The selected instance for other components to obtain a reference to.
	ResourceDeviceModel				m_selectedInstance;
	/**
	 * Only a macro row with a scriptset, or setScript, replaces this script, so it stays in place
	 * across non-macro rows and is what the context menu receives.
	 */
	Script 							m_script;
	protected SortedListModel 		m_sortedListMoel;
	ResourceCenterPanel				m_resourceCenterPanel;

	/**
	 * Instantiates a new res device table panel.
	 *
	 * @param resourceEditor the resource editor
	 * @param resourceCenterPanel the resource center panel
	 * @param phoneSelectModel the phone select model
	 */
	public ResDeviceTablePanel(ResourceEditor resourceEditor, ResourceCenterPanel resourceCenterPanel, PhoneSelectModel phoneSelectModel) {
		m_resourceEditor = resourceEditor;
		m_resourceCenterPanel = resourceCenterPanel;
		// The model reads its rows through the navigation panel's device manager. Callers must
		// convert view rows with convertRowIndexToModel before calling getValueAt.
		m_resDevTableModel = new ResDeviceTableModel(m_resourceEditor.getMainFrame(),
				resourceEditor.getNavigationPanel().getResourceDeviceManager(),
				phoneSelectModel);
		m_mainTable = new ResourceTable();
		m_mainTable.setModel(m_resDevTableModel);

		m_mainTable.addKeyListener(this);
		m_mainTable.addMouseListener(this);
		// The new value of this property is read as an Integer view row and handed to
		// handleChangeRow.
		m_mainTable.addPropertyChangeListener("ResourceTableRowChanged", this);

		//Now the resource table is configured. We want to set some
		//default column resizing based on the widths.
		ResTableCellRenderer cellRenderer = new ResTableCellRenderer();

		// One renderer instance serves every column. Only the first three columns get preferred
		// widths (100, 230, 125); any other column keeps its default width.
		for (int i = 0; i < m_mainTable.getColumnModel().getColumnCount(); i++) {
			TableColumn columnSlot = m_mainTable.getColumnModel().getColumn(i);
			columnSlot.setCellRenderer(cellRenderer);
			//Set column widths.
			switch(i) {
			case 0: columnSlot.setPreferredWidth(100);break;
			case 1: columnSlot.setPreferredWidth(230);break;
			case 2: columnSlot.setPreferredWidth(125);break;
			default:break;
			}
		}

		setLayout(new BorderLayout());
		JPanel panelCenter = new JPanel();
		panelCenter.setMinimumSize(new Dimension(140,200));
		panelCenter.setLayout(new BoxLayout(panelCenter, javax.swing.BoxLayout.Y_AXIS));
		panelCenter.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);

		panelCenter.add(Box.createVerticalStrut(5));

		m_overviewTitlePanel = new JXTitledPanel(Messages.MSG_COMPONENT_RESOURCES_2);
		m_overviewTitlePanel.setBorder(ClassicBorderFactory.getDropShadowBorder(m_overviewTitlePanel.getBorder()));

		m_overviewTitlePanel.setTitleForeground(Color.BLACK);
		m_overviewTitlePanel.setTitleFont(new Font("SansSerif", Font.BOLD, 11));
		// The gradient spans a single pixel. setPaintStretched(true) makes the painter stretch it
		// over the whole title bar.
		GradientPaint paint = new GradientPaint(0, 0, SystemColor.controlShadow, 0, 1, SystemColor.control);
		MattePainter painter = new MattePainter(paint);
		painter.setPaintStretched(true);
		m_overviewTitlePanel.setTitlePainter(painter);


		// Only the scroll pane's top edge gets a one-pixel line, so it separates the rows from the
		// title bar.
		JScrollPane overviewScrollPane = new JScrollPane(m_mainTable);
		overviewScrollPane.setBorder(new MatteBorder(1,0,0,0,SystemColor.controlDkShadow));
		overviewScrollPane.setViewportBorder(new EmptyBorder(0,0,0,0));
		overviewScrollPane.setBackground(Color.WHITE);
		overviewScrollPane.getViewport().setBackground(Color.WHITE);
		m_overviewTitlePanel.add(overviewScrollPane);
		JPanel overviewPanel = new JPanel();
		overviewPanel.setLayout(new BoxLayout(overviewPanel, javax.swing.BoxLayout.X_AXIS));
		overviewPanel.setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
		overviewPanel.add(Box.createHorizontalStrut(8));
		overviewPanel.add(m_overviewTitlePanel);
		overviewPanel.add(Box.createHorizontalStrut(8));
		panelCenter.add(Box.createVerticalStrut(10));
		panelCenter.add(overviewPanel);
		this.add(panelCenter, BorderLayout.CENTER);
	}

	/**
	 * Clears the current selection.
	 */
	public void clearSelection() {
		// Nulling the field lets a later handleChangeRow on the same row pass the identity check
		// instead of returning early.
		m_selectedInstance = null;
		m_mainTable.clearSelection();
	}
	
	/**
	 * Gets the table model.
	 *
	 * @return the table model
	 */
	public IResourceTableModel getTableModel() {
		return m_resDevTableModel;
	}

	/**
	 * Handle change row.
	 *
	 * @param index the index
	 */
	private void handleChangeRow(int index) {
		// A view index outside 0..rowCount-1 is ignored silently, so a negative rowAtPoint result
		// does nothing.
		if(index>=0 && index<m_mainTable.getRowCount()) {
			ResourceDeviceModel selObj = null;
			selObj = m_resDevTableModel.getValueAt(m_mainTable.convertRowIndexToModel(index));
			// Choosing the row that is already selected returns before any navigation, device or
			// script work is repeated.
			if(m_selectedInstance == selObj)
				return;

			m_resourceEditor.getNavigationPanel().getDOSVDLPackagelNavigation().clearListSelection();

			//Obtain reference to the selected object and what it represents. 
			//It must adapt to what it needs to be.
			if(selObj != null) {

				m_selectedInstance = selObj;
				// The type comes from the resource bundle, not from the text shown in the table.
				if(ResourceID.MACRO.equals(ResourceID.getType(selObj.getResourceBundle().getResourceType()))) {
					Scriptset scriptset = selObj.getScriptset();
					if(scriptset != null) {
						m_resourceCenterPanel.setScriptingVisible(true);
						// A checked-out script wins over the latest one, so the user works on
						// their own copy when one exists.
						m_script = scriptset.getIsCheckedOut() ? scriptset.getCheckedOutScript() : scriptset.getLatestScript();

						PanelParent panelParent = m_resourceEditor.getCenterPanel().getScriptSelectPanel().selectPanel(scriptset);
						m_resourceEditor.selectDevice(selObj.getDeviceModel());

						// Every tracked device has its script device cleared before the new script
						// is activated.
						for(LegacyDeviceModel devModel : m_resourceEditor.getCenterPanel().getPhoneSelectModel().getDeviceTracker().getDeviceList())
							devModel.clearScriptDevice();
						
						// The script is activated at position 0 only when the selected panel is a
						// ScriptPanel and a script exists. If no ScriptPanel came back, the
						// empty-named panel is selected instead.
						if(panelParent != null && panelParent instanceof ScriptPanel) {
							if(m_script != null) {
								((ScriptPanel)panelParent).getCommonModel().getCommonControl().setActiveScript(m_script, 0);
							}
						} else {
							m_resourceEditor.getCenterPanel().getScriptSelectPanel().selectPanel("");
						}
					}
					else
						m_resourceEditor.getCenterPanel().getScriptSelectPanel().selectPanel("");
				} else {
					// Non-macro rows still select their device, but they reset the script panel
					// and hide scripting.
					m_resourceEditor.selectDevice(selObj.getDeviceModel());
					m_resourceEditor.getCenterPanel().getScriptSelectPanel().selectPanel("");
					m_resourceCenterPanel.setScriptingVisible(false);	
				}
				// Runs only when selObj is non-null, so m_selectedInstance is already set for the
				// scroll lookup.
				scrollToVisible();
			}
		}
	}

	/**
	 * Handle row selection.
	 *
	 * @param index the index
	 */
	private void handleRowSelection(int index) {
		// There is no identity check here, so Enter or a double click reopens the editor even for
		// the current row.
		if(index>=0 && index<m_mainTable.getRowCount()) {
			ResourceDeviceModel selObj = null;
			m_resourceEditor.getNavigationPanel().getDOSVDLPackagelNavigation().clearListSelection();
			selObj = m_resDevTableModel.getValueAt(m_mainTable.convertRowIndexToModel(index));
			if(selObj != null) {
				selObj.getResource().displayEditor();
			}
		} 
	}

	/**
	 * Resets the panel.
	 */
	public void reset() {
		// The selected instance is dropped together with the rows, so no stale object is left for
		// scrollToVisible or the identity check.
		m_resDevTableModel.removeAllElements(true);
		m_selectedInstance = null;
	}

	/**
	 * The model index of the selected object is converted to a view row, and column 0's rectangle
	 * is taken now. The scroll itself is queued with invokeLater so that it runs after the current
	 * event has finished.
	 */
	public void scrollToVisible() {
		if(m_selectedInstance != null) {
			final Rectangle bounds = m_mainTable.getCellRect(m_mainTable.convertRowIndexToView(m_resDevTableModel.getIndexOf(m_selectedInstance)),0, true);

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					m_mainTable.scrollRectToVisible(bounds);
				}
			});
		}
	}
	
	/**
	 * Sets the script.
	 *
	 * @param script the new script
	 */
	public void setScript (Script script) {
		m_script = script;
	}

	//=============================================================================================
	// KeyListener - implementation
	//=============================================================================================

	@Override
	public void keyTyped(KeyEvent event) {
	}
	
	@Override
	public void keyReleased(KeyEvent event) {
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
		// With no selected row, arrow keys and Enter are ignored.
		int row = m_mainTable.getSelectedRow();
		if(row < 0)
			return;

		switch(e.getKeyCode()) {
		// Up and Down are consumed so the table's own key handling does not move the selection a
		// second time.
		case KeyEvent.VK_UP:
			--row;
			e.consume();
			break;
		case KeyEvent.VK_DOWN:
			++row;
			e.consume();
			break;
		// Enter opens the editor without consuming the event or changing the selection.
		case KeyEvent.VK_ENTER:
			handleRowSelection(row);
			return;
		default: break;
		}

		// This stops the selection at the edges. For example, with row 0 selected, VK_UP gives row
		// -1 and the method returns, leaving row 0 selected.
		if(row<0 || row >= m_mainTable.getRowCount())
			return;

		// The adjusting flag wraps the interval change and is then cleared, before the table's row
		// interval is set again.
		m_mainTable.getSelectionModel().setValueIsAdjusting(true);
		m_mainTable.getSelectionModel().setSelectionInterval(row,row);
		m_mainTable.getSelectionModel().setValueIsAdjusting(false);
		m_mainTable.setRowSelectionInterval(row,row);
	}

	//=============================================================================================
	// MouseListener - implementation
	//=============================================================================================
	@Override
	public void mousePressed(MouseEvent e) {
		// Any mouse button selects the row under the pointer and runs the full row-change
		// handling. A press below the last row gives -1 and is ignored.
		int row = m_mainTable.rowAtPoint(e.getPoint());
		if(row < 0)
			return;
		
		m_mainTable.setRowSelectionInterval(row,row);
		handleChangeRow(row);
	}
	
	@Override
	public void mouseEntered(MouseEvent mouseEvent) {	
	}
	
	@Override
	public void mouseExited(MouseEvent mouseEvent) {
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		// Only a left double click opens the editor; handleRowSelection rejects a point outside
		// the rows.
		if(e.getClickCount() ==  2 && e.getButton() == MouseEvent.BUTTON1) {
			handleRowSelection(m_mainTable.rowAtPoint(e.getPoint()));
		}
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
		// The release re-selects the row and stores its model object, but it skips the device and
		// script work done on press.
		int index = m_mainTable.rowAtPoint(e.getPoint());

		if(m_mainTable.getRowCount()>0) {
			if(index<0)
				return;
			m_mainTable.setRowSelectionInterval(index,index);
			index = m_mainTable.convertRowIndexToModel(index);

			ResourceDeviceModel selObj = null;
			selObj = m_resDevTableModel.getValueAt(index);
			if(selObj != null) {
				m_selectedInstance = selObj;
			}

			// The popup trigger is checked on release, and button 3 is also accepted.
			if (e.isPopupTrigger() ||  e.getButton() == MouseEvent.BUTTON3) {
				if (index >= 0) {
					ResourceDeviceModel resModel = m_resDevTableModel.getValueAt(index);
					if (resModel != null) {
						ScriptPanel scriptPanel = m_resourceEditor.getCenterPanel().getScriptSelectPanel().getSelectedScriptPanel();
						ResourceDeviceMenu resMenu = new ResourceDeviceMenu(this, resModel, scriptPanel, m_script);
						// Macro rows lose the edit item from the menu; their editing happens
						// through the script panel.
						if(selObj != null && ResourceID.MACRO.equals(ResourceID.getType(selObj.getResourceBundle().getResourceType())))
							resMenu.removeEditMenuItem();

						// The menu opens at the click point in the table's coordinates.
						resMenu.show(m_mainTable, (int)e.getPoint().getX(), (int)e.getPoint().getY());
					}
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only the table's row-change property is handled; other property names are ignored.
		String eventType = evt.getPropertyName();
		if("ResourceTableRowChanged".equals(eventType))
			handleChangeRow((Integer)evt.getNewValue());
	}
}
