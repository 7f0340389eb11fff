package ch.talterio.jfw.laf;

import ch.talterio.jfw.JfwApplication;
import ch.talterio.jfw.gui.ColoredOfficeBorder;
import ch.talterio.jfw.gui.OfficeBorder;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Toolkit;
import java.lang.reflect.Method;
import java.util.Enumeration;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

import org.apache.log4j.Logger;

public class JfwUiManager {
	final static Logger log = Logger.getLogger("jfw.gui.ui.JfwUIManager");

    private static final String windowsId = "Windows";
    private static final String aquaId = "Aqua";
    private static final String metalId = "Metal";
    
    private static Boolean xpThemeActive = null;
    private static String lookAndFeelId = "";

    /**
     * True when the active look and feel's ID equals lookAndFeelId; that field starts out as the
     * empty string and is never reassigned here, so the result depends only on the active ID.
     */
    public static boolean isLookAndFeelUnset() {
        if(UIManager.getLookAndFeel().getID().equals(lookAndFeelId))
            return true;
        else
            return false;
    }

    public static void setLookAndFeel(String lookAndFeel) {
    	// When isLookAndFeelUnset() is true, nothing is installed and configureLookAndFeel() is
    	// not reached either.
    	if(isLookAndFeelUnset())
    		return;

        try {
            UIManager.setLookAndFeel(lookAndFeel);
            log.debug("Look And Feel is successfully set to: " + lookAndFeel);
        } catch (Exception e) {
            log.warn("Look And Feel " + lookAndFeel + " could not be set.");
        }

        configureLookAndFeel();
    }

    /**
     * configures the look and feel to our liking
     */
    public static void configureLookAndFeel() {
    	if(isLookAndFeelUnset())
    		return;
    	
		// The whole trace block runs only when trace logging is on, so the key scan costs nothing
		// otherwise.
		if (log.isTraceEnabled()) {
			// show relevant textField colors
	        UIDefaults defaults = UIManager.getDefaults();
	        for (Enumeration keys = defaults.keys(); keys.hasMoreElements();) {
	            Object key = keys.nextElement();
	        	if(defaults.get(key) instanceof Color) {
	        		// The cast assumes every key holding a Color is a String; a non-String key
	        		// with a Color value would throw ClassCastException here.
	        		if(((String)key).startsWith("Text") || ((String)key).startsWith("Formatted")) {
	        			Color color = (Color)defaults.get(key);
	                	log.trace(key + " " + color);
	        		}
	        	}
	        }

	        log.trace("Insets: " + UIManager.getInsets("TextField.margin"));
		}
         
        // Font defaults are applied before the per-look-and-feel branches, so those branches can
        // still override them.
        applyFontDefaults();

        String id = UIManager.getLookAndFeel().getID();
        if (id.equals(aquaId))
            installAquaUi();
        if (id.equals(metalId))
            installMetalUi();
        if (id.equals(windowsId)) {
            //Specify whether visual styles (XP look) are active
            Boolean xpActive = (Boolean) Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.themeActive");
            // The desktop property is missing off Windows or on older toolkits; a missing value
            // counts as no visual styles.
            if (xpActive == null)
                xpActive = Boolean.FALSE;

            applyWindowsStyle(xpActive.booleanValue());
        }
    }


    public static void applyFontDefaults() {
        //Maintain Password font size
        UIManager.put("PasswordField.font", UIManager.getFont("TextField.font"));
        // TextArea takes the same font object as TextField, so both render in the same font.
        UIManager.put("TextArea.font", UIManager.get("TextField.font"));
    }

    /**
     * installs a number of special ui classes for the aqua look and feel. this
     * method is called from configureLookAndFeel()
     */
    public static void installAquaUi() {
    	// Major and minor are compared as numbers, so "10.10" and "11" count as 10.6 or later.
    	String[] v = (JfwApplication.getOsVersion() + ".0").split("\\.");
    	if (Integer.parseInt(v[0]) * 1000 + Integer.parseInt(v[1]) >= 10006) {
	        UIManager.put("JfwDateChooserUI", "com.apple.laf.JfwAppleDateChooserUI");
	        UIManager.put("JfwComboFieldUI", "com.apple.laf.JfwAppleComboFieldUI");
	        UIManager.put("JfwButtonMenuUI", "com.apple.laf.JfwAppleButtonMenuUI");
	        UIManager.put("JfwAutoComboBoxUI", "com.apple.laf.JfwAppleAutoComboBoxUI");
    	} else {
	        UIManager.put("JfwDateChooserUI", "ch.talterio.apple.ui.legacy.JfwAppleDateChooserUI");
	        UIManager.put("JfwComboFieldUI", "ch.talterio.apple.ui.legacy.JfwAppleComboFieldUI");
	        UIManager.put("JfwButtonMenuUI", "ch.talterio.apple.ui.legacy.JfwAppleButtonMenuUI");
	        UIManager.put("JfwAutoComboBoxUI", "ch.talterio.apple.ui.legacy.JfwAppleAutoComboBoxUI");
    	}
    }

