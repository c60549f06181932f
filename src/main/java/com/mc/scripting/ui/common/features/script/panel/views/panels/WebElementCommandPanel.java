/*
 * Edits one web element command, or the element part of a web wait command, through the inherited
 * WebPanel controls. Each constructor ends with m_webElement holding a WebElement. When a WebWait
 * is involved, m_webWait and m_helperWebWait are kept too, and the element is built from the
 * helper's data node renamed to WebElement. initPanelFromCommand copies the element's selector,
 * filters, index and action into the controls, and saveData writes them back into m_webElement
 * and, for a wait, on into the WebWait and its helper. The wait path also limits the action list
 * to the five wait actions and hides the set-value fields.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.api.webtest.enums.ActionSelectors;
import com.mc.api.webtest.enums.ElementSelectors;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperWebWait;
import com.mc.classic.script.panel.commands.element.WebElement;
import com.mc.classic.script.panel.commands.element.WebWait;
import com.mc.common.DataNode;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.scripting_support.WebPanelDataModel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Element;

/*
 * Panel for Web element commands
 */
public class WebElementCommandPanel extends WebPanel {

    /**
     * The element being edited. Every save writes the controls into it, and for a wait its data
     * node is then copied into m_webWait and the helper.
     */
    protected WebElement m_webElement;
    /**
     * Non-null only for wait commands. It decides the icon, the tab name, the hidden set-value
     * fields and the extra copy steps in saveData.
     */
    protected WebWait m_webWait;
    protected HelperWebWait m_helperWebWait;
    /**
     * When set, getTabName returns it in place of the default tab title.
     */
    protected String m_branchName;

    /**
     * Construct from operation.
     *
     * @param webElement
     */
    public WebElementCommandPanel(WebWait webElement, ScriptViewModel scriptModel) {
        super(webElement, scriptModel);
        this.m_helperWebWait = webElement.getAlwaysHelperWebWait();
        this.m_webWait = webElement;

        // The helper's data node, renamed to WebElement, seeds a new factory-made WebElement, so
        // the panel edits a standalone element and saveData copies the result back into the wait.
        DataNode dataNode = this.m_helperWebWait.toDataNode();
        dataNode.setName("WebElement");

        this.m_webElement = (WebElement) ElementVisual.elementFactory(webElement.getMetaScriptModel(), "WebElement");
        m_webElement.fromDataNode(dataNode, true);
        m_webElement.fromDataNode(dataNode);

        showPanel();

        ComponentUtils.makeWhite(this);
    }

    /**
     * Construct from WaitEvent and HelperWebWait
     *
     * @param waitEvent
     * @param helperWebWait
     */
    public WebElementCommandPanel(ElementVisual waitEvent, HelperWebWait helperWebWait, ScriptViewModel scriptModel) {
        super(waitEvent, scriptModel);
        this.m_helperWebWait = helperWebWait;
        // The helper's node is added as the child of a node named WebWait so that the factory-made
        // WebWait can read it. Unlike the other two constructors, this one does not call
        // showPanel.
        DataNode dataNode = new DataNode("command");
        dataNode.setName("WebWait");

        dataNode.addChild(this.m_helperWebWait.toDataNode());
        this.m_webWait = (WebWait) ElementVisual.elementFactory(waitEvent.getMetaScriptModel(), "WebWait");
        this.m_webWait.fromDataNode(dataNode, true);

        // A second node is requested from the helper and renamed WebElement to build the edited
        // element, as in the WebWait constructor.
        dataNode = this.m_helperWebWait.toDataNode();
        dataNode.setName("WebElement");

        this.m_webElement = (WebElement) ElementVisual.elementFactory(waitEvent.getMetaScriptModel(), "WebElement");
        this.m_webElement.fromDataNode(dataNode, true);

        ComponentUtils.makeWhite(this);
    }

    /**
     * Construct from operation.
     *
     * @param webElement
     */
    public WebElementCommandPanel(WebElement webElement, ScriptViewModel scriptModel) {
        super(webElement, scriptModel);
        // The given element is edited directly, with no WebWait or helper, so saveData takes the
        // plain element path.
        this.m_webElement = webElement;
        showPanel();

        ComponentUtils.makeWhite(this);
    }

