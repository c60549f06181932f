/*
 * Shows the parameters of a macro resource bundle in a list and lets the user add a parameter by
 * name or remove the selected one. Each change runs inside a DataAccess transaction. Adding
 * creates a ResourceBundleParameter and inserts a ResourceBundleParamProperty page into the parent
 * peer. Removing deletes the parameter and drops its page, which is found by scanning the peer's
 * panels. initList rebuilds the list from the bundle and then calls valueChanged, so
 * m_selectedParam and the Remove button's enabled state always follow the list selection.
 * setPropertyPeer must run before any add or remove, because both use m_parentPeer.
 */
package com.mc.classic.script.editor.dos.component.resource.editors;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.editor.ClassicScriptingCommons;
import com.mc.classic.script.editor.UIMessages;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceBundleWrapper;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.components.property.PropertyInternalFrame2;
import com.mc.classic.ui.util.ObjectMother;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceBundleParameter;
import com.mc.studio.DialogCommon;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Property page that lists the parameters of a macro resource bundle
 * and allows users to add and remove them.
 */
public class MacroPanel extends JPanel implements IPropertyPage, ListSelectionListener {

    XYLayout m_xYLayout1 = new XYLayout();
    /**
     * Parent of this panel
     */
    protected IPropertyPeer m_parentPeer;

    /**
     * Resource bundle represented by the panel
     */
    ResourceBundle m_resBundle = null;

    /**
     * Currently selected parameter
     */
    ResourceBundleParameter m_selectedParam = null;

    /**
     * Data access object
     */
    DataAccess m_dataAccess;

    /**
     * Owner frame
     */
    MainFrame m_mainFrame;

    /**
     * Layout that guiInit installs on this panel, with a 400 by 255 design size.
     */
    XYLayout xYLayout1 = new XYLayout();
    JButton m_btnAdd = new JButton();
    JButton m_btnRemove = new JButton();
    JTextField m_editName = new JTextField();
    JLabel m_labelParams = new JLabel();
    JLabel m_labelTitle = new JLabel();
    JLabel m_labelBorder = new JLabel();
    JLabel m_labelAdd = new JLabel();
    JLabel m_labelRemove = new JLabel();
    JList m_listParams = new JList();
    JScrollPane m_listScroll = new JScrollPane();

