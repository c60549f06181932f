/*
 * Modal dialog that creates a new customer error type or edits an existing one. Each constructor
 * builds the form with jbInit and usually fills it with initData, which lists top-level categories
 * and severities and, in edit mode, loads the found type's values. The Save button runs saveData
 * inside a DataAccess transaction. saveData first calls validateData, then creates or modifies the
 * type through the ErrorCode helper and closes the dialog. When the dialog is opened for an
 * ErrorTypePanel, the preset category is preselected and that panel is refreshed after Save.
 */
package com.mc.classic.script.panel.errors;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.panel.ui.panels.property.ErrorTypePanel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.util.ErrorCategoriesPage;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.ErrorCode;
import com.mc.obmodel.CustomerErrorCategory;
import com.mc.obmodel.CustomerErrorType;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Severity;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.dialogs.DialogBase;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
 * This dialog is used to add or edit an error type
 */
@SuppressWarnings("serial")
public class AddNewErrorTypePage extends DialogBase implements IPropertyPage {
    /**
     * Supplies the DataAccess and is the parent of the message boxes.
     */
    protected MainFrame m_mainFrame = null ;

    XYLayout xYLayout1 = new XYLayout();

    public JButton m_okButton = new JButton();
    public JButton m_cancelButton = new JButton();

    final JRadioButton m_addNewTypeRadioButton = new JRadioButton();
    final JRadioButton m_exportErrorListRadioButton = new JRadioButton();
    /**
     * ErrorCode helper built over da; it lists categories and types and performs the create or
     * modify call.
     */
    private ErrorCode ec = null;
    private ButtonGroup bg = new ButtonGroup();
    private JTextField m_errorCode = new JTextField();
    /**
     * Selects modify rather than create in saveData and lets initData load existing values.
     */
    private boolean edit = false;
    /**
     * Type being edited, found by ID in jbInitEdit; it stays null for new types, and only then
     * does validateData check for duplicate names.
     */
    private CustomerErrorType founderrorType = null;
    private JTextField m_errorName = new JTextField();
    /**
     * Holds the String "None" first, then CustomerErrorCategory objects, so a String selection
     * means no category was chosen.
     */
    private JComboBox<Object> m_categoryCombo = new JComboBox<>();
    private JTextArea m_description = new JTextArea();
    private JComboBox<String> m_severityComboBox = new JComboBox<>();
    private JLabel m_categoryLabel = new JLabel();
    private JLabel m_categoryLabel_1 = new JLabel();
    private JLabel m_newErrorCategoryLabel = new JLabel();
    private JLabel m_categoryLabel_3 = new JLabel();
    private JLabel m_descriptionLabel = new JLabel();
    private JLabel m_errorCodeLabel = new JLabel();
    /**
     * The two radio buttons choose between no error code and the code typed in m_errorCode; the
     * second has no text and sits beside that field.
     */
    private JRadioButton m_noneRadioButton = new JRadioButton();
    private JRadioButton m_notNoneradioButton = new JRadioButton();
    private JLabel m_severityLabel = new JLabel();
    private DataAccess da = null;
    public String m_tabName = new String();
    /**
     * Set only by the panel constructor; it enables preset-category selection and the refresh
     * after Save.
     */
    public ErrorTypePanel m_panel = null;
    /**
     * Category name matched case-insensitively in initData.
     */
    public String m_presetCat = "";