    @Override
    protected void initializeWebElementActions() {

        // This call also fills ELEMENT_ACTIONS with the wait actions, and that stays the result
        // for any visual that is not a WebElement.
        HashMap<ActionSelectors, Boolean> webWaitActions = initializeWebWaitActions();

        // For a plain element, ELEMENT_ACTIONS becomes every action in enum order except NONE and
        // the five wait actions.
        if (this.m_elementVisual instanceof WebElement) {
            ArrayList<ActionSelectors> actionSelectors = new ArrayList<>();

            for (ActionSelectors selectors : ActionSelectors.values()) {
                if (!selectors.equals(ActionSelectors.NONE)) {
                    if (!webWaitActions.containsKey(selectors)) {
                        actionSelectors.add(selectors);
                    }
                }
            }

            ELEMENT_ACTIONS = new ActionSelectors[actionSelectors.size()];
            actionSelectors.toArray(ELEMENT_ACTIONS);
        }
    }

    @Override
    protected void saveSelectedPage(String page) {
        this.m_webElement.setSelectedPage(page);
    }

    @Override
    protected String getSelectedPage() {
        return this.m_webElement.getSelectedPage();
    }

    /**
     * Prepapre Action Selectors for WebWait
     **/
    protected HashMap<ActionSelectors, Boolean> initializeWebWaitActions() {
        // Builds the set of wait-only actions and also stores them in ELEMENT_ACTIONS. Their order
        // there follows HashMap key iteration, not the order of the put calls.
        HashMap<ActionSelectors, Boolean> actionSelectors = new HashMap<>();

        actionSelectors.put(ActionSelectors.WAIT_HIDDEN, true);
        actionSelectors.put(ActionSelectors.WAIT_VISIBLE, true);
        actionSelectors.put(ActionSelectors.WAIT_EXISTS, true);
        actionSelectors.put(ActionSelectors.WAIT_FOCUS, true);
        actionSelectors.put(ActionSelectors.WAIT_BLUR, true);

        ELEMENT_ACTIONS = new ActionSelectors[actionSelectors.size()];
        actionSelectors.keySet().toArray(ELEMENT_ACTIONS);

        return actionSelectors;
    }

    @Override
    protected void setDomString(ElementVisual element) {

        // Each source takes its DOM from a stored header when it has a DOM id, and otherwise from
        // its inline XML-escaped DOM string.
        if (element instanceof WebElement) {
            domHeaderID = ((WebElement) element).getDomID();
            if (domHeaderID != null) {
                loadDOMThroughHeader();
            } else if (domHeaderID == null) {
                setDomString(((WebElement) element).getDom());
            }
        }

        if (element instanceof WebWait) {
            domHeaderID = ((WebWait) element).getHelperWebWait().getDomID();
            if (domHeaderID != null) {
                loadDOMThroughHeader();
            } else if (domHeaderID == null) {
                setDomString(((WebWait) element).getAlwaysHelperWebWait().getDom());
            }
        } else if (m_helperWebWait != null) {
            domHeaderID = m_helperWebWait.getDomID();
            if (domHeaderID != null) {
                loadDOMThroughHeader();
            } else if (domHeaderID == null) {
                setDomString(m_helperWebWait.getDom());
            }
        }
    }

    @Override
    public WebPanelDataModel createWebPanelModel() {
        return WebPanelDataModel.createWebElementModel();
    }

    /**
     * Set the DOM based on a string.
     *
     * @param dom the XML-escaped DOM string
     */
    @Override
    protected void setDomString(String dom) {
        // XML entities such as &lt; are turned back into markup before the base panel receives the
        // DOM.
        String domString = StringEscapeUtils.unescapeXml(dom);
        super.setDomString(domString);
    }

