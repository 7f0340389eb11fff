/*
 * A singleton base for a Swing desktop application that prepares the process, runs startup and
 * ends it. The protected constructor sets the program directory from a "programDir=" argument or
 * the working directory, configures log4j and tees console output into a timestamped log file,
 * pruning older ones. initialize then shows an optional splash, loads the settings file
 * (encrypted, with a plain fallback), reads version data from the launcher jar's manifest while
 * collecting class-path URLs, sets the look and feel and hooks into key dispatch. The static
 * instance is shared state: exitApplication and the uncaught-exception handler both go through it
 * to shutdown, which saves settings and restores the original console streams. Further helpers
 * cache OS detection in statics, parse arguments, commit the focused field into its binding and
 * persist window bounds in UserSettings.
 */
package ch.talterio.jfw;

import ch.talterio.jfw.binding.Binding;
import ch.talterio.jfw.cipher.JfwCipher;
import ch.talterio.jfw.config.ApplicationProperties;
import ch.talterio.jfw.crypt.JfwCryptInputStream;
import ch.talterio.jfw.gui.Clearable;
import ch.talterio.jfw.gui.Dirtyable;
import ch.talterio.jfw.gui.OverwriteFileChooser;
import ch.talterio.jfw.gui.ParentForm;
import ch.talterio.jfw.gui.ResizableFrame;
import ch.talterio.jfw.init.Initializer;
import ch.talterio.jfw.io.FileHandle;
import ch.talterio.jfw.io.TeeOutputStream;
import ch.talterio.jfw.launch.JfwLauncher;
import ch.talterio.jfw.monitor.MemoryWatcher;
import ch.talterio.jfw.tools.JfwUtil;
import ch.talterio.jfw.validation.CommittableComponent;
import ch.talterio.jfw.validation.FieldState;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.TextComponent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * JfwApplication ist die Basisklasse für jfw-Anwendungen
 */
public class JfwApplication implements KeyEventDispatcher {
	public static final int LEVEL_NONE=0;
	public static final int LEVEL_ONE=1;
	public static final int LEVEL_TWO=2;
	public static final int LEVEL_INVALID=-1;
	public static final int LEVEL_UNSET=-2;
	/** Das Splashscreen bleibt vor dem Ausblenden mindestens diese Anzahl Millisekunden angezeigt
	 */
	public static final int SPLASH_MIN_MILLIS=4000;
	/* parameter und defaultwerte */
	/** parameter für programmdirectory */
	public static final String PROGRAM_DIR_KEY = "programDir";
	/** parameter für Entwicklungsmodus */
	public static final String DEVELOP_KEY = "develop";
	/** parameter für memorywatcher */
	public static final String MEM_WATCH_KEY = "memWatch";
	/** parameter für keep old logs */
	public static final String KEEP_OLD_LOGS_KEY = "keepoldlogs";
	/** LookAndFeel-Klassennamen */
	public static final String MAC_LOOK_AND_FEEL = "com.sun.java.swing.plaf.mac.MacLookAndFeel";
	public static final String METAL_LOOK_AND_FEEL = "javax.swing.plaf.metal.MetalLookAndFeel";
	public static final String MOTIF_LOOK_AND_FEEL = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
	public static final String WINDOWS_LOOK_AND_FEEL = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
	public static final String GTK_LOOK_AND_FEEL = "com.sun.java.swing.plaf.gtk.GTKLookAndFeel";
    
	/** konstanten und variablen für betriebssystem-erkennung */
    public static final int OS_UNKNOWN = 0;
    public static final int OS_WINDOWS = 1;
    public static final int OS_MAC = 2;
    public static final int OS_OTHER = 3;
    /**
     * Filled lazily by getOsType; OS_UNKNOWN means not yet detected, so the os.name lookup runs
     * once.
     */
    private static int osType = OS_UNKNOWN;
    
    public static final int DESKTOP_NONE = 0;
    public static final int DESKTOP_KDE = 1;
    public static final int DESKTOP_GNOME = 2;
    /**
     * DESKTOP_NONE also means not yet detected, so on a desktop that is neither KDE nor GNOME
     * getDesktopType reads the environment again on each call.
     */
    private static int desktopType = DESKTOP_NONE;
    
    /**
     * Prefix, a 14-digit timestamp and LOG_SUFFIX form every console file name; both pruning
     * filters match exactly that shape, so changing either constant changes which files are
     * deleted.
     */
    public static final String CONSOLE_PREFIX = "console_";
	public static final String LOG_SUFFIX = ".log";

    /** Die JfwApplication (bzw. abgeleitete) ist als Singleton realisiert */
	public static JfwApplication instance = null;
	/** Die zur MainApplication gehörende MainKlasse wird im Konstruktor übergeben */
    private Class mainClass;
    /** der Titel der Anwendung */
    private String title;
	private String userSettingsDir;
	private File settingsFile;
	/** Frame des Hauptfensters, wird zur Positionierung der Splashwindows und der JOptionPanes genutzt */
	private Window owner;
	/** das ProgramDirectory wird im Konstruktor ermittelt oder über den Parameter "programDir" gesetzt */
	private String programDir;
	/** Properties mit den Defaultwerten fuer alle benoetigten Properties-Eintraege */
	private ApplicationProperties defaults;
	/** Properties mit den Werten fuer alle benoetigten Properties-Eintraege */
	private ApplicationProperties properties;
	private boolean skipSetup;
	private boolean showSplash;
	private String[] args ;
	private JWindow splashWindow;
	/**
	 * Zero means the splash has not been stamped yet; the closing thread keeps waiting while it is
	 * zero.
	 */
	private long splashShownMillis = 0;
	private JProgressBar progressBar;
	private int progressMax = 0;
	/**
	 * Zero until the first elapsedMillis call, which starts the measurement.
	 */
	private long lastTickMillis = 0L;
	private AbstractAction primaryAction;
	private AbstractAction secondaryAction;
	/**
	 * DEFAULT_VERSION and FALLBACK_VERSION hold the same text; the setters below fall back to them
	 * when manifest values are empty.
	 */
	public final String DEFAULT_VERSION = "0.00.00";
	public final String FALLBACK_VERSION = "0.00.00";
	public final String DEFAULT_BUILD_NO = "BUILDNO";
	private String productRelease = DEFAULT_VERSION; // aus Manifest
	private String version = FALLBACK_VERSION; // aus Manifest
	private String buildNumber = DEFAULT_BUILD_NO; // aus Manifest
	/**
	 * classPathUrls keeps URLs in discovery order, while classPathNames keeps bare jar names, so
	 * loadVersionInfoAndClassPath adds a jar of a given file name only once even if it sits in two
	 * directories.
	 */
	private ArrayList classPathUrls = new ArrayList(); // für "classpath"
	private ArrayList classPathNames = new ArrayList(); // interne Hilfsvariable
	private MemoryWatcher memWatcher = null;
	
