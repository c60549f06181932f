/*
 * A modal dialog that asks for a new transaction error code number and its description. OK rejects
 * a number already used by an existing code in the "Transaction Errors" category; otherwise it
 * records the number and text and closes. Cancel just closes. After the dialog closes, isOKPressed
 * tells whether getErrorCode and getErrorDesc hold the entered values or their defaults of 0 and
 * an empty string.
 */
package com.mc.scripting.ui.monitoring.transactions.components.editors;

import com.mc.api.project.ErrorCode;
import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.components.dialogs.DialogBase;
import com.mc.ui.framework.components.text_inputs.IntegerTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

class ErrorCodeDetailsDialog extends DialogBase {
    private static final long serialVersionUID = 1L;

    private JLabel errorCodeLabel = new JLabel("New Error Code");
    private IntegerTextField errorCodeField = new IntegerTextField();
    private JLabel errorCodeDescLabel = new JLabel("Description");
    private JTextArea errorCodeDescField = new JTextArea();

    private JButton m_okButton = new JButton(Messages.MSG_COMPONENT_OK_8);
    private JButton m_cancelButton = new JButton(Messages.MSG_COMPONENT_CANCEL_28);
    private boolean m_okPressed = false;

    private int errorCode = 0;
    private String errorDesc = "";

    /**
     * The caller's list is kept by reference and only read here, for the duplicate check.
     */
    private ArrayList<ErrorCode> allErrorCodes;

    ErrorCodeDetailsDialog(final MainFrame parentFrame, final ArrayList<ErrorCode> existingErrorCodes) {
        super(parentFrame, "New Transaction Error Code", true);

        allErrorCodes = existingErrorCodes;

        initLayout();
        centerInParent();
    }

    private void initLayout() {
        // Two columns, with labels on the left and inputs on the right. The last row skips the
        // first column, so both buttons share the second column, aligned right.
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
                // An empty or non-numeric entry makes parseInt throw out of the listener before
                // dispose, so the dialog stays open.
                final int code = Integer.parseInt(errorCodeField.getText());
                // Reject codes already used in the transaction error category
                for (final ErrorCode errorCode : allErrorCodes) {
                    // Only codes in the "Transaction Errors" category count. For example, 5 is
                    // rejected only if that category already has a code 5; a 5 in another category
                    // is accepted.
                    if ((code == errorCode.getCode()) && errorCode.getCategory().getName().equals("Transaction Errors")) {
                        JOptionPane.showMessageDialog(ErrorCodeDetailsDialog.this, "Error code already exists", "Error",
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
                // The results are stored before dispose, so they are in place once the modal show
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
                // Cancel leaves m_okPressed false and the code and description at their defaults.
                dispose();
            }
        });

        setResizable(false);
        setSize(300, 200);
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
