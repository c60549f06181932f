/*
 * Edits a slot's SIM card column through a separate SIM selection dialog rather than an in-cell
 * component. getTableCellEditorComponent checks the user's check-out state when required and keeps
 * the slot model it is given. It goes on only when the slot has a device with no local SIM and a
 * SIM switch available; otherwise it cancels editing. shouldSelectCell shows the dialog and wires
 * its select and cancel buttons to stopCellEditing and cancelCellEditing. stopCellEditing reads
 * the chosen SIM card, and getCellEditorValue writes it into the kept slot model and returns that
 * model.
 */
package com.mc.classic.script.panel.ui.slotconfig.ui.table;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigSlotModel;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.resource.Messages;
import com.mc.device.access.features.simcard.SimcardSelectDialog;
import com.mc.obmodel.SimCard;
import com.mc.studio.MainFrame;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class DCSlotSimcardTableCellEditor extends AbstractCellEditor  implements TableCellEditor {

	protected final String s_EDIT = "edit";

	private ICommonModel m_commonModel;		// This the CommonModel. Used to
																				// check the user's check-out status.
  
	private SlotConfigSlotModel m_sloSimtModel;

	private SimcardSelectDialog m_simcardSelectDialog;    // The dialog used to pick the SIM card
		
	private boolean m_verifyCheckedOut;								// Indicates whether the user's checked out
																				// status is verified before proceeding.
		
	SimCard m_selectedSim ;

	/**
	 * No common model is supplied here, so the check-out test in getTableCellEditorComponent needs
	 * verifyCheckedOut to be false with this constructor.
	 */
	public DCSlotSimcardTableCellEditor(MainFrame parent, boolean verifyCheckedOut) {
		m_verifyCheckedOut = verifyCheckedOut;
		m_simcardSelectDialog = new SimcardSelectDialog( parent );
		m_simcardSelectDialog.setDonotShowStatus(true);
		m_simcardSelectDialog.setDiposeOnClose(false);
    }

	/**
	 * No common model is supplied here either, so verifyCheckedOut must be false for the same
	 * reason.
	 */
	public DCSlotSimcardTableCellEditor(boolean verifyCheckedOut, SimcardSelectDialog simSelectDiag) {
		m_verifyCheckedOut = verifyCheckedOut;
		m_simcardSelectDialog = simSelectDiag;
    }
	
	/**
	 * This is the only constructor that supplies the common model; DCSlotTable builds its SIM
	 * editors with it.
	 */
	public DCSlotSimcardTableCellEditor(boolean verifyCheckedOut, SimcardSelectDialog simSelectDiag, ICommonModel commonModel) {
		m_verifyCheckedOut = verifyCheckedOut;
		m_simcardSelectDialog = simSelectDiag;
		m_commonModel = commonModel;
    }
	
	/**
	 * Copies the SIM chosen in the last stopCellEditing into the slot model kept by
	 * getTableCellEditorComponent, then returns that same model object for the table to store in
	 * the cell.
	 */
	@Override
	public Object getCellEditorValue() {
        m_sloSimtModel.setSlotSimCard(m_selectedSim);
		return m_sloSimtModel  ;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		 if (m_verifyCheckedOut) {					// make sure user is checked out

	            if (!m_commonModel.isCheckedOutUser()) {				
	                fireEditingCanceled();
	                return null;
	            }
	        }
		 
		 // The slot model is kept before the device checks, so getCellEditorValue has an object to
		 // update.
		 m_sloSimtModel = (SlotConfigSlotModel) value;
		 LegacyDeviceModel deviceModel = ((SlotConfigSlotModel)value).getSlotDeviceModel();
		 
		 // A slot with no device has nothing to pick a SIM for, so editing is cancelled and no
		 // component is returned.
		 if ( deviceModel == null ) {
			 fireEditingCanceled();
			 return null;
		 }
		 else if (!deviceModel.getDeviceIF().isLocalSimPresent() && deviceModel.getDeviceIF().isSimSwitchAvailable()  ) {
			// SIM selection is offered only when the device has no local SIM and a SIM switch is
			// available; the dialog is pointed at that device's model.
			m_simcardSelectDialog.setDeviceModel(deviceModel.getDeviceModel());
			
		}else {
			// Any other device state cancels the edit and explains why in a message dialog over
			// the table.
			fireEditingCanceled();
			JOptionPane.showMessageDialog(table, Messages.MSG_COMPONENT_DEVICE_IS_NOT_CONNECTED_TO_SIMSWITCHLOCAL_SIM_PRESENTTE_0);
			return null;
		}
		// This label only fills the cell while the separate dialog does the choosing.
		return new JLabel("<Select Sim>");
	}
	
    /**
     * Shows the dialog and sets its buttons so that Select ends editing through stopCellEditing
     * and Cancel through cancelCellEditing; returning true lets the table select the cell.
     */
    public boolean shouldSelectCell(EventObject anEvent) {
    	m_simcardSelectDialog.displayDialog();
    	m_simcardSelectDialog.setSelectButtonListener(new ActionListener() {

    		@Override
			public void actionPerformed(ActionEvent av) {
				stopCellEditing();
			}
        	});
    	
    	m_simcardSelectDialog.setCanncelButtonListener(new ActionListener(){

    		@Override
			public void actionPerformed(ActionEvent av) {
				cancelCellEditing();
			}
    	});
    	return true;
    }
	
    @Override
	public void cancelCellEditing() {
		m_simcardSelectDialog.setVisible(false);
		super.cancelCellEditing();
	}
	@Override
	public boolean stopCellEditing() {
		// The selection is read before the superclass notifies listeners, because
		// DCSlotTable.editingStopped then calls getCellEditorValue, which needs m_selectedSim set.
		m_selectedSim = m_simcardSelectDialog.getSelectedSimcard();
		m_simcardSelectDialog.setVisible(false);
		super.stopCellEditing();
		// Always reports success, so a stop request never leaves the editor open.
		return true;
	}

	
	
	
}