	/**
	 * All listener registration, state changes and canDispatch queries are passed straight through
	 * to this registry.
	 */
	private ListenerRegistry handlers = new ListenerRegistry();

    private String consoleFile = null;
    private PrintStream consoleStream = null;
    /**
     * Captured at field initialisation, before the constructor body redirects the streams, so
     * shutdown can put the originals back.
     */
    private PrintStream originalOut = System.out, originalErr = System.err;
    static final Logger LOG = Logger.getLogger("jfw.JfwApplication");

	/**
	 * Every public constructor runs this one first, so programDir, logging and console redirection
	 * exist before initialize builds paths from programDir.
	 */
	protected JfwApplication(String[] args, String userSettingsDir)
	throws InstantiationException {
		super();
		if (instance != null)
			throw new InstantiationException(
				getClass().getName() + " " + 
				"kann nur einmal instanziert werden (Singleton-Muster)."
			);
		instance=this;
		// Uncaught exceptions on the event-dispatch thread (and on any other thread) are passed to
		// FatalErrorHandler.handle, which ends the application.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				new FatalErrorHandler().handle(e);
			}
		});
		this.userSettingsDir=userSettingsDir;
		this.args=args;

		// A trailing separator is added so later code can append names directly; for example
		// "programDir=/opt/app" becomes "/opt/app/" and log4j.properties is looked up as
		// "/opt/app/log4j.properties".
		if (getArg(PROGRAM_DIR_KEY)!=null) {
			programDir=getArg(PROGRAM_DIR_KEY);
			if (!programDir.endsWith(File.separator))
				programDir+=File.separator;
		}
		else {
			programDir=System.getProperty("user.dir") + File.separator;
		}
		
		// Without a log4j.properties in the program directory, logging falls back to a console
		// appender at INFO with an ISO timestamp, thread, class and line in each message.
		if (!new File(programDir + "log4j.properties").exists()) {
			Properties properties = new Properties();
			properties.setProperty("log4j.appender.stdout", "org.apache.log4j.ConsoleAppender");
			properties.setProperty("log4j.appender.stdout.Target",   "System.out");   
			properties.setProperty("log4j.appender.stdout.follow",   "true"); 
			properties.setProperty("log4j.appender.stdout.layout",   "org.apache.log4j.PatternLayout");   
			properties.setProperty("log4j.appender.stdout.layout.ConversionPattern",  "%d{ISO8601} %5p [%t] %c{1}:%L - %m%n");   
			properties.setProperty("log4j.rootLogger",   "info, stdout");
			PropertyConfigurator.configure(properties);
		} else {	// benutze definierte configdatei
			PropertyConfigurator.configure(programDir + "log4j.properties");
		}

		// System properties are logged only inside redirectConsole, so with an empty settings
		// directory they are not logged at all.
		if (JfwUtil.isNotEmpty(userSettingsDir))
			redirectConsole(userSettingsDir);
		else
			LOG.warn("UserSettings-Directory not set. Therefore console-output cannot be routed to a file.");
		
		logProgramArguments(args);
	}
	/**
	 * Constructor für JfwApplication
	 * @param applicationMainClass Zur Anwendung gehoerende MainKlasse
	 * @param applicationTitle Titel der Anwendung
	 * @param userSettingsDir Name des Userdirectorys
	 * @param defaults Properties mit den Defaultwerten fuer alle benoetigten Properties-Eintraege
	 * @param settingsFileName ProgramDir-relativer Name des Files, aus dem die Konfigurationsangaben zu lesen sind
	 * @param owner Uebergeordnetes hauptfenster
	 * @param skipSplash true=kein Splashscreen
	 */
	public JfwApplication(
			Class applicationMainClass, String applicationTitle,
			String userSettingsDir,
			ApplicationProperties defaults, String settingsFileName,
			Window owner, boolean skipSplash
	) throws InstantiationException, IOException {
		this(null, applicationMainClass, applicationTitle, userSettingsDir, defaults, settingsFileName, owner, skipSplash, false);
	}

	/**
	 * Constructor für JfwApplication
	 * @param args Programmargumente
	 * @param applicationMainClass Zur Anwendung gehoerende MainKlasse
	 * @param applicationTitle Titel der Anwendung
	 * @param userSettingsDir Name des Userdirectorys
	 * @param defaults Properties mit den Defaultwerten fuer alle benoetigten Properties-Eintraege
	 * @param settingsFileName ProgramDir-relativer Name des Files, aus dem die Konfigurationsangaben zu lesen sind
	 * @param owner Uebergeordnetes Hauptfenster
	 * @param skipSplash true=kein Splashscreen
	 */
	public JfwApplication(
			String[] args,
			Class applicationMainClass, String applicationTitle,
			String userSettingsDir,
			ApplicationProperties defaults, String settingsFileName,
			Window owner, boolean skipSplash
	) throws InstantiationException, IOException {
		this(args, applicationMainClass, applicationTitle, userSettingsDir, defaults, settingsFileName, owner, skipSplash, false);
	}
	
	public JfwApplication(
		String[] args,
		Class applicationMainClass, String applicationTitle,
		String userSettingsDir,
		ApplicationProperties defaults, String settingsFileName,
		Window owner, boolean skipSplash,
		boolean skipSetup
	) throws InstantiationException, IOException {
		// Order matters: the two-argument constructor must set programDir before initialize
		// resolves settingsFileName against it.
		this(args,userSettingsDir);
		initialize(applicationMainClass, applicationTitle,
				defaults, settingsFileName,
				owner, skipSplash, skipSetup);
	}
	
	protected void initialize(
		Class applicationMainClass, String applicationTitle, 
		ApplicationProperties defaults, String settingsFileName,
		Window owner, boolean skipSplash, boolean skipSetup) 
	{
		
		LOG.info("Starting "+applicationTitle);
		showSplash=!skipSplash;
		this.skipSetup=skipSetup;
		this.owner=owner;
		
		// Without a main class the runtime class of this object is used.
		if (applicationMainClass == null) applicationMainClass = this.getClass();
		mainClass = applicationMainClass;
		// The settings file is resolved relative to programDir; a null name skips loading
		// entirely.
		if (settingsFileName != null)
			settingsFile = new File(programDir + settingsFileName);
		
		setTitle(applicationTitle);
		// The splash starts with a progress maximum of 0; callers raise it later via showSplash or
		// setProgressMax.
		if (showSplash && !skipSetup) {
			showSplash(0);
		}
		this.defaults=defaults;
		// Created before loadAppProperties so the loaded entries land in this object on top of the
		// defaults passed in.
		properties= new ApplicationProperties(defaults);
		Initializer.getInstance().initialize();
		// The Mac extension class is looked up by name and its static no-argument method invoked
		// reflectively; any failure is only logged, so startup continues without it.
		if (getOsType() == OS_MAC) {
			try {
				Class macClass = Class.forName("ch.talterio.apple.jfw.Mac");
				Method m = macClass.getMethod("handleApplicationEvents", null);
				m.invoke(null, null);
				LOG.info("Mac-Extensions successfully loaded.");
			} catch (Exception e) {
				LOG.warn("Mac-Extensions could not be loaded.", e);
			}
		}

		// A failing load is logged and startup goes on with the defaults only.
		if (settingsFile != null) {
			try {
				loadAppProperties();
			}
			catch (Exception e) {
				LOG.warn("Cannot load Application-Properties from Config-File: "+settingsFile, e);
			}
		}

		loadVersionInfoAndClassPath();
		
		if (!skipSetup)
			setupLookAndFeel();
	
		// containsArg needs an exact match, so only the bare word "memWatch" starts the watcher;
		// "memWatch=true" does not.
		if (hasArg(MEM_WATCH_KEY)) {
			memWatcher = new MemoryWatcher();
			memWatcher.start();
		}

		// Registering here makes dispatchKeyEvent see every key event of the application before
		// normal dispatch.
		KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		focusManager.addKeyEventDispatcher(this);
	}
	/**
	 * Sämtliche SystemProperties werden ins logfile geschrieben
	 */
	private void logSystemProperties() {
		LOG.info("System-Properties:");
		LOG.info("=============================================================");
		Enumeration e = System.getProperties().keys();
 		while (e.hasMoreElements()) {
 			String key = (String)e.nextElement();
 			LOG.info(key+": "+System.getProperty(key));
		}
		LOG.info("=============================================================");
		// Three empty lines visually separate this block from later log output.
		for (int i=0; i<3; i++) 
			LOG.info("");
	}
	/**
	 * Alle Programparameter werden ins logfile geschrieben
	 */
	private void logProgramArguments(String[] args) {
		LOG.info("Program-Arguments:");
		LOG.info("=============================================================");
		// A null or empty array logs just the two separator lines.
		if (args != null && args.length > 0) {
	 		for (int i=0; i<args.length; i++) {
	 			LOG.info(args[i]);
			}
		}
		LOG.info("=============================================================");
		for (int i=0; i<3; i++) 
			LOG.info("");
	}
	/**
	 * Wirft die uebergebene Ausnahme bzw. den Error
	 * auf dem Event-Dispatch-Thread erneut
	 */
	public void rethrowOnEventThread(final Throwable throwable) {
		// The wrapper takes over the original stack trace, so the reported trace points at the
		// original throw site rather than at this Runnable.
		Runnable rethrow=new Runnable() {
			public void run() {
				RuntimeException re = new RuntimeException(throwable);
				re.setStackTrace(throwable.getStackTrace());
				throw re;
			}
		};
		// On the event thread the exception is thrown straight to the caller; from any other
		// thread it is queued and thrown later on the event thread, where the uncaught-exception
		// handler receives it.
		if (SwingUtilities.isEventDispatchThread())
			rethrow.run();
		else
			SwingUtilities.invokeLater(rethrow);
	}
	public void registerHandler(ApplicationListener callBack, int state) {
		handlers.registerHandler(callBack,state);
	}
	public void unregisterHandler(int state) {
		handlers.unregisterHandler(state);
	}
	public void registerListener(ApplicationListener shutdownListener) {
		handlers.registerListener(shutdownListener);
	}
	/**
	 * Settings are saved and log4j is shut down before the streams are restored, so the final log
	 * output still reaches the console file; errors closing the console stream are ignored.
	 */
	public void shutdown() {
		if (memWatcher!=null)
			memWatcher.stopWatching();
		
		AppSettings.getInstance().save();
		UserSettings.getInstance().save();
			
		LogManager.shutdown();
		System.setOut(originalOut);
		System.setErr(originalErr);
		try {
			if (consoleStream != null)
				consoleStream.close();
		} catch (Exception e) {}
	}
	public boolean canDispatch() {
		return (handlers.canDispatch());
	}
	/**
	 * Reicht den uebergebenen Zustand an die registrierten Listener weiter
	 * @param state Zustand
	 */
	public void applyState(int state) {
		handlers.applyState(state);
	}
	/**
	 * Beendet die aktuelle Anwendung
	 * @param status Wird an exit() weitergereicht
	 */
	public void exitWithStatus(int status) {
		LOG.info("Ending "+getTitle()+" with status "+status);
		shutdown();
		System.exit(status);
	}
	/**
	 * Beendet die aktuelle Anwendung
	 * @param status Wird an exit() weitergereicht
	 */
	public static void exitApplication(int status) {
		if (instance != null)
			instance.exitWithStatus(status);
		else
			System.exit(status);
	}
	/**
	 * If Splashscreen has been shown it hides the Splash Window
	 * otherwise (no Splashscreen shown) it has no effect,
	 * so it can be called for nearly each kind of application
	 */
	public boolean hideSplash(boolean forceHide) {
		// Always reports true; forceHide decides whether the minimum display time is honoured.
		closeSplash(forceHide);
		return true;
	}
	/** Initialisiert das aktuelle PLAF
	 */
	public void setupLookAndFeel() {
		try {
			// Operating systems other than Windows and Mac get the cross-platform look; the others
			// get the system look.
			if (getOsType() == OS_OTHER)
				UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
			else
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			// On Windows an OverwriteFileChooser is constructed and discarded; only its
			// construction matters here.
			if (getOsType() == OS_WINDOWS)
				new OverwriteFileChooser();
		} catch (Exception e) {
			try {
				LOG.warn("SystemLookAndFeel not supported. Trying CrossPlatformLookAndFeel.");
				UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
			} catch (Exception e1) {
				LOG.warn("CrossPlatformLookAndFeel could not be set.", e1);
			}
		}
	}
	/** Hilfsmethode zum Wechsel des LookAndFeels in das CrossPlatformLookAndFeel
	 */
	public void useCrossPlatformLookAndFeel() {
		try {
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		}
		catch (Exception e) {
			LOG.warn("CrossPlatformLookAndFeel could not be set.", e);
		}
	}
	/**
	 * Liest die Anwendungs-Properties aus dem Konfigurationsfile, verschluesselt
	 * oder, falls es kein JFW-File ist, im Klartext
	 */
	private void loadAppProperties() throws Exception {
		FileInputStream fis = null;
		JfwCryptInputStream jcis = null;
		try {
			fis = new FileInputStream(settingsFile);
			jcis = new JfwCryptInputStream(fis, new JfwCipher());
			properties.load(jcis);
			jcis.close();
		} catch (IOException e) {
			if ("Not a JFW File".equals(e.getMessage())) {
				FileInputStream fis1 = null;
				try {
					fis1 = new FileInputStream(settingsFile);
					properties.load(fis1);
				} finally {
					try { fis1.close(); } catch (Exception e2) {}
				}
			}
			else
				throw e;
		} finally {
			try { jcis.close(); } catch (Exception e1) {}
			try { fis.close(); } catch (Exception e1) {}
		}
	}
	/**
	 * @return Type of Operating-System the Application is running on
	 */
	 
	public static int getOsType() {
		// Detection uses the prefix of os.name, so "Windows 10" maps to OS_WINDOWS and "Mac OS X"
		// to OS_MAC; everything else is OS_OTHER.
		if (osType == OS_UNKNOWN) {
			String name = System.getProperty("os.name");
			if (name.startsWith("Windows"))
				osType = OS_WINDOWS;
			else if (name.startsWith("Mac"))
				osType = OS_MAC;
			else
				osType = OS_OTHER;
		}
		return osType;
	}
	
	public static int getDesktopType() {
		// The checks run in order and later ones override earlier ones: a GNOME session id yields
		// GNOME, but any KDE_FULL_SESSION value, even "false", then yields KDE, so KDE wins
		// whenever both variables are set.
		if (isOtherOs() && desktopType == DESKTOP_NONE) {
			String kde_session = System.getenv("KDE_FULL_SESSION");  
			String gnome_session = System.getenv("GNOME_DESKTOP_SESSION_ID");  
			if (kde_session != null && kde_session.equalsIgnoreCase("true")) 
				desktopType = DESKTOP_KDE;
			if (gnome_session != null)
				desktopType = DESKTOP_GNOME;
			if (kde_session != null)
				desktopType = DESKTOP_KDE;
		}
		return desktopType;
	}
	
	/**
	 * @return Returns if Application is running on Windows Vista
	 */
	public static boolean isWindowsVista() {
		if (getOsType() == JfwApplication.OS_WINDOWS) {
			String version = System.getProperty("os.version");
			// True only for Windows with os.version exactly "6.0"; a null version returns false.
			return ((version != null) && version.equals("6.0"));
		}
		else
			return false;
	}
	/**
	 * @return Rueckgabe MainKlasse
	 */
	public Class getMainClass() {
		return mainClass;
	}
	/**
	 * Holt ein offenes Splashscreen in den Vordergrund
	 */
	public void bringSplashToFront() {
		if (splashWindow != null) {
			splashWindow.toFront();
		}
	}
	/**
	 * Zeigt das Splashscreen an bzw. holt ein bereits offenes in den Vordergrund
	 * @param max Maximalwert der Fortschrittsanzeige
	 */
	public void showSplash(final int max) {
		// The first call builds the splash synchronously on the event thread via invokeAndWait,
		// which cannot be called from the event thread itself; later calls only reset the maximum
		// and raise the existing window.
		if (splashWindow == null) {
			// Reset before creation so a concurrent closeSplash(false) keeps waiting until
			// createSplash stamps the real time.
			splashShownMillis = 0;
			try {
				SwingUtilities.invokeAndWait(
					new Runnable() {
						public void run() {
							createSplash(max);
						}
					}
				);
			}
			catch (InterruptedException e) {
				// The interrupt flag is set again so callers further up can still see it.
				Thread.currentThread().interrupt();
			}
			catch (InvocationTargetException e) {
				LOG.error("Splash screen could not be created.", e.getCause());
			}
		}
		else {
			setProgressMax(max);
			splashWindow.toFront();
		}
	}
	/**
	 * Setzt den Maximalwert der Fortschrittsanzeige
	 * @param max Maximalwert
	 */
	public void setProgressMax(int max) {
		// The maximum is stored even without a bar, so getProgressMax reflects the last request.
		progressMax = max;
		if (progressBar != null) {
			progressBar.setMinimum(0);
			progressBar.setMaximum(max);
		}
	}
	/**
	 * Rueckgabe des Maximalwerts der Fortschrittsanzeige
	 */
	public int getProgressMax() {
		return progressMax;
	}
	/**
	 * Setzt den aktuellen Wert der Fortschrittsanzeige
	 */
	public void setProgress(int n) {
		// Without a progress bar this does nothing; with one, each update also pulls the splash to
		// the front.
		if (progressBar != null) {
			progressBar.setValue(n);
			splashWindow.toFront();
		}
	}
	/**
	 * Offene Splashscreens wieder schliessen
	 * @param force true=sofort schliessen, false=erst nach der Mindestanzeigedauer
	 */
	public void closeSplash(final boolean force) {
		if (splashWindow != null) {
			// Forced closing only queues disposal on the event thread and returns at once.
			if (force)
				SwingUtilities.invokeLater(
					new Runnable() {
						public void run() {
							disposeSplash();
						}
					}
				);
			else
				new Thread() {
					public void run() {
						long now = System.currentTimeMillis();
						while (((splashShownMillis == 0) || 
								 ((now != 0) && ((now - splashShownMillis) < SPLASH_MIN_MILLIS))) &&
								 (splashWindow != null)) {
							try {
								sleep(100);
							} catch (InterruptedException e) {
							}
							now = System.currentTimeMillis();
						}
						SwingUtilities.invokeLater(
							new Runnable() {
								public void run() {
									disposeSplash();
								}
							}
						);
					}
				}.start();
		}
	}
	/**
	 * Setter, um uebergebenes SplashWindow als aktuell anzuzeigen
	 * @param splashWindow Zu registrierendes Splashwindow
	 */
	public void setSplashWindow(JWindow splashWindow) {
		this.splashWindow = splashWindow;
	}
	/**
	 * Setter, um uebergebene ProgressBar als ProgressBar zur Fortschrittsanzeige zu registrieren
	 * @param progressBar Progressbar, welche aktualisiert werden soll (Fortschritt)
	 */
	public void setProgressBar(JProgressBar progressBar) {
		this.progressBar = progressBar;
	}
	private void createSplash(int max) {
		// A splash and bar already provided by JfwLauncher take precedence; a new window is built
		// only when it returns none.
		splashWindow = JfwLauncher.getSplashScreen();
		progressBar = JfwLauncher.getProgressBar();
		if (splashWindow == null) {
			ImageIcon ii = null;

			try {
				// If loading splashscreen.jpg throws, the animated fallback image is used instead.
				ii = new ImageIcon(ResourceLoader.getInstance().getResource("splashscreen.jpg"));
			}
			catch (Exception e) {
				ii = new ImageIcon(ResourceLoader.getInstance().getResource("cupanim.gif"));
			}

			JLabel splashImage = new JLabel(ii);
			splashWindow = new JWindow(owner);
			progressBar = new JProgressBar();
			splashWindow.getContentPane().setLayout(new BorderLayout());
			splashWindow.getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			splashWindow.getContentPane().add(splashImage, BorderLayout.CENTER);
			splashWindow.getContentPane().add(progressBar, BorderLayout.SOUTH);
			splashWindow.pack();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// The label size is valid only after pack; the window is centred horizontally and 100
			// px above centre, so on a 1920x1080 screen a 600x400 image lands at (660, 240).
			splashWindow.setLocation((screenSize.width - splashImage.getSize().width) / 2,
				(screenSize.height - splashImage.getSize().height) / 2 - 100);
			splashWindow.setVisible(true);
			splashWindow.validate();
			splashWindow.repaint();
		}
		setProgressMax(max);
		progressBar.setValue(0);
		// Stamped last, so the minimum display time counts from when the splash is fully set up.
		splashShownMillis = System.currentTimeMillis();
	}
	private void disposeSplash() {
		if (splashWindow != null) {
			splashWindow.setVisible(false);
			splashWindow.dispose();
			LOG.debug("Splashscreen zerstört: "+splashWindow);
			// Clearing the field stops any closeSplash polling thread and lets the next showSplash
			// build a fresh window.
			splashWindow = null;
		}
	}
	/**
	 * Rueckgabe der Anwendungs-Properties
	 */
	public ApplicationProperties getProperties() {
		return properties;
	}
	/*
	 * Rueckgabe ProgramDirectory
	 */
	public String getProgramDir() {
		return programDir;
	}
	public String getUserSettingsDir() {
		return userSettingsDir;
	}
	/*
	 * Rueckgabe Property fuer uebergebenen Schluessel-String
	 * @param property Property, fuer welche die Werte zurueckzuliefern sind
	 * @return Instanz mit dem Wert fuer das Property
	 */
	 
	public String getProperty(String property) {
		return properties.getProperty(property);
	}
	public Object setProperty(String property, String value) {
		return properties.setProperty(property, value);
	}
	/*
	 * Rueckgabe Parent
	 */
	public Window getWindow() {
		return owner;
	}
	public void setWindow(Window window) {
		this.owner=window;
	}
	/*
	 * Rueckgabe SkipValue
	 */
	public boolean isSkipSetup() {
		return skipSetup;
	}
	/*
	 * Rueckgabe Application-Titel
	 */
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title=title;
	}
	/*
	 * Rueckgabe Arguments
	 * @return Arguments der Klasse
	 */
	 
	public String[] getArgs() {
		return args;
	}
	/*
	 * Liefert den Wert eines Arguments der Form parameterKey=wert
	 * @param parameterKey Name des Parameters
	 * @return String value
	 */
	public String getArg(String parameterKey) {
		return findArgValue(parameterKey, getArgs());
	}
	/**
	 * Matches by prefix "key=", keeps scanning so the last match wins, and strips one trailing
	 * double quote; for example "keepoldlogs=5\"" yields "5", and "a=1","a=2" yields "2" for key
	 * "a". Null args give null.
	 */
	public String findArgValue(String parameterKey, String[] args) {
		String value = null;
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				if (args[i].startsWith(parameterKey + "=")) {
					// Gleichheitszeichen und parameterkey entfernen
					value = args[i].substring(parameterKey.length() + 1);
					if (value.endsWith("\"")) {
						value = value.substring(0, value.length()-1);
					}
				}
			}
		}
		return value;
	}
	public boolean hasArg(String param) {
		return containsArg(param, getArgs());
	}
	/**
	 * Exact string equality, so key=value arguments never match here.
	 */
	public boolean containsArg(String param, String[] args) {
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				if (args[i].equals(param)) 
					return true;
			}
		}
		return false;
	}
	/**
	 * Commitet die in der Fokus-Komponente (z.B. im Text-Feld) veraenderten Daten
	 */
	public boolean commitFocusOwner() {
		return commitFocusOwnerEdits();
	}
	/**
	 * Returns true when the focused field is invalid, either because its InputVerifier refuses to
	 * give up focus or because its FieldState reports invalid after storing; false means the
	 * caller may proceed.
	 */
	public boolean commitFocusOwnerEdits() {
		Component c=KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		if (c instanceof JComponent) {
			InputVerifier v= ((JComponent) c).getInputVerifier();
			if (v!=null && !v.shouldYieldFocus((JComponent) c))
				return true;
		}
		if (c instanceof JFormattedTextField) {
			JFormattedTextField ftf = (JFormattedTextField) c;
			// A text that does not parse is reverted to the last committed value instead of
			// failing.
			try { ftf.commitEdit(); }
			catch (ParseException ex) { ftf.setValue(ftf.getValue()); }
		}
		// The binding is either the focus owner itself or its direct parent, so a text field
		// nested one level inside a Binding is also committed.
		boolean isBinding=c instanceof Binding;
		Component binding=c;
		if (!isBinding && c!=null && c.getParent() instanceof Binding) {
			binding=c.getParent();
			isBinding=true;
		}
		// Dirtyable bindings store only when dirty and are then marked clean; other bindings store
		// on every call.
		if (isBinding && ((Binding) binding).getBindingTarget()!=null) {
			if (binding instanceof Dirtyable) {
				Dirtyable dirty=(Dirtyable) binding;
				if (dirty.isDirty()) {
					((Binding) binding).storeValue();
					dirty.setDirty(false);
				}
			} else
				((Binding) binding).storeValue();
			if (binding instanceof CommittableComponent) {
				CommittableComponent cc = ((CommittableComponent) binding);
				FieldState fs = cc.getFieldState();
				if (fs!=null) {
					boolean result = fs.getValidation().isInvalid();
					// An invalid value clears the content and marks the component dirty again so
					// the next commit stores it anew; such a component must also be Clearable, as
					// the cast requires.
					if (result) {
						((Clearable) binding).getContent().clear();
						if (binding instanceof Dirtyable)
							((Dirtyable) binding).setDirty(true);
					} // fi result
					return result;
				}
			}
		}
		return false;
	}

	/**
	 * Returns milliseconds since the previous call; the first call only starts the clock and
	 * returns about 0.
	 */
	public long elapsedMillis() {
		if (lastTickMillis == 0L)
			lastTickMillis = System.currentTimeMillis();
		long ticks = System.currentTimeMillis() - lastTickMillis;
		lastTickMillis = System.currentTimeMillis();
		return ticks;
	}
	public void firePrimaryAction() {
		// Actions receive a null ActionEvent, so they must not read the event.
		if (primaryAction!=null)
			primaryAction.actionPerformed(null);
	}
	public void fireSecondaryAction() {
		if (secondaryAction!=null)
			secondaryAction.actionPerformed(null);
	}
	public void setPrimaryAction(AbstractAction a) {
		primaryAction=a;
	}
	public void setSecondaryAction(AbstractAction a) {
		secondaryAction=a;
	}
	/**
	 * @return Running Version of the JRE (jfw)
	 */
	public static String getJavaRuntimeVersion() {
		return System.getProperty("java.runtime.version");
	}
	/**
	 * @return Running Versions of operating system on which Application is Running (jfw)
	 */
	public static String getOsVersion() {
		return System.getProperty("os.version");
	}
	/**
	 * @return true if Java-Version is 1.4.1 (jfw)
	 */
	public static boolean isJava141() {
		String version = getJavaRuntimeVersion();
		// A prefix test, so "1.4.1_02" also counts.
		if (version.startsWith("1.4.1"))
			return true;
		else
			return false;
	}
    /**
     * @return true if Java is running on Macintosh (jfw)
     */
    public static boolean isMac() {
        if (getOsType() == OS_MAC)
            return true;
        else
            return false;
    }
	/**
	 * @return true if Java is running on Windows (jfw)
	 */
	public static boolean isWindows() {
		if (getOsType() == OS_WINDOWS)
			return true;
		else
			return false;
	}
    /**
     * @return true if Java is running on neither Windows nor Macintosh (jfw)
     */
    public static boolean isOtherOs() {
        if (getOsType() == OS_OTHER)
            return true;
        else
            return false;
    }
	public static boolean isKde() {
		return getDesktopType() == DESKTOP_KDE;
	}
	public static boolean isGnome() {
		return getDesktopType() == DESKTOP_GNOME;
	}
    
	/**
	 * Walks java.class.path and looks only at .jar entries. For a jar whose path contains
	 * "jfw-launcher", the application jar is taken from the launcher manifest's Class-Path or,
	 * failing that, from "lib.application" in configuration.properties; its manifest supplies
	 * Version, ProductRelease and Build-Nr, with missing values reset to defaults by the setters.
	 * Exceptions on one entry are logged and the loop moves to the next.
	 */
	private void loadVersionInfoAndClassPath() {
		boolean cpFromConfigProps = false;
		// The entries come from java.class.path: since Java 9 the system class loader is no
		// URLClassLoader.
		String[] classPath = System.getProperty("java.class.path").split(File.pathSeparator);
		for (int i=0; i<classPath.length; i++) {
	        JarURLConnection con = null;
			Attributes atts = null;
			FileInputStream fis = null;
			URL jarUrl = null;
			try {
				jarUrl = new File(classPath[i]).toURI().toURL();
				String fileName = jarUrl.getPath();
				if (!fileName.endsWith(".jar"))
					continue;
				if (fileName.indexOf("jfw-launcher") > -1) {
			        URL entry = new URL("jar", "", jarUrl + "!/");
					con = (JarURLConnection)entry.openConnection();
					atts = con.getMainAttributes();
					String cp = atts.getValue("Class-Path");
					if (cp == null) {
						Properties properties = new Properties();
						// The relative name resolves against the working directory, not
						// programDir.
						fis = new FileInputStream("configuration.properties");
						properties.load(fis);
						fis.close();
						fis = null;
						cp = properties.getProperty("lib.application"); // echten Classpath nehmen
						if (cp == null) {
							// With neither source available the launcher URL is recorded alone and
							// the next entry is examined.
							if (! classPathUrls.contains(jarUrl)) 
								classPathUrls.add(jarUrl);
							continue; // falscher Classpath, also weiter
						}
						// Once set, this flag stays true for all later class-path entries.
						cpFromConfigProps = true;
					}
					// The whole cp value is treated as one file path whose manifest carries the
					// version attributes.
					File jar = new File(cp);
					URL url = jar.toURI().toURL();
					entry = new URL("jar", "", url + "!/");
					con = (JarURLConnection)entry.openConnection();
					atts = con.getMainAttributes();
					String version = atts.getValue("Version");
					String productRelease = atts.getValue("ProductRelease");
					String buildNo = atts.getValue("Build-Nr");
					setVersion(version);
					setProductRelease(productRelease);
					setBuildNumber(buildNo);
					// With a manifest Class-Path the launcher's dependencies are collected
					// recursively and the loop stops; with the configuration fallback the loop
					// goes on and each further jar is added by name.
					if (!cpFromConfigProps) {
						examineClassPathFromJarFile(jarUrl);
						break;	// jfw-launcher.jar gefunden, also loop abbrechen
					}
				}
				String jarName = new File(fileName).getName();
				if (! classPathNames.contains(jarName)) {
					classPathNames.add(jarName);
					classPathUrls.add(jarUrl);
				}
			}
			catch (Exception e) {
				LOG.warn("Exception in loadVersionInfoAndClassPath()", e);
				continue;
			}
			finally {
				if (fis != null) {
					try { fis.close(); } catch (IOException ex) {}
				}
			}
		}
	}
	/**
	 * Depth-first walk over manifest Class-Path entries; the URL is added before its entries are
	 * read, so the contains check both removes duplicates and stops cycles.
	 */
	private void examineClassPathFromJarFile(URL jarUrl) {
		if (classPathUrls.contains(jarUrl))
			return;
		else
			classPathUrls.add(jarUrl);
		try {
			URL entry = new URL("jar", "", jarUrl + "!/");
			JarURLConnection jcon = (JarURLConnection)entry.openConnection();
			// The URL path is decoded so escaped characters such as %20 map back to a real file
			// name for the existence check.
			File jarFile = new File(URLDecoder.decode(jarUrl.getFile(), System.getProperty("file.encoding")));
			if (jarFile.exists()) {
				String cp = "";
				Attributes atts = jcon.getMainAttributes();
				if (atts != null) {
					cp = atts.getValue("Class-Path");
					if (cp == null)
						cp = "";
					StringTokenizer st = new StringTokenizer(cp, " ");
					while (st.hasMoreTokens()) {
						String token = st.nextToken();
						// Each space-separated token is resolved as a file relative to the working
						// directory, not relative to the jar that lists it.
						examineClassPathFromJarFile(new File(token).toURI().toURL());
					}
				}
			}
			else {
				// A missing file is logged, but its URL stays in the list.
				LOG.warn("examineClassPathFromJarFile(): File does not exist: "+jarUrl);
			}
		}
		catch (Exception e) {
			LOG.warn("examineClassPathFromJarFile(): Cannot extract Classpath from File "+jarUrl, e);
		}
	}
	/**
	 * The iterator runs over the live list, not a copy.
	 */
	public Iterator getClassPathUrls() {
		return classPathUrls.iterator();
	}
	/**
	 * @return Version of Product (jfw)
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * @return ProductRelease Nr (jfw)
	 */
	public String getProductRelease() {
		return productRelease;
	}
	/**
	 * @return Build Nr (jfw)
	 */
	public String getBuildNumber() {
		return buildNumber;
	}
	/**
	 * Null or empty input restores the default, so a manifest without the attribute never leaves a
	 * stale value.
	 */
	public void setProductRelease(String productRelease) {
		if (JfwUtil.isNotEmpty(productRelease))
			this.productRelease = productRelease;
		else
			this.productRelease = DEFAULT_VERSION;
	}
	public void setVersion(String version) {
		if (JfwUtil.isNotEmpty(version))
			this.version = version;
		else
			this.version = FALLBACK_VERSION;
	}
	public void setBuildNumber(String buildNumber) {
		if (JfwUtil.isNotEmpty(buildNumber))
			this.buildNumber = buildNumber;
		else
			this.buildNumber = DEFAULT_BUILD_NO;
	}
	
    /**
     * Prunes old logs, then creates a fresh timestamped file and routes both System.out and
     * System.err through a tee into it and the original stdout. If the file already exists or any
     * step fails, a warning is logged and the console stays unredirected; system properties are
     * logged in every case.
     */
    private void redirectConsole(String directory) {
        if (!directory.endsWith(File.separator)) {
        	directory += File.separator;
        }
        consoleFile = directory+createConsoleFileName();
        FileHandle file = new FileHandle(consoleFile);
        file.createParentDirectories();
        try {
        	// -1 selects age-based pruning; a missing or non-numeric keepoldlogs value keeps that
        	// default.
        	int anzahlAlteLogs = -1;
        	if (getArg(KEEP_OLD_LOGS_KEY) != null) {
        		try {
        			anzahlAlteLogs = new Integer(getArg(KEEP_OLD_LOGS_KEY)).intValue();
        		}
        		catch (NumberFormatException ex) {
            		anzahlAlteLogs = -1;
        		}
        	}
        	// Pruning runs before the new file is created, so the new log is never among the
        	// deleted ones.
        	deleteOldLogsKeeping(directory, anzahlAlteLogs);
            if (file.createNewFile()) {
                FileOutputStream fos = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(fos, 128);
                // Standard error also goes through this tee, so its text appears on the original
                // standard output as well as in the file.
                TeeOutputStream t = new TeeOutputStream(System.out, bos);
                // Autoflush on println keeps the file close to the console despite the 128-byte
                // buffer.
                consoleStream = new PrintStream(t, true);
                System.setOut(consoleStream);
                System.setErr(consoleStream);
                LOG.info("Logging to: " + getConsoleFile());
            } else {
                throw new IOException("Cannot create Console-File");
            }
        } catch (Exception e) {
            LOG.warn("Rerouting of Console to a File aborted due to an exception.", e);
        }
        logSystemProperties();
    }

    /**
     * Logdateinamen erzeugen, welcher mit dem Zeitstempel der Ausführung versehen wird
     */
    private String createConsoleFileName() {
        // "HH" is the 24-hour clock, so runs 12 hours apart get different names.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return CONSOLE_PREFIX
			+ sdf.format(new Date()) 
			+ LOG_SUFFIX;
	}

    /**
     * Löscht alle Logdateien aus dem angegebenen Verzeichnis, welche älter als eine Woche sind.
     */
    private void deleteOldLogs(String dir) {
        final GregorianCalendar gc = new GregorianCalendar();
        File d = new File(dir);
        {
        	// Fixed-name console.txt and console.bak are always deleted, whatever their age.
        	File console = new File(dir+"console.txt");
        	console.delete();
        	File backup = new File(dir+"console.bak");
        	backup.delete();
        }
        File[] falteLogfiles = d.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // Only names with exactly 14 timestamp digits match; other files in the directory
                // are never touched.
                Pattern p = Pattern.compile(CONSOLE_PREFIX+"(\\d{4})(\\d{2})(\\d{2})(\\d{2})(\\d{2})(\\d{2})"+LOG_SUFFIX);
                Matcher m = p.matcher(name);
                if (m.matches()) {
                    Integer jahr = new Integer(m.group(1));
                    Integer monat = new Integer(m.group(2));
                    // Calendar months are zero-based, so the parsed month is reduced by one.
                    monat = new Integer(monat.intValue() - 1);
                    Integer tag = new Integer(m.group(3));
                    Integer stunde = new Integer(m.group(4));
                    Integer minute = new Integer(m.group(5));
                    Integer sekunde = new Integer(m.group(6));
                    GregorianCalendar gi = new GregorianCalendar(jahr.intValue(), monat.intValue(), tag.intValue(), stunde.intValue(), minute.intValue(), sekunde.intValue());
                    // A file is deleted once its timestamp plus one week lies before now: one
                    // stamped eight days ago ends one day in the past and is deleted, one stamped
                    // six days ago is kept.
                    gi.add(GregorianCalendar.WEEK_OF_YEAR, 1);

                    if (gi.before(gc)) {
                        LOG.info("Deleting old Logfile " + name);
                        return true;
                    }
                }

                return false;
            }
        });

        for (int i = 0; i<falteLogfiles.length; i++) {
            File f = falteLogfiles[i];
            f.delete();
        }
    }

    /**
     * Löscht alte Logdateien aus dem angegebenen Verzeichnis bis noch die number anzahl da ist.
     */
    private void deleteOldLogsKeeping(String dir, int numberToKeep) {
    	// A negative count switches to age-based deletion instead of count-based.
    	if (numberToKeep < 0) {
    		deleteOldLogs(dir);
    		return;
    	}
        File d = new File(dir);
        {
        	File console = new File(dir+"console.txt");
        	console.delete();
        	File backup = new File(dir+"console.bak");
        	backup.delete();
        }
        File[] falteLogfiles = d.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                Pattern p = Pattern.compile(CONSOLE_PREFIX+"(\\d{4})(\\d{2})(\\d{2})(\\d{2})(\\d{2})(\\d{2})"+LOG_SUFFIX);
                Matcher m = p.matcher(name);
                if (m.matches()) {
					return true;
                }

                return false;
            }
        });
        // Sorting by path orders the files oldest first, because the fixed-width timestamp sorts
        // lexicographically in time order.
        Arrays.sort(falteLogfiles);
        // Deletes all but the newest numberToKeep: with 5 logs and a count of 2 the three oldest
        // go, and since the new file comes afterwards, 3 remain; 0 deletes all, and a count above
        // the file total deletes none.
        for (int i = 0; i<falteLogfiles.length - numberToKeep; i++) {
            File f = falteLogfiles[i];
            f.delete();
        }
    }

	public boolean dispatchKeyEvent(KeyEvent e) {
        // The keystroke is built from the key code alone, so modifiers held during the release are
        // ignored when matching the traversal keys.
        AWTKeyStroke p = AWTKeyStroke.getAWTKeyStroke(e.getKeyCode(),0);
        Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        // beim Loslassen einer Vorwaerts-Traversal-Taste den Inhalt der Textkomponente markieren
        if (c!=null && c.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS).contains(p) && e.getID() == KeyEvent.KEY_RELEASED) {
			// JTextArea is tested first because it is also a JTextComponent; it gets the caret at
			// the end instead of a selection.
			if (c instanceof JTextArea) {
				JTextArea textArea = (JTextArea) c;
				textArea.setCaretPosition(textArea.getText().length());
			} else if (c instanceof TextComponent) {
				TextComponent text = (TextComponent) c;
				text.selectAll();
			} else if (c instanceof JTextComponent) {
				JTextComponent baseText = (JTextComponent) c;
				baseText.selectAll();
			}
        }
		// Returning false lets every event continue through normal dispatch.
		return false;
	}
	public String getConsoleFile() {
		return consoleFile;
	}
	/**
	 * Entries are keyed by the window's class name and use the "bounds;extendedState" format
	 * written by saveWindowState. A ResizableFrame gets bounds and extended state, a ParentForm
	 * only bounds, and size is applied only to resizable windows; a stored entry for any other
	 * window type changes nothing.
	 */
	public void restoreWindowState(Window source) {
		String stored= UserSettings.getInstance().get(source.getClass().getName());
		Rectangle bounds = null;
		if (stored != null) {
			StringTokenizer s=new StringTokenizer(stored,";");
			Object[] c = new Object[s.countTokens()];
			// The loop fills the array with the tokens; its body is empty.
			for (int i=0; s.hasMoreTokens(); c[i++]=s.nextToken());
			if (source instanceof ResizableFrame) {
				ResizableFrame frame=(ResizableFrame) source;
				if (c!=null) {
					bounds = parseBounds(c,0);
					Integer extendedState=parseExtendedState(c,1);
					if (bounds!=null) {
						frame.setLocation(bounds.x, bounds.y);
						if (frame.isResizable())
							frame.setSize(bounds.width, bounds.height);
					}
					if (extendedState!=null)
						frame.setExtendedState(extendedState);
				}
			} else if (source instanceof ParentForm) {
				ParentForm frame=(ParentForm) source;
				if (c!=null) {
					bounds = parseBounds(c,0);
					if (bounds!=null) {
						frame.setLocation(bounds.x, bounds.y);
						if (frame.isResizable())
							frame.setSize(bounds.width, bounds.height);
					}
				}
			}
		} else if (source==owner) {
			// Without stored state the owner window fills the screen minus 100 px at each side and
			// 50 px at top and bottom, so 1920x1080 gives (100, 50, 1720, 980).
			int x=100, y=50;
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			source.setBounds(new Rectangle(x,y,d.width-2*x,d.height-2*y));
		} else {
			// Other windows are packed and centred on their parent, or on the owner when they have
			// none.
			source.pack();
			source.setLocationRelativeTo(source.getParent()!=null?source.getParent():owner);
		}
	}
	/**
	 * A missing token yields null, so an entry with only bounds still restores position.
	 */
	private Rectangle parseBounds(Object[] c, int pos) {
		Rectangle result=null;
		try {
			if (c[pos]!=null) {
				result = JfwUtil.parseRectangle((String) c[pos]);
			}
		} catch (IndexOutOfBoundsException e) {
		}
		return result;
	}
	private Integer parseExtendedState(Object[] c, int pos) {
		Integer result=null;
		try {
			if (c[pos]!=null) {
				// A value that is not a number throws NumberFormatException, which is not caught
				// here.
				result=new Integer((String) c[pos]);
			}
		} catch (IndexOutOfBoundsException e) {
		}
		return result;
	}
	public void saveWindowState(Window source) {
		String state = null;
		if (source instanceof ResizableFrame) {
			ResizableFrame frame = (ResizableFrame) source;
			// ResizableFrame entries store bounds and extended state joined by ";", ParentForm
			// entries store bounds only, and any other window stores null under its class name.
			state= MessageFormat.format("{0};{1}",JfwUtil.formatRectangle(frame.getBounds()),new Integer(frame.getExtendedState()));
		} else if (source instanceof ParentForm) {
			ParentForm frame = (ParentForm) source;
			state=MessageFormat.format("{0}",JfwUtil.formatRectangle(frame.getBounds()));
		}
		UserSettings.getInstance().put(source.getClass().getName(),state);
	}
	/** Behandelt Ausnahmen auf dem Event-Dispatch-Thread, registriert als Default-UncaughtExceptionHandler.
	*/
	public static class FatalErrorHandler {
		/**
		 * Logs the error, shows it with its stack trace unless the "develop" argument is given or
		 * setup was skipped, and then exits with status 1 through exitApplication, which runs
		 * shutdown first.
		 */
		public void handle(Throwable thrown) {
			LOG.fatal("Fatal Application Error", thrown);
			if (!instance.hasArg(DEVELOP_KEY) && !instance.isSkipSetup()) {
				// Stack frames are appended one per line with HTML breaks, the first preceded by
				// an extra empty line.
				String messageMarkup = thrown.toString()+"<br></b>";
				StackTraceElement[] stackTrace = thrown.getStackTrace();
				for (int i=0; i < stackTrace.length; i++) {
					if (i==0) {
						messageMarkup+="<br>";
					}
					messageMarkup += stackTrace[i]+"<br>";
				}
				MessageBox.showError("_ProgramName", "_severeError", new String[] { messageMarkup });
			}
			JfwApplication.exitApplication(1);
		}
	}
}
