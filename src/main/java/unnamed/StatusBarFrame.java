/*
 * Base frame with a one-line status label along the bottom edge; subclasses supply the rest of the
 * content and onEnterPressed. handleKeyPressed maps Enter to onEnterPressed and Escape to exiting,
 * and onWindowClosing also exits, which hides and disposes the frame and ends the JVM. pack is
 * replaced so the frame is sized from its minimum size, widened or heightened to any minimum given
 * to setMinimumDimension.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

public abstract class StatusBarFrame
    extends JFrame
{
    protected Dimension minimumSize = null;

    BorderLayout frameLayout = new BorderLayout();
    JPanel statusPanel = new JPanel();
    BorderLayout statusLayout = new BorderLayout();
    JLabel statusLabel = new JLabel();

    public StatusBarFrame()
    {
        // Runs during construction, before subclass fields are initialised; a layout failure is
        // printed, not thrown.
        initialize();
    }

    private final void initialize()
    {
        try
        {
            buildLayout();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    private void buildLayout()
    {
        addWindowListener(new WindowCloseAdapter(this));

        addKeyListener(new StatusBarKeyHandler(this));

        getContentPane().setLayout(frameLayout);

        statusPanel.setLayout(statusLayout);

        statusLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.
            createBevelBorder(BevelBorder.LOWERED,
                              UIManager.getColor("Panel.background"),
                              Color.white,
                              UIManager.getColor("Panel.background"),
                              new Color(148, 145, 140)),
                              BorderFactory.createEmptyBorder(0, 2, 0, 2)));
        // A single space keeps the status line's height when there is no message.
        statusLabel.setText(" ");
        statusPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // Closing the window does nothing by default, so any close handling is left to listeners.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        getContentPane().add(statusPanel, BorderLayout.SOUTH);
        statusPanel.add(statusLabel, BorderLayout.CENTER);
    }

    public final void pack()
    {
        // Starts from getMinimumSize rather than the preferred size; for example, a minimum of
        // 300x200 with a set minimum of 400x150 gives 400x200.
        Dimension preferred = getMinimumSize();
        if (preferred != null && minimumSize != null)
        {
            if (preferred.height < minimumSize.height)
            {
                preferred.height = minimumSize.height;
            }
            if (preferred.width < minimumSize.width)
            {
                preferred.width = minimumSize.width;
            }
        }
        setSize(preferred);
    }

    public final void setMinimumDimension(Dimension dimension)
    {
        // A null argument is ignored and any earlier minimum is kept.
        if (dimension == null)
        {
            return;
        }
        minimumSize = dimension;
    }

    public final void setStatus(String status, int type)
    {
        // A null or empty status becomes a single space, matching the initial text.
        if (status == null || "".equals(status))
        {
            status = " ";
        }

        statusLabel.setText(status);
        statusLabel.setToolTipText(status);

        // Any type other than 1 uses the look-and-feel label colour.
        Color c = UIManager.getColor("Label.foreground");
        // type 1 marks an error message
        if (type == 1)
        {
            c = new Color(170, 17, 51);
        }
        statusLabel.setForeground(c);
    }

    public final void setStatusText(String msg)
    {
        // Type 0 shows the text in the normal label colour.
        setStatus(msg, 0);
    }

    protected abstract void onEnterPressed();

    protected final void exitApplication()
    {
        setVisible(false);
        dispose();
        // Ends the whole JVM, not just this frame.
        System.exit(0);
    }

    public final void handleKeyPressed(KeyEvent event)
    {
        int keycode = event.getKeyCode();
        if (keycode == KeyEvent.VK_ENTER)
        {
            onEnterPressed();
        }
        else if (keycode == KeyEvent.VK_ESCAPE)
        {
            exitApplication();
        }
    }

    public final void onWindowClosing(WindowEvent event)
    {
        exitApplication();
    }
}
