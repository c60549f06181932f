/*
 * Turns each step list entry into a newly built Swing component on every render call. Loop-run and
 * loopable-group headers become indented labels with a gray fill when unselected, step entries
 * become a panel showing the name and a coloured status, and anything else becomes an italic gray
 * placeholder. Indentation comes from the controller's nest level times IDENT_STEP. Because
 * components are rebuilt on each call, a plain repaint picks up changed names and statuses.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.step_list;

import com.mc.scripting.ui.common.TestcycleStepStatus;
import com.mc.scripting.ui.testcycles.controllers.TestcycleLoopRunController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleLoopableStepGroupController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleStepController;
import com.mc.scripting.ui.testcycles.utils.ReviewerCommentsUtils;
import com.mc.ui.framework.components.lists.ListItemLabelBase;
import com.mc.ui.framework.components.lists.ListItemPanelBase;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import net.miginfocom.swing.MigLayout;

public class StepListItemRenderer implements ListCellRenderer {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Pixels of left indent per nest level; a level 2 header gets 20 px.
	 */
	private static final int IDENT_STEP = 10;
	
	private static final Font s_dummyFont = new Font("Sans", Font.ITALIC, 12);
	
	/**
	 * Placeholder row with a fixed 25 px indent and light gray italic text; setSelected is
	 * overridden to do nothing, so selection leaves its look unchanged.
	 */
	private static class DummyItem extends ListItemLabelBase {
		private static final long serialVersionUID = 1L;

		DummyItem(String name) {
			m_regularFont = s_dummyFont;
			m_selectedFont = s_dummyFont;
			
			m_label.setFont(s_dummyFont);
			m_label.setText(name);
			m_label.setForeground(Color.lightGray);
			m_label.setBorder(BorderFactory.createEmptyBorder(0, 25, 0, 0));
		}

		@Override
		public void setSelected(boolean isSelected, boolean isEnabled) {
		}
	}

	private static class LoopableStepGroupHeader extends ListItemLabelBase {
		private static final long serialVersionUID = 1L;
		
		LoopableStepGroupHeader(TestcycleLoopableStepGroupController stepGroup) {
			int ident = stepGroup.getNestLevel() * IDENT_STEP;
			m_label.setText(stepGroup.getName());
			m_label.setBorder(BorderFactory.createEmptyBorder(0, ident, 0, 0));
		}
		
		@Override
		public void setSelected(boolean isSelected, boolean isEnabled) {
			super.setSelected(isSelected, isEnabled);

			// Unselected headers drop any background painter and use a flat light gray fill to set
			// them apart from steps; selected ones keep the base selection look.
			if (!isSelected) {
				this.setBackgroundPainter(null);
				this.setBackground(new Color(230, 230, 230));
			}
		}
	}
	
	private static class LoopRunHeader extends ListItemLabelBase {
		private static final long serialVersionUID = 1L;
		
		LoopRunHeader(TestcycleLoopRunController stepGroup) {
			int ident = stepGroup.getNestLevel() * IDENT_STEP;
			m_label.setText(stepGroup.getName());
			m_label.setBorder(BorderFactory.createEmptyBorder(0, ident, 0, 0));
		}
		
		@Override
		public void setSelected(boolean isSelected, boolean isEnabled) {
			super.setSelected(isSelected, isEnabled);

			if (!isSelected) {
				this.setBackgroundPainter(null);
				this.setBackground(new Color(230, 230, 230));
			}
		}
	}
	
	private static class RegularStep extends ListItemPanelBase {
		private static final long serialVersionUID = 1L;
		
		private final TestcycleStepController m_step;
		private final JLabel m_status;
		private final JLabel m_name;
		
		RegularStep(TestcycleStepController step) {
			// Steps are indented one level less than headers, plus 5 px, so a level 1 step gets 5
			// px and a level 3 step gets 25 px. The value becomes the leading gap of the MigLayout
			// column spec, e.g. "25[]push[]5", which puts the name on the left, pushes the status
			// to the right with a 5 px right margin, and pads the row 5 px above and below.
			final int ident = ((step.getNestLevel() - 1) * IDENT_STEP) + 5;
			
			m_step = step;
			m_name = new JLabel();
			m_status = new JLabel();
			
			this.setLayout(new MigLayout("fill", ident + "[]push[]5", "5[]5"));
			this.add(m_name);
			this.add(m_status);
		}

		public void update(boolean isSelected) {
			// Steps with reviewer comments get a marker appended to their name.
			String reviewerComments = ReviewerCommentsUtils.stepHasComments(m_step) ? " (*)" : "";
			m_name.setText(m_step.getName() + reviewerComments);
			
			TestcycleStepStatus stepStatus = m_step.getStatus();
			
			Color color;
			String text;
			
			// Each known status gets a dark colour normally and a light one when the row is
			// selected; any other status shows an empty white label.
			if (stepStatus == TestcycleStepStatus.PASS) {
				color = isSelected ? new Color(128, 255, 128) : new Color(0, 130, 30);
				text = com.mc.common.resource.Messages.MSG_COMPONENT_PASS;
			} else if (stepStatus == TestcycleStepStatus.FAIL) {
				color = isSelected ? new Color(255, 128, 128) : new Color(130, 30, 0);
				text = "Fail";
			} else if (stepStatus == TestcycleStepStatus.NA) {
				color = isSelected ? new Color(255, 255, 128) : new Color(130, 130, 0);
				text = com.mc.common.resource.Messages.MSG_COMPONENT_NA;
			} else {
				color = Color.white;
				text = "";
			}
			
			m_status.setFont(m_status.getFont().deriveFont(Font.BOLD));
			m_status.setForeground(color);
			m_status.setText(text);
		}
	}
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		Component result;
		
		// Both header item types extend ManualStepItem, so these checks must come before the
		// ManualStepItem check or headers would render as regular steps.
		if (value instanceof StepListItem.LoopRunHeaderItem) {
			StepListItem.LoopRunHeaderItem loopRunItem = (StepListItem.LoopRunHeaderItem) value;
			result = new LoopRunHeader(loopRunItem.getController());
		}
		else if (value instanceof StepListItem.LoopableStepGroupHeaderItem) {
			StepListItem.LoopableStepGroupHeaderItem loopGroupItem = (StepListItem.LoopableStepGroupHeaderItem) value;
			result = new LoopableStepGroupHeader(loopGroupItem.getController());
		}
		else if (value instanceof StepListItem.ManualStepItem) {
			StepListItem.ManualStepItem manualStepItem = (StepListItem.ManualStepItem) value;
			result = new RegularStep(manualStepItem.getController());
		}
		else {
			result = new DummyItem(value.toString());
		}
		
		if (result instanceof ListItemPanelBase) {
			((ListItemPanelBase) result).setSelected(isSelected, list.isEnabled());
		}
		// Only regular steps have a name and status to fill in; update sets them, choosing the
		// colour by selection state.
		if (result instanceof RegularStep) {
			((RegularStep) result).update(isSelected);
		}
		
		return result;
	}
}
