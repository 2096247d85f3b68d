/*
 * Runs a desktop multimeter readout: a fixed-layout AWT window shows mode, value, range, a bar
 * graph and alarm arrows for readings taken over an RXTX serial port or, in demo mode, generated
 * from a sine wave. The constructor builds the window, loads settings from a properties file in
 * the user's home directory, lists the serial ports and opens the saved one, which starts a
 * SerialReceiver on the port's input stream; setData and appendData are the entry points for raw
 * frames. A read request, from refreshReading, refreshReadingFromTimer or the constructor, goes
 * through requestReading. processReading then turns the raw frame into a 13-character string whose
 * fixed slices feed the labels, bar, alarms, log and plot. Every System.exit in this class happens
 * in exitApplication, after the port is closed.
 */
package valmeria.multimeter;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.RXTXPort;
import gnu.io.RXTXVersion;
import gnu.io.SerialPort;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import symantec.itools.awt.shape.Rect;
import symantec.itools.awt.util.ProgressBar;
import symantec.itools.util.Timer;

/************************************************************************
 *
 *       < J M M >
 *
 *************************************************************************/
public class Jmm extends JFrame {

    /**
     * Monitor guarding portClosing; closePort raises the flag inside it before the streams are
     * closed. It is public and static so code outside this instance can synchronize on the same
     * object.
     */
    public static final Object portLock = new Object();
    /**
     * Raised by closePort, under portLock, just before a port is torn down.
     */
    public static boolean portClosing = false;
    /**
     * Decided once from the os.name property. It selects the system-menu handlers in the
     * constructor and keeps Preferences and Exit out of the File menu.
     */
    private static boolean isMacOs =
            System.getProperty("os.name").toLowerCase().startsWith("mac os x");

    /**
     * The open port, or null when none is open; applyPortSettings and exitApplication close it
     * through closePort before dropping the reference.
     */
    private RXTXPort serialPort;
    private CommPortIdentifier portId;
    /**
     * Streams of the open port. A non-null outputStream is what lets the constructor make its
     * first request and lets requestReading send a request byte.
     */
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Thread reading inputStream, started only after the port parameters were accepted, with the
     * meter model's flags as its skip limit.
     */
    private SerialReceiver receiveTask;

    private LogDialog logFrame; //log frame
    /**
     * Set when a line enters a visible log and cleared only by a successful saveLog; while it is
     * set, exitApplication asks before quitting.
     */
    private boolean logUnsaved = false;
    /**
     * Raw frame from the meter or the demo generator. processReading rewrites it in place into the
     * display layout: characters 0-3 mode, 3-9 signed value, 9-13 unit or range.
     */
    private String data;
    /**
     * Names of the serial ports found by scanPorts, handed to the preferences dialog.
     */
    private Vector portNames = new Vector();
    private TimeZone timeZone;
    private PlotFrame plotFrame;
    /**
     * Cleared by each request and set by processReading; a request that finds it still false shows
     * the no-meter status label again.
     */
    private boolean readingReceived;
    /**
     * Sequence numbers for plot window titles and default log file names; neither is ever
     * decreased.
     */
    private int plotCount = 1;
    private int logCount = 1;

    /**
     * Live copy of the properties file. The string fields below hold defaults until the
     * constructor overlays the file's values, and applyPortSettings reads the port keys back from
     * here rather than from the fields.
     */
    private Properties settings = new Properties();
    private String settingsFileName = ".jmm.properties";
    private String meterType = "other";
    private String portName = "none";
    private String portBaud = "1200";
    private String portBits = "7";
    private String portStopBits = "1";
    private String portParity = "none";
    private String demoMode = "true";
    private String user = "demo";
    private String regCode = "00000000"; // no code entered
    private String hideStartupAbout = "false";
    /**
     * True until the registration checker accepts regCode; while true, each reading processed in a
     * serial session uses up one of readoutsLeft.
     */
    private boolean unregistered;
    private int readoutsLeft;
    /**
     * Numeric value of the last reading whose value slice parsed; this is what the plot receives.
     */
    private double lastValue;
    private String mode;
    private String range;
    private String timestamp;
    /**
     * Display string of the last processed reading, used for log lines; null until the first
     * reading arrives.
     */
    private String lastReading;
    /**
     * Set at the start of processReading; openPlot uses it to choose between mode and range or an
     * error text for the title.
     */
    private boolean converted;
    private DigestChecker registrationChecker;

    // alarm settings
    private boolean alarmEnabled;
    /**
     * Alarm band: with alarmEnabled, readings above alarmHigh or below alarmLow raise an alarm.
     * The ±99999 start values are also what setAlarmLimits falls back to.
     */
    private double alarmHigh;
    private double alarmLow;
    /**
     * Remember which alarm sound has already played, so a sound plays once when readings enter a
     * band and not again on every reading inside it.
     */
    private boolean highAlarmPlaying;
    private boolean lowAlarmPlaying;

    /**
     * Arrow icons for above and below the band and the neutral icon, loaded from the classpath at
     * the end of the constructor.
     */
    private ImageIcon upIcon;
    private ImageIcon downIcon;
    private ImageIcon okIcon;

    /**
     * Guards addNotify so the inset correction is applied only once, even if the native peer is
     * created again.
     */
    private boolean sizeAdjusted;
    private FileDialog openDialog;
    /**
     * Repeating timer whose events go to the MenuListener; startTimer gives it the interval in
     * milliseconds.
     */
    Timer readTimer;
    private FileDialog saveDialog;
    private Label statusLabel;
    private Label rangeLabel;
    Button readButton;
    private Label modeLabel;
    private JLabel iconLabel;
    private Label valueLabel;
    private ProgressBar progressBar;
    private Rect meterFrame;
    private Label minLabel;
    private Label maxLabel;
    Scrollbar intervalBar;
    TextField intervalField;
    Button startButton;
    Button stopButton;
    private Label intervalLabel;
    private Rect intervalFrame;
    private MenuBar menuBar;
    private Menu fileMenu;
    MenuItem saveLogItem;
    MenuItem exitItem;
    private Menu windowMenu;
    MenuItem logItem;
    MenuItem plotItem;
    private Menu helpMenu;
    MenuItem aboutItem;
    MenuItem preferencesItem;
    MenuItem registerItem;
    MenuItem updateItem;

