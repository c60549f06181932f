/*
 * A modal dialog for editing an existing transaction error code, prefilled from the code passed
 * in. OK accepts the number if it is unchanged, or if no other code in the "Transaction Errors"
 * category uses it. It then stores the number and description and closes; Cancel just closes.
 * After the dialog closes, isOKPressed tells whether getErrorCode and getErrorDesc hold the edited
 * values or their defaults of 0 and an empty string.
 */
package com.mc.scripting.ui.monitoring.transactions.components.editors;

import com.mc.api.project.ErrorCode;
import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.components.dialogs.DialogBase;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

class ErrorCodeEditDialog extends DialogBase {
    private static final long serialVersionUID = 1L;

    private JLabel errorCodeLabel = new JLabel("New Error Code");
    private IntegerTextField errorCodeField = new IntegerTextField();
    private JLabel errorCodeDescLabel = new JLabel("Description");
    private JTextArea errorCodeDescField = new JTextArea();

    private JButton m_okButton = new JButton(Messages.MSG_COMPONENT_OK_28);
    private JButton m_cancelButton = new JButton(Messages.MSG_COMPONENT_CANCEL_28);
    private boolean m_okPressed = false;

    private int errorCode = 0;
    private String errorDesc = "";

    private ArrayList<ErrorCode> allErrorCodes;
    /**
     * The code being edited. Its current number is exempt from the duplicate check.
     */
    private ErrorCode changeCode;

    ErrorCodeEditDialog(final MainFrame parentFrame, final ArrayList<ErrorCode> existingErrorCodes, final ErrorCode errorCode) {
        super(parentFrame, "New Transaction Error Code", true);
        changeCode = errorCode;

        allErrorCodes = existingErrorCodes;

        initLayout();
        centerInParent();

        // Prefills the inputs from the edited code. Edits go into errorCode and errorDesc, not
        // back into changeCode.
        errorCodeField.setText(Integer.toString(changeCode.getCode()));
        errorCodeDescField.setText(changeCode.getDescription());
    }

    private void initLayout() {
        setLayout(new MigLayout("", "[][]", "[][][]"));

        add(errorCodeLabel, "align left");
        add(errorCodeField, "align left, wmin 200, wmax 200, wrap");

        add(errorCodeDescLabel, "align left");
        add(new JScrollPane(errorCodeDescField), "align left, wmin 200, wmax 200, hmin 100, hmax 100, wrap");

        add(m_okButton, "newline, skip 1, align right, split 2, wmin 50, wmax 50");
        add(m_cancelButton, "align right, wmin 50, wmax 50");

        m_okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                // An empty or non-numeric entry makes parseInt throw before dispose, which leaves
                // the dialog open.
                final int code = Integer.parseInt(errorCodeField.getText());
                // A changed code must not collide with another transaction error code
                for (final ErrorCode errorCode : allErrorCodes) {
                    // Keeping the original number passes, even though that code is in the list.
                    // For example, when editing code 7, leaving it at 7 passes, but changing it to
                    // 12 fails if a "Transaction Errors" code 12 exists.
                    if ((code != changeCode.getCode()) && (code == errorCode.getCode())
                            && errorCode.getCategory().getName().equals("Transaction Errors")) {
                        JOptionPane.showMessageDialog(ErrorCodeEditDialog.this, "Error code already exists", "Error",
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
                // The results are stored before dispose, so they are ready when the modal show
                // call returns.
                m_okPressed = true;
                errorCode = Integer.parseInt(errorCodeField.getText());
                errorDesc = errorCodeDescField.getText();
                dispose();
            }
        });

        m_cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                dispose();
            }
        });
        setResizable(false);
        setSize(300, 200);

        // When focus leaves the code field, OK is enabled if the field holds something other than
        // blank or "0". Nothing in this dialog disables the button.
        errorCodeField.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(final FocusEvent arg0) {
            }

            @Override
            public void focusLost(final FocusEvent arg0) {
                // The text is trimmed before the checks, so " 0 " counts as zero and "   " counts
                // as blank. "00" still enables OK, because only the exact text "0" is excluded.
                if (!errorCodeField.getText().trim().equals("0") && errorCodeField.getText().trim().length() > 0) {
                    m_okButton.setEnabled(true);
                }

            }
        });
    }

    public boolean isOKPressed() {
        return m_okPressed;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(final int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(final String errorDesc) {
        this.errorDesc = errorDesc;
    }
}
