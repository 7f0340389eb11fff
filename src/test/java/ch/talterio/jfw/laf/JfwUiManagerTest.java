/*
 * Checks that JfwUiManager installs a look and feel by class name, reports which family is active
 * and sets its own UI defaults, such as the date chooser UI class and shared text fonts.
 * WindowsLaf lets the Windows branch run on any system. assertBorderLine shows a panel with the
 * office titled border and reads its pixels through the robot. The tests change global UIManager
 * state and system properties, so each one first sets the look and feel it needs.
 */
package ch.talterio.jfw.laf;

import static org.junit.Assert.*;

import ch.talterio.jfw.gui.RobotFixture;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.Test;

public class JfwUiManagerTest extends RobotFixture {
	/** Metal under the id of the Windows look and feel, which cannot run off Windows */
	public static class WindowsLaf extends MetalLookAndFeel {
		public String getID() {
			return "Windows";
		}
	}

	@Test
	public void setLookAndFeelInstallsAndConfiguresIt() throws Exception {
		JfwUiManager.setLookAndFeel(MetalLookAndFeel.class.getName());
		assertTrue(JfwUiManager.isMetalLookAndFeel());
		assertFalse(JfwUiManager.isWindowsLookAndFeel() || JfwUiManager.isAquaLookAndFeel());
		assertTrue(JfwUiManager.isOceanThemeActive());
		assertEquals("ch.talterio.jfw.Q.B.B.D", UIManager.get("JfwDateChooserUI"));
		assertSame(UIManager.getFont("TextField.font"), UIManager.getFont("PasswordField.font"));
		assertSame(UIManager.getFont("TextField.font"), UIManager.getFont("TextArea.font"));

		// The answer flips after the theme is swapped, so isOceanThemeActive looks at the current
		// theme rather than at a value kept from the install.
		MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
		assertFalse(JfwUiManager.isOceanThemeActive());
	}

	@Test
	public void anUnknownLookAndFeelKeepsTheCurrentOne() throws Exception {
		JfwUiManager.setLookAndFeel(MetalLookAndFeel.class.getName());
		UIManager.put("PasswordField.font", new Font("Dialog", Font.BOLD, 30));
		// The unknown class cannot be loaded, yet afterwards PasswordField.font is again the same
		// object as TextField.font, so the bold 30-point font put in above does not survive the
		// call.
		JfwUiManager.setLookAndFeel("no.such.LookAndFeel");
		assertTrue(JfwUiManager.isMetalLookAndFeel());
		assertSame(UIManager.getFont("TextField.font"), UIManager.getFont("PasswordField.font"));
	}

	@Test
	public void windowsGetsItsFieldColoursAndBorders() throws Exception {
		JfwUiManager.setLookAndFeel(WindowsLaf.class.getName());
		assertTrue(JfwUiManager.isWindowsLookAndFeel());
		assertEquals("ch.talterio.jfw.Q.B.C.H", UIManager.get("JfwDateChooserUI"));
		assertEquals(UIManager.getColor("Panel.background"), UIManager.getColor("TextField.inactiveBackground"));
		// no visual styles off Windows: a plain line on top
		assertEquals(new Insets(1, 0, 0, 0), UIManager.getBorder("OfficeTitledBorder.border").getBorderInsets(null));
		assertBorderLine(UIManager.getColor("controlShadow"));

		// Turning the Windows style on changes the text field margin and draws the border line in
		// a different colour.
		JfwUiManager.applyWindowsStyle(true);
		assertEquals(new Insets(1, 2, 2, 2), UIManager.getInsets("TextField.margin"));
		assertBorderLine(new Color(0xbf, 0xb8, 0xbf));
	}

	@Test
	public void aquaComparesTheOsVersionAsNumbers() throws Exception {
		String os = System.getProperty("os.version");
		try {
			// Compared as strings, "10.10" sorts below "10.5.8", but compared number by number its
			// second part 10 is above 5, so 10.10 gets the newer date chooser UI and 10.5.8 the
			// legacy one.
			System.setProperty("os.version", "10.10");
			JfwUiManager.installAquaUi();
			assertEquals("com.apple.laf.JfwAppleDateChooserUI", UIManager.get("JfwDateChooserUI"));
			System.setProperty("os.version", "10.5.8");
			JfwUiManager.installAquaUi();
			assertEquals("ch.talterio.apple.ui.legacy.JfwAppleDateChooserUI", UIManager.get("JfwDateChooserUI"));
		} finally {
			// Restored so that later tests see the real OS version.
			System.setProperty("os.version", os);
		}
	}

	// only the top line of the office border is drawn
	private void assertBorderLine(Color line) throws Exception {
		final JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setPreferredSize(new Dimension(100, 60));
		panel.setBorder(UIManager.getBorder("OfficeTitledBorder.border"));
		show(panel);
		Point p = panel.getLocationOnScreen();
		// The panel is 100 by 60, so the middle of the top row must be the line, while the middle
		// of the left edge and of the bottom row at y + 59 show the white background.
		assertEquals(line.getRGB(), robot.getPixelColor(p.x + 50, p.y).getRGB());
		assertEquals(Color.WHITE, robot.getPixelColor(p.x, p.y + 30));
		assertEquals(Color.WHITE, robot.getPixelColor(p.x + 50, p.y + 59));
	}
}
