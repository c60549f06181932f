/*
 * Edits a project's error types, grouped by category, in a split view: a category combo box and a
 * list of that category's error types on the left, and one editor card per error type on the
 * right. A master list of ErrorTypeEditor objects holds every error type; the list model shows
 * only those whose category matches the combo selection. Loading goes through setErrorCodes, which
 * rebuilds all editors, then the combo, then the list, then the selection. Reading back goes
 * through getErrorCodes and getEmptyErrorCategories. A shared flag, m_isUpdatingCategories,
 * silences listeners while the combo model is rebuilt. When CommonUtils.isMAMMode() is true,
 * category editing is disabled and removal asks for confirmation and also deletes the code from a
 * database table.
 */
package com.mc.scripting.ui.common.views.project.properties.errors;

import com.mc.api.project.ErrorCategory;
import com.mc.api.project.ErrorCode;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.CommonUtils;
import com.mc.scripting.ui.common.DapErrorCodesActions.DapErrorCodesCollections;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;
import com.mc.ui.framework.components.lists.ListItemLabelBase;
import com.mc.ui.framework.components.panels.SeamlessSplitPanel;
import com.mc.ui.framework.components.panels.ToolbarPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

public class ErrorTypesEditorPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Orders editors by their displayed name with case-sensitive String.compareTo, so "Zeta" sorts
     * before "alpha"; handleCategoryChanged uses it to sort the visible list.
     */
    private static final Comparator<ErrorTypeEditor> s_editorComparator = new Comparator<ErrorTypeEditor>()
    {
        @Override
        public int compare ( ErrorTypeEditor o1, ErrorTypeEditor o2 )
        {
            return o1.getSelectedName ().compareTo ( o2.getSelectedName () );
        }
    };

    /**
     * One static renderer is shared by every instance, and it reuses itself for each cell.
     */
    private static final ListCellRenderer s_editorTypesRenderer = new ErrorTypeRenderer ();

    private final JList m_selectorList;
    private final JPanel m_contentPanel;
    private final JComboBox m_categoryBox;
    private final JButton m_addCategoryButton = new JButton ( "Add Category" );
    private final JButton m_renameCategoryButton = new JButton ( "Rename Category" );
    private final JButton m_deleteCategoryButton = new JButton ( "Delete Category" );
    /**
     * Records each category passed in through setErrorCategories or setErrorCodes; every value
     * stored is true.
     */
    private HashMap<ErrorCategory, Boolean> errorCategories = new HashMap<ErrorCategory, Boolean> ();
    private final ToolbarButton addErrorType = new ToolbarButton ( ToolbarButton.ButtonAlign.LEFT );
    private final ToolbarButton m_removeErrorType = new ToolbarButton ( ToolbarButton.ButtonAlign.LEFT );

    private final ProjectController m_projectController;
    /**
     * Holds every editor of every category. The list model holds only the subset for the selected
     * category, and m_contentPanel holds a card for each editor added, keyed by its editor ID.
     */
    private final List<ErrorTypeEditor> m_allEditors;
    /**
     * Copy of the sorted name list last passed to refreshCategories. New editors get it as their
     * known categories; names kept in the combo only from earlier contents are not in it.
     */
    private final List<String> m_categoriesList;
    /**
     * Card name of the placeholder shown when no editor is selected.
     */
    private static final String NO_EDITOR_PANEL = "NO_EDITOR_PANEL";

    /**
     * True while refreshCategories rebuilds the combo model. Removing and adding elements then
     * fires combo and list events, and this flag keeps the listeners below and the editors'
     * categoryChanged callback from reacting to them; a finally block resets it.
     */
    private boolean m_isUpdatingCategories;

    public ErrorTypesEditorPanel ( ProjectController projectController )
    {
        m_allEditors = new ArrayList<ErrorTypeEditor> ();
        m_categoriesList = new ArrayList<String> ();
        m_isUpdatingCategories = false;

        final JLabel categoriesLabel = new JLabel ( "Error type category:" );
        m_projectController = projectController;

        m_categoryBox = new JComboBox ();
        m_categoryBox.addActionListener ( new ActionListener ()
        {
            @Override
            public void actionPerformed ( ActionEvent e )
            {
                // Skipped during a rebuild; otherwise each combo selection relists the editors of
                // the chosen category.
                if ( !m_isUpdatingCategories )
                {
                    handleCategoryChanged ( (String) m_categoryBox.getSelectedItem () );
                }
            }
        } );
        m_selectorList = new JList ( new DefaultListModel () );
        m_selectorList.setCellRenderer ( s_editorTypesRenderer );
        m_selectorList.setSelectionMode ( ListSelectionModel.SINGLE_SELECTION );
        m_selectorList.getSelectionModel ().addListSelectionListener ( new ListSelectionListener ()
        {
            @Override
            public void valueChanged ( ListSelectionEvent e )
            {
                // Skipped during a rebuild, so clearing and refilling the list does not switch
                // cards mid-way.
                if ( !m_isUpdatingCategories )
                {
                    handleSelectionEvent ();
                }
            }
        } );
        final JScrollPane listWrapper = new JScrollPane ( m_selectorList );
        ComponentUtils.makeWhite ( listWrapper );
        ComponentUtils.removeBorder ( listWrapper );
        listWrapper.setBorder ( BorderFactory.createLineBorder ( Color.lightGray ) );

        this.addErrorType.setText ( Messages.MSG_COMPONENT_ADD );
        this.addErrorType.addActionListener ( new ActionListener ()
        {
            @Override
            public void actionPerformed ( ActionEvent e )
            {
                handleAddErrorType ();
            }
        } );
        m_removeErrorType.setText ( Messages.MSG_COMPONENT_REMOVE );
        m_removeErrorType.setEnabled ( false );
        m_removeErrorType.addActionListener ( new ActionListener ()
        {
            @Override
            public void actionPerformed ( ActionEvent e )
            {
                // With nothing selected this passes null, which handleRemoveErrorType ignores.
                handleRemoveErrorType ( (ErrorTypeEditor) m_selectorList.getSelectedValue () );
            }
        } );
        m_addCategoryButton.addActionListener ( new ActionListener ()
        {
            @Override
            public void actionPerformed ( ActionEvent event )
            {
                String category = null;
                String title = "Enter New Category";
                // Prompts again while the entered name already exists in the combo. Cancel, or a
                // name that is blank after trimming, ends the action. The untrimmed text is what
                // gets added, so " Net " becomes its own entry.
                do
                {
                    category = JOptionPane.showInputDialog ( null, "", title, JOptionPane.PLAIN_MESSAGE );
                    if ( category == null || category.trim().length() <= 0 )
                    {
                        return;
                    }
                }
                while ( !checkExistingCategory ( category ) );
                // The new category exists only as a combo entry until an error type is added to
                // it; selecting it fires the action listener, which shows an empty list.
                m_categoryBox.addItem ( category );
                m_categoryBox.setSelectedItem ( category );
            }
        } );
        m_renameCategoryButton.addActionListener ( new ActionListener ()
        {
            @Override
            public void actionPerformed ( ActionEvent event )
            {
                String title = "Rename...";
                String msg = "Rename Category";
                // The category being renamed is the one currently selected.
                String currentSelection = (String) m_categoryBox.getSelectedItem ();

                String newCategory;
                while ( true )
                {
                    // The dialog opens with the current name filled in. The loop exits only on
                    // cancel, on empty text, or on a name not yet in the combo. Entering the
                    // unchanged name counts as existing and re-prompts under the new title.
                    newCategory = (String) JOptionPane.showInputDialog ( null, msg, title, JOptionPane.PLAIN_MESSAGE, null, null,
                            currentSelection );

                    if ( newCategory == null )
                    {
                        // The user pressed "Cancel"
                        return;
                    }

                    if ( newCategory.length() <= 0 )
                    {
                        // The user has not entered any data
                        return;
                    }

                    if ( checkExistingCategory ( newCategory ) )
                    {
                        break;
                    }

                    // We already have this category - notify the user and try again
                    title = "Category already exists";
                }

                // includeAll is true, so codes with invalid names and those of the excluded
                // built-in category are kept; setErrorCodes then rebuilds the editors from this
                // list, and nothing is lost.
                Collection<ErrorCode> errorCodes = buildErrorCodeList ( true );
                Collection<ErrorCode> newList = new ArrayList<ErrorCode> ();
                for ( ErrorCode errorCode : errorCodes )
                {
                    if ( !errorCode.getCategory ().getName ().equals ( currentSelection ) )
                    {
                        newList.add ( errorCode );
                    }
                    else
                    {
                        // Copies every field and swaps only the category name, for example "Net"
                        // becomes "Network". Codes of other categories pass through unchanged.
                        ErrorCode newErrorCode = new ErrorCode ( errorCode.getName (), errorCode.getCode (),
                                errorCode.getSeverity (), newCategory, errorCode.getDescription () );
                        newList.add ( newErrorCode );
                    }
                }
                setErrorCodes ( newList );

                // After setErrorCodes, the old name is still listed in the combo, because
                // refreshCategories keeps the names it found there before, so it is removed here. A
                // category without error types gets its new name only here.
                m_categoryBox.removeItem ( currentSelection );
                if ( checkExistingCategory ( newCategory ) )
                {
                    m_categoryBox.addItem ( newCategory );
                }
                m_categoryBox.setSelectedItem ( newCategory );
            }
        } );
        m_deleteCategoryButton.addActionListener ( new ActionListener ()
        {
            @Override
            public void actionPerformed ( ActionEvent event )
            {
                handleDeleteErrorCategory ();
            }
        } );

        final JLabel selectErrorType = new JLabel ( "Select an error type", JLabel.CENTER );
        final JPanel noCategorySelectedPanel = new JPanel ( new MigLayout ( "fill", "0[]0", "11[]push" ) );
        noCategorySelectedPanel.add ( selectErrorType, "align center" );

        final ToolbarPanel toolbarPanel = new ToolbarPanel ( new MigLayout ( "fillx", "0[]0[]push", "0[]0" ) );
        toolbarPanel.setBorder ( BorderFactory.createMatteBorder ( 1, 1, 0, 1, Color.lightGray ) );
        toolbarPanel.add ( addErrorType, "wmin button" );
        toolbarPanel.add ( m_removeErrorType, "wmin button" );

        final JPanel leftPanel = new JPanel ( new MigLayout ( "fill", "0[]0", "0[]5[]5[]0[]0" ) );
        leftPanel.setPreferredSize ( new Dimension ( 250, 0 ) );

        // In this mode the three category buttons stay disabled; handleCategoryChanged's matching
        // branch touches only the add button, so nothing re-enables them.
        if ( CommonUtils.isMAMMode () )
        {
            m_addCategoryButton.setEnabled ( false );
            m_renameCategoryButton.setEnabled ( false );
            m_deleteCategoryButton.setEnabled ( false );
        }
        leftPanel.add ( categoriesLabel, "growx, wrap" );
        leftPanel.add ( m_categoryBox, "growx, wrap" );
        leftPanel.add ( m_addCategoryButton, "wmin button, split 3" );
        leftPanel.add ( m_renameCategoryButton, "wmin button" );
        leftPanel.add ( m_deleteCategoryButton, "wmin button, wrap" );
        leftPanel.add ( toolbarPanel, "growx, wrap" );
        leftPanel.add ( listWrapper, "grow, wrap" );

        // Each editor becomes a card named by its editor ID; handleSelectionEvent flips between
        // those cards and the placeholder.
        m_contentPanel = new JPanel ( new CardLayout () );
        m_contentPanel.setBorder ( BorderFactory.createLineBorder ( Color.lightGray ) );
        m_contentPanel.add ( noCategorySelectedPanel, NO_EDITOR_PANEL );

        final JSplitPane mainSplit = new SeamlessSplitPanel ();
        mainSplit.setDividerLocation ( 0.3 );
        mainSplit.setLeftComponent ( leftPanel );
        mainSplit.setRightComponent ( m_contentPanel );

        setLayout ( new BorderLayout () );
        add ( mainSplit, BorderLayout.CENTER );
    }

    /**
     * Returns true when no combo item equals the given name, meaning the name is still free. The
     * match is exact and case-sensitive, so "net" is free even if "Net" is listed.
     */
    protected boolean checkExistingCategory ( String category )
    {
        for ( int i = 0; i < m_categoryBox.getItemCount (); i++ )
        {
            if ( m_categoryBox.getItemAt ( i ).equals ( category ) )
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Adds the names of the given categories to the combo through refreshCategories, and keeps the
     * names already there. Editors are not touched.
     */
    public void setErrorCategories ( Collection<ErrorCategory> categories )
    {
        ArrayList<String> list = new ArrayList<String> ();

        for ( ErrorCategory category : categories )
        {
            // An equal key already present keeps its first instance.
            if ( !this.errorCategories.containsKey ( category ) )
            {
                this.errorCategories.put ( category, true );
            }

            list.add ( category.getName () );
        }

        this.refreshCategories ( list );
    }

    /**
     * Replaces the whole editor set. It first clears the editor lists, then collects the distinct
     * category names, then builds one editor per code, then rebuilds the combo and list, and last
     * selects an editor. Every caller-supplied code gets an editor, whatever its name or category.
     */
    public void setErrorCodes ( Collection<ErrorCode> errorCodes )
    {
        clearEditors ();

        final List<String> categoriesList = new ArrayList<String> ();
        for ( ErrorCode errorCode : errorCodes )
        {
            this.errorCategories.put ( errorCode.getCategory (), true );

            final String categoryName = errorCode.getCategory ().getName ();
            // Keeps the first-seen order without duplicates. Codes in categories B, A, B give
            // ["B", "A"], and refreshCategories later sorts that to ["A", "B"].
            if ( !categoriesList.contains ( categoryName ) )
            {
                categoriesList.add ( categoryName );
            }
        }

        for ( ErrorCode errorCode : errorCodes )
        {
            final ErrorTypeEditor editor = new ErrorTypeEditor ();
            // Every editor gets the same list object. refreshCategories sorts that list in place,
            // so the editors see the sorted order too.
            editor.setKnownCategories ( categoriesList );
            editor.setErrorCode ( errorCode );

            if ( CommonUtils.isMAMMode () )
            {
                editor.setEditableOption ( errorCode );
            }

            addNewEditor ( editor );
        }

        refreshCategories ( categoriesList );
        refreshList ();

        // Picks the first editor in input iteration order, not the first one shown in the list.
        // selectEditor also switches the combo to that editor's category.
        selectEditor ( m_allEditors.isEmpty () ? null : m_allEditors.get ( 0 ) );
    }

    /**
     * Returns the error codes, excluding those of the DeviceAnywhere category.
     */
    public Collection<ErrorCode> getErrorCodes ()
    {
        final Collection<ErrorCode> result;
        result = buildErrorCodeList ( false );

        return result;
    }

    /**
     * Returns the categories that still have at least one validly named editor, excluding the
     * built-in category; see buildErrorCategories.
     */
    public Collection<ErrorCategory> getEmptyErrorCategories ()
    {
        final Collection<ErrorCategory> result;
        result = buildErrorCategories ();

        return result;
    }

    /**
     * Collects into a HashSet the category of each editor whose name is valid, skipping the
     * category named in the check below.
     */
    private Collection<ErrorCategory> buildErrorCategories ()
    {
        final HashSet<ErrorCategory> result = new HashSet<ErrorCategory> ();

        for ( ErrorTypeEditor editor : m_allEditors )
        {
            if ( editor.hasValidName () )
            {
                if ( !( "DeviceAnywhere".equals ( editor.getErrorCode ().getCategory ().getName () ) ) )
                {
                    result.add ( editor.getErrorCode ().getCategory () );
                }
            }
        }
        return result;
    }

    /**
     * With includeAll false, editors with invalid names and those in the built-in category are
     * dropped. With true, every editor's code is returned. For three editors, one with a duplicate
     * name and one in the built-in category, false yields one code and true yields three.
     */
    private Collection<ErrorCode> buildErrorCodeList ( boolean includeAll )
    {
        final Collection<ErrorCode> result = new HashSet<ErrorCode> ();

        ErrorTypeEditor editor;
        for ( Iterator<ErrorTypeEditor> it = m_allEditors.iterator (); it.hasNext (); )
        {
            editor = it.next ();

            if ( includeAll || editor.hasValidName () )
            {
                boolean include;

                if ( !includeAll )
                {
                    include = !editor.getErrorCode ().getCategory ().getName ().equals ( "DeviceAnywhere" );
                }
                else
                {
                    include = true;
                }

                if ( include )
                {
                    result.add ( editor.getErrorCode () );
                }
            }
        }

        return result;
    }

    /**
     * Derives category names from the category each editor currently has selected, so a category
     * changed inside an editor appears in the combo.
     */
    private void refreshCategories ()
    {
        final List<String> categoriesList = new ArrayList<String> ();
        final Iterator<ErrorTypeEditor> it = m_allEditors.iterator ();
        while ( it.hasNext () )
        {
            final String categoryName = it.next ().getSelectedCategory ();
            // This path leaves out the internal category's name; the setErrorCodes path passes
            // names unfiltered.
            if ( !( ErrorCode.InternalErrorCategory.getName ().equals ( categoryName ) ) && !categoriesList.contains ( categoryName ) )
            {
                categoriesList.add ( categoryName );
            }
        }

        refreshCategories ( categoriesList );
    }

    /**
     * Rebuilds the combo model. The given names come first, sorted, followed by any names the
     * combo held before that are not in the list. If the combo held [Net, Old] and the list is
     * [Auth, Net], the result is [Auth, Net, Old]. The caller's list is sorted in place.
     */
    private void refreshCategories ( List<String> categoriesList )
    {
        try
        {
            m_isUpdatingCategories = true;

            Collections.sort ( categoriesList );

            final String selectedCategory = (String) m_categoryBox.getSelectedItem ();
            // Assumes the combo still uses its default DefaultComboBoxModel, as created in the
            // constructor.
            final DefaultComboBoxModel model = (DefaultComboBoxModel) m_categoryBox.getModel ();

            final HashMap<String, Boolean> categoryMap = new HashMap<String, Boolean> ();
            for ( int i = 0; i < model.getSize (); i++ )
            {
                categoryMap.put ( (String) model.getElementAt ( i ), false );
            }

            model.removeAllElements ();

            // In MAM mode editors keep the known categories they were given when created.
            if ( !CommonUtils.isMAMMode () )
            {
                for ( final ErrorTypeEditor editor : m_allEditors )
                {
                    editor.setKnownCategories ( categoriesList );
                }
            }

            for ( final String category : categoriesList )
            {
                model.addElement ( category );
                if ( categoryMap.containsKey ( category ) )
                {
                    categoryMap.put ( category, true );
                }
            }

            // HashMap iteration order is unspecified, so retained names follow the sorted ones in
            // no set order.
            for ( final String key : categoryMap.keySet () )
            {
                if ( !categoryMap.get ( key ).booleanValue () )
                {
                    model.addElement ( key );
                    categoryMap.put ( key, true );
                }
            }

            // Restores the earlier selection without firing handleCategoryChanged, because the
            // flag is still set. If the box was empty before, the first entry is selected when
            // there is one.
            if ( selectedCategory != null )
            {
                m_categoryBox.setSelectedItem ( selectedCategory );
            }
            else if ( model.getSize () > 0 )
            {
                m_categoryBox.setSelectedIndex ( 0 );
            }

            // Only the sorted given names are kept here, not the retained extras appended above.
            m_categoriesList.clear ();
            m_categoriesList.addAll ( categoriesList );
        }
        finally
        {
            m_isUpdatingCategories = false;
        }
    }

    /**
     * Shows the selected editor's card or the placeholder, then sets the remove button and the
     * editor's fields enabled or disabled for the current category.
     */
    private void handleSelectionEvent ()
    {
        final ErrorTypeEditor selectedEditor = (ErrorTypeEditor) m_selectorList.getSelectedValue ();
        final CardLayout cardLayout = (CardLayout) m_contentPanel.getLayout ();

        if ( selectedEditor != null )
        {
            selectedEditor.focusNameFieldOnce ();
            cardLayout.show ( m_contentPanel, selectedEditor.getEditorID () );
        }
        else
        {
            cardLayout.show ( m_contentPanel, NO_EDITOR_PANEL );
        }
        // False when no category is selected or the built-in category is shown; editors in that
        // category are then shown read-only.
        final boolean enable = m_categoryBox.getSelectedItem () != null
                && !m_categoryBox.getSelectedItem ().equals ( "DeviceAnywhere" );
        // In MAM mode, "MAM User Errors" allows removal only with an editor selected. Other
        // categories allow it unless the category is "MAM Global Errors", even with no editor
        // selected, since removal ignores null.
        if ( CommonUtils.isMAMMode () )
        {
            if ( ( m_categoryBox.getSelectedItem () != null ) && m_categoryBox.getSelectedItem ().equals ( "MAM User Errors" ) )
            {
                m_removeErrorType.setEnabled ( selectedEditor != null );
            }
            else
            {
                m_removeErrorType.setEnabled ( m_categoryBox.getSelectedItem () != null
                        && !m_categoryBox.getSelectedItem ().equals ( "MAM Global Errors" ) );
            }
        }
        else
        {
            m_removeErrorType.setEnabled ( selectedEditor != null && enable );
        }

        if ( selectedEditor != null )
        {
            // Walks the editor's direct children and skips labels, which keep their state.
            // Containers are also handled recursively, so nested fields follow the same enabled
            // flag.
            for ( final Component cmp : selectedEditor.getComponents () )
            {
                if ( !( cmp instanceof JLabel ) )
                {
                    cmp.setEnabled ( enable );
                    if ( cmp instanceof Container )
                    {
                        ComponentUtils.setEnabled ( (Container) cmp, enable );
                    }
                }
            }
        }
    }

    /**
     * Creates an editor with a free default name in the selected category, adds it to the master
     * list and its card, relists, and selects it. The category is null when the combo is empty.
     */
    private void handleAddErrorType ()
    {
        final ErrorTypeEditor newEditor = new ErrorTypeEditor ();
        if ( !CommonUtils.isMAMMode () )
        {
            newEditor.setKnownCategories ( m_categoriesList );
        }
        newEditor.populateDefaultValues ( findNewErrorTypeName (), (String) m_categoryBox.getSelectedItem () );
        addNewEditor ( newEditor );

        refreshList ();
        selectEditor ( newEditor );
    }

    /**
     * Asks for confirmation, then rebuilds everything from the codes outside the selected
     * category. The category's codes are dropped and its name is taken out of the combo.
     */
    private void handleDeleteErrorCategory ()
    {
        final String title = "Delete...";
        final String msg = "Delete Category";
        final String currentSelection = (String) m_categoryBox.getSelectedItem ();

        final int result = JOptionPane.showConfirmDialog ( null, msg + " " + currentSelection, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.PLAIN_MESSAGE, null );

        if ( JOptionPane.YES_OPTION == result )
        {
            // includeAll is true so that the codes of every other category survive the rebuild,
            // whatever their names.
            Collection<ErrorCode> errorCodes = buildErrorCodeList ( true );
            Collection<ErrorCode> newErrorList = new ArrayList<ErrorCode> ();
            Collection<String> newCategoryNameList = new ArrayList<String> ();
            Collection<ErrorCategory> newCategoryList = new ArrayList<ErrorCategory> ();

            for ( ErrorCode errorCode : errorCodes )
            {
                ErrorCategory errorCategory = errorCode.getCategory ();
                if ( !errorCategory.getName ().equals ( currentSelection ) )
                {
                    // Adds one entry per remaining code, so a category with three codes appears
                    // three times here.
                    newCategoryList.add ( errorCategory );
                    newCategoryNameList.add ( errorCategory.getName () );
                    newErrorList.add ( errorCode );

                }
            }

            Iterator<ErrorTypeEditor> iter = m_allEditors.iterator ();
            while ( iter.hasNext () )
            {
                ErrorTypeEditor eTE = iter.next ();
                if ( currentSelection.equals ( eTE.getErrorCode ().getCategory ().getName () ) )
                {
                    iter.remove ();
                    break;
                }
            }
            setErrorCategories ( newCategoryList );
            // setErrorCodes clears and rebuilds the editors, so the master list afterwards holds
            // only editors for newErrorList.
            setErrorCodes ( newErrorList );

            // refreshCategories keeps the deleted name in the combo, so it is removed here and the
            // first remaining category is selected.
            m_categoryBox.removeItem ( currentSelection );
            if ( m_categoryBox.getItemCount () > 0 )
            {
                m_categoryBox.setSelectedIndex ( 0 );
            }
        }
    }

    /**
     * Makes a single pass in master-list order and bumps the suffix on each match. With editors
     * named "New error type" then "New error type 2", it returns "New error type 3".
     */
    private String findNewErrorTypeName ()
    {
        String currentName = "New error type";
        int count = 1;

        for ( ErrorTypeEditor editor : m_allEditors )
        {
            if ( currentName.equals ( editor.getSelectedName () ) )
            {
                count++;
                currentName = "New error type" + " " + count;
            }
        }

        return currentName;
    }

    /**
     * Sets the combo to the editor's category first; that can fire the combo's action listener,
     * which relists that category, so the editor is in the list model before it is selected.
     */
    private void selectEditor ( ErrorTypeEditor newEditor )
    {
        if ( newEditor != null )
        {
            m_categoryBox.setSelectedItem ( newEditor.getSelectedCategory () );
        }
        // Null clears the selection; true scrolls the list to the selected entry. The explicit
        // call below updates the card and buttons even if the list's own event was suppressed.
        m_selectorList.setSelectedValue ( newEditor, true );
        handleSelectionEvent ();
    }

    /**
     * Relists the editors of the combo's current category.
     */
    private void refreshList ()
    {
        final String category = (String) m_categoryBox.getSelectedItem ();
        handleCategoryChanged ( category );
    }

    /**
     * Lists the editors of the given category and updates the enabled state of the buttons.
     * @param newCategory
     */
    private void handleCategoryChanged ( String newCategory )
    {
        // Read before the model is cleared, because clearing drops the list selection.
        final ErrorTypeEditor selectedEditor = (ErrorTypeEditor) m_selectorList.getSelectedValue ();

        final List<ErrorTypeEditor> includedEditors = new ArrayList<ErrorTypeEditor> ();
        for ( final ErrorTypeEditor editor : m_allEditors )
        {
            // Handle NULL for String comparison
            if ( editor.getSelectedCategory () != null && editor.getSelectedCategory ().equalsIgnoreCase ( newCategory ) )
            {
                includedEditors.add ( editor );
            }
        }

        Collections.sort ( includedEditors, s_editorComparator );

        DefaultListModel listModel = (DefaultListModel) m_selectorList.getModel ();
        listModel.removeAllElements ();

        for ( ErrorTypeEditor editor : includedEditors )
        {
            listModel.addElement ( editor );
        }

        // Keeps the earlier selection only if it belongs to the new category; otherwise the
        // selection is cleared and the placeholder card shows.
        if ( selectedEditor != null && includedEditors.contains ( selectedEditor ) )
        {
            selectEditor ( selectedEditor );
        }
        else
        {
            selectEditor ( null );
        }

        // With nothing selected in the combo the buttons keep their previous state.
        if ( m_categoryBox.getSelectedItem () != null )
        {
            if ( CommonUtils.isMAMMode () )
            {
                boolean enable = !m_categoryBox.getSelectedItem ().equals ( "MAM Global Errors" );
                addErrorType.setEnabled ( enable );
            }
            else
            {
                boolean enable = !m_categoryBox.getSelectedItem ().equals ( "DeviceAnywhere" );
                m_renameCategoryButton.setEnabled ( enable );
                m_deleteCategoryButton.setEnabled ( enable );
                addErrorType.setEnabled ( enable );
            }
        }
    }

    /**
     * Registers the editor's change callbacks, appends it to the master list and adds its card. It
     * does not relist; callers call refreshList afterwards.
     */
    private void addNewEditor ( final ErrorTypeEditor editor )
    {
        editor.addChangeListener ( new ErrorTypeEditor.ErrorCodeChangeListener ()
        {
            @Override
            public void nameChanged ( String newName )
            {
                // validateName returns an error text or null, which setNameError receives;
                // repainting makes the list show the new name.
                editor.setNameError ( validateName ( editor ) );
                m_selectorList.repaint ();
            }

            @Override
            public void categoryChanged ( String newCategory )
            {
                // Skipped while a rebuild is running, so a callback raised during that rebuild
                // does not start a nested one.
                if ( !m_isUpdatingCategories )
                    refreshCategories ();
            }

            @Override
            public void contentChanged ()
            {
                // Content changes are ignored
            }
        } );

        m_allEditors.add ( editor );
        m_contentPanel.add ( editor, editor.getEditorID () );
    }

    /**
     * Clears the master list and the known-category copy; the combo and list model are left as
     * they are.
     */
    private void clearEditors ()
    {
        m_categoriesList.clear ();
        m_allEditors.clear ();
    }

    /**
     * Null is ignored. In MAM mode it asks for confirmation and, when confirmed, also deletes the
     * code from the error-code table and from the property page's code set; otherwise it drops the
     * editor from the master list at once. Both paths then relist the current category.
     */
    private void handleRemoveErrorType ( ErrorTypeEditor editor )
    {
        if ( editor == null )
        {
            return;
        }
        if ( CommonUtils.isMAMMode () )
        {
            String question = NLS.bind ( "Are you sure you want to remove \"{0}\"?", editor.getErrorCode ().getName () );
            String help = "Removes selected error from database";

            AskConfirmationDialog askConfirmationDialog = new AskConfirmationDialog ( "Remove Error",
                    m_projectController.getScriptingContext ().getMainFrame () );
            askConfirmationDialog.setQuestion ( question );
            askConfirmationDialog.setHelp ( help );
            askConfirmationDialog.setOKCaption ( Messages.MSG_COMPONENT_REMOVE );
            askConfirmationDialog.setResizable ( false );
            askConfirmationDialog.showDialog ();

            try
            {
                // Blocks until the dialog is dismissed; a true result is taken as confirmation.
                boolean removeError = askConfirmationDialog.waitUntilDisposeRequested ();
                if ( removeError )
                {
                    m_allEditors.remove ( editor );
                    DapErrorCodesCollections.getInstance ().deleteFromDapErrorCodesTable (
                            editor.getErrorCode ().getCode () );

                    HashSet<Integer> errorCodes = ErrorTypesPropertyPage.getErrorCodes ();
                    // Keeps the property page's code set in step with the table, so that code is
                    // no longer counted as taken.
                    if ( errorCodes.contains ( editor.getErrorCode ().getCode () ) )
                    {
                        errorCodes.remove ( editor.getErrorCode ().getCode () );
                    }
                }
            }
            catch ( InterruptedException e )
            {
                // On interruption nothing is removed, yet the list is still refreshed below.
                Log.info ( "Interrupted Exception Occured when removing the Error Code from Database" );
            }
        }
        else
        {
            m_allEditors.remove ( editor );
        }

        refreshList ();
    }

    /**
     * Compares the name exactly with every other editor in every category. It returns the error
     * text on the first clash and null when the name is unique. Two editors both named "Timeout"
     * in different categories clash.
     */
    private String validateName ( final ErrorTypeEditor editor )
    {
        final String name = editor.getSelectedName ();
        for ( ErrorTypeEditor possibleMatch : m_allEditors )
        {
            if ( editor != possibleMatch && name.equals ( possibleMatch.getSelectedName () ) )
            {
                return "Error type with this name already exists";
            }
        }

        return null;
    }

    /**
     * Draws each list row as the editor's current name, passing the selection and the list's
     * enabled state to the base label.
     */
    private static class ErrorTypeRenderer extends ListItemLabelBase implements ListCellRenderer
    {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getListCellRendererComponent ( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
        {
            final ErrorTypeEditor editor = (ErrorTypeEditor) value;

            setText ( editor.getSelectedName () );
            setSelected ( isSelected, list.isEnabled () );

            return this;
        }
    }
}