    /**
     * Main constructor
     * @param macro macro object
     */
    public MacroPanel(ResourceBundleWrapper macro) {

        // The wrapper's fields are copied first because initList reads m_resBundle. Exceptions
        // from building the GUI or the list are logged and not rethrown, so construction still
        // returns a panel.
        m_dataAccess = macro.getDataAccess();
        m_mainFrame = macro.getMainFrame();
        m_resBundle = macro.getResourceBundle();

        try {

            guiInit();
            initList(null);

        } catch (Exception ex) {
            Log.error("MacroPanel, Error: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Checks name conflict and displays appropriate error message to users
     * @param newName new name for parameter
     * @return true if new name causes conflict, false otherwise
     */
    private boolean checkNameConflict(String newName) {

        // Because of the trim, a whitespace-only name such as "  " counts as empty. The in-use
        // check below is an exact, case-sensitive match on the untrimmed text, so "Param1 " does
        // not clash with "Param1".
        if (newName.trim().equals("")) {
            // blank name conflict
            DialogCommon dialogCommon = ObjectMother.getInstance().getMainFrame().getDialogCommon();
            dialogCommon.errorMessage(UIMessages.MSG_RENAME_EMPTY);
            return true;
        }

        ResourceBundleParameter[] existingParams = m_resBundle.getResourceBundleParameters();

        for (int iParam = 0; iParam < existingParams.length; iParam++) {

            if (existingParams[iParam].getName().equals(newName)) {

                DialogCommon dialogCommon = ObjectMother.getInstance().getMainFrame().getDialogCommon();
                dialogCommon.errorMessage(UIMessages.MSG_RENAME_INUSE);
                return true;
            }
        }

        return false;
    }

    public void cleanup() {
        // Clears the main frame's modal pane when the page is torn down.
        m_mainFrame.setModalPane(null);
    }

    /**
     * Finds property page for specified resource bundle parameter
     * @param findParam resource bundle parameter
     * @return property page editor for specified resource bundle parameter
     */
    private ResourceBundleParamProperty findPanel(ResourceBundleParameter findParam) {

        // Scans the peer's pages in order and skips any that are not parameter pages. It returns
        // the first page whose parameter equals findParam, or null when none does.
        Vector vecPanels = m_parentPeer.getPanels();

        for (int iPanel = 0; iPanel < vecPanels.size(); iPanel++) {

            if (vecPanels.elementAt(iPanel) instanceof ResourceBundleParamProperty) {

                ResourceBundleParamProperty paramPanel = (ResourceBundleParamProperty) vecPanels.elementAt(iPanel);

                if (findParam.equals(paramPanel.getResourceBundleParameter())) {
                    return paramPanel;
                }
            }
        }

        return null;
    }

    public URL getIconPath() {
        return UIDefines.IMG_MACRO;
    }

    public JPanel getJPanel() {
        return this;
    }

    public String getTabName() {
        return "Macro";
    }

    /**
     * Initialize GUI
     *
     * @throws Exception error
     */
    void guiInit() throws Exception 
    {
        m_btnAdd.setIcon(new ImageIcon(UIDefines.IMG_MACRO_NEW));
        m_btnAdd.setToolTipText(Messages.MSG_COMPONENT_ADD_PARAMETER);
        m_btnRemove.setIcon(new ImageIcon(UIDefines.IMG_MACRO_DELETE));
        m_btnRemove.setToolTipText(Messages.MSG_COMPONENT_DELETE_SELECTED_PARAMETER);
        m_listParams.setBorder(BorderFactory.createLoweredBevelBorder());
        m_labelRemove.setText(Messages.MSG_COMPONENT_DELETE_SELECTED_PARAMETER_2);
        m_labelAdd.setText(Messages.MSG_COMPONENT_ADD_NEW_PARAMETER);
        m_labelBorder.setBorder(BorderFactory.createEtchedBorder());
        m_labelTitle.setOpaque(true);
        m_labelTitle.setText(Messages.MSG_COMPONENT_MACRO_SCRIPT_PARAMETERS);
        m_labelParams.setText(Messages.MSG_COMPONENT_PARAMETERS);
        // Suggested name for a new parameter. If the user presses Add twice without editing it,
        // the second press hits the name-in-use error.
        m_editName.setText("Param1");
        
        m_btnRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_btnRemove_actionPerformed(e);
            }
        });
        
        m_btnAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_btnAdd_actionPerformed(e);
            }
        });
        
        // Registering this panel as the listener makes valueChanged run on every selection change,
        // which keeps m_selectedParam current.
        m_listParams.addListSelectionListener(this);
        m_listScroll.getViewport().setView(m_listParams);

        xYLayout1.setWidth(400);
        xYLayout1.setHeight(255);
        this.setLayout(xYLayout1);

        this.add(m_btnAdd, new XYConstraints(188, 62, 22, 22));
        this.add(m_btnRemove, new XYConstraints(188, 121, 22, 22));
        this.add(m_editName, new XYConstraints(243, 85, 86, -1));
        this.add(m_labelParams, new XYConstraints(53, 48, -1, -1));
        this.add(m_labelAdd, new XYConstraints(223, 65, -1, -1));
        this.add(m_labelRemove, new XYConstraints(223, 124, -1, -1));
        this.add(m_listScroll, new XYConstraints(53, 67, 120, 116));
        this.add(m_labelTitle, new XYConstraints(41, 30, -1, -1));
        // Added last, so Swing paints this etched frame beneath the controls added before it.
        this.add(m_labelBorder, new XYConstraints(10, 39, 370, 165));
    }

    /**
     * Initializes list of parameters
     * @param selectedObject selected resource bundle parameter
     */
    public void initList(ResourceBundleParameter selectedObject) {
        // Rebuilds the list without treating any parameter as newly added.
        initList(selectedObject, null);
    }

    /**
     * Initializes list of parameters, and optionally sends in a newly added parameter
     * @param selectedObject selected resource bundle parameter
     * @param addedParameter parameter to be added
     */
    public void initList(ResourceBundleParameter selectedObject, ResourceBundleParameter addedParameter) {

        // Keeps the bundle's order but moves addedParameter to the end, matched by identity. For
        // example, bundle [A, N, B] with N added gives the list [A, B, N]. addedParameter is
        // appended even when the bundle does not hold it.
        Vector<ResourceBundleParameter> vecList = new Vector<ResourceBundleParameter>();

        for (ResourceBundleParameter param : m_resBundle.getResourceBundleParameters()) {
            if (param != addedParameter) {
                vecList.addElement(param);
            }
        }

        if (addedParameter != null) {
            vecList.addElement(addedParameter);
        }

        // Replacing the list data clears the old selection, so only selectedObject can end up
        // selected.
        m_listParams.setListData(vecList);

        if (selectedObject != null) {
            m_listParams.setSelectedValue(selectedObject, true);
        }

        // Passing null is fine because valueChanged ignores its event. It resyncs m_selectedParam
        // and the Remove button after the list is replaced.
        valueChanged(null);
    }

    /**
     * Adds new parameter to script
     * @param e action event
     */
    void m_btnAdd_actionPerformed(ActionEvent e)
     {
        String newName = m_editName.getText();
        
        // The error dialog has already been shown when this check fails, so nothing else happens.
        if (!checkNameConflict(newName)) {

            DataAccess dataAccess = m_resBundle.getDataAccess();
            ResourceBundleParameter newParameter = null;

            // Creating and naming the parameter and adding its page all happen between
            // beginTransaction and commit, so any exception rolls back the whole step.
            try {

                // add resource bundle parameter
                dataAccess.beginTransaction("Move Macro Parameter");

                newParameter = new ResourceBundleParameter(dataAccess, m_resBundle, true);
                newParameter.setName(newName);
                newParameter.setResourceBundle(m_resBundle);

                // add property page for new parameter
                m_parentPeer.addPageAtIndex(new ResourceBundleParamProperty(newParameter), m_resBundle.getResourceBundleParameters().length);
                // Commit comes after the page is inserted, so a failure while building the page
                // also rolls back the new parameter.
                dataAccess.commit();

            } catch (Exception ex) {

                dataAccess.rollback();
                // Undoes the page insertion if it happened before the failure. Clearing
                // newParameter makes the initList call below select nothing.
                if (newParameter != null && findPanel(newParameter) != null) {
                    m_parentPeer.removePage(findPanel(newParameter));
                }
                newParameter = null;
                Log.error("MacroProperty, Error: " + ex);
                ex.printStackTrace();
                ObjectMother.getInstance().getMainFrame().getDialogCommon().errorMessage(ex.toString());

            }

            // Runs on both success and failure. On success the new parameter is appended last and
            // selected.
            initList(newParameter, newParameter);
        }
    }

    /**
     * Removes parameter from script
     * @param e action event
     */
    void m_btnRemove_actionPerformed(ActionEvent e) {

        // Remove needs a selection. valueChanged also disables the button when nothing is
        // selected.
        if (m_selectedParam != null) {

            DataAccess dataAccess = m_resBundle.getDataAccess();
            // Kept aside because removeParameter refreshes the list, and through valueChanged that
            // replaces m_selectedParam before the catch block could use it.
            ResourceBundleParameter removedParam = m_selectedParam;

            try {

                // remove resource bundle parameter
                dataAccess.beginTransaction("Delete Macro Parameter");

                ResourceBundleParameter oldParam = removeParameter(m_selectedParam);

                // A null result means the selected parameter was not in the bundle's array, so
                // only the commit runs.
                if (oldParam != null) {
                    
                    oldParam.delete();
                    
                }

                dataAccess.commit();

            } catch (Exception ex) {

                dataAccess.rollback();
                // Puts the page back only if removeParameter already took it away. The index is
                // the parameter's bundle position plus one; for example, position 2 gives page
                // index 3, and a missing parameter (indexOf -1) gives 0.
                if (findPanel(removedParam) == null) {
                    m_parentPeer.addPageAtIndex(new ResourceBundleParamProperty(removedParam), Arrays.asList(m_resBundle.getResourceBundleParameters()).indexOf(removedParam) + 1);
                }
                Log.error("MacroProperty, Error: " + ex);
                ex.printStackTrace();
                ObjectMother.getInstance().getMainFrame().getDialogCommon().errorMessage(ex.toString());

            }

            // Rebuilding with no selection replaces the next-item selection that removeParameter
            // made, so after Remove nothing is selected.
            initList(null);
        }
    }

    /**
     * Removes resource bundle parameter from script
     * @param oldParameter resource bundle parameter
     */
    private ResourceBundleParameter removeParameter(ResourceBundleParameter oldParameter) {

        // Finds the parameter just after oldParameter, matched by identity, to select next. For
        // [A, B, C], removing B selects C, and removing C selects nothing. The list is refreshed
        // before the caller deletes the parameter, so it still shows oldParameter at that moment.
        ResourceBundleParameter[] parameters = m_resBundle.getResourceBundleParameters();
        ResourceBundleParameter selectParameter = null;
        boolean foundParam = false;

        for (int iParam = 0; iParam < parameters.length; iParam++) {

            ResourceBundleParameter param = parameters[iParam];

            if (foundParam) {

                selectParameter = param;
                break;

            } else if (param == oldParameter) {

                foundParam = true;

            }
        }

        // remove property page
        ResourceBundleParamProperty paramPanel = findPanel(oldParameter);

        if (paramPanel != null) {

            m_parentPeer.removePage(paramPanel);

        }

        // refresh list
        initList(selectParameter);

        // Returns oldParameter only if it was found in the bundle, which tells the caller whether
        // to delete it.
        return foundParam ? oldParameter : null;
    }

    /**
     * The peer must be a PropertyInternalFrame2, or the casts below throw ClassCastException. The
     * frame's label field is made read-only for this page.
     */
    public void setPropertyPeer(IPropertyPeer peer) {

        m_parentPeer = peer;

        // set custom parameters
        ((PropertyInternalFrame2) peer).setDialogHeight(300);
        ((PropertyInternalFrame2) peer).getLabelTextField().setEditable(false);
    }

    public boolean validateData(MainFrame mainFrame) {

        // Passes at once when a bundle is present. Otherwise it asks the user through
        // continueMessage and returns their answer.
        return (m_resBundle != null || mainFrame.getDialogCommon().continueMessage(UIMessages.MSG_MACRO_EMPTY));
    }

    /**
     * Saves property data
     */
    public void saveData() {
        
        // Only refreshes the navigation tree, because add and remove have already committed their
        // changes.
        ClassicScriptingCommons.getInstance().getResourceEditor().getNavigationPanel().refresh();

    }

    /**
     * When user selects a new script parameter
     * @param e  List selection event
     */
    public void valueChanged(ListSelectionEvent e) {

        // The event is ignored, and the selected value is read straight from the list.
        m_selectedParam = (ResourceBundleParameter) m_listParams.getSelectedValue();
        m_btnRemove.setEnabled(m_selectedParam != null);
    }

    public boolean isReadOnly() {
        return false;
    }

    public void setReadOnly(boolean readOnly) {
        // Always throws, so callers must not try to switch this page to read-only.
        throw new UnsupportedOperationException("Operation not supported at this moment!");
    }
}
