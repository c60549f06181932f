/*
 * Non-closable tab that collects system messages in a scrolled list. It registers itself with the
 * scripting context as a message listener, turns reported errors and warnings into message
 * objects, and appends them on the UI thread before scrolling to the bottom. A toolbar button
 * clears the list. The scroll pane is built in the constructor but is placed in the layout only
 * when initTabContent runs.
 */
package com.mc.scripting.ui.common.views.tabs.impl;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.buttons.FlatButton;
import com.mc.ui.framework.components.panels.GradientToolbar;
import com.mc.ui.framework.components.tabs.SingleViewTab;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.MessageListener;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.RegularMessagesHome;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.ui_messages.impl.ErrorMessage;
import com.mc.ui.framework.ui_messages.impl.RegularMessage;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class MessagesTab extends SingleViewTab implements MessageListener, MessageContainer {

	public static final int LEVEL_MESSAGE = 1;
	public static final int LEVEL_WARN = 2;
	public static final int LEVEL_ERROR = 3;

	private static final long serialVersionUID = 1L;

	private static final boolean IS_CLOSABLE = false;

	private final ScriptingContext m_context;

	private final RegularMessagesHome m_messagesHome;
	private final JScrollPane m_messageWrapper;

	public MessagesTab(ScriptingContext context) {
		super(ScriptingUIDefines.s_messagesIcon, Messages.MSG_COMPONENT_MESSAGES_2,
				Messages.MSG_COMPONENT_MESSAGES_GENEREATED_BY_THE_SYSTEM, IS_CLOSABLE);

		m_context = context;
		m_messagesHome = new RegularMessagesHome();
		m_messageWrapper = new JScrollPane(m_messagesHome);
		m_messageWrapper.getViewport().setBackground(Color.white);
		
		// From here on, the context delivers error and warning reports to errorReported and
		// warnReported.
		m_context.addMessageListener(this);
	}
	
	public void errorReported(Controller source, String errorMessage, String helpMessage) {
		addMessage(new ErrorMessage(errorMessage, helpMessage, m_context));
	}

	public void warnReported(Controller source, String errorMessage, String helpMessage) {
		// Unlike errors, the help text is not passed on; only the message text becomes a
		// WARNING-type regular message.
		addMessage(new RegularMessage(errorMessage, RegularMessage.Type.WARNING, m_context));
	}

	@Override
	public void addMessage(final UIMessage message) {
		UIThreadUtils.runInUIThread(new Runnable() {
			@Override
			public void run() {
				m_messagesHome.addMessage(message);
				// Layout and scrolling are deferred one more event-queue turn, so they run after
				// the new message has been added. Setting the scroll bar to Integer.MAX_VALUE is
				// clamped to its maximum, which lands on the last message.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						validate();
						m_messageWrapper.getVerticalScrollBar().setValue(Integer.MAX_VALUE);
					}
				});
			}
		});
	}

	protected void initTabContent() {
		setLayout(new BorderLayout());
		add(new Toolbar(), BorderLayout.NORTH);
		add(m_messageWrapper, BorderLayout.CENTER);
	}

	private class Toolbar extends GradientToolbar {

		private static final long serialVersionUID = 1L;

		private Toolbar() {
			super(0, 0, UIDefines.COLOR_ALMOST_WHITE, 0, 20, SystemColor.controlShadow.brighter());
			FlatButton clearAllButton = new FlatButton();
			clearAllButton.setPreferredSize(new Dimension(40, 20));
			clearAllButton.setText(Messages.MSG_COMPONENT_CLEAR_4);
			clearAllButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// This runs as a button action on the event thread, so it calls the messages
					// panel directly without addMessage's hand-off.
					m_messagesHome.removeAll();
				}
			});
			add(clearAllButton);
		}
	}
}
