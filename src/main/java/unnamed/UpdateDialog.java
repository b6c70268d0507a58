/*
 * Update window of the agent: showUpdate fills the version, location, checksum and forced fields
 * and asks to install, while showPending shows only a pending notice with an OK button. Install
 * hands the work to a worker thread that walks the agent through download and install by polling,
 * posting status text back to the Swing event thread, and ends with a Close button. Later, OK and
 * Close all dispose the window and call the agent's clean-up-and-exit, and the window's own close
 * box does nothing.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Shows an update the server announces and, on the user's word, has the server download and
 * install it; or tells that an update waits for the server.
 */
public class UpdateDialog extends JFrame
{
    /**
     * Pause between polls of the agent's download and install state.
     */
    private static final long POLL_MILLIS = 500;

    BorderLayout mainLayout = new BorderLayout();
    BorderLayout centerLayout = new BorderLayout();
    GridBagLayout detailLayout = new GridBagLayout();

    JPanel centerPanel = new JPanel();
    JPanel detailPanel = new JPanel();
    JPanel buttonPanel = new JPanel();

    JLabel northLabel = new JLabel();
    JLabel statusLabel = new JLabel();
    JLabel versionValue = new JLabel();
    JLabel locationValue = new JLabel();
    JLabel checksumValue = new JLabel();
    JLabel forcedValue = new JLabel();
    JButton installButton = new JButton();
    JButton laterButton = new JButton();

    private AutoUpdateAgent agent;
    private File icon;

    public UpdateDialog(AutoUpdateAgent agent)
    {
        this.agent = agent;
        try
        {
            // The locale is set before any text is looked up, so every label follows the agent's
            // configured language.
            ResourceKey.setLocale(agent.getSysConfig().getLocale());
            if(System.getProperty("os.name").startsWith("Windows"))
            {
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            }
            buildLayout();
        }
        catch(Exception ex)
        {
            // A failure while setting the locale, the look and feel or the layout is only printed,
            // so the window may be left partly built.
            ex.printStackTrace();
        }
    }

    private static final String text(String key)
    {
        return AuaResources.RESOURCE_KEY.getString(key);
    }

