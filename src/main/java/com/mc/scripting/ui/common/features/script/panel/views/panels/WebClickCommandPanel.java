/*
 * Edits a single WebClick script command through the selector, attribute, contains and index
 * controls inherited from WebPanel. The constructor stores the command and shows the panel.
 * initPanelFromCommand copies the command's stored fields into the widgets and hides the value and
 * action rows. saveData copies the widget state back into the command, stores the DOM under a
 * header id and clears the inline DOM string. The read-only flag kept here decides which restored
 * controls are enabled, and saveData does nothing until the script model reports that all
 * initialization is done.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.api.webtest.enums.ActionSelectors;
import com.mc.api.webtest.enums.ElementSelectors;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.WebClick;
import com.mc.common.Log;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.scripting_support.WebPanelDataModel;
import com.mc.webtest.action.click.ClickAction;

import java.net.URL;

import org.apache.commons.lang.StringEscapeUtils;

public class WebClickCommandPanel extends WebPanel
{
    //region:Fields
    protected WebClick m_webClick;
    /**
     * Read through isReadOnly() while the command is restored, so the enabled state of each
     * control reflects the value held at that moment.
     */
    protected boolean isReadOnly = false;
    //endregion:Fields

    //region:Constructors
    public WebClickCommandPanel(final WebClick webElement, final ScriptViewModel scriptViewModel)
    {
        super(webElement, scriptViewModel);
        m_webClick = webElement;
        // Runs only after m_webClick is assigned, because the overrides in this class dereference
        // it.
        showPanel();
    }
    //endregion: Constructors

    //region:Overriding Methods

    @Override
    protected void setDomString(final ElementVisual element)
    {
        // Elements that are not a WebClick are ignored and leave the DOM unchanged.
        if(element instanceof WebClick)
        {
            domHeaderID = ((WebClick) element).getDomID();

            // A stored DOM id means the DOM was saved as a header and is reloaded from there;
            // otherwise the inline string goes to the String overload, which XML-unescapes it
            // first.
            if(domHeaderID!=null)
            {
                loadDOMThroughHeader();
            }
            else if(domHeaderID==null)
            {
                setDomString(((WebClick) element).getDom());
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void initWebClickPanel()
    {
        // Called at the end of initPanelFromCommand, after the superclass setup; a click needs no
        // element value, and the action is fixed to click.
        m_labelElementValue.setVisible(false);
        m_textFieldElementValue.setVisible(false);
        m_buttonElementValueThroughVariable.setVisible(false);
        m_labelAction.setVisible(false);
        m_comboAction.setVisible(false);
    }

    /** {@inheritDoc} */
    @Override
    public WebPanelDataModel createWebPanelModel()
    {
        return WebPanelDataModel.createWebClickModel();
    }

    /**{@inheritDoc}*/
    @Override
    protected void saveSelectedPage(String page)
    {
        m_webClick.setSelectedPage(page);
    }

    /**{@inheritDoc}*/
    @Override
    protected String getSelectedPage()
    {
        return m_webClick.getSelectedPage();
    }

    @Override
    protected boolean isDomExists()
    {
        // A null or empty select-by name counts as no DOM, so both null and "" give false.
        if (m_webClick.getSelectElementBy() != null && !(m_webClick.getSelectElementBy().isEmpty()))
        {
            return true;
        }

        return false;
    }

    /** {@inheritDoc} */
    @Override

    protected void initPanelFromCommand()
    {
        // If the stored name maps to no selector, the whole selector, attribute, contains and
        // index restore below is skipped.
        ElementSelectors elementSelectors = ElementSelectors.getByName(m_webClick.getSelectElementBy());
        String valueForSelector = m_webClick.getTypeValue();

        if(elementSelectors != null)
        {
            m_comboElementSelector.setSelectedItem(elementSelectors);
            m_webPanelDataModel.setCSSXPath(m_webClick.getXPathReceived());

            // A non-custom stored value is picked in the combo, and a custom one goes into the
            // editable override field; a null non-custom value takes neither branch.
            if(valueForSelector != null && !m_webClick.getIsTypeCustom())
            {
                m_comboSelectorValue.setSelectedItem(valueForSelector);
                useSelectedMenuItem.setSelected(true);
                actionUseSelectedMenuItem();
            }
            else if(m_webClick.getIsTypeCustom())
            {
                overrideMenuItem.setSelected(true);
                actionOverrideMenuItem();
                m_textFieldElementSelectorValue.setText(valueForSelector);
                m_textFieldElementSelectorValue.setEditable(true);
            }

            // For XPATH the override text is the expression; for CSS the expression comes from the
            // value copied into the model above.
            if (m_comboElementSelector.getSelectedItem() == ElementSelectors.XPATH)
            {
                actionXPathEntry(m_textFieldElementSelectorValue.getText());
            }

            if (m_comboElementSelector.getSelectedItem() == ElementSelectors.CSS)
            {
                actionXPathEntry(m_webPanelDataModel.getCSSXPath());
            }
                // Either filter flag enables both radio buttons and ticks the no-filter checkbox;
                // each enable is the inverse of the read-only flag.
                if (m_webClick.getIsAttributeSelected() || m_webClick.getIsContainsSelected())
                {
                    m_radioButtonAttr.setEnabled(!isReadOnly());
                    m_labelAttributeValue.setEnabled(!isReadOnly());
                    m_checkBoxNoFilter.setSelected(true);
                    m_radioButtonContains.setEnabled(!isReadOnly());
                }

                // When both flags are stored, the attribute branch wins and the contains value is
                // not restored.
                if (m_webClick.getIsAttributeSelected())
                {
                    m_radioButtonAttr.setSelected(true);
                    m_comboAttr.setEnabled(!isReadOnly());
                    m_comboAttrValue.setEnabled(!isReadOnly());
                    m_textFieldSearchAttr.setEnabled(!isReadOnly());
                    m_textFieldSearchAttr.setEditable(!isReadOnly());

                    if (m_webClick.getSelectedAttribute()!=null) {
                        m_comboAttr.setSelectedItem(m_webClick.getSelectedAttribute());
                    }

                    // A stored non-custom value is preselected in the combo, and a custom value
                    // goes into the text field; a null value that is not custom falls back to
                    // use-selected mode with nothing preselected.
                    if(m_webClick.getAttributeValue()!=null && !m_webClick.getIsAttributeValueCustom())
                    {
                        m_comboAttrValue.setSelectedItem(m_webClick.getAttributeValue());
                        useSelectedMenuAttrItem.setSelected(true);
                    }
                    else if(m_webClick.getIsAttributeValueCustom())
                    {
                        overrideMenuAttrItem.setSelected(true);
                        handleOverrideAttrMenuItem();
                        m_textFieldSearchAttr.setText(m_webClick.getAttributeValue());
                        m_textFieldSearchAttr.setEditable(!isReadOnly());
                    }else{
                        useSelectedMenuAttrItem.setSelected(true);
                        handleUseSelectedAttrMenuItem();
                    }

                }else if(m_webClick.getIsContainsSelected()){

                    m_radioButtonContains.setSelected(true);
                    m_textFieldSearch.setEditable(!isReadOnly());
                    m_textFieldSearch.setText(m_webClick.getContainsValue());
                }
                // The index is restored independently of the attribute and contains choice.
                if (m_webClick.getIsIndexSelected())
                {
                    m_checkBoxIndex.setSelected(true);
                    m_textFieldIndex.setText(m_webClick.getIndexValue());
                    m_textFieldIndex.setEnabled(!isReadOnly());
                }
        }

        // The action combo is set to CLICK and then to the selector named by
        // ClickAction.ACTION_TYPE; the second call decides the final selection.
        ActionSelectors actionSelector = ActionSelectors.CLICK;
        if(actionSelector!=null)
        {
            m_comboAction.setSelectedItem(actionSelector);
            m_comboAction.setSelectedItem(ActionSelectors.getByName(ClickAction.ACTION_TYPE));
        }

        setSelectedElements();

        // Runs after the subclass state is restored and before initWebClickPanel hides the unused
        // rows.
        super.initPanelFromCommand();

        initWebClickPanel();
    }

    private int getSlotIndex()
    {
        return m_webClick.getSlotIndex();
    }


    @Override
    public void setReadOnly(final boolean readOnly)
    {
        // The field is set before delegating, so the isReadOnly() override already returns the new
        // value during the superclass call.
        isReadOnly = readOnly;
        super.setReadOnly(readOnly);
    }

    @Override
    public boolean isReadOnly()
    {
        return isReadOnly;
    }

    @Override
    public void cleanup()
    {
        super.cleanup();
    }

    //endregion: Overriding Methods
    public URL getIconPath()
    {
        return UIDefines.IMG_WEB_CLICK_16;
    }

    public String getTabName()
    {
        return "Web Touch";
    }

    //region: overriding Methods
    @Override
    protected void setDomString(String dom)
    {
        // For example, "&lt;a&gt;" becomes "<a>" before the superclass receives it.
        String domString = StringEscapeUtils.unescapeXml(dom);
        super.setDomString(domString);
    }

    @Override
    public void saveData()
    {
         // If the script model is still initializing, the call returns early and leaves the
         // command untouched.
         if(!m_scriptModel.isAllInitializationDone())
        {
            return;
        }
        // The phase flag is cleared in finally, so it resets even when a failure is only logged.
        saveDataPhase = true;
        try
        {
            m_webClick.setSelectElementBy(((ElementSelectors) m_comboElementSelector.getSelectedItem()).getName());

            // XPATH and CSS force override mode, so their type value is always taken from the text
            // field rather than the combo.
            overrideMenuItem.setSelected(overrideMenuItem.isSelected() || m_comboElementSelector.getSelectedItem() == ElementSelectors.XPATH
                    || m_comboElementSelector.getSelectedItem() == ElementSelectors.CSS);
            m_webClick.setIsTypeCustom(overrideMenuItem.isSelected());
            m_webClick.setXPathReceived(m_webPanelDataModel.getCSSXPath());

                if(!overrideMenuItem.isSelected()){
                    m_webClick.setTypeValue((String) m_comboSelectorValue.getSelectedItem());
                }else{
                    m_webClick.setTypeValue(m_textFieldElementSelectorValue.getText());
                }

            // The attribute name and value are written only while the radio button is selected;
            // otherwise the values stored earlier stay on the command.
            m_webClick.setIsAttributeSelected(m_radioButtonAttr.isSelected());

            if(m_radioButtonAttr.isSelected())
            {
                m_webClick.setSelectedAttribute((String) m_comboAttr.getSelectedItem());
                    m_webClick.setIsAttributeValueCustom(overrideMenuAttrItem.isSelected());
                    if(overrideMenuAttrItem.isSelected())
                    {
                    m_webClick.setAttributeValue(m_textFieldSearchAttr.getText());
                 }else{
                    m_webClick.setAttributeValue((String) m_comboAttrValue.getSelectedItem());
                 }
            }

            // As with the attribute values, the index and contains texts are stored only when
            // their control is selected.
            m_webClick.setIsIndexSelected(m_checkBoxIndex.isSelected());
            if(m_checkBoxIndex.isSelected())
            {
                m_webClick.setIndexValue(m_textFieldIndex.getText());
            }

            m_webClick.setIsContainsSelected(m_radioButtonContains.isSelected());
            if(m_webClick.getIsContainsSelected())
            {
                m_webClick.setContainsValue(m_textFieldSearch.getText());
            }

            String selectedData = getSelectedData();
            m_webClick.setExtractedData(selectedData);
            // When a header id is returned, the next load takes the loadDOMThroughHeader path,
            // because the inline DOM is now blank.
            String id = saveDOMAsHeader();
            m_webClick.setDomID(id);
            m_webClick.setDom("");
            // Called last, after every field has been set on the command.
            m_webClick.toScriptElement();
        }
        catch(Exception e)
        {
            // Failures are logged and not rethrown, so fields set before the failure stay on the
            // command.
            Log.error(e);
        }
        finally
        {
            saveDataPhase=false;
        }
    }
    //endregion: Overriding Methods
}