    /**
     * Every Windows entry field that is disabled or read-only ends up with the panel background;
     * the border then depends on xpActive.
     */
    public static void applyWindowsStyle(boolean xpActive) {
        // use our own date chooser ui classes
        UIManager.put("JfwDateChooserUI", "ch.talterio.jfw.Q.B.C.H");
        UIManager.put("JfwComboFieldUI", "ch.talterio.jfw.Q.B.C.F");
        UIManager.put("JfwButtonMenuUI", "ch.talterio.jfw.Q.B.C.D");
        UIManager.put("JfwAutoComboBoxUI", "ch.talterio.jfw.Q.B.C.G");

        // disabled and readonly entry fields get the panel background color
        UIManager.put("FormattedTextField.inactiveBackground", UIManager.getColor("Panel.background"));
        UIManager.put("FormattedTextField.disabledBackground", UIManager.getColor("Panel.background"));
        UIManager.put("TextField.inactiveBackground", UIManager.getColor("Panel.background"));
        UIManager.put("TextField.disabledBackground", UIManager.getColor("Panel.background"));
        UIManager.put("PasswordField.inactiveBackground", UIManager.getColor("Panel.background"));
        UIManager.put("PasswordField.disabledBackground", UIManager.getColor("Panel.background"));

        if (xpActive) {
            installXpBorder();
        } else {
            installPlainBorder();
        }
    }

    private static void installPlainBorder() {
        UIManager.put("OfficeTitledBorder.border", new OfficeBorder(true, false, false, false));
    }

    private static void installXpBorder() {
        UiColor xpBorderColor;
        // Wrapped as a UIResource so the color is replaced when the look and feel changes, rather
        // than kept as an application value.
        xpBorderColor = new UiColor(0xbf, 0xb8, 0xbf);

        UIManager.put("OfficeTitledBorder.border", new ColoredOfficeBorder(true, false, false, false, xpBorderColor));

        // smaller top margin for entry fields
        UIManager.put("TextField.margin", new UiInsets(1, 2, 2, 2));
        UIManager.put("FormattedTextField.margin", new UiInsets(1, 2, 2, 2));
    }

    /**
     * installs a number of special ui classes for the metal look and feel. this
     * method is called from configureLookAndFeel()
     */
    public static void installMetalUi() {
        // using self-defined ui classes for date chooser, combo and button menu
        UIManager.put("JfwDateChooserUI", "ch.talterio.jfw.Q.B.B.D");
        UIManager.put("JfwComboFieldUI", "ch.talterio.jfw.Q.B.B.G");
        UIManager.put("JfwButtonMenuUI", "ch.talterio.jfw.Q.B.B.E");
        UIManager.put("JfwAutoComboBoxUI", "ch.talterio.jfw.Q.B.B.A");
    }

    public static boolean isWindowsLookAndFeel() {
        return UIManager.getLookAndFeel().getID().equals(windowsId);
    }

    public static boolean isMetalLookAndFeel() {
        return UIManager.getLookAndFeel().getID().equals(metalId);
    }

    public static boolean isAquaLookAndFeel() {
        return UIManager.getLookAndFeel().getID().equals(aquaId);
    }

    /**
     * uses reflection to call MetalLookAndFeel.getCurrentTheme and checks
     * whether the result is an OceanTheme; always false on a 1.4 runtime
     *
     * @return true if ocean theme is active
     */
    public static boolean isOceanThemeActive() {
        try {
            // On a 1.4 runtime the method returns false before any reflection, so a missing
            // OceanTheme class is never looked up.
            if (System.getProperty("java.runtime.version").startsWith("1.4")) {
                return false;
            }
            Class<?> metalLookAndFeelClass = Class.forName("javax.swing.plaf.metal.MetalLookAndFeel");
            Method getMetalThemeMethod = metalLookAndFeelClass.getMethod("getCurrentTheme");
            // getCurrentTheme is static, hence the null target.
            Object theme = getMetalThemeMethod.invoke(null);

            return Class.forName("javax.swing.plaf.metal.OceanTheme").isInstance(theme);
        } catch (Exception e) {
            // ignored, any reflection-related exception means that test failed
        }
        return false;
    }

    public static boolean isXpThemeActive() {
        // Read once and cached for the life of the class; later desktop theme changes are not
        // seen, unlike configureLookAndFeel, which rereads the property each time.
        if (xpThemeActive == null) {
            xpThemeActive = (Boolean) Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.themeActive");
            if (xpThemeActive == null)
                xpThemeActive = Boolean.FALSE;
        }
        return xpThemeActive;
    }

    /**
     * Insets class that mention that they are UI resources, so their values are automatically changed when look and feel changes
     */
    public static class UiInsets extends Insets implements UIResource {
        public UiInsets(int top, int left, int bottom, int right) {
            super(top, left, bottom, right);
        }
    }

    /**
     * Color class that mention that they are UI resources, so their values are automatically changed when look and feel changes
     */
    public static class UiColor extends Color implements UIResource {
        public UiColor(int r, int g, int b) {
            super(r, g, b);
        }
    }
}