    private final void buildLayout()
    {
        setTitle(text("AUA_UPDATE_TITLE"));
        // The close box is ignored, so the window only ends through its buttons.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        getContentPane().setLayout(mainLayout);
        mainLayout.setVgap(5);
        centerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), BorderFactory.createEmptyBorder(5,5,5,5)));
        centerLayout.setVgap(10);
        centerPanel.setLayout(centerLayout);
        detailPanel.setLayout(detailLayout);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0,5,5,5));
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));

        addDetail(0, "AUA_UPDATE_VERSION", versionValue);
        addDetail(1, "AUA_UPDATE_LOCATION", locationValue);
        addDetail(2, "AUA_UPDATE_CHECKSUM", checksumValue);
        addDetail(3, "AUA_UPDATE_FORCED", forcedValue);

        installButton.setText(text("AUA_UPDATE_INSTALL"));
        laterButton.setText(text("AUA_UPDATE_LATER"));
        installButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                install();
            }
        });
        laterButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // The window is disposed before the agent cleans up and exits; the same listener
                // serves as OK and Close once the button is relabelled.
                dispose();
                agent.cleanUpAndExit();
            }
        });

        centerPanel.add(northLabel, BorderLayout.NORTH);
        centerPanel.add(detailPanel, BorderLayout.CENTER);
        centerPanel.add(statusLabel, BorderLayout.SOUTH);
        buttonPanel.add(installButton);
        buttonPanel.add(laterButton);

        getContentPane().add(centerPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * The caption takes the first column with a ten-pixel gap after it, and the value, with
     * weightx 1, takes the spare width.
     */
    private final void addDetail(int row, String key, JLabel value)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 0, 2, 10);
        detailPanel.add(new JLabel(text(key)), c);
        c.insets = new Insets(2, 0, 2, 0);
        c.weightx = 1;
        detailPanel.add(value, c);
    }

    public final void setIcon(File icon)
    {
        this.icon = icon;
    }

    /**
     * A forced update offers no Later; with activate the window takes the focus when shown.
     */
    public final void showUpdate(String version, String location, String checksum, boolean forced, boolean activate)
    {
        northLabel.setText(text(forced ? "AUA_UPDATE_MSG_FORCED_HEADING" : "AUA_UPDATE_MSG_HEADING"));
        versionValue.setText(version);
        locationValue.setText(location);
        checksumValue.setText(checksum);
        forcedValue.setText(text(forced ? "AUA_COMMON_YES" : "AUA_COMMON_NO"));
        statusLabel.setText(text("AUA_UPDATE_MSG_ASK_INSTALL"));
        // A forced update hides Later, so Install is the only button left.
        laterButton.setVisible(!forced);
        // With activate false the window appears without taking the focus.
        setAutoRequestFocus(activate);
        showWindow();
    }

    public final void showPending()
    {
        northLabel.setText(text("AUA_UPDATE_MSG_PENDING_HEADING"));
        statusLabel.setText(text("AUA_UPDATE_MSG_PENDING_CONTENT"));
        // The pending notice hides the details and Install, and Later, relabelled OK, still exits
        // through its listener.
        detailPanel.setVisible(false);
        installButton.setVisible(false);
        laterButton.setText(text("AUA_COMMON_OK"));
        showWindow();
    }

    private final void showWindow()
    {
        // The window icon is set only when a file was given and it exists.
        if(icon != null && icon.exists())
        {
            setIconImage(Toolkit.getDefaultToolkit().getImage(icon.getAbsolutePath()));
        }
        // Packing each time sizes the window to the rows and buttons that are currently visible,
        // before it is centred on the screen.
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    /**
     * The server downloads the patch first when it still needs it, then installs it; the
     * result is shown and Close exits.
     */
    private final void install()
    {
        // Both buttons stay disabled while the worker runs, so the user can neither start a second
        // install nor exit midway.
        installButton.setEnabled(false);
        laterButton.setEnabled(false);
        // The polling sleeps, so it runs off the event thread to keep the window painting.
        Thread worker = new Thread(new Runnable()
        {
            public void run()
            {
                final String result = runInstall();
                // The result and the button changes are applied on the event thread; Later is
                // shown again even after a forced update, now as Close.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        statusLabel.setText(result);
                        installButton.setVisible(false);
                        laterButton.setText(text("AUA_COMMON_CLOSE"));
                        laterButton.setVisible(true);
                        laterButton.setEnabled(true);
                        pack();
                        setLocationRelativeTo(null);
                    }
                });
            }
        });
        worker.setName("[UpdateDialog][Install]");
        worker.start();
    }

    private final String runInstall()
    {
        try
        {
            // The download step runs and is waited for only when the agent reports an update
            // ready; otherwise the flow goes straight to the installable check.
            if(agent.isUpdateReady())
            {
                showStatus(text("AUA_UPDATE_MSG_DOWNLOADING"));
                if(!agent.isFileReady())
                {
                    return text("AUA_UPDATE_MSG_DOWNLOAD_NOT_STARTED");
                }
                // Waits with no time limit, checking every 500 ms.
                while(!agent.isDownloadDone())
                {
                    Thread.sleep(POLL_MILLIS);
                }
            }
            // A false isInstallable reports the download-failed message, whether or not the
            // download step ran.
            if(!agent.isInstallable())
            {
                return text("AUA_UPDATE_MSG_DOWNLOAD_FAILED");
            }
            showStatus(text("AUA_UPDATE_MSG_INSTALLING"));
            if(!agent.isStarted())
            {
                return text("AUA_UPDATE_MSG_INSTALL_NOT_STARTED");
            }
            // Polls until the agent no longer reports the install as running.
            while(agent.isRunning())
            {
                Thread.sleep(POLL_MILLIS);
            }
            if(agent.isVerified())
            {
                return text("AUA_UPDATE_MSG_INSTALL_SUCCESS");
            }
            // A failed install appends the agent's progress message, when there is one, after a
            // space.
            String message = agent.getProgressMessage();
            StringBuffer sb = new StringBuffer().append(text("AUA_UPDATE_MSG_INSTALL_FAILED"));
            if(message != null)
            {
                sb.append(" ").append(message);
            }
            return sb.toString();
        }
        catch(ServerUnavailableException ex)
        {
            // A server-unavailable error at any step is printed and reported to the user as such.
            ex.printStackTrace();
            return text("AUA_UPDATE_MSG_SERVER_UNAVAILABLE");
        }
        catch(InterruptedException ex)
        {
            // An interrupted wait is reported as a failed install.
            return text("AUA_UPDATE_MSG_INSTALL_FAILED");
        }
    }

    /**
     * Called from the worker thread, so the label change is posted to the event thread.
     */
    private final void showStatus(final String status)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                statusLabel.setText(status);
            }
        });
    }
}
