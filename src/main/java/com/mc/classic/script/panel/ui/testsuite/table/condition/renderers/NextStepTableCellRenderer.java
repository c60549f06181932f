/*
 * Renders a next-step cell as a 1-based sequence number, a vertical separator and the target
 * script's name. A value that is not a ScriptEntity, null included, gives an empty number and a
 * none message. The panel itself is the renderer, so the same instance is filled in and returned
 * for every cell.
 */
package com.mc.classic.script.panel.ui.testsuite.table.condition.renderers;

import com.mc.classic.script.panel.ui.testsuite.model.ScriptEntity;
import com.mc.common.resource.Messages;
import com.mc.ui.framework.deprecated.table_layout.TableLayout;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class NextStepTableCellRenderer extends JPanel implements TableCellRenderer {

	private static final String s_NO_TARGET_SCRIPT = Messages.MSG_COMPONENT_NONE_13;

	JLabel m_sequence = new JLabel();
	
	JLabel m_name = new JLabel();
	
	JSeparator m_sep = new JSeparator(JSeparator.VERTICAL);

	public NextStepTableCellRenderer() {
		this.setOpaque( true );
		// The number sits in a 15-pixel column, the separator at preferred width, then a 5-pixel
		// gap and the name filling the rest.
		this.setLayout( new TableLayout( new double[][] { { 15, TableLayout.PREFERRED, 5, TableLayout.FILL }, { TableLayout.PREFERRED } } ) );
		
	}
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		if( value instanceof ScriptEntity ) {
			ScriptEntity scriptEntity = (ScriptEntity) value;
			// The sequence is shown counting from one, so a sequence of 0 prints 1.
			m_sequence.setText( String.valueOf( scriptEntity.getSequence() + 1 ) );
			m_name.setText( scriptEntity.getName() );
		}
		else {
			m_sequence.setText( "" );
			m_name.setText( s_NO_TARGET_SCRIPT );
			
		}
		this.add( m_sequence, "0,0" );
		this.add( m_sep, "1, 0" );
		this.add( m_name,"3,0" );
		m_sequence.setEnabled( table.isEnabled() );
		m_sep.setEnabled( table.isEnabled() );
		m_name.setEnabled( table.isEnabled() );
		// The panel and labels take the table's selection or normal colours, so the cell matches
		// the rest of its row.
		if( isSelected ) {
			this.setForeground( table.getSelectionForeground() );
			this.setBackground( table.getSelectionBackground() );
			m_name.setForeground( table.getSelectionForeground() );
			m_sequence.setForeground( table.getSelectionForeground() );
		} else {
			this.setForeground( table.getForeground() );
			this.setBackground( table.getBackground() );
			m_name.setForeground( table.getForeground() );
			m_sequence.setForeground( table.getForeground() );
		}

		return this;
	}

}