    /**
     * Initialize the panel from the command.
     */
    @Override
    protected void initPanelFromCommand() {
        // getByName yields null when the stored selector name matches none. All selector, filter
        // and index restoring is then skipped, and only the action and value fields are filled.
        ElementSelectors elementSelectors = ElementSelectors.getByName(this.m_webElement.getSelectElementBy());

        // Get value for selector
        String valueForSelector = this.m_webElement.getTypeValue();

        // Handle element selector
        if (elementSelectors != null) {

            // Set element selector
            m_comboElementSelector.setSelectedItem(elementSelectors);

            // Get XPath from command and set it
            m_webPanelDataModel.setCSSXPath(this.m_webElement.getXPathReceived());

            // Set Selector Value
            if (valueForSelector != null && !this.m_webElement.getIsTypeCustom()) {
                // A stored value that is not custom is picked in the selector value combo. A
                // custom value goes into the text field instead, which is editable unless the
                // panel is read-only.
                m_comboSelectorValue.setSelectedItem(valueForSelector);
                this.useSelectedMenuItem.setSelected(true);
                this.actionUseSelectedMenuItem();
            } else if (this.m_webElement.getIsTypeCustom()) {
                this.overrideMenuItem.setSelected(true);
                this.actionOverrideMenuItem();

                m_textFieldElementSelectorValue.setText(valueForSelector);
                this.m_textFieldElementSelectorValue.setEditable(!this.isReadOnly());
            }

            // Update the search to show matching results
            selectorDataAction();

            // For XPath the text field's expression is evaluated; for CSS the stored CSS XPath
            // read back from the command is used.
            if (m_comboElementSelector.getSelectedItem() == ElementSelectors.XPATH) {
                actionXPathEntry(m_textFieldElementSelectorValue.getText());
            }

            if (m_comboElementSelector.getSelectedItem() == ElementSelectors.CSS) {
                actionXPathEntry(m_webPanelDataModel.getCSSXPath());
            }

            // Either filter kind enables both filter radio buttons and ticks the no-filter check
            // box before the chosen kind is restored below.
            if (this.m_webElement.getIsAttributeSelected() || this.m_webElement.getIsContainsSelected()) {
                this.m_radioButtonAttr.setEnabled(!isReadOnly());
                this.m_labelAttributeValue.setEnabled(!isReadOnly());
                this.m_checkBoxNoFilter.setSelected(true);

                this.m_radioButtonContains.setEnabled(!isReadOnly());
            }

            if (this.m_webElement.getIsAttributeSelected()) {
                this.m_radioButtonAttr.setSelected(true);
                this.m_comboAttr.setEnabled(!isReadOnly());
                this.m_comboAttrValue.setEnabled(!isReadOnly());
                this.m_textFieldSearchAttr.setEnabled(!isReadOnly());
                this.m_textFieldSearchAttr.setEditable(!isReadOnly());

                if (this.m_webElement.getSelectedAttribute() != null) {
                    this.m_comboAttr.setSelectedItem(this.m_webElement.getSelectedAttribute());
                }

                // Set Attribute Value
                if (this.m_webElement.getAttributeValue() != null && !this.m_webElement.getIsAttributeValueCustom()) {
                    // Attribute values follow three cases: a stored value that is not custom, a
                    // custom text value, or neither, which falls back to use-selected with nothing
                    // chosen.
                    this.m_comboAttrValue.setSelectedItem(this.m_webElement.getAttributeValue());
                    this.useSelectedMenuAttrItem.setSelected(true);
                } else if (this.m_webElement.getIsAttributeValueCustom()) {
                    this.overrideMenuAttrItem.setSelected(true);
                    this.handleOverrideAttrMenuItem();

                    this.m_textFieldSearchAttr.setText(this.m_webElement.getAttributeValue());
                    this.m_textFieldSearchAttr.setEditable(!isReadOnly());
                    this.m_textFieldSearchAttr.setEnabled(!isReadOnly());
                } else {
                    this.useSelectedMenuAttrItem.setSelected(true);
                    this.handleUseSelectedAttrMenuItem();
                }
            } else if (this.m_webElement.getIsContainsSelected()) {
                this.m_radioButtonContains.setSelected(true);
                this.m_textFieldSearch.setEditable(!isReadOnly());
                this.m_textFieldSearch.setText(this.m_webElement.getContainsValue());
            }

            // The index is stored as text and is copied back without parsing.
            if (this.m_webElement.getIsIndexSelected()) {
                this.m_checkBoxIndex.setSelected(true);
                this.m_textFieldIndex.setText(this.m_webElement.getIndexValue());
                this.m_textFieldIndex.setEnabled(!isReadOnly());
            }
        }

        // Handle action select
        m_comboAction.removeItem(ActionSelectors.NONE);

        // NONE was just removed, so an unknown or missing action name leaves the combo's selection
        // untouched.
        ActionSelectors actionSelector = ActionSelectors.getByName(this.m_webElement.getActionToPerform());
        if (actionSelector != null) {
            // Checked / unchecked are not in the default list, add them back when used
            if (actionSelector == ActionSelectors.CHECKED || actionSelector == ActionSelectors.UNCHECKED) {
                m_comboAction.addItem(actionSelector);
            }
            m_comboAction.setSelectedItem(actionSelector);
        }

        // Handle Data for Set Value
        String dataForSetValue = this.m_webElement.getDataForSetValueAction();
        m_textFieldElementValue.setText(dataForSetValue);

        // Handle WebWait
        if (this.m_webWait != null) {
            // A wait has no value to set, so the set-value label, field and variable button are
            // hidden. The text set just above stays in the field and is still saved.
            m_labelElementValue.setVisible(false);
            m_textFieldElementValue.setVisible(false);
            m_buttonElementValueThroughVariable.setVisible(false);
        }

        // Set selected elements based on elementByType/elementSelectorValue/actionToPerform
        setSelectedElements();

        // Get the first selected element and make it available
        if (m_listElement.getModel().getSize() > 0) {
            // The first match in the element list becomes the selected element, which saveData
            // later reads for the value of a CHECKED action.
            this.m_webPanelDataModel.setSelectedElement((Element) m_listElement.getModel().getElementAt(0));
        }

        // The base class runs last, after every control holds the command's values.
        super.initPanelFromCommand();
    }

