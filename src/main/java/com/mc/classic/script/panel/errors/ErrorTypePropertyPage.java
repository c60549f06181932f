/*
 * Builds a settings tab that lists the customer's error types in a read-only six-column table and
 * lets the user add, edit, delete and export them. jbInit does all the work: it reads the types
 * through an ErrorCode built on the main frame's DataAccess, sorts them by name, fills the table,
 * and records a name-to-ID map that the edit and delete handlers later use to find the selected
 * type. Every add, edit or delete calls jbInit again, so the table always shows the types as read
 * back after the change. Export writes the table's current contents to a CSV file chosen by
 * getFileToSave.
 */
package com.mc.classic.script.panel.errors;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.components.table.renderer.JLabelTableCellRenderer;
import com.mc.common.FileUtil;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.ErrorCode;
import com.mc.common.util.ProjectUtils;
import com.mc.common.util.file.SimpleFileFilter;
import com.mc.obmodel.CustomerErrorType;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Monitor;
import com.mc.obmodel.Project;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.dialogs.DialogBase;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;

public class ErrorTypePropertyPage extends JPanel implements IPropertyPage
{
    private static final long serialVersionUID = 1L;
    /**
     * Orders error types by name with String.compareTo, which is case-sensitive, so "Zeta" sorts
     * before "alpha"; jbInit uses this order for the list and therefore for the numbers in the
     * "Error #" column.
     */
    public static Comparator<? super CustomerErrorType> s_errorTypeComparator = new Comparator<CustomerErrorType>()
    {
        public int compare(CustomerErrorType o1,
        		CustomerErrorType o2)
        {
            return o1.getName().compareTo(o2.getName());
        }        
    };
    protected MainFrame m_mainFrame = null;
    XYLayout xYLayout1 = new XYLayout();
    public JButton m_okButton = new JButton();
    final JRadioButton m_addNewTypeRadioButton = new JRadioButton();
    private JButton m_buttonAdd;
    private JButton m_buttonExport;
    private JButton m_deleteButton;
    private JButton m_editButton;
    final JRadioButton m_exportErrorListRadioButton = new JRadioButton();
    /**
     * Created anew on each jbInit run; getSeverity returns an empty string while this is still
     * null.
     */
    private ErrorCode  ec = null;
    /**
     * Sorted copy of the types; its index matches the table row, so row 0 shows the first type by
     * name.
     */
    private ArrayList<CustomerErrorType> custErrorTypes = new ArrayList<CustomerErrorType>();
    /**
     * Maps each displayed name, or "None" for an empty name, to the type's ID. Hashtable.put
     * replaces an existing key, so when two types share a name the one later in sorted order wins,
     * and edit or delete of either row reaches that one.
     */
    private Hashtable h = new Hashtable();
    private JTable table_1 = new JTable();
    private JScrollPane scrollPane = new JScrollPane();
    private JLabel defineErrorTypesLabel = new JLabel();
    private DataAccess da = null;
    