    /**
     * Any exception while building is logged, which leaves a partly built dialog.
     */
    public AddNewErrorTypePage(MainFrame mFrame, boolean Edit) {
        super(mFrame, "Add New Error Type", true);
        m_mainFrame = mFrame;
        da = m_mainFrame.getDataAccess();
        edit = Edit;
        try {
            jbInit();
            initData();
        } catch (Exception ex) {
            Log.error("AddNewErrorTypePage, Error: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * A non-numeric typeID throws NumberFormatException, which the catch logs, so the form is not
     * built.
     */
    public AddNewErrorTypePage(MainFrame mFrame, boolean Edit, String typeID) {
        super(mFrame, "Edit Error Type", true);
        m_mainFrame = mFrame;
        da = m_mainFrame.getDataAccess();
        edit = Edit;
        try {
            jbInitEdit(Integer.parseInt(typeID));
        } catch (Exception ex) {
            Log.error("AddNewErrorTypePage, Error: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Always opens in add mode for the given panel.
     */
    public AddNewErrorTypePage(MainFrame mFrame, ErrorTypePanel panel, String cat) {
        super(mFrame, "Add New Error Type", true);
        m_mainFrame = mFrame;
        da = m_mainFrame.getDataAccess();
        edit = false;
        m_panel = panel;
        m_presetCat = cat;
        try {
            jbInit();
            initData();
        } catch (Exception ex) {
            Log.error("AddNewErrorTypePage, Error: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Linear search by ID; when no type matches, only the layout is built, so the combos hold
     * nothing but "None".
     */
    private void jbInitEdit(int typeID) throws Exception {
        ec = new ErrorCode(da);
        for (CustomerErrorType cet : ec.getCustomerErrorTypes()) {
            if (cet.getID() == typeID) {
                founderrorType = cet;
                break;
            }
        }
        if (founderrorType != null) {
            jbInit();
            initData();
        } else {
            jbInit();
        }
    }

    /**
     * Absolute layout on a 520 by 480 area; ec is created again here, replacing any earlier
     * helper.
     */
    private void jbInit() throws Exception {
        xYLayout1.setHeight(480);
        xYLayout1.setWidth(520);
        setLayout(xYLayout1);
        setLocation(350, 180);
        ec = new ErrorCode(da);
        m_okButton.setOpaque(false);
        m_okButton.setMnemonic('S');
        m_okButton.setText("Save");
        // Any exception from saveData rolls the transaction back and is logged; the panel refresh
        // below still runs afterwards.
        m_okButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    da.beginTransaction("save error type");
                    saveData();
                    da.commit();
                } catch (Exception ex) {
                    Log.error(ex);
                    da.rollback();
                }
                if (m_panel != null) {
                    m_panel.refreshErrorType(m_presetCat, m_errorName.getText());
                }
            }
        });
        add(m_okButton, new XYConstraints(102, 340, 78, 20));
        m_cancelButton.setOpaque(false);
        m_cancelButton.setMnemonic('C');
        m_cancelButton.setText("Cancel");
        m_cancelButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Closes the dialog without saving.
                dispose();
            }
        });
        add(m_cancelButton, new XYConstraints(183, 340, 78, 20));
        m_newErrorCategoryLabel.setFont(new java.awt.Font("", Font.BOLD, 14));
        m_newErrorCategoryLabel.setText("Error Type");
        add(m_newErrorCategoryLabel, new com.borland.jbcl.layout.XYConstraints(10, 5, 143, 16));
        m_categoryLabel.setText("Main Category");
        add(m_categoryLabel, new com.borland.jbcl.layout.XYConstraints(10, 35, -1, -1));;
        add(m_categoryCombo, new com.borland.jbcl.layout.XYConstraints(91, 35, 170, 20));
        m_categoryCombo.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                m_categoryCombo_actionPerformed(e);
            }
        });
        m_categoryLabel_1.setText("Sub Category");
        // "None" is added before the categories, so it is index 0 and the default selection;
        // validateData rejects it.
        m_categoryCombo.addItem("None");
        m_categoryLabel_3.setText("Name");
        add(m_categoryLabel_3, new com.borland.jbcl.layout.XYConstraints(10, 75, -1, -1));;
        add(m_errorName, new com.borland.jbcl.layout.XYConstraints(91, 75, 170, 20));;
        m_descriptionLabel.setText("Description");
        add(m_descriptionLabel, new com.borland.jbcl.layout.XYConstraints(10, 115, -1, -1));;
        JScrollPane p1 = new JScrollPane(m_description,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        add(p1, new com.borland.jbcl.layout.XYConstraints(91, 115, 170, 64));;
        m_errorCodeLabel.setText("Error Code");
        add(m_errorCodeLabel, new com.borland.jbcl.layout.XYConstraints(10, 195, -1, -1));;
        m_noneRadioButton.setText("None");
        add(m_noneRadioButton, new com.borland.jbcl.layout.XYConstraints(91, 195, 99, 16));;
        m_noneRadioButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	m_noneRadioButton_actionPerformed(e);
            }
        });
        add(m_errorCode, new com.borland.jbcl.layout.XYConstraints(107, 215, 154, 20));;
        add(m_notNoneradioButton, new com.borland.jbcl.layout.XYConstraints(91, 210, 15, 20));
        m_notNoneradioButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	m_notNoneradioButton_actionPerformed(e);
            }
        });
        // Grouping makes the two code choices mutually exclusive.
        bg.add(m_noneRadioButton);
        bg.add(m_notNoneradioButton);
        m_severityLabel.setText("Severity");
        add(m_severityLabel, new com.borland.jbcl.layout.XYConstraints(10, 245, -1, -1));;
        add(m_severityComboBox, new com.borland.jbcl.layout.XYConstraints(91, 245, 170, 20));;
    }

    @Override
    public void cleanup() {
		// nothing to do
    }

    @Override
    public void setPropertyPeer(IPropertyPeer peer) {
		// nothing to do
    }

    /**
     * No separate panel is given; the form is laid out on this dialog itself.
     */
    @Override
    public JPanel getJPanel() {
        return null;
    }

    @Override
    public String getTabName() {
        return m_tabName;
    }

    public void setTabName(String name) {
        m_tabName = name;
    }

    @Override
	public URL getIconPath() {
        return UIDefines.IMG_COMMENT16 ;
    }

    public void initData() {
        // Defaults to no error code with the code field disabled.
        m_noneRadioButton.setSelected(true);
        m_errorCode.setEnabled(false);
        List<CustomerErrorCategory> categories = new ArrayList<CustomerErrorCategory>();

        for (CustomerErrorCategory cec : ec.getCustomerErrorCategories()) {
            if (cec.getCustomerErrorCategoryID() == 0) {
                categories.add(cec);
            }
        }

        // Uses the comparator from ErrorCategoriesPage so that both views share one order.
        Collections.sort(categories, ErrorCategoriesPage.s_categoryComparator);

        for (CustomerErrorCategory category : categories) {
            m_categoryCombo.addItem(category);
        }
        List<String> severities = new ArrayList<String>();
        for (Severity sev : da.getGlobalData().allSeverity()) {
          // severity 3 is not offered in the list
          if (sev.getID() != 3) {
              severities.add(sev.getID() + " - " + sev.getName());
          }
        }
        Collections.sort(severities);

        for (String severity : severities) {
            m_severityComboBox.addItem(severity);
        }

        if (edit && founderrorType != null) {
            // The combo lists only top-level categories, so a type under a sub-category selects
            // that sub-category's parent.
            for (CustomerErrorCategory ceCat : ec.getCustomerErrorCategories()) {
                if (ceCat.getID() == founderrorType.getCustomerErrorCategoryID()) {
                    if (ceCat.getCustomerErrorCategoryID() == 0) {
                        m_categoryCombo.setSelectedItem(ceCat);
                    } else {
                        m_categoryCombo.setSelectedItem(ceCat.getCustomerErrorCategory());
                    }
                }
            }
            m_errorName.setText(founderrorType.getName());
            m_errorCode.setText(String.valueOf(founderrorType.getCode()));
            // Only a code above 0 counts as an explicit code; for 0 the field still shows "0" but
            // stays disabled.
            if (founderrorType.getCode() > 0) {
                m_notNoneradioButton.setSelected(true);
                m_errorCode.setEnabled(true);
            } else {
                m_noneRadioButton.setSelected(true);
                m_errorCode.setEnabled(false);
            }
            // Turns the stored severity into a combo index by skipping the missing 3: stored 6
            // gives index 5, stored 4 gives index 3, stored 2 gives index 2.
            if (founderrorType.getSeverity() > 3) {
              m_severityComboBox.setSelectedIndex(founderrorType.getSeverity() - 1);
            } else {
              m_severityComboBox.setSelectedIndex(founderrorType.getSeverity());
            }
            m_description.setText(founderrorType.getDescription());
        }
        if (m_panel != null) {
            // Searches all categories by name; when several match, the last match stays selected.
            for (CustomerErrorCategory ceCat : ec.getCustomerErrorCategories()) {
                if (ceCat.getName().equalsIgnoreCase(m_presetCat)) {
                    m_categoryCombo.setSelectedItem(ceCat);
                }
            }
        }
    }

    /** verify the user input, and give prompt message if error occurs
     * @return TRUE if the input data is right else FALSE
     */
    public boolean validateData(MainFrame mainFrame)
    {
	   // Checks run in order, and the first failure shows its message and returns false; a name
	   // made only of spaces passes this check.
	   if (m_errorName.getText().equals("")) {
		JOptionPane.showMessageDialog(m_mainFrame,
			Messages.MSG_COMPONENT_PLEASE_ENTER_NAME_5,
			Messages.MSG_COMPONENT_ADD_NEW_ERROR_TYPE,
			JOptionPane.ERROR_MESSAGE);
	    return false;
	}
	// A String selection is the "None" entry.
	if (m_categoryCombo.getSelectedItem() instanceof String ) {
          JOptionPane.showMessageDialog(m_mainFrame,
                  Messages.MSG_COMPONENT_PLEASE_SELECT_AT_LEAST_ONE_CATEGORY,
                  Messages.MSG_COMPONENT_ADD_NEW_ERROR_TYPE_2,
                  JOptionPane.ERROR_MESSAGE);
	    return false;
	}
	CustomerErrorType[] errorTypes = ec.getCustomerErrorTypes();
	// Duplicate names are checked only when creating, and the check ignores case.
	if ( (founderrorType == null) && (errorTypes != null)) {
	    for (CustomerErrorType cet : errorTypes) {
		if (cet.getName().equalsIgnoreCase(m_errorName.getText())) {
		    JOptionPane.showMessageDialog(m_mainFrame,
			    Messages.MSG_COMPONENT_RECORD_ALREADY_EXIST_PLEASE_ENTER_NEW_NAME_5,
			    Messages.MSG_COMPONENT_ADD_NEW_ERROR_TYPE_3,
			    JOptionPane.ERROR_MESSAGE);
		    return false;
		}
	    }
	}
	// Code checks apply only when an explicit code is chosen.
	if (m_notNoneradioButton.isSelected()) {
	    if (m_errorCode.getText().equals("")) {
		JOptionPane.showMessageDialog(m_mainFrame,
			Messages.MSG_COMPONENT_PLEASE_ENTER_CODE,
			Messages.MSG_COMPONENT_ADD_NEW_ERROR_TYPE_4,
			JOptionPane.ERROR_MESSAGE);
		return false;
	    } else {
			try {
				 // Parsed only to reject non-numeric text; this error goes through the main
				 // frame's common dialog, not JOptionPane.
				 Integer.parseInt(m_errorCode.getText());
			 } catch (java.lang.NumberFormatException num) {
				 mainFrame.getDialogCommon().errorMessage(Messages.MSG_COMPONENT_CAN_NOT_SAVE_21, Messages.MSG_COMPONENT_ERROR_CODE_IS_INVALID);
				 return false;
			 }

	      // When editing, the type itself is skipped, so keeping its own code passes; e.g. editing
	      // type 7 with code 100 fails only if another type already uses code 100.
	      for (CustomerErrorType custErrorTypes : errorTypes) {
		if ((founderrorType == null || custErrorTypes.getID() != founderrorType.getID()) && custErrorTypes.getCode() == Integer.parseInt(m_errorCode.getText())) {
		    JOptionPane.showMessageDialog(m_mainFrame,
			    Messages.MSG_COMPONENT_RECORD_WITH_THIS_ERROR_CODE_ALREADY_EXIST_PLEASE_ENTER_NEW_ERROR_CODE,
			    Messages.MSG_COMPONENT_ADD_NEW_ERROR_TYPE_5,
			    JOptionPane.ERROR_MESSAGE);
		    return false;
		}
	    }
	  }
	}
	return true;
   }

    /**
     * save the data
     */
	public void saveData() {
        CustomerErrorCategory mainCat = null;
        CustomerErrorCategory cat = null;
	// On failure the method returns without disposing, so the user can correct the form.
	if (!validateData(m_mainFrame)) {
	    return;
	}
	mainCat = null ;
        if (!(m_categoryCombo.getSelectedItem() instanceof String)) {
            mainCat =  (CustomerErrorCategory) m_categoryCombo.getSelectedItem();
        }
        // Only main categories are offered, so an edited type that was under a sub-category of the
        // chosen main category keeps that sub-category.
        cat = mainCat;
        // Example: the edited type sits in category 12, whose parent is 5; choosing main category
        // 5 keeps 12, while choosing 8 moves the type to 8.
        if (edit && mainCat != null) {
            for (CustomerErrorCategory ceCat : ec.getCustomerErrorCategories()) {
                if (ceCat.getID() == founderrorType.getCustomerErrorCategoryID()
                        && ceCat.getCustomerErrorCategoryID() == mainCat.getID()) {
                    cat = ceCat;
                }
            }
        }
	// New types are always attached to the selected main category.
	if (!edit) {
	    int code = 0;
	    String name = m_errorName.getText();
	    String description = m_description.getText();
            // The combo index is converted to the stored severity, e.g. index 3 gives 4.
            int severity = getActualSeverity(m_severityComboBox.getSelectedIndex());
            if (m_notNoneradioButton.isSelected()) {
                // Parsing cannot fail here because validateData already parsed this text.
                code = Integer.parseInt(m_errorCode.getText());
            }
            ec.createCustomerErrorType(code, name, description, mainCat, severity);
	} else {
	    founderrorType.setName(m_errorName.getText());
	    founderrorType.setDescription(m_description.getText());
	    founderrorType.setCustomerErrorCategory(cat);
            founderrorType.setSeverity(getActualSeverity(m_severityComboBox.getSelectedIndex()));
	    // The code comes from the field, or becomes 0 when "None" is chosen.
	    if (m_notNoneradioButton.isSelected()) {
                founderrorType.setCode(Integer.parseInt(m_errorCode.getText()));
            }
            else if (m_noneRadioButton.isSelected()) {
                founderrorType.setCode(0);
            }
            ec.modifyCustomerErrorType(founderrorType);
        }
	// Reached only after validation passed and the create or modify call returned.
	dispose();
    }

    private void m_categoryCombo_actionPerformed(ActionEvent e) {
        CustomerErrorCategory cec = null;
        if (!(m_categoryCombo.getSelectedItem() instanceof String)) {
            cec = (CustomerErrorCategory) m_categoryCombo.getSelectedItem();
        }
      }

    // maps the combo box index to the stored severity value, skipping 3
    private int getActualSeverity(int severity) {
      switch (severity) {
        case 0:
          return 0;
        case 1:
          return 1;
        case 2:
          return 2;
        case 3:
          return 4;
        case 4:
          return 5;
        case 5:
          return 6;
      }
      // Indices outside 0 to 5, including -1 when nothing is selected, fall through to severity 0.
      return 0;
    }

    /**
     * Because both buttons are in one group, each listener runs on its own button's selection and
     * keeps the field enabled only for an explicit code.
     */
    private void m_notNoneradioButton_actionPerformed(ActionEvent e) {
        if (m_notNoneradioButton.isSelected()) {
            m_errorCode.setEnabled(true);
        } else {
            m_errorCode.setEnabled(false);
        }
    }

    private void m_noneRadioButton_actionPerformed(ActionEvent e) {
        if (m_noneRadioButton.isSelected()) {
            m_errorCode.setEnabled(false);
        } else {
            m_errorCode.setEnabled(true);
        }
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
      // Read-only mode is never available; every call throws.
      throw new UnsupportedOperationException("Operation not supported at this moment!");
    }


}
