/*
 * Shows a small dialog owned by the main frame, with one progress bar inside a titled box. The
 * progress and visibility methods hand their work to the Swing event thread through invokeLater,
 * so callers may report progress from a background thread. The dialog ignores the window's close
 * button, so only hideDialog closes it.
 */
package com.mc.scripting.ui.monitoring.views.monitors.editors;

import com.mc.studio.MainFrame;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

@SuppressWarnings("serial")
public class ProgressBarDialog extends JDialog {

	protected JProgressBar progressBar = null;
	private Container container = this.getContentPane();
	private FlowLayout layout = new FlowLayout(FlowLayout.CENTER);

	public ProgressBarDialog(String dialogTitle, String progressTitle,
			boolean modal, MainFrame mainFrame) {
		super(mainFrame, dialogTitle, modal);
		this.setResizable(false);
		// The user cannot close the dialog while work is running; it must be hidden with
		// hideDialog.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setLayout(layout);
		centerInParent();

		// Create a panel to hold everything
		Box box = Box.createVerticalBox();

		// Title
		Border border = BorderFactory.createTitledBorder(progressTitle);

		// Create the progress bar
		progressBar = new JProgressBar();
		// Starts at 10 on the default 0 to 100 range, with the percentage text shown.
		progressBar.setValue(10);
		progressBar.setStringPainted(true);

		// Add the components to the panel
		box.setBorder(border);
		box.add(Box.createVerticalStrut(5));
		box.add(progressBar);
		container.add(box, BorderLayout.NORTH);
		pack();
	}

	/**
	 * Schedules the update on the event thread, so calls from a worker thread take effect later,
	 * in call order.
	 */
	public void changeProgress(final int progressStatus) {

		// The update runs on the event dispatch thread; exceptions
		// are only printed.
		Runnable newThread = new Runnable() {
			@Override
			public void run() {
				try {
					progressBar.setValue(progressStatus);
					progressBar.setStringPainted(true);
					validate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		SwingUtilities.invokeLater(newThread);
	}

	public void showDialog() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				setVisible(true);
			}
		});
	}

	public void hideDialog() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				setVisible(false);
			}
		});
	}

	public void centerInParent() {
		final Container parent = getParent();
		// The parent must be showing on screen, since getLocationOnScreen throws
		// IllegalComponentStateException otherwise.
		Point topLeft = parent.getLocationOnScreen();
		Dimension parentSize = parent.getSize();
		Dimension ownSize = getSize();
		int x;
		int y;
		// Center horizontally
		if (parentSize.width > ownSize.width) {
			// Example: a parent 800 wide at screen x 100 and a dialog 200 wide give x = 300 + 100
			// = 400; a dialog at least as wide as the parent aligns with its left edge.
			x = (parentSize.width - ownSize.width) / 2 + topLeft.x;
		} else {
			x = topLeft.x;
		}
		// Center vertically
		if (parentSize.height > ownSize.height) {
			y = (parentSize.height - ownSize.height) / 2 + topLeft.y;
		} else {
			y = topLeft.y;
		}

		final int finalX = x;
		final int finalY = y;

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Position this dialog box.
				setLocation(finalX, finalY);
				requestFocus();
			}
		});
	}

	public void centerInScreen() {
		Dimension dim = this.getToolkit().getScreenSize();
		Rectangle abounds = this.getBounds();
		// Uses the current bounds, so call after pack; a 1920x1080 screen and a 400x100 dialog
		// give (760, 490).
		final int x = (dim.width - abounds.width) / 2;
		final int y = (dim.height - abounds.height) / 2;

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				setLocation(x, y);
				requestFocus();
			}
		});
	}

}
