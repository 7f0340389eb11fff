/*
 * Runs a small demo. main builds a JfwApplication from defaults and a settings folder in the home
 * directory, builds the window on the event thread, then hides the splash. The window binds a text
 * field to a map, shows the entered name in a modal dialog on request, and saves its state before
 * exiting.
 */
package ch.talterio.jfw.example;

import ch.talterio.jfw.JfwApplication;
import ch.talterio.jfw.binding.BindingTarget;
import ch.talterio.jfw.config.ApplicationProperties;
import ch.talterio.jfw.gui.BaseDialog;
import ch.talterio.jfw.gui.JfwTextField;
import ch.talterio.jfw.gui.ResizableFrame;
import ch.talterio.jfw.gui.SortableTable;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Starts the framework the way an application does and shows one window.
 */
public class ExampleMain {
	public static void main(String[] args) throws Exception {
		ApplicationProperties defaults = new ApplicationProperties();
		defaults.setProperty("name", "Alice");
		final JfwApplication app = new JfwApplication(args, ExampleMain.class, "jfw example",
			System.getProperty("user.home") + File.separator + ".jfw-example", defaults,
			"example.properties", null, false);
		// invokeAndWait blocks until createFrame returns, so hideSplash runs only after the window
		// exists.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				createFrame(app);
			}
		});
		app.hideSplash(false);
	}

	static void createFrame(final JfwApplication app) {
		final ResizableFrame frame = new ResizableFrame(app.getTitle());
		app.setWindow(frame);

		DefaultTableModel model = new DefaultTableModel(new Object[] { "City", "Inhabitants" }, 0);
		model.addRow(new Object[] { "Bern", new Integer(134000) });
		model.addRow(new Object[] { "Basel", new Integer(173000) });
		model.addRow(new Object[] { "Zurich", new Integer(421000) });
		SortableTable table = new SortableTable(model);

		// Serves as the binding target: the anonymous BindingTarget below reads and writes the
		// "name" entry of this map.
		final HashMap values = new HashMap();
		values.put("name", app.getProperty("name"));
		final JfwTextField nameField = new JfwTextField(20);
		nameField.bind(new BindingTarget() {
			public Object getValue(String name) {
				return values.get(name);
			}
			public void setValue(String name, Object value) {
				values.put(name, value);
			}
		}, "name");
		nameField.loadValue();

		JButton button = new JButton("Show");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The field stores into the map first, so the dialog reads values.get("name")
				// after the store.
				nameField.storeValue();
				// The empty body {} creates an anonymous subclass of BaseDialog.
				BaseDialog dialog = new BaseDialog(frame, "Hello", true) {};
				dialog.getContentPane().add(new JLabel("  Hello, " + values.get("name") + "  "));
				dialog.pack();
				dialog.showDialog();
			}
		});

		JPanel top = new JPanel();
		top.add(new JLabel("Name:"));
		top.add(nameField);
		top.add(button);
		frame.getContentPane().add(top, BorderLayout.NORTH);
		frame.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);

		// Closing does nothing by itself; the listener below saves the frame's state and then
		// exits with status 0.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				app.saveWindowState(frame);
				JfwApplication.exitApplication(0);
			}
		});
		// Done before setVisible, so any saved state is applied before the frame first appears.
		app.restoreWindowState(frame);
		frame.setVisible(true);
	}
}
