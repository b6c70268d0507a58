/*
 * Shows a form for the update interval, install day, install time and the auto-download and
 * auto-install flags, filled from the agent's context. Save writes the first three as attributes
 * of the schedule element and the flags on the agent element of the context's XML document, loads
 * the schedule once as a check, writes the whole document to the config file and asks the context
 * to refresh. A successful save, Cancel and the window's close box all end in close(), which
 * disposes the window and wakes threads waiting on it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The agent's settings window: how often the server checks for updates, the day and time it
 * installs them, and whether it downloads and installs them by itself. Saving writes the agent's
 * setting file, which the server reads again each cycle. Whoever waits on the window is woken
 * when it closes.
 */
public class ConfigWindow extends JFrame
{
    /**
     * The combo index is the stored day number: 0 means every day, 1 to 7 run Sunday to Saturday.
     */
    private static final String[] DAY_KEYS = {
        "AUA_CONFIG_EVERY_DAY", "AUA_COMMON_SUNDAY", "AUA_COMMON_MONDAY", "AUA_COMMON_TUESDAY",
        "AUA_COMMON_WEDNESDAY", "AUA_COMMON_THURSDAY", "AUA_COMMON_FRIDAY", "AUA_COMMON_SATURDAY"
    };

    BorderLayout mainLayout = new BorderLayout();
    GridBagLayout formLayout = new GridBagLayout();

    JPanel formPanel = new JPanel();
    JPanel buttonPanel = new JPanel();

    JTextField intervalField = new JTextField(6);
    JComboBox dayBox = new JComboBox();
    JTextField timeField = new JTextField(6);
    JCheckBox autoDownloadBox = new JCheckBox();
    JCheckBox autoInstallBox = new JCheckBox();
    JButton saveButton = new JButton();
    JButton cancelButton = new JButton();

    private AutoUpdateAgent agent;

    public ConfigWindow(AutoUpdateAgent agent)
    {
        this(agent, null);
    }