    /************************************************************************
     *
     *       < J M M >
     *
     ****************************************************************************/
    public Jmm() {
        // The frame title passed here is replaced by setTitle further down.
        super("OSXAdapter");

        Date expDate = new Date(2100, 2, 1);
        // Start unregistered with 25 readouts per run; the registration check later in the
        // constructor may clear the flag.
        unregistered = true;
        readoutsLeft = 25;
        converted = false;
        registrationChecker = new DigestChecker();

        // alarm init
        alarmEnabled = false;
        alarmHigh = 99999.0;
        alarmLow = -99999.0;
        highAlarmPlaying = false;
        lowAlarmPlaying = false;

        sizeAdjusted = false;
        openDialog = new FileDialog(this);

        readTimer = new Timer(0, true);
        saveDialog = new FileDialog(this);

        statusLabel = new Label();
        rangeLabel = new Label();
        readButton = new Button();
        modeLabel = new Label();
        iconLabel = new JLabel();
        valueLabel = new Label();
        progressBar = new ProgressBar();
        meterFrame = new Rect();
        minLabel = new Label();
        maxLabel = new Label();
        intervalBar = new Scrollbar(Scrollbar.HORIZONTAL, 1, 10, 1, 110);
        intervalField = new TextField();
        startButton = new Button();
        stopButton = new Button();
        intervalLabel = new Label();
        intervalFrame = new Rect();
        menuBar = new MenuBar();
        fileMenu = new Menu();
        saveLogItem = new MenuItem();
        exitItem = new MenuItem();
        windowMenu = new Menu();
        logItem = new MenuItem();
        plotItem = new MenuItem();
        helpMenu = new Menu();
        aboutItem = new MenuItem();
        preferencesItem = new MenuItem();
        registerItem = new MenuItem();
        updateItem = new MenuItem();

        // test to see if running on Mac OS X and set handlers for the system menu
        System.out.println("Running on: " + System.getProperty("os.name"));
        // On Mac OS X the application menu's About, Quit and Preferences entries reach these
        // methods through reflection, so their names and empty parameter lists must stay as they
        // are. A failure here is printed and the window still opens.
        if (isMacOs) {
            try {
                OsxAdapter.setAboutHandler(this,
                        this.getClass().getDeclaredMethod(
                        "miAbout_Action", (Class[]) null));
                OsxAdapter.setQuitHandler(this,
                        this.getClass().getDeclaredMethod(
                        "miExit_Action", (Class[]) null));
                OsxAdapter.setPreferencesHandler(this,
                        this.getClass().getDeclaredMethod(
                        "miPreferences_Action", (Class[]) null));
            } catch (Exception e) {
                System.err.println(
                        "Error while loading the OSXAdapter:");
                e.printStackTrace();
            }
        }

        // Absolute layout: every component is placed with setBounds in client coordinates, and
        // addNotify later shifts them all by the frame insets.
        setLayout(null);
        setSize(400, 340);
        setVisible(false);
        setResizable(false);
        setLocationRelativeTo(getRootPane());
        openDialog = new FileDialog(this);
        openDialog.setMode(FileDialog.LOAD);
        openDialog.setTitle("Open");
        readTimer = new Timer(0, true);

        saveDialog = new FileDialog(this);
        saveDialog.setMode(FileDialog.SAVE);
        saveDialog.setTitle("Save");
        // The status label covers the whole meter area, so while it is visible it hides the value;
        // processReading hides it, and requestReading shows it again when a request went
        // unanswered.
        statusLabel = new Label("no multimeter connected!", Label.CENTER);
        statusLabel.setBounds(0, -3, 406, 189);
        statusLabel.setFont(new Font("Dialog", Font.ITALIC, 24));
        statusLabel.setForeground(Color.red);
        statusLabel.setBackground(Color.black);
        add(statusLabel);
        rangeLabel = new Label("");
        rangeLabel.setBounds(280, 0, 124, 45);
        rangeLabel.setFont(new Font("Dialog", Font.PLAIN, 36));
        rangeLabel.setForeground(Color.green);
        rangeLabel.setBackground(Color.black);
        add(rangeLabel);
        readButton = new Button();
        readButton.setActionCommand("button");
        readButton.setLabel("read");
        readButton.setBounds(280, 220, 100, 75);
        add(readButton);
        modeLabel = new Label("");
        modeLabel.setBounds(0, 0, 124, 45);
        valueLabel.setAlignment(Label.CENTER);
        modeLabel.setFont(new Font("Dialog", Font.PLAIN, 36));
        modeLabel.setForeground(Color.yellow);
        modeLabel.setBackground(Color.black);
        add(modeLabel);
        iconLabel = new JLabel();
        iconLabel.setBounds(124, 0, 159, 45);
        add(iconLabel);
        valueLabel = new Label("", Label.CENTER);
        valueLabel.setBounds(0, 45, 404, 77);
        valueLabel.setFont(new Font("Dialog", Font.PLAIN, 72));
        valueLabel.setForeground(Color.red);
        valueLabel.setBackground(Color.black);
        add(valueLabel);
        progressBar = new ProgressBar();
        try {
            progressBar.setShowProgress(false);
        } catch (java.beans.PropertyVetoException e) {
        }
        try {
            progressBar.setDrawBoxes(true);
        } catch (java.beans.PropertyVetoException e) {
        }
        progressBar.setBounds(17, 130, 369, 18);
        progressBar.setBackground(Color.black);
        add(progressBar);
        meterFrame = new Rect();
        try {
            meterFrame.setBevelStyle(3);
        } catch (java.beans.PropertyVetoException e) {
        }
        try {
            meterFrame.setFillMode(true);
        } catch (java.beans.PropertyVetoException e) {
        }
        meterFrame.setBounds(-1, 120, 405, 67);
        meterFrame.setBackground(Color.black);
        minLabel = new Label("");
        minLabel.setBounds(12, 156, 58, 20);
        minLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        minLabel.setForeground(Color.blue);
        minLabel.setBackground(Color.black);
        add(minLabel);
        maxLabel = new Label("");
        maxLabel.setBounds(343, 156, 53, 22);
        maxLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        maxLabel.setForeground(Color.blue);
        maxLabel.setBackground(Color.black);
        add(maxLabel);
        // Added after the min and max labels and the bar, so in AWT's z-order those paint above
        // the frame.
        add(meterFrame);
        // Slider from 1 to 110 with a visible amount of 10, so AWT lets its value reach only 1 to
        // 100; the value is the read interval in seconds, mirrored in intervalField.
        intervalBar = new Scrollbar(Scrollbar.HORIZONTAL, 1, 10, 1, 110);
        intervalBar.setBounds(18, 240, 219, 15);
        add(intervalBar);
        intervalField = new TextField();
        intervalField.setText("1");
        intervalField.setBounds(144, 203, 91, 22);
        add(intervalField);
        startButton = new Button();
        startButton.setLabel("start");
        startButton.setBounds(21, 270, 99, 35);
        add(startButton);
        stopButton = new Button();
        stopButton.setLabel("stop");
        stopButton.setBounds(141, 270, 99, 35);
        intervalLabel.setText("Sequence (sec)");
        add(stopButton);

        // Stop starts disabled; startTimer and stopTimer keep exactly one of the two buttons
        // enabled.
        stopButton.setEnabled(false);

        intervalLabel = new Label("Sequence (sec)");
        intervalLabel.setBounds(19, 203, 108, 18);
        intervalLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        add(intervalLabel);
        intervalFrame = new Rect();
        try {
            intervalFrame.setBevelStyle(0);
        } catch (java.beans.PropertyVetoException e) {
        }
        intervalFrame.setBounds(4, 194, 255, 120);
        add(intervalFrame);

        setTitle("JMM Java Multi Meter 2.2.0");
        fileMenu.setLabel("File");
        menuBar = new MenuBar();
        fileMenu = new Menu("File");
        saveLogItem = new MenuItem("Save Log...");
        fileMenu.add(saveLogItem);
        saveLogItem.setLabel("Save Log...");
        // Preferences and Exit are reached from the system application menu on Mac OS X, so only
        // other systems get them in the File menu.
        if (!isMacOs) {
            preferencesItem = new MenuItem("Preferences...");
            fileMenu.add(preferencesItem);
            preferencesItem.setLabel("Preferences...");
            fileMenu.addSeparator();

            exitItem = new MenuItem("Exit");
            fileMenu.add(exitItem);
            exitItem.setLabel("Exit");
        }
        menuBar.add(fileMenu);
        windowMenu.setLabel("Window");
        windowMenu = new Menu("Window");
        logItem = new MenuItem("Log");
        windowMenu.add(logItem);
        logItem.setLabel("Log");
        plotItem = new MenuItem("Plot");
        windowMenu.add(plotItem);
        plotItem.setLabel("Plot");
        menuBar.add(windowMenu);

        helpMenu.setLabel("Help");
        helpMenu = new Menu("Help");
        menuBar.setHelpMenu(helpMenu);
        aboutItem = new MenuItem("About...");
        helpMenu.add(aboutItem);

        registerItem = new MenuItem("Register...");
        helpMenu.add(registerItem);

        updateItem = new MenuItem("Check for Updates...");
        helpMenu.add(updateItem);

        menuBar.add(helpMenu);
        setMenuBar(menuBar);

        // Closing is left to MainWindowListener, so that No at the exit prompt keeps the window.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new MainWindowListener(this));

        // A single MenuListener instance receives events from the menu items, the three buttons
        // and the read timer.
        MenuListener mil = new MenuListener(this);
        aboutItem.addActionListener(mil);
        preferencesItem.addActionListener(mil);
        exitItem.addActionListener(mil);
        readButton.addActionListener(mil);
        logItem.addActionListener(mil);

        ScrollListener sl = new ScrollListener(this);
        intervalBar.addAdjustmentListener(sl);

        startButton.addActionListener(mil);
        readTimer.addActionListener(mil);
        stopButton.addActionListener(mil);

        TextChangeListener tl = new TextChangeListener(this);
        intervalField.addTextListener(tl);

        plotItem.addActionListener(mil);
        saveLogItem.addActionListener(mil);
        registerItem.addActionListener(mil);
        updateItem.addActionListener(mil);

        // Each key is read with the current field as its default and then written back, so the
        // Properties object holds every key even when the file lacks some, and the next
        // saveSettings writes a complete file.
        try {
            // Settings file gotten from user's home directory.
            String propDir = System.getProperty("user.home") + "/";
            File f = new File(propDir + settingsFileName);
            FileInputStream in = new FileInputStream(f);
            settings.load(in);
            in.close();

            // read values
            meterType = settings.getProperty("dmmType", meterType);
            portName = settings.getProperty("portName", portName);
            portBaud = settings.getProperty("portBaud", portBaud);
            portBits = settings.getProperty("portBits", portBits);
            portStopBits = settings.getProperty("portStopBits", portStopBits);
            portParity = settings.getProperty("portParity", portParity);
            demoMode = settings.getProperty("portDemo", demoMode);
            user = settings.getProperty("user", user);
            regCode = settings.getProperty("regCode", regCode);
            hideStartupAbout = settings.getProperty("hideStartupAbout", hideStartupAbout);

            settings.put("dmmType", meterType);
            settings.put("portName", portName);
            settings.put("portBaud", portBaud);
            settings.put("portBits", portBits);
            settings.put("portStopBits", portStopBits);
            settings.put("portParity", portParity);
            settings.put("portDemo", demoMode);
            settings.put("user", user);
            settings.put("regCode", regCode);
            settings.put("hideStartupAbout", hideStartupAbout);
        } catch (FileNotFoundException fnfe) {
            // File not found, so create one.
            settings.put("dmmType", meterType);
            settings.put("portName", portName);
            settings.put("portBaud", portBaud);
            settings.put("portBits", portBits);
            settings.put("portStopBits", portStopBits);
            settings.put("portParity", portParity);
            settings.put("portDemo", demoMode);
            settings.put("user", user);
            settings.put("regCode", regCode);
            settings.put("hideStartupAbout", hideStartupAbout);

            // Writes the defaults out so the next start finds a file.
            saveSettings();

        } catch (IOException ex) {
            // Any other read error is only printed; fields keep whatever was read before the
            // failure.
            System.err.println(ex);
        }

        // check comm ports
        scanPorts();
        // Opens the saved port from settings; when that succeeds outputStream is set, and the
        // first request at the end of the constructor depends on it.
        applyPortSettings();

        // The stored code is checked once at start; on a match readouts are no longer counted.
        if (registrationChecker.matches(regCode)) {
            unregistered = false;
        };

        // The about dialog appears only when the saved flag is exactly the text false.
        if (hideStartupAbout.compareTo("false") == 0) {
            // show about dialog on startup
            showAbout();
        }
        // The log dialog must exist before the first request below, because logReading and
        // processReading query its visibility.
        logFrame = new LogDialog();
        data = "";

        // Icons are looked up by bare name at the root of the classpath.
        ClassLoader cl = getClass().getClassLoader();
        URL url = cl.getResource("uparrow.png");
        upIcon = new ImageIcon(url);

        url = cl.getResource("dnarrow.png");
        downIcon = new ImageIcon(url);

        url = cl.getResource("noalarm.png");
        okIcon = new ImageIcon(url);

        // The default time zone is captured once and used for every reading's timestamp.
        timeZone = TimeZone.getDefault();
        // Only a successfully opened port gets an initial request; in demo mode the first reading
        // waits for a read request or the timer.
        if (outputStream != null) {
            requestReading();
        }
    }
    // end of constructor

