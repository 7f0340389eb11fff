/*
 * Drives a real save dialog of OverwriteFileChooser on a temporary file that already exists. With
 * OVERWRITE_CONFIRM set, approving asks in a JOptionPane; No brings the chooser back, and Yes
 * makes showSaveDialog return APPROVE_OPTION. With the flag cleared, approving returns at once.
 * The modal dialog runs inside an event posted by open, while the test thread types through the
 * robot and reads result and returned, which that event writes.
 */
package ch.talterio.jfw.gui;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.Test;

public class OverwriteFileChooserTest extends RobotFixture {
	OverwriteFileChooser chooser;
	int result = -1;
	boolean returned;

	@Test
	public void asksBeforeOverwritingUntilYes() throws Exception {
		File file = File.createTempFile("jfw", ".txt");
		file.deleteOnExit();
		chooser = new OverwriteFileChooser();
		// Enabling twice still leaves exactly this one flag, and disabling twice gives 0, so the
		// flags behave as a set and not as a counter.
		chooser.enableFlag(OverwriteFileChooser.OVERWRITE_CONFIRM);
		chooser.enableFlag(OverwriteFileChooser.OVERWRITE_CONFIRM);
		assertEquals(OverwriteFileChooser.OVERWRITE_CONFIRM, chooser.getFlags());
		chooser.setSelectedFile(file);
		open();
		approve();
		// No (the second button) shows the chooser again
		await(JOptionPane.class);
		// Focus starts on the first button, so Tab moves to the second (No) and Space presses it.
		key(KeyEvent.VK_TAB);
		key(KeyEvent.VK_SPACE);
		approve();
		assertFalse(returned);
		await(JOptionPane.class);
		// Space presses the first, focused button, which answers Yes and lets showSaveDialog
		// return.
		key(KeyEvent.VK_SPACE);
		assertTrue(returned);
		assertEquals(JFileChooser.APPROVE_OPTION, result);
		// without the flag an existing file is returned at once
		chooser.disableFlag(OverwriteFileChooser.OVERWRITE_CONFIRM);
		chooser.disableFlag(OverwriteFileChooser.OVERWRITE_CONFIRM);
		assertEquals(0, chooser.getFlags());
		open();
		approve();
		assertTrue(returned);
		assertEquals(JFileChooser.APPROVE_OPTION, result);
	}

	private void open() {
		// Reset first, so a true left over from the previous dialog cannot satisfy a later
		// assertTrue.
		returned = false;
		// invokeLater is used because the modal showSaveDialog blocks its event until the dialog
		// closes; invokeAndWait would block the test thread, leaving nobody to press keys.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				result = chooser.showSaveDialog(null);
				returned = true;
			}
		});
		idle();
	}

	/** Enter in the file name field presses the chooser's Save button. */
	private void approve() {
		await(JFileChooser.class);
		key(KeyEvent.VK_ENTER);
	}
}