    /**
     * Any failure while setting the locale, look and feel, layout or values is only printed; the
     * window is still packed, placed over frame (centred on screen when null) and shown.
     */
    public ConfigWindow(AutoUpdateAgent agent, MessageFrame frame)
    {
        this.agent = agent;
        try
        {
            // The locale is set before buildLayout fetches any text.
            ResourceKey.setLocale(agent.getSysConfig().getLocale());
            if(System.getProperty("os.name").startsWith("Windows"))
            {
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            }
            buildLayout();
            loadValues();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        pack();
        setLocationRelativeTo(frame);
        setVisible(true);
    }

    private static final String text(String key)
    {
        return AuaResources.RESOURCE_KEY.getString(key);
    }

    private final void buildLayout()
    {
        setTitle(text("AUA_CONFIG_TITLE"));
        // Closing is left to the listener below so the close box also goes through close() and
        // notifies waiters.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent event)
            {
                close();
            }
        });
        getContentPane().setLayout(mainLayout);
        mainLayout.setVgap(5);
        formPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), BorderFactory.createEmptyBorder(5,5,5,5)));
        formPanel.setLayout(formLayout);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0,5,5,5));
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));

        for(int i = 0; i < DAY_KEYS.length; i++)
        {
            dayBox.addItem(text(DAY_KEYS[i]));
        }
        autoDownloadBox.setText(text("AUA_CONFIG_AUTO_DOWNLOAD"));
        autoInstallBox.setText(text("AUA_CONFIG_AUTO_INSTALL"));
        saveButton.setText(text("AUA_COMMON_SAVE"));
        cancelButton.setText(text("AUA_COMMON_CANCEL"));
        saveButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                onSave();
            }
        });
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                close();
            }
        });

        addRow(0, text("AUA_CONFIG_INTERVAL"), intervalField);
        addRow(1, text("AUA_CONFIG_INSTALL_DAY"), dayBox);
        addRow(2, text("AUA_CONFIG_INSTALL_TIME"), timeField);
        addRow(3, null, autoDownloadBox);
        addRow(4, null, autoInstallBox);
        buttonPanel.add(saveButton);
        buttonPanel.add(cancelButton);

        getContentPane().add(formPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * The label goes to the first free column of the row; with no label that column stays empty
     * and the field still lands in column 1, which takes the spare width.
     */
    private final void addRow(int row, String label, JComponent field)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 0, 2, 10);
        if(label != null)
        {
            formPanel.add(new JLabel(label), c);
        }
        c.gridx = 1;
        c.weightx = 1;
        c.insets = new Insets(2, 0, 2, 0);
        formPanel.add(field, c);
    }

    private final void loadValues()
    {
        Settings settings = agent.getContext();
        ScheduleConfig schedule = settings.getConfig();
        intervalField.setText(String.valueOf(schedule.getUpdateInterval()));
        int day = schedule.getInstallWeekDay();
        // A stored day past the list falls back to UpdateDay.DAY rather than failing.
        dayBox.setSelectedIndex(day < DAY_KEYS.length ? day : UpdateDay.DAY);
        timeField.setText(schedule.getInstallTime());
        autoDownloadBox.setSelected(settings.getDirectories().isAutoDownload());
        autoInstallBox.setSelected(settings.getDirectories().isAutoInstall());
    }

    private final void onSave()
    {
        try
        {
            // Interval and time are only trimmed here; the day goes back as UpdateDay's name for
            // the selected index.
            save(intervalField.getText().trim(), UpdateDay.nameOf(dayBox.getSelectedIndex()), timeField.getText().trim());
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            showError(new StringBuffer().append(text("AUA_CONFIG_MSG_SAVE_FAILED")).append(" ").append(ex.getMessage()).toString());
            return;
        }
        // Reached only after the file was written.
        close();
    }

    /**
     * Sets the schedule and agent attributes in the setting file and keeps the rest of it. The
     * schedule is read back before the file is written.
     */
    private final void save(String interval, String day, String time) throws IOException
    {
        Document doc = agent.getContext().getDocument();
        Element root = doc.getRootElement();
        // A missing schedule element is created, so a file without one still saves.
        Element schedule = root.getChild("schedule");
        if(schedule == null)
        {
            schedule = new Element("schedule");
            root.addContent(schedule);
        }
        schedule.setAttribute("interval", interval);
        schedule.setAttribute("install-day", day);
        schedule.setAttribute("install-time", time);
        // Loading the edited element into a throwaway ScheduleConfig happens before the file is
        // opened, so anything it throws leaves the file unchanged.
        new ScheduleConfig().load(schedule, null);
        // Unlike schedule, the agent element must already exist; without it setAttribute throws
        // and onSave reports the failure.
        Element agentElement = root.getChild("agent");
        agentElement.setAttribute("auto-download", String.valueOf(autoDownloadBox.isSelected()));
        agentElement.setAttribute("auto-install", String.valueOf(autoInstallBox.isSelected()));

        // The file is truncated and rewritten with the whole document, keeping the parts this
        // window does not edit.
        FileOutputStream out = new FileOutputStream(agent.getContext().getConfigFile());
        try
        {
            // Raw format keeps the document's whitespace as it is, only using the platform line
            // separator.
            new XMLOutputter(Format.getRawFormat().setLineSeparator(System.getProperty("line.separator"))).output(doc, out);
        }
        finally
        {
            out.close();
        }
        // Runs only after the stream is closed, so the context sees the finished file.
        agent.getContext().refresh();
    }

    private final void showError(String message)
    {
        JOptionPane.showMessageDialog(this, message, getTitle(), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * notifyAll needs the window's monitor, so waiters must wait on this same object; dispose
     * comes first so the window is gone when they wake.
     */
    private final void close()
    {
        dispose();
        synchronized(this)
        {
            notifyAll();
        }
    }
}