    /************************************************************************
     *
     *       < A P P L Y  R E G I S T R A T I O N  C O D E >
     *
     ****************************************************************************/
    public final void applyRegCode(String code) {
        // The code goes into settings, not to disk. A rejected code also resets the user to demo
        // in both the field and settings, and either outcome is reported in a modal message.
        regCode = code;
        settings.put("regCode", regCode);
        if (registrationChecker.matches(regCode) != true) {
            unregistered = true;
            user = "demo";
            settings.put("user", user);
            JOptionPane.showMessageDialog(this, "Invalid Registration Code!",
                    "Register", JOptionPane.ERROR_MESSAGE);
        } else {
            unregistered = false;
            JOptionPane.showMessageDialog(this, "Thanks for Registering!",
                    "Register", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /************************************************************************
     *
     *       < S E T _ U S E R  >
     *
     ****************************************************************************/
    public final void setUser(String usr) {
        // Kept in both the field and settings, so the next saveSettings persists it.
        user = usr;
        settings.put("user", usr);
    }

    /************************************************************************
     *
     *       < G E T _ U S E R  >
     *
     ****************************************************************************/
    public final String getUser() {
        return user;
    }

    /************************************************************************
     *
     *       < G E T _ P R O P E R T I E S  >
     *
     ****************************************************************************/
    public final Properties getProperties() {
        // Returns the live instance itself, so a caller's changes are what saveSettings writes and
        // what applyPortSettings reads.
        return settings;
    }

    /************************************************************************
     *
     *       < G E T _ R E G  C O D E >
     *
     ****************************************************************************/
    public final String getRegCode() {
        return regCode;
    }

    /************************************************************************
     *
     *       < S A V E _  S E T T I N G S  >
     *
     ****************************************************************************/
    public final void saveSettings() {
        // Overwrites the properties file in the home directory with the whole settings object; a
        // write failure is only printed.
        try {
            String propDir = System.getProperty("user.home") + "/";
            File f = new File(propDir + settingsFileName);
            try (FileOutputStream out = new FileOutputStream(f)) {
                // write properties file.
                settings.store(out, "JMM properties");
            }
        } catch (IOException ex) {
            System.err.println(ex);
        }
    }

    /************************************************************************
     *
     *       < S C A N _  P O R T S  >
     *
     ****************************************************************************/
    private void scanPorts() {
        // Only serial ports are listed. portId is left pointing at the last port enumerated, and
        // applyPortSettings looks the port up again by name before opening it.
        Enumeration portList = CommPortIdentifier.getPortIdentifiers();
        if (portList == null) {
            System.out.println("No comm ports found!");    // open error
            return;
        } else {
            while (portList.hasMoreElements()) {
                portId = (CommPortIdentifier) portList.nextElement();
                if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                    portNames.add(portId.getName());
                }
            }
        }
    }

    /************************************************************************
     *
     *       < A P P L Y _  P O R T _  S E T T I N G S >
     *
     ****************************************************************************/
    public final void applyPortSettings() {
        // Each setting string is mapped to an RXTX constant by exact text match; a value that
        // matches none leaves 0 in its variable. Example: portStopBits "1.5" gives STOPBITS_1_5,
        // while "3" leaves 0.
        int databits = 0;
        int stopbits = 0;
        int parity = 0;
        meterType = settings.getProperty("dmmType", meterType);

        demoMode = settings.getProperty("portDemo");
        // This local shadows the field of the same name, so the field is not updated here.
        String portName = settings.getProperty("portName");

        int baudrate = Integer.parseInt(settings.getProperty("portBaud"));
        portBits = settings.getProperty("portBits");
        if (portBits.compareTo("7") == 0) {
            databits = SerialPort.DATABITS_7;
        }
        if (portBits.compareTo("8") == 0) {
            databits = SerialPort.DATABITS_8;
        }

        portStopBits = settings.getProperty("portStopBits");
        if (portStopBits.compareTo("1") == 0) {
            stopbits = SerialPort.STOPBITS_1;
        }
        if (portStopBits.compareTo("1.5") == 0) {
            stopbits = SerialPort.STOPBITS_1_5;
        }
        if (portStopBits.compareTo("2") == 0) {
            stopbits = SerialPort.STOPBITS_2;
        }

        portParity = settings.getProperty("portParity");
        if (portParity.compareTo("None") == 0) {
            parity = SerialPort.PARITY_NONE;
        }
        if (portParity.compareTo("Odd") == 0) {
            parity = SerialPort.PARITY_ODD;
        }
        if (portParity.compareTo("Even") == 0) {
            parity = SerialPort.PARITY_EVEN;
        }
        // read parameters for meter in use
        MeterModel dmm_protocol = new MeterModel();
        // A lookup failure is ignored and the default MeterModel stays in use, so its flags still
        // reach the receiver.
        try {
            MeterRegistry myRegistry = new MeterRegistry();
            dmm_protocol = myRegistry.findModel(meterType);
        } catch (Exception e) {
        }
        // try to open port
        if (serialPort != null) {
            // Any previous port is closed first, and closePort waits for the close to finish, so
            // the same name can be opened again right away.
            closePort();
            serialPort = null;
        }

        // A port is opened only outside demo mode; in demo mode requestReading makes up the
        // readings instead.
        if (demoMode.compareTo("false") == 0) {
            try {
                if (portName != null) {
                    try {
                        // Library exceptions are rethrown as plain Exception, so the single catch
                        // at the end reports every opening failure the same way.
                        portId = CommPortIdentifier.getPortIdentifier(portName);
                    } catch (NoSuchPortException e) {
                        throw new Exception(e.getMessage());
                    };
                    try {
                        // Waits up to 10000 ms for the port under the owner name JMM, then sets a
                        // 1024-byte receive buffer.
                        serialPort = portId.open("JMM", 10000);
                        serialPort.setInputBufferSize(1024);
                        System.out.println("Debug: port " + portName + " opened");
                        System.out.println("Debug: input buffer size: " + serialPort.getInputBufferSize());
                    } catch (PortInUseException e) {
                        throw new Exception(e.getMessage());
                    };

                    try {
                        // If the parameters are refused, the port is closed before the error
                        // travels on to the outer catch; serialPort then still refers to the
                        // closed port.
                        serialPort.setSerialPortParams(baudrate,
                                databits,
                                stopbits,
                                parity);
                        serialPort.setRTS(false);
                        serialPort.setDTR(true);
                    } catch (Exception e) {
                        serialPort.close();
                        throw e;
                    }
                    // The streams are taken only after configuration succeeded, so a non-null
                    // outputStream means a configured, open port.
                    inputStream = serialPort.getInputStream();
                    outputStream = serialPort.getOutputStream();
                    // start receive task
                    try {
                        // The receiver reads inputStream on its own thread; an IOException here is
                        // printed and leaves the port open without a receiver.
                        receiveTask = new SerialReceiver(inputStream, this);
                        receiveTask.setSkipLimit(dmm_protocol.flags);
                        receiveTask.start();
                        System.out.println("Debug: rcvTask started");
                    } catch (IOException e) {
                        System.out.println(e);
                    }
                }
            } catch (Exception e) {
                System.out.println("status error = " + e);
                e.printStackTrace(System.out); // prints where error occured etc.
            };
        }
    }

    /************************************************************************
     *
     *       < P R O C E S S _  R E A D I N G >
     *
     ****************************************************************************/
    public final void processReading() {
        // Layout after conversion is 13 characters: 0-3 mode, 3-9 value with its sign slot at 3,
        // 9-13 unit or range. Frames from meter types without a branch below must already have
        // this layout.
        converted = true;
        double value = 0;
        double mult = 1;
        // Locale.ENGLISH guarantees '.' as the decimal separator. Double.parseDouble and
        // indexOf('.') below depend on that.
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
        // The trailing space in "0000 " keeps integer readings 5 characters wide, like "000.0", so
        // the field positions stay fixed and the sign stays next to the digits.
        df.applyPattern("0000 ");
        String unit = "none";
        // In a serial session an unregistered copy spends one readout per processed reading.
        // Example: starting from 25, the 25th reading brings the count to 0, which shows the
        // notice and calls exitApplication.
        if (demoMode.compareTo("false") == 0) {
            if (unregistered == true) {
                readoutsLeft--;
            };
            if (readoutsLeft <= 0) {
                new AboutDialog(this, "maximum number of readouts reached, please register for full function version", Color.red).setVisible(true);
                exitApplication();
            }
        };

        // Marks the pending request as answered and uncovers the value display.
        readingReceived = true;
        statusLabel.setVisible(false);
        // get timestamp
        Date timeNow = new Date();
        // Medium date and time in the captured time zone, used as the log line prefix.
        DateFormat dateFormatter = DateFormat.getDateTimeInstance(
                DateFormat.MEDIUM,
                DateFormat.MEDIUM);
        dateFormatter.setTimeZone(timeZone);
        timestamp = dateFormatter.format(timeNow);

        try {
            // Worked example with the demo frame "00500;00:": char 8 ':' has bit 0x08, so the mode
            // is "DC "; char 6 '0' lacks bit 0x04, so the sign is a space; digits "0500" give 500;
            // char 5 ';' means volts; range char '0' with volts picks "000.0", 0.1 and " mV ". The
            // result is "DC  050.0 mV ", 13 characters.
            if (meterType.equals("DPM-812")) {
                String tmpData = data;
                data = "   ";
                // AC/DC flags

                if ((tmpData.charAt(8) & 0x04) != 0) {
                    data = "AC ";
                }
                // Tested after AC, so when both bits are set the mode reads DC.
                if ((tmpData.charAt(8) & 0x08) != 0) {
                    data = "DC ";
                };
// Calculate sign

                if ((tmpData.charAt(6) & 0x04) != 0) {
                    data = data + "-";
                } else {
                    data = data + " ";
                };
// Get measured data

                double tmpVal = Double.parseDouble(tmpData.substring(1, 5));
// Get unit
                switch (tmpData.charAt(5)) {
                    case ('9'):
                        unit = " mA ";
                        break;
                    case (';'):
                        unit = "  V ";
                        break;
                    case ('='):
                        unit = " uA ";
                        break;
                    case ('?'):
                        unit = "  A ";
                        break;
                    default:
                        break;
                }
                // Calculate range multiplier and update DecimalFormat

                switch (tmpData.charAt(0)) {
                    case ('4'): // calc range n and unit
                        mult = 1.0;
                        df.applyPattern("0000 ");
                        break;
                    case ('3'): // calc range n and unit
                        mult = 0.1;
                        df.applyPattern("000.0");
                        break;
                    case ('2'): // calc range n and unit
                        mult = 0.01;
                        df.applyPattern("00.00");
                        break;
                    // Amperes match none of the three tests here, so the value keeps scale 1 and
                    // the pattern "0000 ".
                    case ('1'): // calc range n and unit

                        if (unit.equals(" uA ")) {
                            df.applyPattern("0000 ");
                            mult = 1.0;
                        };
                        if (unit.equals(" mA ")) {
                            df.applyPattern("000.0");
                            mult = 0.1;
                        };
                        if (unit.equals("  V ")) {
                            df.applyPattern("0.000");
                            mult = 0.001;
                            unit = " mV ";
                        };
                        break;
                    case ('0'): // calc range n and unit

                        if (unit.equals(" uA ")) {
                            df.applyPattern("000.0");
                            mult = 0.1;
                        }
                        if (unit.equals(" mA ")) {
                            df.applyPattern("00.00");
                            mult = 0.01;
                        }
                        if (unit.equals("  V ")) {
                            df.applyPattern("000.0");
                            mult = 0.1;
                            unit = " mV ";
                        }
                        break;
                    default:
// set defaults
                        mult = 1;
                        break;
                }
                value = tmpVal * mult;
                data = data + df.format(value) + unit; // add unit
            };

            // Builds the same layout from a different frame: sign as the first character, digits
            // at 1-4, AC and DC bits in char 7, range in char 6, and a two-character prefix plus a
            // two-character symbol from the bits of chars 9 and 10.
            if (meterType.equals("UT61[BCD]") || meterType.equals("VICHY VC99")) {
                String tmpData = data;
                data = "   ";
                if ((tmpData.charAt(7) & 0x08) != 0) {
                    data = "AC ";
                }
                if ((tmpData.charAt(7) & 0x10) != 0) {
                    data = "DC ";
                };
// Calculate sign
                if (tmpData.charAt(0) == '-') {
                    data = data + "-";
                } else {
                    data = data + " ";
                };
// Get measured data
                double tmpVal = Double.parseDouble(tmpData.substring(1, 5));
//get prefix
                String prefix = "  ";
                // Each set bit overwrites the earlier choice, so when several bits are set the
                // last one tested, 0x01, wins.
                if ((tmpData.charAt(9) & 0x80) != 0) {
                    prefix = (" u");
                }
                if ((tmpData.charAt(9) & 0x40) != 0) {
                    prefix = (" m");
                }
                if ((tmpData.charAt(9) & 0x20) != 0) {
                    prefix = (" k");
                }
                if ((tmpData.charAt(9) & 0x10) != 0) {
                    prefix = (" M");
                }
                if ((tmpData.charAt(9) & 0x08) != 0) {
                    prefix = ("Pi");
                }
                if ((tmpData.charAt(9) & 0x04) != 0) {
                    prefix = ("Di");
                }
                if ((tmpData.charAt(9) & 0x02) != 0) {
                    prefix = (" %");
                }
                if ((tmpData.charAt(9) & 0x01) != 0) {
                    prefix = (" 0");
                }
// Get symbol for unit
                String symbol = "  ";
                // Same rule as for the prefix: the last set bit in test order decides the symbol.
                if ((tmpData.charAt(10) & 0x80) != 0) {
                    symbol = ("V ");
                }
                if ((tmpData.charAt(10) & 0x40) != 0) {
                    symbol = ("A ");
                }
                if ((tmpData.charAt(10) & 0x20) != 0) {
                    symbol = ("Oh");
                }
                if ((tmpData.charAt(10) & 0x10) != 0) {
                    symbol = ("0 ");
                }
                if ((tmpData.charAt(10) & 0x08) != 0) {
                    symbol = ("Hz");
                }
                if ((tmpData.charAt(10) & 0x04) != 0) {
                    symbol = ("F ");
                }
                if ((tmpData.charAt(10) & 0x02) != 0) {
                    symbol = ("C ");
                }
                if ((tmpData.charAt(10) & 0x01) != 0) {
                    symbol = ("F ");
                }
                // Calculate range multiplier and update DecimalFormat

                switch (tmpData.charAt(6)) {
                    case ('0'): // range 1
                        mult = 1.0;
                        df.applyPattern("0000 ");
                        break;
                    case ('1'): // range 2
                        mult = 0.001;
                        df.applyPattern("0.000");
                        break;
                    case ('2'): // range 3
                        mult = 0.01;
                        df.applyPattern("00.00");
                        break;
                    case ('4'): // range 4
                        df.applyPattern("000.0");
                        mult = 0.1;
                        break;
                    default:
                        mult = 1;
                        df.applyPattern("0000 ");
                        break;
                }
                value = tmpVal * mult;
                data = data + df.format(value) + prefix + symbol;
            };
            // A 14-character result has its first character dropped, so the fixed slices below
            // line up with the 13-character layout.
            if (data.length() == 14) {
                data = data.substring(1); // remove "extra" sign
            }
            // Saved before parsing, so even a string whose value fails to parse is still logged.
            lastReading = data;
            try {
                // The value slice includes the sign slot, and parseDouble ignores the surrounding
                // blanks. Example: "DE  0.866  MO" yields " 0.866", so 0.866, mode "DE " and range
                // "  MO".
                double v = Double.parseDouble(data.substring(3, 9));
                value = v;
                lastValue = v; // keep for logging
                valueLabel.setText(data.substring(3, 9));
                mode = data.substring(0, 3);
                modeLabel.setText(" " + mode);
                range = data.substring(9, 13);
                rangeLabel.setText(range);
// progressbar
                Color cl;
                int sign;
                // A minus in the sign slot turns the bar orange and makes the full scale negative,
                // so value and scale share a sign and their ratio stays positive.
                if (data.substring(3, 4).compareTo("-") == 0) {
                    cl = new Color(255, 128, 0);
                    sign = -1;
                } else {
                    cl = Color.blue;
                    sign = 1;
                }
                try {
                    progressBar.setProgressBarColor(cl);
                } catch (java.beans.PropertyVetoException e) {
                }

                // Full scale is 4 times a power of ten set by where the point sits in the whole
                // string: index 5 gives 4, 6 gives 40, 7 gives 400. Example: "DC  050.0 mV " has
                // its point at 7, so full scale is 400 and the bar gets (int)(50*100/400) = 12.
                // With no point the scale is ±4000.
                int decimalPosition = data.indexOf('.');
                double fullScale;
                if (decimalPosition != -1) {
// calculate postition decimal point and range
                    fullScale = (sign << 2) * Math.pow(10.0, decimalPosition - 5); // calc range
                } else {
                    fullScale = sign * 4000; // range is 4000
                }
                // The minimum label always shows 0; the maximum shows the full scale as a double,
                // such as 400.0.
                minLabel.setText(" " + 0);
                maxLabel.setText(" " + fullScale); // add min and max values
// show reading on progress bar
                try {
                    progressBar.setValue((int) (v * 100 / fullScale));
                } catch (java.beans.PropertyVetoException e) {
                }
// set up or down arrows
                iconLabel.setIcon(okIcon);
                // Example with alarmHigh 10: readings 12, 13, 8, 12 play the high sound at the
                // first 12, stay silent at 13, re-arm at 8 and play again at the last 12.
                // Disabling alarms re-arms both sounds.
                if (alarmEnabled) {
                    if (v > alarmHigh) {
                        iconLabel.setIcon(upIcon);
                        if (!highAlarmPlaying) {
                            playSound("high.wav");
                            highAlarmPlaying = true;
                        }
                        lowAlarmPlaying = false;
                    } else if (v < alarmLow) {
                        iconLabel.setIcon(downIcon);
                        if (!lowAlarmPlaying) {
                            playSound("low.wav");
                            lowAlarmPlaying = true;
                        }
                        highAlarmPlaying = false;
                    } else {
                        highAlarmPlaying = false;
                        lowAlarmPlaying = false;
                    }
                } else {
                    highAlarmPlaying = false;
                    lowAlarmPlaying = false;
                }
            } catch (java.lang.NumberFormatException e) {
                // format, just error out as rest of processing is ok
                valueLabel.setText("Read err");
                System.out.println("Format exception on: " + data);
            };

            // format log string with alarm state and update log
            if (lastReading != null) {
                // Lines are added only while the log window is visible, and each one marks the log
                // unsaved.
                if (logFrame.isVisible()) {
                    logUnsaved = true;
                    String logLine = timestamp + " : " + lastReading;
                    if (alarmEnabled) {
                        if (value > alarmHigh) {
                            logLine += " Alarm High";
                        } else if (value < alarmLow) {
                            logLine += " Alarm Low";
                        }
                    }
                    logFrame.logList.add(logLine);
                }
                // With a plot window open, every processed reading adds one sample.
                if (plotFrame != null) {
                    plotFrame.addSample(lastValue);
                }
            }
        } catch (Exception e) {
            valueLabel.setText("Read err");
            System.out.println("Exception on: " + data);
        };
    }

    /************************************************************************
     *
     *       < P L A Y_  S O U N D  >
     *
     ****************************************************************************/
    private void playSound(String filename) {
        // Plays a classpath sound without blocking. Clip.open loads the audio into memory, so the
        // stream can be closed right after, and start returns while playback runs.
        try {
            ClassLoader cl = getClass().getClassLoader();
            URL url = cl.getResource(filename);
            AudioInputStream clip = AudioSystem.getAudioInputStream(url);
            Clip ac = AudioSystem.getClip();
            ac.open(clip);
            clip.close();
            // The line is closed once the sound has played, so that each alarm releases its line.
            ac.addLineListener(event -> {
                if (event.getType() == LineEvent.Type.STOP) {
                    event.getLine().close();
                }
            });
            // The listener is registered before start, so the STOP event that closes the line
            // cannot be missed.
            ac.start();
        } catch (java.lang.Exception e) {
            // Any failure is printed and that alarm stays silent; the reading is processed as
            // usual.
            e.printStackTrace();
        }
    }

    /************************************************************************
     *
     *       < S E T _ A L A R M _  L I M I T S >
     *
     ****************************************************************************/
    public final void setAlarmLimits(boolean enabled, String low, String high) {
        // Text that does not parse as a number falls back to the wide default for that side only.
        // Example: low "abc" and high "5" give a band from -99999 to 5.
        alarmEnabled = enabled;
        try {
            alarmLow = Double.parseDouble(low);
        } catch (java.lang.NumberFormatException e) {
            alarmLow = -99999.0;
        }
        try {
            alarmHigh = Double.parseDouble(high);
        } catch (java.lang.NumberFormatException e) {
            alarmHigh = 99999.0;
        }
    }

    /************************************************************************
     *
     *       < L O G _  R E A D I N G >
     *
     ****************************************************************************/
    private void logReading() {
        // Repeats the last processed reading into the log and plot, without the alarm suffix;
        // requestReading uses it for the meter types whose frames arrive without a request.
        if (lastReading != null) {
            if (logFrame.isVisible()) {
                logUnsaved = true;
                // format log string and update log
                logFrame.logList.add(timestamp + " : " + lastReading);
            }
            if (plotFrame != null) {
                plotFrame.addSample(lastValue);
            }
        }
    }

    /************************************************************************
     *
     *       < S E T _  D A T A >
     *
     ****************************************************************************/
    public final void setData(String data) {
        // Replaces the raw frame buffer that processReading converts.
        this.data = data;
    }

    /************************************************************************
     *
     *       < A P P E N D_  D A T A >
     *
     ****************************************************************************/
    public final void appendData(String data) {
        // Adds a fragment to the buffer; the constructor starts it as an empty string, so
        // appending works before any setData.
        this.data += data;
    }

    /************************************************************************
     *
     *       < M A I N >
     *
     *************************************************************************/
    public static void main(String[] args) {
        // A look-and-feel failure is only printed, and the window opens with the default one.
        try {
            // try to use a platform specific look-and-feel
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

        } catch (Exception e) {
            System.out.println("Error in main " + e);
        }
        // All setup, including opening the port, happens in the constructor before the frame is
        // shown.
        Jmm m = new Jmm();
        m.setVisible(true);
    }

    /************************************************************************
     *
     *       < A D D _ N O T I F Y >
     *
     *************************************************************************/
    @Override
    public void addNotify() {
        // The size is read before super.addNotify because insets are known only once the native
        // peer exists; the constructor's 400x340 is treated as the client area. Example: with
        // insets of 22 at the top and 4 elsewhere, the frame becomes 408x366 and each component
        // moves by (4, 22).
        Dimension size = getSize();

        super.addNotify();

        if (sizeAdjusted) {
            return;
        }
        sizeAdjusted = true;
        // Adjust components according to insets
        setSize(insets().left + insets().right + size.width,
                insets().top + insets().bottom + size.height);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++) {
            Point p = components[i].getLocation();
            p.translate(insets().left, insets().top);
            components[i].setLocation(p);
        }
    }

    /************************************************************************
     *
     *       < Q U I T >
     *
     ****************************************************************************/
    final void quit() {
        // Goes through the same unsaved-log prompt as every other exit path.
        exitApplication();
    }

    /************************************************************************
     *
     *       < E X I T _ A P P L I C A T I O N >
     *
     ****************************************************************************/
    private void exitApplication() {
        // Stays YES_OPTION when there is nothing unsaved. Only Yes, or no prompt at all, leads to
        // the exit. No and closing the prompt return.
        int answer = JOptionPane.YES_OPTION;
        if (logUnsaved == true) {
            answer = JOptionPane.showConfirmDialog(this,
                    "There is unsaved data in your log,\nare you sure?", "Quit", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        }
        if (answer == JOptionPane.YES_OPTION) {
            // destroy plot window
            if (plotFrame != null) {
                plotFrame.dispose();
            }
            hide(); // hide the Frame
            dispose(); // free the system resources
            readTimer.stop();
            try {
                if (serialPort != null) {
                    closePort();
                    serialPort = null;
                }
            } catch (Exception e) {
            };
            System.exit(0); // close the application
        }
    }

    /************************************************************************
     *
     *       < M I  A B O U T_  A C T I O N >
     *
     *************************************************************************/
// OS X specific
    void miAbout_Action() {
        // Reached through reflection from the Mac OS X application menu, as well as from the
        // startup path.
        showAbout();
    }

    /************************************************************************
     *
     *       < M I  P R E F E R E N C E S_  A C T I O N >
     *
     *************************************************************************/
// OS X specific
    void miPreferences_Action() {
        // A new dialog is built on each call and gets the port list, the live settings and the
        // current alarm state.
        PreferencesDialog pd = new PreferencesDialog(this, portNames, settings, alarmEnabled, alarmLow, alarmHigh);
        pd.setVisible(true);
    }

    /************************************************************************
     *
     *       < M I  E X I T_  A C T I O N >
     *
     *************************************************************************/
// OS X specific
    boolean miExit_Action() {
        // Returns only when the prompt was declined, since a confirmed exit ends the JVM inside
        // exitApplication.
        exitApplication();
        return false;
    }

    /************************************************************************
     *
     *       < R E  R E A D >
     *
     ****************************************************************************/
    final void refreshReading() {
        requestReading();
    }

    /************************************************************************
     *
     *       < R E Q U E S T _ R E A D I N G >
     *
     ****************************************************************************/
    private void requestReading() {
        // In a serial session, a request that finds the previous one unanswered shows the status
        // label. The two frame-pushing meter types only log their latest reading here; other
        // meters are sent the request byte 'D'.
        if (demoMode.compareTo("false") == 0) {
            if (readingReceived == false) {
                statusLabel.setVisible(true);
            }
            readingReceived = false;
            if (meterType.equals("DPM-812")) {
                logReading();
            } else if (meterType.equals("UT61[BCD]") || meterType.equals("VICHY VC99")) {
                logReading();
            } else if (outputStream != null) {
                try {
                    outputStream.write('D');
                } catch (IOException e) {
                    System.out.println(e);
                }
            }
        } else {
            // demo mode generate sinewave
            double v, arg;
            Calendar now = Calendar.getInstance();
            arg = (Math.PI * now.get(Calendar.SECOND)) / 15;
            v = Math.sin(arg);
            if (meterType.equals("DPM-812")) {
                // Sign character '4' carries bit 0x04, which processReading reads as minus.
                // Math.floor on a negative product rounds away from zero, so -0.866 at second 25
                // gives magnitude 867.
                String sign = "0";
                if (v < 0.0) {
                    sign = "4";
                } else {
                    sign = "0";
                }
                double mag = Math.abs(Math.floor(v * 1000.0));
                DecimalFormat arg2Dec = new DecimalFormat("0000");
                String val = arg2Dec.format(mag);
                data = "0" + val + ";" + sign + "0:";
            } else if (meterType.equals("UT61[BCD]") || meterType.equals("VICHY VC99")) {
                String sign = "+";
                if (v < 0.0) {
                    sign = "-";
                }
                double mag = Math.abs(Math.floor(v * 1000.0));
                DecimalFormat arg2Dec = new DecimalFormat("0000");
                String val = arg2Dec.format(mag);
                // Sign first and digits at positions 1 to 4, which processReading reads with the
                // same slices.
                data = sign + val + " 1" + '\021' + '\000' + '\200' + '\200' + '\000';
            } else if (meterType.equals("other string protocol")) {
                DecimalFormat arg2Dec = new DecimalFormat("0.000");
                // A negative number already carries its minus, so one fewer leading blank keeps
                // the value inside slice 3-9. Example: "DE -0.866  MO".
                if (v < 0.0) {
                    data = "DE " + arg2Dec.format(v) + "  MO";
                } else {
                    data = "DE  " + arg2Dec.format(v) + "  MO";
                };
            } else {
                DecimalFormat arg2Dec = new DecimalFormat("0.000");
                if (v < 0.0) {
                    data = "DE " + arg2Dec.format(v) + "  MO";
                } else {
                    data = "DE  " + arg2Dec.format(v) + "  MO";
                };
            };
            processReading();
        }
    }

    /************************************************************************
     *
     *       < S H O W _ L O G >
     *
     ****************************************************************************/
    final void showLog() {
        // Visibility is what enables logging; readings processed while the window is hidden are
        // not recorded.
        logFrame.setVisible(true);
    }

    /************************************************************************
     *
     *       < S L I D E R _ T O_  T E X T >
     *
     *************************************************************************/
    final void sliderToText() {
        // Mirrors the slider value into the field as whole seconds.
        intervalField.setText(String.valueOf(intervalBar.getValue()));
    }

    /************************************************************************
     *
     *       < S T A R T _ T I M E R >
     *
     *************************************************************************/
    final void startTimer() {
        // The field holds whole seconds; non-numeric text throws NumberFormatException before the
        // timer or the buttons change. Example: "5" starts a 5000 ms repeat.
        String s = intervalField.getText();
        int newVal = Integer.parseInt(s);
        try {
            readTimer.start(newVal * 1000);
        } catch (java.beans.PropertyVetoException e) {
            System.out.println(e);
        };
        startButton.setEnabled(false);
        stopButton.setEnabled(true);
    }

    /************************************************************************
     *
     *       < REFRESH_READING_ FROM_ TIMER >
     *
     *************************************************************************/
    final void refreshReadingFromTimer() {
        requestReading();
    }

    /************************************************************************
     *
     *       < S T O P _ T I M E R >
     *
     *************************************************************************/
    final void stopTimer() {
        // Restores the buttons first, then stops the timer, so further ticks stop producing
        // readings.
        startButton.setEnabled(true);
        stopButton.setEnabled(false);
        readTimer.stop();
    }

    /************************************************************************
     *
     *       < T E X T _ T O_  S L I D E R >
     *
     ****************************************************************************/
    final void textToSlider() {
        // AWT clamps the value to the slider's reachable range, so "250" puts the knob at 100
        // while the field keeps 250; non-numeric text throws.
        String s = intervalField.getText();
        int newVal = Integer.parseInt(s);
        intervalBar.setValue(newVal);
    }

    /************************************************************************
     *
     *       < O P E N _ P L O T >
     *
     ****************************************************************************/
    final void openPlot() {
        // The title comes from the last mode and range, for example "DC [ mV ]", and is empty
        // before any reading. Each call opens a new numbered window and replaces plotFrame, so
        // only the newest window receives samples.
        String title;
        if (lastReading == null) {
            title = "";
        } else {
            title = (converted ? mode : "Conversion Error") + "[" + (converted ? range : "Conversion Error") + "]";
        }
        plotFrame = new PlotFrame("JMM Plot-" + plotCount++, title);
    }

    /************************************************************************
     *
     *       < S A V E _ L O G >
     *
     *************************************************************************/
    final void saveLog() {
        // Suggests jmm_log_N.txt, and N advances only when a file is chosen. Each log line is
        // written in the platform's default encoding, followed by a carriage return.
        String fn = null;
        saveDialog.setFile("jmm_log_" + logCount + ".txt");
        saveDialog.setVisible(true);
        if (saveDialog.getFile() != null) {
            fn = saveDialog.getDirectory() + saveDialog.getFile();
            logCount++;
            try (FileOutputStream fos = new FileOutputStream(fn)) {
                for (int i = 0; i < logFrame.logList.getItemCount(); i++) {
                    fos.write(logFrame.logList.getItem(i).getBytes()); // write strings from the List to the file 
                    fos.write('\r');			 // by adding carriage returns
                }
                fos.close();
                // Cleared only after every line was written.
                logUnsaved = false;			 // reset logUnsaved flag
            } catch (java.io.IOException e) {
                // On failure the error is shown and the log stays marked unsaved.
                JOptionPane.showMessageDialog(this, "Could not save the log:\n" + e.getMessage(),
                        "Save Log", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /************************************************************************
     *
     *       < S H O W _ A B O U T >
     *
     *************************************************************************/
    private void showAbout() {
        String str;
        // The unregistered text also reports readoutsLeft, so shown later in a run it tells the
        // readouts still left.
        if (unregistered != true) {
            str = "Registered to: " + user + "\nSerial interface: " + RXTXVersion.getVersion() + "\nPlease send bug reports to: support@vendor.example";
            new AboutDialog(this, str).setVisible(true);
        } else {
            str = "Registered to: " + user + "\ndemo version, " + readoutsLeft + " readouts per run, please register for full function version" + "\nSerial interface: " + RXTXVersion.getVersion();
            new AboutDialog(this, str).setVisible(true);
        }
    }

    /************************************************************************
     *
     *       < S H O W _ R E G I S T E R >
     *
     ****************************************************************************/
    final void showRegister() {
        // Builds and shows a new registration dialog on each call.
        RegisterDialog rd = new RegisterDialog(this, true);
        rd.setVisible(true);
    }

    /************************************************************************
     *
     *       < S H O W _ U P D A T E S >
     *
     ****************************************************************************/
    final void showUpdates() {
        // Constructed with this window; no reference to the checker is kept here.
        new UpdateChecker(this);
    }

    /************************************************************************
     *
     *       < C L O S E _ P O R T >
     *
     ****************************************************************************/
    private void closePort() {
        // The streams close here, and the port itself is closed by PortCloser on its own thread.
        // This method waits for it, so that the port can be found and opened again at once. Any
        // error is ignored.
        try {
            if (serialPort != null) {
// close port from a separate thread
                synchronized (portLock) {
                    // Raised under portLock before the streams close.
                    portClosing = true;
                }
                serialPort.getInputStream().close();
                serialPort.getOutputStream().close();
                PortCloser pc = new PortCloser(this);
                pc.setPort(serialPort);
                pc.start();
                // join blocks the calling thread until PortCloser finishes; an interrupt lands in
                // the catch below and is ignored.
                pc.join();
            };
        } catch (Exception e) {
        };
    }
}
