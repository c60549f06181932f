/*
 * Hosts a HelperWaitTextPanel supplied by the caller as the whole body of an extract-text element.
 * It forwards initialization, cleanup and view updates to that panel. For the advanced page it
 * adds fields for the element, for its Always extract-text helper and, when that helper is a
 * HelperExtractText, for the helper's Always wait-text helper.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.element.ElementHelper;
import com.mc.classic.script.panel.commands.element.ExtractText;
import com.mc.classic.script.panel.commands.element.HelperExtractText;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.AdvancedPageBuilder;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperWaitTextPanel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ElementInstanceAdvancedPage;
import com.mc.ui.framework.utils.ComponentUtils;

import net.miginfocom.swing.MigLayout;

public class ExtractTextPage extends ElementInstancePageBase<ExtractText> implements AdvancedPageBuilder
{
    private static final long     serialVersionUID = 1L;

    private final HelperWaitTextPanel m_waitTextPanel;

    public ExtractTextPage(ExtractText elementInstance, ScriptViewModel scriptModel, HelperWaitTextPanel waitTextPanel)
    {
        super(elementInstance, scriptModel);
        
        // The panel is created by the caller; this page only forwards lifecycle calls to it.
        m_waitTextPanel = waitTextPanel;
        
        setLayout(new MigLayout("fill", "0[]0", "0[]5[]0"));
        ComponentUtils.makeWhite(this);

        add(waitTextPanel, "grow, wrap, hmin 400");
    }
    
    
    
    @Override
    public void initialize()
    {
        super.initialize();
        
        // The panel is initialized after the base page.
        m_waitTextPanel.initialize();
    }
    
    
    
    @Override
    public void populateAdvancedPage(ElementInstanceAdvancedPage page)
    {
        page.addFields(m_model);
        
        ElementHelper helper = retrieveActiveHelper();
        page.addFields(helper, m_model);

        // The instanceof check is false for null or for other helper types, and then the wait-text
        // fields are left out.
        if (helper instanceof HelperExtractText)
            page.addFields(((HelperExtractText) helper).getAlwaysHelperWaitText(), m_model);

        page.setCaption(getPageName());
    }


    
    @Override
    public void setReadOnly(boolean readOnly)
    {
        super.setReadOnly(readOnly);
    }


    @Override
    public void cleanup()
    {
        // The embedded panel is cleaned up before the base page.
        m_waitTextPanel.cleanup();
        
        super.cleanup();
    }


    @Override
    protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType)
    {
        // changeType is not used; every change simply refreshes the panel from the source.
        m_waitTextPanel.updateViewFromObject(source);
    }


    @Override
    public String getPageName()
    {
        return "Extract Text";
    }
    
    

    /**
     * Always returns the Always extract-text helper; no other policy is looked up.
     */
    private ElementHelper retrieveActiveHelper()
    {
        //Note: we only ever support the Always policy
        return m_model.getAlwaysHelperExtractText();
    }
    
    
}
