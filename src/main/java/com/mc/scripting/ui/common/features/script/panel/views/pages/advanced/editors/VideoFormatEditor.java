package com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.editors;

import com.mc.api.device.helper.VideoHelper;
import com.mc.api.device.helper.VideoHelper.VideoType;
import com.mc.common.util.StringUtil;
import com.mc.device.access.features.history.utils.VideoTypeRenderer;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ObjectWrapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * The Class VideoFormatEditor.
 */
public class VideoFormatEditor extends FieldEditorBase {

	/** The m_vido type box. */
	private final JComboBox m_vidoTypeBox = new JComboBox(VideoHelper.VideoType.values());

	/**
	 * Instantiates a new video format editor.
	 *
	 * @param fieldName the field name
	 * @param objectWrapper the object wrapper
	 * @param scriptModel the script model
	 */
	public VideoFormatEditor(String fieldName, ObjectWrapper objectWrapper, ScriptViewModel scriptModel) {
		super(fieldName, objectWrapper, scriptModel);
		m_vidoTypeBox.setRenderer(new VideoTypeRenderer());
		m_vidoTypeBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// An empty selection is stored as AVI, matching the fallback used when reading the
				// field back.
				String value = m_vidoTypeBox.getSelectedItem() != null ? m_vidoTypeBox.getSelectedItem().toString() : VideoType.AVI.toString();
				setFieldValue(value);
			}
		});
	}

	/**
	 * Retrieve field editor.
	 *
	 * @return the j component
	 */
	@Override
	protected JComponent retrieveFieldEditor() {
		return m_vidoTypeBox;
	}

	/**
	 * Do update view from object.
	 */
	@Override
	protected void doUpdateViewFromObject() {
		String type = getFieldValue(String.class);
		VideoType videoType;
		// A blank or null stored value shows AVI, but a non-blank name that is not a VideoType
		// constant makes valueOf throw.
		if (!StringUtil.isBlank(type)) {
			videoType = VideoType.valueOf(type);
		} else {
			videoType = VideoType.AVI;
		}
		m_vidoTypeBox.setSelectedItem(videoType);
	}

}
