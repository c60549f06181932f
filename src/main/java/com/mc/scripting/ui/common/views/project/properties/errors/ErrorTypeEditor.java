package com.mc.scripting.ui.common.views.project.properties.errors;

import com.mc.api.project.ErrorCode;
import com.mc.common.resource.Messages;
import com.mc.common.util.CommonUtils;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.common.util.ListenerSupport;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;
import com.mc.ui.framework.components.text_inputs.LimitedTextArea;
import com.mc.ui.framework.components.text_inputs.LimitedTextField;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

/**
 * Editor for containing names, descriptions etc. of a single error. Each instance can handle a single error only.
 * 
 */
class ErrorTypeEditor extends JPanel
{
    private static final long serialVersionUID = 1L;

    private static final int MAX_NAME_LENGTH = 200;
    private static final int MAX_DESCRIPTION_LENGTH = 500;

    private static final Map<Integer, String> s_severeties;
    static
    {
        s_severeties = new HashMap<>();
        s_severeties.put(0, "Notice");
        s_severeties.put(1, "Info");
        s_severeties.put(2, "Debug");
        s_severeties.put(3, "Normal");
        s_severeties.put(4, "Minor");
        s_severeties.put(5, "Major");
        s_severeties.put(6, "Critical");
    }

    private static final ListCellRenderer s_severityRenderer = new SeverityRenderer();

    private final String m_editorID;
    private final JLabel m_titleLabel;
    private final JLabel m_nameErrorLabel;
    private final JTextField m_nameField;
    private final JComboBox m_categoryBox;
    private final JTextArea m_descriptionField;
    private final JComboBox m_severityBox;
    private final IntegerTextField m_errorCode;

    private final ListenerSupport<ErrorCodeChangeListener> m_listeners = new ListenerSupport<>("editor listeners");

    /** Whether the name field has already received its one-time focus request. */ 
    private boolean m_nameFieldWasFocused = false;

