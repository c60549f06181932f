// Stand-in for the framework's dialog asking for the name of a new instance: a valid name not already known.
package com.mc.ui.framework.components.dialogs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

import com.mc.ui.framework.Context;
import com.mc.ui.framework.utils.NameValidationUtils;

/** OK is enabled only while the name is valid and not one of the known names (ignoring case). */
public class NewNamedInstanceDialog extends EditInstanceDialog {

    private static final long serialVersionUID = 1L;

    protected final JLabel m_nameLabel = new JLabel("Name:");
    protected final JTextField m_nameField = new JTextField(25);
    protected final Context m_context;
    private Collection<String> m_knownNames = Collections.emptyList();
    private Collection<String> m_restrictedNames = Collections.emptyList();

    public NewNamedInstanceDialog(String description, Context context) {
        this(description, context, Collections.<String>emptyList());
    }

    public NewNamedInstanceDialog(String description, Context context, Collection<String> knownNames) {
        super("New " + description);
        m_context = context;
        m_knownNames = new ArrayList<String>(knownNames);
        setCaption("New " + description);
        setHelp("Enter the name of the new " + description.toLowerCase());

        m_contentPanel.setLayout(new MigLayout("fill", "10[left]10", "15[]15"));
        m_contentPanel.add(m_nameLabel, "split");
        m_contentPanel.add(m_nameField, "gap 3, growx");
        m_nameField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                validateName();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                validateName();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                validateName();
            }
        });
        validateName();
    }

    public String getSelectedName() {
        return m_nameField.getText().trim();
    }

    public void setKnownNames(Collection<String> knownNames) {
        m_knownNames = new ArrayList<String>(knownNames);
        validateName();
    }

    /** Names reserved for other uses, refused like known names. */
    public void setRestrictedNames(List<String> restrictedNames) {
        m_restrictedNames = new ArrayList<String>(restrictedNames);
        validateName();
    }

    public void setNameFieldText(String text) {
        m_nameField.setText(text);
        m_nameField.selectAll();
    }

    public void setNameLabelText(String text) {
        m_nameLabel.setText(text);
    }

    public void setOkButtonText(String text) {
        setOkText(text);
    }

    private void validateName() {
        String name = getSelectedName();
        String error = name.isEmpty() ? null : NameValidationUtils.validateName(name);
        if (error == null && NameValidationUtils.isKnownName(name, m_knownNames)) {
            error = "The name \"" + name + "\" is already taken";
        } else if (error == null && NameValidationUtils.isKnownName(name, m_restrictedNames)) {
            error = "The name \"" + name + "\" is reserved";
        }
        setError(error);
        m_okButton.setEnabled(error == null && !name.isEmpty());
    }
}