    /**
     * Check if the web element has an element selector set.
     *
     * @return true if a selector is set
     */
    @Override
    protected boolean isDomExists() {
        // Reports only whether a selector type name is stored; the DOM itself is not checked.
        if (this.m_webElement.getSelectElementBy() != null && !this.m_webElement.getSelectElementBy().isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        // Stored before super.setReadOnly so that isReadOnly(), which reads this field, already
        // returns the new value during that call.
        isReadOnly = readOnly;
        super.setReadOnly(readOnly);
    }

    @Override
    public boolean isReadOnly() {
        return isReadOnly;
    }

    @Override
    public void cleanup() {
        super.cleanup();
    }

    public URL getIconPath() {
        // The icon and the default tab name both depend only on whether a WebWait is being edited.
        if (m_webWait == null) {
            return UIDefines.IMG_WEB_ELEMENT_16;
        }
        return UIDefines.IMG_WEB_WAIT_16;
    }

    public String getTabName() {
        if (m_branchName != null) {
            return m_branchName;
        }
        if (m_webWait != null) {
            return "Wait Web";
        } else {
            return "Web Element";
        }
    }

    /**
     * Save the data.
     */
    @Override
    public void saveData() {
        // Nothing is written until the script model reports all initialization done and the
        // selector combo exists, so calls made before the controls are built do nothing.
        if (!this.m_scriptModel.isAllInitializationDone() || this.m_comboElementSelector == null) {
            return;
        }

        // saveDataPhase stays true for the whole save and is reset on each exit after this point.
        this.saveDataPhase = true;

        if (this.m_webWait != null) {
            // Each field in WebWait.s_visibleFields is copied from the wait's node into the
            // element's node, and timeout and fail-on-timeout are then set directly. This way the
            // wait settings survive the later copy of the element back into the wait.
            String[] advancedFields = WebWait.s_visibleFields;
            DataNode webWaitDataNode = this.m_webWait.toDataNode(true);
            DataNode webElementDataNode = this.m_webElement.toDataNode(true);

            for (String fieldName : advancedFields) {
                webElementDataNode.put(fieldName, webWaitDataNode.get(fieldName));
            }

            this.m_webElement.fromDataNode(webElementDataNode, true);
            this.m_webElement.setTimeout(this.m_webWait.getTimeout());
            this.m_webElement.setFailOnTimeout(this.m_webWait.getFailOnTimeout());
        }

        // Without a selector type nothing else is written, though for a wait the copied wait
        // fields have already been applied to the element.
        if (m_comboElementSelector.getSelectedItem() == null) {
            this.saveDataPhase = false;
            return;
        }

        this.m_webElement.setSelectElementBy(((ElementSelectors) m_comboElementSelector.getSelectedItem()).getName());

        if (this.m_comboAction.getSelectedItem() != null) {
            this.m_webElement.setActionToPerform(((ActionSelectors) m_comboAction.getSelectedItem()).getName());
        }

        this.m_webElement.setDataForSetValueAction(m_textFieldElementValue.getText());
        this.m_webElement.setXPathReceived(this.m_webPanelDataModel.getCSSXPath());

        // The DOM is stored as a header referenced by id, and the inline DOM is cleared.
        String id = this.saveDOMAsHeader();
        this.m_webElement.setDomID(id);
        this.m_webElement.setDom("");

        // XPath and CSS selectors always count as custom, so their value comes from the text
        // field, and the override menu item is ticked to match. For example, XPATH with
        // use-selected ticked still saves the typed expression.
        this.overrideMenuItem.setSelected(this.overrideMenuItem.isSelected() ||
                m_comboElementSelector.getSelectedItem() == ElementSelectors.XPATH ||
                m_comboElementSelector.getSelectedItem() == ElementSelectors.CSS);
        this.m_webElement.setIsTypeCustom(this.overrideMenuItem.isSelected());

        // Set selector type value
        if (!this.overrideMenuItem.isSelected()) {
            this.m_webElement.setTypeValue((String) this.m_comboSelectorValue.getSelectedItem());
        } else {
            this.m_webElement.setTypeValue(this.m_textFieldElementSelectorValue.getText());
        }

        // Attribute, index and contains values are written only while their control is selected.
        // Otherwise the old values stay on the element with the flag off.
        this.m_webElement.setIsAttributeSelected(m_radioButtonAttr.isSelected());

        if (m_radioButtonAttr.isSelected()) {
            this.m_webElement.setSelectedAttribute((String) this.m_comboAttr.getSelectedItem());
            this.m_webElement.setIsAttributeValueCustom(this.overrideMenuAttrItem.isSelected());

            if (this.overrideMenuAttrItem.isSelected()) {
                this.m_webElement.setAttributeValue(this.m_textFieldSearchAttr.getText());
            } else {
                this.m_webElement.setAttributeValue((String) this.m_comboAttrValue.getSelectedItem());
            }
        }

        this.m_webElement.setIsIndexSelected(m_checkBoxIndex.isSelected());

        if (m_checkBoxIndex.isSelected()) {
            this.m_webElement.setIndexValue(m_textFieldIndex.getText());
        }

        this.m_webElement.setIsContainsSelected(m_radioButtonContains.isSelected());

        if (this.m_webElement.getIsContainsSelected()) {
            this.m_webElement.setContainsValue(m_textFieldSearch.getText());
        }

        // Setting value when checked is selected should have value of the selected option
        if (m_comboAction.getSelectedItem() == ActionSelectors.CHECKED) {
            // A CHECKED action saves the selected element's value attribute when it is non-empty,
            // and otherwise the string true. Either one overwrites the set-value text saved above.
            Element element = this.m_webPanelDataModel.getSelectedElement();
            if (element != null && element.getAttribute("value") != null && !element.getAttribute("value").isEmpty()) {
                this.m_webElement.setDataForSetValueAction(element.getAttribute("value"));
            } else {
                // we need something to get back true
                this.m_webElement.setDataForSetValueAction("true");
            }
        } else if (m_comboAction.getSelectedItem() == ActionSelectors.UNCHECKED) {
            // we need something to get back false - set a string value that will not match
            this.m_webElement.setDataForSetValueAction(Double.toString(Math.random()));
        }

        // The base panel's selected data is stored as extracted data before the element is turned
        // into its script form.
        String data = this.getSelectedData();
        this.m_webElement.setExtractedData(data);

        this.m_webElement.toScriptElement();

        if (this.m_webWait != null) {
            // For a wait, the finished element's node is pushed into the WebWait, into its helper
            // and into the panel's own helper reference before the wait builds its script element.
            DataNode dataNode = this.m_webElement.toDataNode();

            this.m_webWait.fromDataNode(dataNode);
            this.m_webWait.getAlwaysHelperWebWait();
            this.m_webWait.getHelperWebWait().fromDataNode(dataNode);
            m_helperWebWait.fromDataNode(dataNode);
            this.m_webWait.toScriptElement();

            // The helper's inline DOM is cleared after the wait's script element is built.
            this.m_webWait.getHelperWebWait().setDom("");

        } else {
            // A plain element stores its DOM header again after its script element is built,
            // replacing the id set earlier.
            id = this.saveDOMAsHeader();
            this.m_webElement.setDomID(id);
            this.m_webElement.setDom("");
        }

        this.saveDataPhase = false;
    }
}
