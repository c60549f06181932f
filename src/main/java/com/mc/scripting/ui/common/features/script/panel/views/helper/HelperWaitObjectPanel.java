/*
 * Shows a wait-object helper's object ID in a disabled, read-only text area and writes it back to
 * that helper. The constructor builds the layout first, then loads the ID through
 * doUpdateViewFromObject, which brackets the text change with the script model's initialization
 * calls so that save() ignores it. save() copies the text into the helper only when it differs,
 * then fires a metadata change.
 */
package com.mc.scripting.ui.common.features.script.panel.views.helper;

import com.mc.classic.script.panel.commands.element.ElementHelper;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperWaitObject;
import com.mc.device.commands.views.DeviceLayoutView;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.HelperPanelBase;
import com.mc.ui.framework.utils.ComponentUtils;

import javax.swing.JLabel;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class HelperWaitObjectPanel extends HelperPanelBase<HelperWaitObject> {

   private final HelperWaitObject m_waitObject;
   private static final long serialVersionUID = 1L;
   private final JLabel m_labelId = new JLabel("Object ID:");  //$NON-NLS-1$
   private final JTextArea m_objectId = new JTextArea("", 1, 100); //$NON-NLS-1$
   private DeviceLayoutView m_viewDeviceLayout;
   private final HelperWaitObjectSelectionPanel m_parent;

   public HelperWaitObjectPanel(final HelperWaitObject wait,
                                final ElementVisual visual,
                                final ScriptViewModel scriptModel,
                                final DeviceLayoutView deviceView,
                                final HelperWaitObjectSelectionPanel parent) {
      super(wait, visual, scriptModel);
      m_waitObject = wait;
      m_viewDeviceLayout = deviceView;
      m_parent = parent;

      initUI();
      // Runs after initUI so the text area is already added when the ID is loaded;
      // doUpdateViewFromObject does not read the null source.
      doUpdateViewFromObject(null);
   }

   private void initUI() {

      setLayout(new MigLayout("", "[]", "[]"));

      m_objectId.setLineWrap(false);
      m_objectId.setEnabled(false);  // user cannot change the ID here
      m_objectId.setEditable(false);

      add(m_labelId, "split, align left"); //$NON-NLS-1$
      add(m_objectId, "align left"); //$NON-NLS-1$

      ComponentUtils.makeWhiteRecurse(this);
   }
   private void initData() {
      // Marking initialization on the model makes save() return early while the text is set, so
      // loading is never treated as an edit.
      m_scriptModel.initializationStarted(this);

      // Set text from wait object
      m_objectId.setText(m_waitObject.getObjectId());

      m_scriptModel.initializationDone(this);
   }

   public String getObjectID()
   {
      return m_objectId.getText();
   }

   protected void save() {
      // If initializing, don't save
      if (m_scriptModel.isInitializing(this)) {
         return;
      }

      // Get object ID from text area
      final String objectID = m_objectId.getText();

      // Set object ID if different
      if (objectID.contentEquals(m_waitObject.getObjectId()) == false) {
         m_waitObject.setObjectId(objectID);
         fireElementMetadataChanged();
      }
   }

   @Override
   protected void doUpdateViewFromObject(final Object source) {
      initData();
   }

   @Override
   public void cleanup() {
      super.cleanup();
      // deviceView may be null; when one is present, it is cleaned up along with this panel.
      if (m_viewDeviceLayout != null) {
         m_viewDeviceLayout.cleanup();
      }
   }

   protected ElementHelper getElementHelper() {
      return m_waitObject;
   }

   /**
    * Changes only the displayed text; the helper keeps its old ID until save() runs.
    */
   protected void setObjectId(final String value) {
      m_objectId.setText(value);
   }
}
