/*
 * Shows an element's comment in a word-wrapping text area. Every document change copies the whole
 * text into the element and fires a content-changed event. A view refresh copies the element's
 * comment back into the area.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

public class ElementInstancePropertiesPage extends ElementInstancePageBase<ElementVisual> {

    private static final long serialVersionUID = 1L;

    protected final JTextArea m_commentArea;

    public ElementInstancePropertiesPage(final ElementVisual elementInstance, ScriptViewModel scriptModel) {
        super(elementInstance, scriptModel);

        JLabel commentLabel = new JLabel("Comment:");

        m_commentArea = new JTextArea();
        m_commentArea.setLineWrap(true);
        m_commentArea.setWrapStyleWord(true);
        // Fires on every document change and writes the full text each time, not just the changed
        // part. The setText call in doUpdateViewFromObject also passes through here and writes the
        // same text back.
        m_commentArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void documentChanged(@SuppressWarnings("unused") DocumentEvent e) {
                elementInstance.setComment(m_commentArea.getText());
                fireContentChanged(elementInstance);
            }
        });
        JScrollPane commanetWrapper = new JScrollPane(m_commentArea);
        ComponentUtils.removeBorder(commanetWrapper);
        commanetWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));

        setLayout(new MigLayout("fill", "9[]9", "9[]5[]11[]0[]push"));
        add(commentLabel, "wrap");
        // "h 200!" fixes the comment box at 200 pixels high, while "growx" lets it widen with the
        // page.
        add(commanetWrapper, "gap 18, growx, h 200!, wrap");

        ComponentUtils.makeWhite(this);
    }

    @Override
    protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType) {
        // Replaces the area's whole text with the model's current comment.
        m_commentArea.setText(m_model.getComment());
    }
}