    /**
     * Creates new instance of the editor.
     */
    public ErrorTypeEditor()
    {
        // The random suffix only has to tell editor instances apart in notifications. It is not
        // stable across runs.
        m_editorID = "ErrorTypeEditor:" + new Random().nextDouble();

        m_titleLabel = new JLabel();
        ComponentUtils.makeBig(m_titleLabel);

        final JLabel nameLabel = new JLabel(Messages.MSG_COMPONENT_NAME);
        m_nameField = new LimitedTextField(MAX_NAME_LENGTH);
        m_nameField.getDocument().addDocumentListener(new DocumentListenerAdapter()
        {
            @Override
            public void documentChanged(final DocumentEvent e)
            {
                // This fires on every document edit, including setText from setErrorCode and
                // populateDefaultValues. Listeners therefore receive name events that the code
                // itself caused.
                handleNameChanged(m_nameField.getText());
            }
        });

        m_nameErrorLabel = new JLabel();
        m_nameErrorLabel.setVisible(false);

        final JLabel categoryLabel = new JLabel(Messages.MSG_COMPONENT_CATEGORY + ":");
        m_categoryBox = new JComboBox();
        m_categoryBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                // The combo also fires this action when the model is rebuilt or the selection is
                // set in code, so listeners see category changes from setKnownCategories and
                // setErrorCode too. The value can be null while the model is empty.
                handleCategoryChanged((String) m_categoryBox.getSelectedItem());
            }
        });

        final JLabel descriptionLabel = new JLabel(Messages.MSG_COMPONENT_DESCRIPTION);
        m_descriptionField = new LimitedTextArea(MAX_DESCRIPTION_LENGTH);
        m_descriptionField.setWrapStyleWord(true);
        m_descriptionField.setLineWrap(true);
        m_descriptionField.getDocument().addDocumentListener(new DocumentListenerAdapter()
        {
            @Override
            public void documentChanged(final DocumentEvent e)
            {
                fireContentChanged();
            }
        });
        JScrollPane descriptorWrapper = new JScrollPane(m_descriptionField);
        final JLabel errorCodeLabel = new JLabel("Error code:");
        m_errorCode = new IntegerTextField();

        // The error code is shown only in MAM mode
        if (!CommonUtils.isMAMMode())
        {
            m_errorCode.setVisible(false);
            errorCodeLabel.setVisible(false);
        }
        m_errorCode.setEditable(false);
        m_errorCode.setEnabled(false);

        m_errorCode.getDocument().addDocumentListener(new DocumentListenerAdapter()
        {
            @Override
            public void documentChanged(final DocumentEvent e)
            {
                fireContentChanged();
            }
        });

        final JLabel severityLabel = new JLabel(Messages.MSG_COMPONENT_SEVERITY);
        // The items are the Integer keys 0 to 6 and the renderer turns them into labels.
        // setErrorCode and getErrorCode use the combo index as the severity number, so the key at
        // index i must equal i.
        m_severityBox = new JComboBox(s_severeties.keySet().toArray());
        m_severityBox.setRenderer(s_severityRenderer);
        m_severityBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                fireContentChanged();
            }
        });

        // The severity is hidden in MAM mode
        if (CommonUtils.isMAMMode())
        {
            m_severityBox.setVisible(false);
            severityLabel.setVisible(false);
        }

        // There is one row constraint per added row: title, name, name error, category,
        // description, error code and severity, followed by push.
        setLayout(new MigLayout("fill", "11[]5[]push", "11[]11[]5[]7[]7[]7[]7[]push"));

        add(m_titleLabel, "span 2, wrap");
        add(nameLabel, "gap 18, align right");
        add(m_nameField, "wmin 300, wrap");
        // With hidemode 2 the hidden error label takes no space, so the rows below move up when
        // the name is valid.
        add(m_nameErrorLabel, "skip, hidemode 2, wrap");

        add(categoryLabel, "gap 18, align right");
        add(m_categoryBox, "wmin 300, wrap");
        add(descriptionLabel, "gap 18, align right");
        add(descriptorWrapper, "wmin 300, hmin 100, wrap");
        add(errorCodeLabel, "gap 18, align right");
        add(m_errorCode, "wmin 300, wrap");
        add(severityLabel, "gap 18, align right");
        add(m_severityBox, "wmin 300, wrap");
    }

    /**
     * Set the categories to be available for selection for the editor.
     * 
     * @param categories
     *        Categories to add.
     */
    void setKnownCategories(final Collection<String> categories)
    {
        // The current selection is read before the model is cleared, because removeAllElements
        // drops it. The selection is restored after the rebuild.
        final String selectedItem = (String) m_categoryBox.getSelectedItem();

        final ArrayList<String> sortedCategories = new ArrayList<>(categories);
        // Without this, an edited error whose category was just removed would lose its category on
        // the rebuild, and getErrorCode would then return a null category.
        if (selectedItem != null && !sortedCategories.contains(selectedItem))
        {
            // Preserve selection even if category was removed.
            sortedCategories.add(selectedItem);
        }

        Collections.sort(sortedCategories);
        final DefaultComboBoxModel model = (DefaultComboBoxModel) m_categoryBox.getModel();
        model.removeAllElements();
        for (final String category : sortedCategories)
        {
            model.addElement(category);
        }
        // This restores the selection captured above. It was added back into the list if it was
        // missing, so it stays selectable even when the new categories no longer include it.
        m_categoryBox.setSelectedItem(selectedItem);
    }

    /**
     * Enables populating of default values of the fields.
     */
    void populateDefaultValues()
    {
        populateDefaultValues("New error type", "Default Category");

    }

    /**
     * Populates the description editor with default values.
     * 
     * @param name
     *        Default name.
     * 
     * @param category
     *        Default category.
     */
    void populateDefaultValues(final String name, final String category)
    {
        // setText fires the name listener, which already updates the title. The explicit title set
        // keeps the title in step even without that listener.
        m_nameField.setText(name);
        m_titleLabel.setText(name);
        changeCategory(category);
    }

    /**
     * Populates all available names and descriptions and such for given error code.
     * 
     * @param errorCode
     *        Error code to use, must not be null.
     */
    void setErrorCode(final ErrorCode errorCode)
    {
        // This fails fast, before any field is touched, so a null input never leaves a partly
        // filled editor.
        if (errorCode == null)
        {
            throw new IllegalArgumentException("No error code specified");
        }

        m_nameField.setText(errorCode.getName());
        m_titleLabel.setText(errorCode.getName());
        // If the category name is not in the model, the selection may not change. Call
        // setKnownCategories or populateDefaultValues first so the name is present.
        m_categoryBox.setSelectedItem(errorCode.getCategory().getName());
        m_descriptionField.setText(errorCode.getDescription());
        m_errorCode.setIntegerValue(errorCode.getCode());
        // The severity number is used directly as the combo index. A value outside 0 to 6 is not
        // among the seven items the box holds.
        m_severityBox.setSelectedIndex(errorCode.getSeverity());
    }

    /**
     * If the errorCode belongs to the reserved global category, then make the error
     * un-editable here and remove the reserved user category from the category drop down.
     * If it belongs to the reserved user category, then remove the reserved global
     * category from the category drop down.
     * 
     * @param errorCode
     *        Error code to check, must not be null.
     */
    void setEditableOption(final ErrorCode errorCode)
    {
        if (errorCode == null)
        {
            throw new IllegalArgumentException("setEditableOption: errorCode is null");
        }

        // only reserved global errors should be un-editable
        if (errorCode.getCategory().getName().equals("MAM Global Errors"))
        {
            m_nameField.setEditable(false);
            m_descriptionField.setEditable(false);
            removeUnusedCategory("MAM User Errors");
        }
        // reserved user errors should have the reserved global
        // category removed from the category drop down menu
        else if (errorCode.getCategory().getName().equals("MAM User Errors"))
        {
            removeUnusedCategory("MAM Global Errors");
        }
    }

    /**
     * Removes the given reserved category from the category drop down of
     * this editor
     * 
     * @param category
     *        The unused reserved category that must not be displayed
     */
    void removeUnusedCategory(final String category)
    {
        // remove the unused reserved category from the category dropdown menu
        for (int i = 0; i < m_categoryBox.getItemCount(); i++)
        {
            // This compares display strings because the combo holds category names.
            if (m_categoryBox.getItemAt(i).toString().equals(category))
            {
                m_categoryBox.removeItemAt(i);
            }
        }
    }

    /**
     * Returns the data contained in this editor as a new error code.
     * 
     * @return The current error code object. Never null.
     */
    ErrorCode getErrorCode()
    {
        // The severity is read back as the combo index, not the selected item, so this relies on
        // the item at index i being severity key i, as setErrorCode also assumes.
        return new ErrorCode(m_nameField.getText(), m_errorCode.getIntegerValue(), m_severityBox.getSelectedIndex(),
                (String) m_categoryBox.getSelectedItem(), m_descriptionField.getText());
    }

    /**
     * Checks whether the name entered in this editor is valid.
     * 
     * @return True if the name is valid, false if the validation error is
     *         present and selections should be locked.
     */
    boolean hasValidName()
    {
        return !m_nameErrorLabel.isVisible();
    }

    /**
     * @return ID used to identify this editor for notifications.
     */
    String getEditorID()
    {
        return m_editorID;
    }

    /**
     * @return currently active category (null if no category is active).
     */
    String getSelectedCategory()
    {
        return (String) m_categoryBox.getSelectedItem();
    }

    /**
     * @return name of the error type (trimmed string) or empty - never null.
     */
    String getSelectedName()
    {
        // The trimmed name can be empty but is never null, because the text field always returns a
        // string.
        return m_nameField.getText().trim();
    }

    /**
     * Updates the state of this UI component to indicate validity of the
     * name selection.
     * 
     * @param validationError
     *        Custom error message if any, or null if name selection is valid.
     */
    void setNameError(final String validationError)
    {
        // A null message means the name is valid. Any non-null text, even an empty one, shows the
        // label and locks the other inputs until the name is fixed.
        final boolean isNameValid = validationError == null;

        m_nameErrorLabel.setIcon(CommonUIDefines.s_errorIcon16);
        m_nameErrorLabel.setText(validationError);
        // hasValidName reads this visibility flag, so this flag is the single source of the
        // validity state.
        m_nameErrorLabel.setVisible(!isNameValid);
        // Only the inputs other than the name are locked, so the user can still correct the name.
        m_categoryBox.setEnabled(isNameValid);
        m_descriptionField.setEnabled(isNameValid);

        m_errorCode.setEnabled(isNameValid);
        m_severityBox.setEnabled(isNameValid);
    }

    /**
     * Adds container listener to track changes.
     * 
     * @param listener
     *        Listener to add, must not be null.
     */
    void addChangeListener(final ErrorCodeChangeListener listener)
    {
        m_listeners.addListener(listener);
    }

    /**
     * Makes sure there is keyboard focus in the name field of this editor.
     * This method has effect only ONCE during the life of every single
     * editor.
     */
    void focusNameFieldOnce()
    {
        // The flag is set before the deferred request, so repeated calls made before it runs do
        // not queue more requests.
        if (!m_nameFieldWasFocused)
        {
            m_nameFieldWasFocused = true;
            // The request is deferred to a later event so it runs after any pending layout or
            // showing of the panel. Otherwise focus may not be granted.
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    m_nameField.requestFocusInWindow();
                }
            });
        }
    }

    /**
     * Changes the selected category and adds the category to category list
     * if it is not yet known.
     * 
     * @param category
     *        Category to change to, must not be null.
     */
    private void changeCategory(final String category)
    {
        boolean foundCategory = false;
        for (int i = 0; i < m_categoryBox.getModel().getSize(); i++)
        {
            // The loop only checks whether the category is present. addItem is reached only when
            // it is absent, which keeps duplicates out of the list.
            if (m_categoryBox.getModel().getElementAt(i).equals(category))
            {
                foundCategory = true;
            }
        }
        
        if(!foundCategory)
        {
            // The category is added unsorted at the end. A later setKnownCategories call sorts it
            // back into order.
            m_categoryBox.addItem(category);
        }
        m_categoryBox.setSelectedItem(category);
    }

    /**
     * Handles change of the currently selected category type
     * 
     * @param newCategory
     *        Changed category, might be null.
     */
    private void handleCategoryChanged(final String newCategory)
    {
        fireCategoryChanged(newCategory);
    }

    /**
     * Handles changes to error type name.
     * 
     * @param newName
     *        Current error type name. Never null.
     */
    private void handleNameChanged(final String newName)
    {
        // The title follows every keystroke. Listeners hear the new name first, then a content
        // change.
        m_titleLabel.setText(newName);
        fireNameChanged(newName);
    }

    /**
     * Notifies listeners about the name change, followed by a content change.
     * 
     * @param newName
     *        The new name.
     */
    private void fireNameChanged(final String newName)
    {
        m_listeners.fire(new ListenerSupport.FireOp<ErrorCodeChangeListener>()
        {
            @Override
            public void fire(final ErrorCodeChangeListener listener)
            {
                listener.nameChanged(newName);
            }
        });

        // The content change always comes after the specific name event, so listeners see the name
        // before they re-read the whole editor.
        fireContentChanged();
    }

    /**
     * Notifies listeners about the category change, followed by a content change.
     * 
     * @param newCategory
     *        The new category.
     */
    private void fireCategoryChanged(final String newCategory)
    {
        m_listeners.fire(new ListenerSupport.FireOp<ErrorCodeChangeListener>()
        {
            @Override
            public void fire(final ErrorCodeChangeListener listener)
            {
                listener.categoryChanged(newCategory);
            }
        });

        // The content change comes after the category event, in the same order as for name
        // changes.
        fireContentChanged();
    }

    /**
     * Notifies listeners that the content of the editor changed.
     */
    private void fireContentChanged()
    {
        m_listeners.fire(new ListenerSupport.FireOp<ErrorCodeChangeListener>()
        {
            @Override
            public void fire(final ErrorCodeChangeListener listener)
            {
                listener.contentChanged();
            }
        });
    }

    /**
     * Custom renderer used to show severity in user-friendly way.
     */
    private static class SeverityRenderer extends DefaultListCellRenderer
    {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected,
                final boolean cellHasFocus)
        {
            // The value is an Integer key from s_severeties, so the label is looked up by key and
            // the text shown is the name, not the number.
            final String label = s_severeties.get(value);
            return super.getListCellRendererComponent(list, label, index, isSelected, cellHasFocus);
        }
    }

    /**
     * Interface implemented by classes which want to be aware of UI changes.
     */
    public interface ErrorCodeChangeListener
    {
        /**
         * Called when the name of the error type changes.
         * 
         * @param newName
         *        Name which either changed or was added.
         */
        void nameChanged(String newName);

        /**
         * Called when the category of the error type changes.
         * 
         * @param newCategory
         *        Category which either changed or was added.
         */
        void categoryChanged(String newCategory);

        /**
         * Called when content changes.
         */
        void contentChanged();
    }
}
