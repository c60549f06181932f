/*
 * Swing action that opens a property dialog holding an error-type page and an error-categories
 * page. After building the PropertyDialog2, it wires each page's own OK button to the dialog's
 * save-and-close listener. It then hides the dialog's save, cancel and name controls, so the
 * pages' buttons drive saving and closing. Any exception is only printed.
 */
package com.mc.classic.script.panel.errors;

import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.PropertyDialog2;
import com.mc.classic.ui.util.ErrorCategoriesPage;
import com.mc.studio.MainFrame;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;

/**
 * Opens a dialog for editing error types and error categories
 */
public class EditErrorTypes extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainFrame m_mainFrame;

    public EditErrorTypes(MainFrame mainFrame) {
        super("Edit Error Types...");
        // Fails at construction, because both pages and the dialog are built on this frame.
        if (null == mainFrame) {
            throw new IllegalArgumentException("No main frame specified");
        }
        m_mainFrame = mainFrame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            IPropertyPage[] pages = new IPropertyPage[2];
            pages[0] = new ErrorTypePropertyPage(m_mainFrame);
            pages[1] = new ErrorCategoriesPage(m_mainFrame);
            // The dialog is 540 by 411, with the pages in the order given here.
            PropertyDialog2 props = new PropertyDialog2(m_mainFrame, "Error Type", pages, 540, 411);
            Vector<IPropertyPage> page = props.getPanels();
            // The casts rely on getPanels returning the pages in the array's order.
            ErrorTypePropertyPage ept = (ErrorTypePropertyPage) page.elementAt(0);
            // Takes the first listener registered on the save-and-close button, so that button
            // must already have one.
            ept.m_okButton.addActionListener(props.getSaveCloseButton().getActionListeners()[0]);
            ErrorCategoriesPage ecp = (ErrorCategoriesPage) page.elementAt(1);
            ecp.m_okButton.addActionListener(props.getSaveCloseButton().getActionListeners()[0]);
            // Hidden because the pages' OK buttons now trigger its listener.
            props.getSaveCloseButton().setVisible(false);
            props.getCancelButton().setVisible(false);
            props.getLabelName().setVisible(false);
            props.getLabelTextField().setVisible(false);
            props.centerInScreen();
            props.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
