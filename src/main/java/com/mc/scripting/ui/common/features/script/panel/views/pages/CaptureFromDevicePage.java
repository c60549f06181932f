/*
 * Builds the editing page for a capture-from-device element, where the user picks either an image
 * or a video extraction helper and each choice shows its own options panel through the
 * multi-option base. The chosen option is stored on the model as the helper class's simple name
 * and read back through fromString. The advanced page is filled from the model plus whichever
 * helper is active. Changing the selection fires a metadata change and rebuilds the advanced page.
 * Initialization and view refreshes run on the base and are then forwarded to both helper panels.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.element.CaptureFromDevice;
import com.mc.classic.script.panel.commands.element.ElementHelper;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperExtractImage;
import com.mc.classic.script.panel.commands.element.HelperExtractText;
import com.mc.classic.script.panel.commands.element.HelperExtractVideo;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.MultiOptionPage;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperExtractImagePanel;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperExtractVideoPanel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ElementInstanceAdvancedPage;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Dimension;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class CaptureFromDevicePage extends MultiOptionPage<CaptureFromDevice> {

    private static final long serialVersionUID = 1L;

    private final HelperExtractImagePanel m_extractImagePanel;
    private final HelperExtractVideoPanel m_extractVideoPanel;

    public CaptureFromDevicePage(CaptureFromDevice elementInstance, ScriptViewModel scriptModel) {
        super(elementInstance, scriptModel);

        // Each helper panel is registered under the same class object that retrieveAllOptions
        // returns, so the base can match a selected option to its panel.
        m_extractImagePanel = new HelperExtractImagePanel(m_model.getAlwaysHelperExtractImage(), m_model, m_scriptModel);
        addOptionsPanel(HelperExtractImage.class, m_extractImagePanel);

        m_extractVideoPanel = new HelperExtractVideoPanel(m_model.getAlwaysHelperExtractVideo(), m_model, m_scriptModel);
        addOptionsPanel(HelperExtractVideo.class, m_extractVideoPanel);

        JLabel typeLabel = new JLabel("Type:");
        ComponentUtils.makeBold(typeLabel);

        // The base constructor's components are discarded, and only the type label, the selector
        // and the helper panel are added back under this page's own layout.
        removeAll();
        setLayout(new MigLayout("fill", "9[]9", "9[]5[]11[]5[]7[]0"));
        // "split" puts the label and the selector in one cell, so they share the first row; the
        // "wrap" on the selector ends that row.
        add(typeLabel, "split");
        add(m_optionsSelector, "growx, wrap");
        add(m_helperPanel, "gap 18, grow, wrap");

        setPreferredSize(new Dimension(400, 400));
    }

    @Override
    public void initialize() {
        super.initialize();
        m_extractImagePanel.initialize();
        m_extractVideoPanel.initialize();
    }

    @Override
    public void populateAdvancedPage(ElementInstanceAdvancedPage page) {
        // Fields are added in a fixed order: the element itself, then the active helper, then (for
        // a text helper) its wait-text helper.
        page.addFields(m_model);
        ElementHelper helper = retrieveActiveHelper();
        page.addFields(helper, m_model);
        if (helper instanceof HelperExtractText) {
            page.addFields(((HelperExtractText) helper).getAlwaysHelperWaitText(), m_model);
        }
        // The caption is the display name of the active helper's class; for example, a video
        // helper gives "Video".
        page.setCaption(retrieveOptionName(helper.getClass()));
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
    }

    @Override
    public void cleanup() {
        super.cleanup();
    }

    @Override
    protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType) {
        super.doUpdateViewFromObject(source, changeType);
        m_extractImagePanel.updateViewFromObject(source);
        m_extractVideoPanel.updateViewFromObject(source);
    }

    @Override
    public String getPageName() {
        return "Capture";
    }

    @Override
    protected void handleOptionSelected(Class<?> selectedItem) {
        super.handleOptionSelected(selectedItem);

        // The model stores the simple class name, for example "HelperExtractVideo". It is set
        // before the event fires and before the advanced page is rebuilt, so the rebuilt page sees
        // the new helper through retrieveActiveHelper.
        m_model.setActiveCaptureHelper(selectedItem.getSimpleName());
        fireElementMetadataChanged();
        reinitializeAdvancedPage();
    }

    @Override
    protected Class<?>[] retrieveAllOptions() {
        // Only image and video are offered here. Every class listed must also be handled in
        // retrieveActiveHelper, or populateAdvancedPage throws.
        return new Class<?>[] {
            HelperExtractImage.class,
            HelperExtractVideo.class,
        };
    };

    @Override
    protected Class<?> retrieveSelectedOption() {
        return fromString(m_model.getActiveCaptureHelper());
    }

    @Override
    protected String retrieveOptionName(Class<?> option) {
        // Text is named even though it is not offered as an option. Any class not matched here
        // gets the generic unknown-component message.
        if (option == HelperExtractImage.class) {
            return "Image";
        } else if (option == HelperExtractVideo.class) {
            return "Video";
        } else if (option == HelperExtractText.class) {
            return "Text";
        }
        return Messages.MSG_COMPONENT_UNKNOWN_3;
    }

    /**
     * Maps the selected option to its helper object on the model. Any other value throws a
     * RuntimeException, which ends populateAdvancedPage.
     */
    private ElementHelper retrieveActiveHelper() {
        Class<?> option = retrieveSelectedOption();
        if (option == HelperExtractImage.class) {
            return m_model.getAlwaysHelperExtractImage();
        } else if (option == HelperExtractVideo.class) {
            return m_model.getAlwaysHelperExtractVideo();
        } else {
            throw new RuntimeException("Programming error: unknown option: " + option);
        }
    }
}
