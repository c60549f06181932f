package com.mc.classic.script.editor.dos.component.resource.table;

import com.mc.ui.framework.UIDefines;

import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;

import org.jdesktop.swingx.JXTable;

/*******************************************************************************
 * This class represents table to display the defined resources created for selected 
 * resource type, also along with it's associated device types if any.
 ******************************************************************************/
public class ResourceTable extends JXTable {

	//Property change is fired if row is selected
	public static final String s_ROW_CHANGED = "ResourceTableRowChanged";

	/**
	 * Configures a read-only looking, single-row table whose columns cannot be reordered by
	 * dragging the header.
	 */
	public ResourceTable() {
		super();	
		setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
		setBorder(new EmptyBorder(0, 0, 0, 0));
		getTableHeader().setReorderingAllowed(false);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Tab, Enter and the left and right arrows are bound to "none" so they do not move the
		// cell focus, leaving only vertical navigation between rows.
		InputMap im = new InputMap();
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "none");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "none");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "none");
		// The default bindings stay behind this map, so every other key keeps its usual action.
		im.setParent(getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT));
		setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, im);
	}

	/*******************************************************************************
	 * Fire the property changed event to indicate the row selection
	 ******************************************************************************/
	@Override
	public void valueChanged(ListSelectionEvent event) {
		// The superclass is called first so the table's own selection handling runs before
		// listeners hear of the change.
		super.valueChanged(event);
		// The event is fired once the selection has settled, so a change made without an adjusting
		// phase, such as one set in code, raises it too; old value null means listeners always
		// receive it.
		if (!event.getValueIsAdjusting()) {
			firePropertyChange(s_ROW_CHANGED, null, getSelectedRow());
		}
	}

}