    /**
     * Any exception from jbInit is logged and swallowed, so the panel may be left only partly
     * built instead of failing construction.
     */
    public ErrorTypePropertyPage(MainFrame mFrame)
    {
        m_mainFrame = mFrame;
        da = m_mainFrame.getDataAccess();
        try
        {
            jbInit();
        }
        catch(Exception ex)
        {
            Log.error("ErrorTypePropertyPage, Error: " + ex);
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    { 	    	   	   	
        xYLayout1.setHeight(480);
        xYLayout1.setWidth(540);
        setLayout(xYLayout1);    	    	
    	// Rebuilt here rather than once in the constructor so that each refresh after add, edit or
    	// delete reads the types again.
    	ec = new ErrorCode(da);    	
    	custErrorTypes.clear();
    	m_mainFrame.getCustomer().loadCollection();
		for(CustomerErrorType cec : ec.getCustomerErrorTypes())
		{
			custErrorTypes.add(cec);
		}
		
		Collections.sort(custErrorTypes, s_errorTypeComparator);
		
		defineErrorTypesLabel.setText("Manage Error Types");
		defineErrorTypesLabel.setFont(new java.awt.Font("SansSerif", Font.BOLD, 14));
		add(defineErrorTypesLabel, new XYConstraints(10, 10, 284, 20));
		add(scrollPane, new XYConstraints(10, 60, 512, 270));
		
		MyTableModel model = new MyTableModel();
		int c = 0;
		int row = 0;
		// The model holds one row per type and one column per header, six in all; rows are filled
		// from the sorted list at the same index.
		int records = ec.getCustomerErrorTypes().length;
		model.data = new Object[records][6];		
		for(row = 0;row < records;row++)
		{
			// Each branch below advances c exactly once before writing, so the six cells land in
			// columns 0 to 5 in header order; a branch that skipped the increment would shift
			// every later cell left.
			c = 0;			
			if(custErrorTypes.get(row) ==null)
			{
                continue;
			}										
			else
			{
				// Display number is one-based in sorted order, so the first type by name shows
				// "1".
				model.setValueAt(String.valueOf(row+1), row, c);					
				
				
				if(custErrorTypes.get(row).getName().length() > 0)
				{
					model.setValueAt(custErrorTypes.get(row).getName(), row, ++c);					
				}
				else
				{
					c++;
					model.setValueAt("None", row, c);
				}
			
				if(custErrorTypes.get(row).getDescription().length()> 0)
				{
					model.setValueAt(custErrorTypes.get(row).getDescription(), row, ++c);					
				}
				else
				{
					c++;
					model.setValueAt("None", row, c);
				}
						
				// A category whose ID is 0 shows its own name. Any other category shows its parent
				// and its own name, e.g. parent "Network" and category "Timeout" give "Network |
				// Timeout"; with no parent, or no category at all, the cell shows "None".
				if(custErrorTypes.get(row).getCustomerErrorCategory() != null)
				{					
					if(custErrorTypes.get(row).getCustomerErrorCategory().getCustomerErrorCategoryID() == 0)
					{
						model.setValueAt(custErrorTypes.get(row).getCustomerErrorCategory().getName(), row, ++c);						
					}
					else if(custErrorTypes.get(row).getCustomerErrorCategory().getCustomerErrorCategory() != null)
					{
						String mainCat = custErrorTypes.get(row).getCustomerErrorCategory().getCustomerErrorCategory().getName();
						String subCat = custErrorTypes.get(row).getCustomerErrorCategory().getName();
						model.setValueAt(mainCat+" | "+ subCat, row, ++c);						
					}
					else
					{
						c++;
						model.setValueAt("None", row, c);
					}
				}
				else
				{
					c++;
					model.setValueAt("None", row, c);					
				}
			
				// A code of 0 is shown as "None" rather than "0".
				if(custErrorTypes.get(row).getCode() != 0)
				{
					model.setValueAt(String.valueOf(custErrorTypes.get(row).getCode()), row, ++c);					
				}
				else
				{
					c++;
					model.setValueAt("None", row, c);
				}
				
				model.setValueAt(getSeverity(custErrorTypes.get(row).getSeverity()), row, ++c);			
				// Uses the same name-or-"None" text as the Name column, since edit and delete look
				// the ID up by that cell's text.
				h.put(custErrorTypes.get(row).getName().length() > 0 ? custErrorTypes.get(row).getName() : "None",custErrorTypes.get(row).getID());	
				
			}
		}
		
        table_1  = new JTable(model);
        table_1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JLabelTableCellRenderer jlb = new JLabelTableCellRenderer();
        jlb.setFont(new Font("Dialog", Font.ITALIC, 10));
        // Columns are looked up by header text: index 3 is "Category" and index 2 is
        // "Description".
        table_1.getColumn(model.columnNames[3]).setPreferredWidth(250);
        table_1.getColumn(model.columnNames[2]).setPreferredWidth(150);        
        table_1.setRowSelectionAllowed(true);        
        scrollPane.setViewportView(table_1);        
        
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.setPreferredSize(new Dimension(getPreferredSize().width - 10, 25));
        buttonPanel.add(Box.createHorizontalStrut(1));
        m_buttonExport = new JButton("Export");
        m_buttonExport.setOpaque(false);
        m_buttonExport.setToolTipText("Export");
        buttonPanel.add(m_buttonExport);
        m_buttonExport.addActionListener(new ActionListener() {
        			public void actionPerformed(ActionEvent e)
                    {
                        m_exportErrorListRadioButton_actionPerformed(e);
                    }});
        
        m_deleteButton = new JButton("Delete");
        m_deleteButton.setOpaque(false);
        m_deleteButton.setToolTipText("Delete");
        buttonPanel.add(m_deleteButton);
        m_deleteButton.addActionListener(new ActionListener() {
        			public void actionPerformed(ActionEvent e)
                    {
        				// The delete handler runs inside one transaction; any exception rolls it
        				// back. The commit also runs when the handler returns early because no row
        				// was selected or the user answered No.
        				try {
        					da.beginTransaction("delete error category");
        					m_deleteButton_actionPerformed(e);
        					da.commit();
        				} catch (Exception ex) {
        					Log.error(ex);
        					da.rollback();	
        				}
        				// Rebuilds the table after both commit and rollback, so a failed delete
        				// still shows the data as stored.
        				try {
        					jbInit();	
        				} catch (Exception e2) {
        					Log.error("ErrorTypePropertyPage, Error: " + e2);
        					e2.printStackTrace();	
        				}
        				
        			}});        
        
        m_editButton = new JButton("Edit...");
        m_editButton.setOpaque(false);
        m_editButton.setToolTipText("Edit...");        
        buttonPanel.add(m_editButton);
        m_editButton.addActionListener(new ActionListener() {
        			public void actionPerformed(ActionEvent e)
                    {
                        m_editButton_actionPerformed(e);
                    }});
        
        m_buttonAdd = new JButton("New...");
        m_buttonAdd.setOpaque(false);
        m_buttonAdd.setToolTipText("New...");
        buttonPanel.add(m_buttonAdd);
        m_buttonAdd.addActionListener(new ActionListener() {
        			public void actionPerformed(ActionEvent e)
                    {
                        m_addNewTypeButton_actionPerformed(e);
                    }});
        
        add(buttonPanel, new XYConstraints(10, 25, getPreferredSize().width - 21, 35));
       
        
        table_1.addMouseListener(new MouseAdapter()
        	{
        		@Override
        		public void mouseClicked(MouseEvent e) {
        			// A double-click on a cell triggers the Edit button, taking the same path as
        			// pressing it; the column check returns when no cell is selected.
        			if(e.getClickCount() > 1)
        			{
        		           int viewCol = table_1.getSelectedColumn();
        		           if (viewCol == -1)
        		            {
        		              return;
        		           }
        		           m_editButton.doClick();
        			}        			
        		}       		
        	});
       
        m_okButton.setOpaque(false);
        m_okButton.setMnemonic('S');
        m_okButton.setText("OK");        
        add(m_okButton, new XYConstraints(231, 350, 78, 25));
        
        
    }
    
    public void cleanup()
    {
    }

    public void setPropertyPeer(IPropertyPeer peer)
    {
    }

    public JPanel getJPanel()
    {
        return this;
    }

    public String getTabName()
    {
        return "Error Types";
    }
    
    public URL getIconPath()
    {
    	return UIDefines.IMG_COMMENT16;
    }

    public void initData()
    {
    }

    /**
     * Changes are written by the add, edit and delete actions themselves, so this page has nothing
     * to validate or save.
     */
    public boolean validateData(MainFrame mainFrame)
    {

        return true;
    }

    public void saveData()
    {

    }
    
    /**
     * Read-only table model: AbstractTableModel reports every cell as not editable, and cells are
     * set only by jbInit.
     */
    class MyTableModel extends AbstractTableModel {
        public String[] columnNames = {"Error #", 
						        			"Name",
						        			"Description",
						        			"Category",
						        			"Code",
						        			"Severity"};
        private Object[][] data;
        

        public int getRowCount() {
            return data.length;
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        public Object getValueAt(int row, int col) {
            return data[row][col];
        }
        
        /**
         * Notifies listeners of each change so a table already bound to the model repaints that
         * cell.
         */
        public void setValueAt(Object value, int row, int col) {
            data[row][col] = value;
            fireTableCellUpdated(row, col);
        }
        
        /**
         * Takes the type from row 0, so it assumes at least one row exists and that row 0 is
         * filled; all filled cells hold Strings.
         */
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }
        
    }
    
    
    private void m_addNewTypeButton_actionPerformed(ActionEvent e) {
    	 try
    	    {
    		DialogBase addError = new AddNewErrorTypePage(m_mainFrame,false);
			addError.setSize(new Dimension(300,420));
			addError.setResizable(false);
			addError.setVisible(true);	      	        
	      	// Runs after setVisible returns, reloading the table so a type saved in the dialog
	      	// appears.
	      	jbInit();
	    }
	    catch(Exception e1)
	    {
	        Log.error("ErrorTypePropertyPage, Error: " + e1);
	        e1.printStackTrace();
	    }		
	}
    
    private void m_exportErrorListRadioButton_actionPerformed(ActionEvent e) {
        File file = getFileToSave();
        if(file != null)
        {
            try
            {
            	
            	 StringBuffer csvValues = new StringBuffer ();
            	 // Header line: each column name followed by a comma, then an empty line before
            	 // the data rows.
            	 for(int header = 0; header < table_1.getColumnCount(); header++) {
            		 csvValues.append(table_1.getColumnName(header));
            		 csvValues.append(",");
            	 }
            	 csvValues.append("\n\n");
                 for(int values =0; values < table_1.getRowCount(); values++)
                 {
                    csvValues.append(table_1.getValueAt(values, 0));
                    csvValues.append(",");
                    csvValues.append(table_1.getValueAt(values, 1));
                    csvValues.append(",");
                    // Commas in the description become dashes so the text stays one CSV field,
                    // e.g. "slow, retry" is written as "slow- retry"; other columns are written
                    // unchanged.
                    csvValues.append(String.valueOf(table_1.getValueAt(values, 2)).replace(',', '-'));
                    csvValues.append(",");
                    csvValues.append(table_1.getValueAt(values, 3));
                    csvValues.append(",");
                    csvValues.append(table_1.getValueAt(values, 4));
                    csvValues.append(",");
                    csvValues.append(table_1.getValueAt(values, 5));
                    csvValues.append(",");
                    // Each row ends with a trailing comma and then a carriage return, a space and
                    // a newline.
                    csvValues.append("\r \n");
                    
                 }
            // String.getBytes() encodes with the platform default charset.
            FileUtil.writeFileBytes(file.getAbsolutePath(), csvValues.toString().getBytes(), true);            
            }
            
            catch(Exception e2)
            {
            	JOptionPane.showMessageDialog (null , "Error " + e2);
            }
        }
    }

    
    
    private File getFileToSave()
    {
        File file = null;
        try
        {
            JFileChooser fileChooser = new JFileChooser();
            SimpleFileFilter csvFilter = new SimpleFileFilter(new String[]
            {
                "CSV"
            }, "CSV (*.csv)");
            fileChooser.addChoosableFileFilter(csvFilter);
            fileChooser.setAcceptAllFileFilterUsed(false);
            // Only the CSV filter is offered; Cancel or closing the dialog returns null, which
            // makes the export do nothing.
            if(fileChooser.showSaveDialog(m_mainFrame) != JFileChooser.APPROVE_OPTION)
            {
                return file;
            }
            FileFilter fileFilter = fileChooser.getFileFilter();
            file = fileChooser.getSelectedFile();
            // Appends the extension when the CSV filter does not accept the chosen name, e.g.
            // "errors" becomes "errors.csv" in the same folder.
            if(fileFilter == csvFilter && !csvFilter.accept(file))
            {
                file = new File(file.getParent(), file.getName() + ".csv");
            }
            if(!file.exists())
            {
                return file;
            }
            // For an existing file the user must confirm; OK returns the file, any other answer
            // returns null.
            int response = JOptionPane.showConfirmDialog(m_mainFrame, Messages.MSG_COMPONENT_OVERWRITE_EXISTING_FILE_6, 
            										Messages.MSG_COMPONENT_CONFIRM_OVERWRITE_4, 
            										JOptionPane.OK_CANCEL_OPTION, 
            										JOptionPane.QUESTION_MESSAGE);
            if(response == JOptionPane.OK_OPTION)
            {
                return file;
            }
            return null;
        }
        catch(Exception ex)
        {
            Log.error("ExportErrorType, Error: " + ex);
            ex.printStackTrace();
        }
        // Reached only after an exception, returning whatever file had been chosen by then, or
        // null.
        return file;
    }

    private String getSeverity(int severity)
	{
		String description = "";
		if(ec != null)
		{
			description = ec.getSeverityName(severity);
		}
		return description;
	}
	
    /**
     * Finds the selected row's type by its Name cell and the map h. If the name is not in h,
     * String.valueOf gives "null", no ID matches and nothing is deleted.
     */
    private void m_deleteButton_actionPerformed(ActionEvent e) {
	if (table_1.getSelectedRow()==-1)
	{
	JOptionPane.showMessageDialog(m_mainFrame, Messages.MSG_COMPONENT_PLEASE_SELECT_A_ROW_TO_DELETE_5,Messages.MSG_COMPONENT_DELETE_ERROR_TYPE_6, JOptionPane.ERROR_MESSAGE);
	return;
	}

	String typeID = new String();	
	String typeName = String.valueOf(table_1.getValueAt(table_1.getSelectedRow(), 1));
	typeID = String.valueOf(h.get(typeName));
	CustomerErrorType foundCustError = null;
	// Keeps the last type whose ID matches; this only decides whether the confirmation is shown.
	for(CustomerErrorType cet : ec.getCustomerErrorTypes())
	{
		if(String.valueOf(cet.getID()).equals(typeID))
		{
			foundCustError = cet;
		}
	}
	if(foundCustError != null)
	{
		for(Project prj : ProjectUtils.getOwnedProjects(m_mainFrame.getCustomer()))	        	       	        		
		{
			for(Monitor mr : prj.getMonitors())
			{
				
			}
		}

		int ret = JOptionPane.showConfirmDialog(m_mainFrame, Messages.MSG_COMPONENT_ARE_YOU_SURE_YOU_WANT_TO_DELETE_ERROR_TYPE,
												  Messages.MSG_COMPONENT_DELETE_ERROR_TYPE_8,
												  JOptionPane.YES_NO_OPTION,
												  JOptionPane.QUESTION_MESSAGE);
		if(ret == JOptionPane.YES_OPTION)
		{
			// Deletes the first type with the matching ID and stops; the caller commits the
			// transaction and rebuilds the table.
			for(CustomerErrorType cec : ec.getCustomerErrorTypes())
			{

				if(String.valueOf(cec.getID()).equals(typeID))
				{
					cec.delete();
				break;
				}
			}
		}
	}
}

    /**
     * Edit shares the delete lookup: the Name cell gives the ID through h, and the ID is passed as
     * text to the dialog opened in edit mode.
     */
    private void m_editButton_actionPerformed(ActionEvent e) {
    	if (table_1.getSelectedRow()==-1)
    	{
    		    JOptionPane.showMessageDialog(m_mainFrame, Messages.MSG_COMPONENT_PLEASE_SELECT_A_ROW_FOR_EDIT_5,Messages.MSG_COMPONENT_EDIT_ERROR_TYPE_3, JOptionPane.ERROR_MESSAGE);
    		    return;
    	}
    		String typeID = new String();
    		String typeName = String.valueOf(table_1.getValueAt(table_1.getSelectedRow(), 1));
    		typeID = String.valueOf(h.get(typeName));
    		try
    	    {
    		DialogBase addError = new AddNewErrorTypePage(m_mainFrame,true,typeID);
			addError.setSize(new Dimension(300,420));
			addError.setResizable(false);
			addError.setVisible(true);
	      	// Reloads the table after the dialog returns so edited values appear.
	      	jbInit();			
    	    }
    	    catch(Exception e1)
    	    {
    	        Log.error("ErrorTypePropertyPage, Error: " + e1);
    	        e1.printStackTrace();
    	    }
    		
    	}
    
	@Override
	public boolean isReadOnly() {
		return false;
	}

	/**
	 * Read-only mode is not supported; calling this always throws.
	 */
	@Override
	public void setReadOnly(boolean readOnly) {
        throw new UnsupportedOperationException("Operation not supported at this moment!");
		
	}

}
