/*
 * Property page for a FailTransaction element. When the element's meta script model has no script,
 * it embeds a NewFailTransactionPanel and hands saving, read-only mode and the model's change
 * events to it. Otherwise the page stays empty, saving does nothing, and read-only mode only
 * disables the page. Construction runs inside an initialization bracket on the script model.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.FailTransaction;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.net.URL;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class FailTransactionPanel extends JPanel implements IPropertyPage, ElementInstanceChangeListener, ComponentSupportsCleanup
{
	XYLayout xYLayout1 = new XYLayout();

	protected FailTransaction m_failTransaction;

	JComboBox m_comboTransaction = new JComboBox();


	JRadioButton m_radioStart = new JRadioButton();
	JRadioButton m_radioStop = new JRadioButton();
	JRadioButton m_radioFail = new JRadioButton();

	
	private boolean m_isReadOnly;
    NewFailTransactionPanel newPanel;
    private ScriptViewModel m_scriptModel;

	public FailTransactionPanel(FailTransaction failTransaction, ScriptViewModel scriptModel)
	{
		super();
		m_failTransaction = failTransaction;
        m_scriptModel = scriptModel;
        // Brackets the child's construction so that saves triggered while it is built are
        // suppressed.
        m_scriptModel.initializationStarted(this);
		try
		{
			if(m_failTransaction.getMetaScriptModel().getScript() == null)
			{						
				newPanel = new NewFailTransactionPanel(failTransaction, m_scriptModel);
				this.add(newPanel);
			}
		}
		catch (Exception ex)
		{
			// A failure here is logged and the page stays empty, with newPanel null.
			Log.error("FailTransactionPanel, Error: "+ ex);
			ex.printStackTrace();
		}
        m_scriptModel.initializationDone(this);
        
        ComponentUtils.makeWhite(this);
	}

	void jbInit() throws Exception
	{
	}

	/**
	 * Detaches this page from the model's change listeners and releases the element.
	 */
	public void cleanup() 
    {
		// remove listeners from model
		m_scriptModel.removeChangeListener(this);
		m_failTransaction.cleanup();
    }

	public void setPropertyPeer(IPropertyPeer peer)
	{
	}

	public JPanel getJPanel()
	{
		return this;
	}

	public String getTabName() {
		// Tab label and icon come from shared resources; validation always passes.
		return Messages.MSG_COMPONENT_FAIL_TIMER_2;
	}

	public URL getIconPath()
	{
		return UIDefines.IMG_FAIL_TRANSACTION16;
	}

	public boolean validateData(MainFrame mainFrame)
	{
		return true;
	}

	public void saveData()
	{
		// Only the embedded panel holds data to save.
		if (newPanel != null)
		{
			newPanel.saveData();
			return;
		}
	}
	
	@Override
    public void setEnabled( boolean b )
    {
        // Also passes the flag to ComponentUtils for the contained components.
        super.setEnabled( b );
        ComponentUtils.setEnabled( this, b );
    }
	
	public boolean isReadOnly()
	{
		return m_isReadOnly;
	}
	
	public void setReadOnly( boolean readOnly )
	{
		// With an embedded panel, that panel handles read-only mode; otherwise the whole page is
		// disabled.
		m_isReadOnly = readOnly;
		if (newPanel != null)
			newPanel.setReadOnly(m_isReadOnly);
		else
			setEnabled( !m_isReadOnly );
	}

	/**
	 * Change and recording events, the element and the script model are all taken from the
	 * embedded panel.
	 */
	public void elementChanged(ElementVisual elementInstance, ChangeType changeType, Object source) {
		newPanel.elementChanged(elementInstance, changeType, source);
	}
	
	@Override
	public void branchChanged(ElementVisual elementInstance,
			ChangeType changeType, Object source, BranchObject oldBranch, BranchObject newBranch) {
		newPanel.branchChanged(elementInstance, changeType, source, oldBranch, newBranch);
	}
	
	@Override
	public void slotChanged(ElementVisual elementInstance)
	{
		newPanel.slotChanged(elementInstance);
	}
	
	@Override
	public void recordingStarted() {
		newPanel.recordingStarted();
	}
	
	@Override
	public void recordingStopped() {
		newPanel.recordingStopped();
	}

	public ElementVisual getElementVisual(){
		return newPanel.getElementVisual();
	}
	
	public ScriptViewModel getScriptViewModel()
	{
		return newPanel.getScriptViewModel();
	}
}
