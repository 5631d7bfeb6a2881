/*
 * Shows the first-run window where the user authorizes a streamer Twitch account and, optionally,
 * a bot account, and saves the resulting refresh tokens through Main.config. The constructor
 * builds the form with setupUI and adjusts the buttons for the given InitialSetupType. It then
 * shows the frame and attaches the button listeners. Authorized clients are kept in the shared
 * static fields Main.twitchStreamer and Main.twitchBot, so each button reuses a client that
 * already exists instead of replacing it. BOT mode is opened beside a running main window: there the
 * bot signs in on a client of its own, and Continue tells that the bot is used from the next start
 * instead of opening a second main window. Continue stays disabled until an authorization succeeds;
 * it then opens the main Hobby window and closes only this frame.
 */
package com.evlarel.hobby.gui.initialSetup;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.evlarel.errors.Errors;
import com.evlarel.hobby.gui.Hobby;
import com.evlarel.hobby.startup.Config;
import com.evlarel.hobby.startup.Main;
import com.evlarel.jtwitch.Twitch;
import com.evlarel.jtwitch.exceptions.RefreshTokenInvalidException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class InitialSetup {
    private JPanel panelInitialSetup;
    private JTextField txtStreamer;
    private JButton cmdAuthorizeStreamer;
    private JTextField txtBot;
    private JButton cmdAuthorizeBot;
    private JButton cmdContinue;
    /**
     * Fixed at construction and read again inside the streamer listener, so the button's behaviour
     * depends on the mode this window was opened with.
     */
    private final InitialSetupType type;

    /**
     * Initial setup dialog.
     * @param type Enum of the InitialSetupType all possible authorization combinations.
     */
    public InitialSetup(InitialSetupType type) {
        this.type = type;

        setupUI();

        // In BOT mode the streamer is expected to be set up already, so its login is only
        // displayed if a client exists, and only the bot button is usable.
        if(this.type == InitialSetupType.BOT) {
            if(Main.twitchStreamer != null) {
                txtStreamer.setText(Main.twitchStreamer.getUserLogin());
            }
            cmdAuthorizeStreamer.setEnabled(false);
            cmdAuthorizeBot.setEnabled(true);
        }

        // In STREAMER mode with no bot client, one is built and signed in silently from the saved
        // bot refresh token instead of prompting the user.
        if(this.type == InitialSetupType.STREAMER && Main.twitchBot == null) {
            Main.twitchBot = new Twitch(String.valueOf(Main.clientId), String.valueOf(Main.clientSecret));
            try {
                // A missing or rejected token comes out as a RuntimeException.
                Main.twitchBot.authenticateUser(Main.config.getRefreshToken(Config.AccountType.BOT));
                txtBot.setText(Main.twitchBot.getUserLogin());
            } catch (RefreshTokenInvalidException | RuntimeException e) {
                // Cant refresh bot refresh token: the setup opens without a bot, which the bot's
                // Authorize button can add once the streamer is authorized.
                Main.twitchBot = null;
            }
        }

        // Setup JFrame
        JFrame frame = new JFrame("Hobby Initial Setup");
        // Places the window at (100, 100) with a size of 450 by 300 pixels.
        frame.setBounds(100, 100, 450, 300);
        frame.setContentPane(panelInitialSetup);
        // Closing this window before pressing Continue ends the whole application, except in BOT
        // mode, where the main window runs on; the Continue listener changes this so that only the
        // frame is closed.
        frame.setDefaultCloseOperation(type == InitialSetupType.BOT ? JFrame.DISPOSE_ON_CLOSE : JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);

        cmdAuthorizeStreamer.addActionListener(e -> {
            // Disabled while authorization runs to block repeated clicks; it is turned back on
            // only in the failure branch.
            cmdAuthorizeStreamer.setEnabled(false);
            if (Main.twitchStreamer == null) {
                Main.twitchStreamer = new Twitch(String.valueOf(Main.clientId), String.valueOf(Main.clientSecret));
            }
            // Success is judged afterwards only by whether a login name is available, not by a
            // return value.
            Main.twitchStreamer.authenticateUser(Main.streamerScopes);
            if(Main.twitchStreamer.getUserLogin() != null) {
                // BOTH and STREAMER mode save the streamer token and unlock the next steps; in BOT
                // mode the streamer button stays disabled.
                if (this.type != InitialSetupType.BOT) {
                    // Looks up the account by its own id and keeps the first result in the shared
                    // Main.user.
                    Main.user = Main.twitchStreamer.getUsersById(Main.twitchStreamer.getUserId()).get(0);
                    Main.config.setRefreshToken(Config.AccountType.STREAMER,
                            Main.twitchStreamer.getUserRefreshToken());
                    txtStreamer.setText(Main.twitchStreamer.getUserLogin());
                    // Continue is enabled together with the bot button because the bot account is
                    // optional.
                    cmdAuthorizeBot.setEnabled(true);
                    cmdContinue.setEnabled(true);
                }
            } else {
                JOptionPane.showMessageDialog(frame, "Unable to authorize streamer account.");
                cmdAuthorizeStreamer.setEnabled(true);
            }
        });

        cmdAuthorizeBot.addActionListener(e -> {
            // Same guard as the streamer button: re-enabled only when authorization fails.
            cmdAuthorizeBot.setEnabled(false);
            // In BOT mode the running main window keeps the clients it started with.
            Twitch botClient = Main.twitchBot;
            if (botClient == null || type == InitialSetupType.BOT) {
                botClient = new Twitch(String.valueOf(Main.clientId), String.valueOf(Main.clientSecret));
            }
            if (type != InitialSetupType.BOT) {
                Main.twitchBot = botClient;
            }
            botClient.authenticateUser(Main.streamerScopes);
            if(botClient.getUserLogin() != null) {
                // Saving the token under the BOT account type is what allows the STREAMER-mode
                // constructor path to sign the bot in later without a prompt.
                Main.config.setRefreshToken(Config.AccountType.BOT,
                        botClient.getUserRefreshToken());
                txtBot.setText(botClient.getUserLogin());
                cmdContinue.setEnabled(true);
            } else {
                JOptionPane.showMessageDialog(frame, "Unable to authorize bot account.");
                cmdAuthorizeBot.setEnabled(true);
            }
        });

        cmdContinue.addActionListener(e -> {
            // Launch configure GUI and close this setup; in BOT mode the main window is open already
            if (type == InitialSetupType.BOT) {
                new Errors("The bot account is logged in from the next start", true, frame);
            } else {
                new Hobby();
            }

            // The close operation must be changed before the synthetic WINDOW_CLOSING event is
            // sent; otherwise that event would trigger EXIT_ON_CLOSE and end the program,
            // including the Hobby window just opened.
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        });
    }

    /**
     * Builds the form's components and layout.
     */
    private void setupUI() {
        JPanel panel = new JPanel();
        panelInitialSetup = panel;
        // Three rows in one column: the Twitch section, the legal text and the Continue button.
        panel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));

        // Twitch account section
        JPanel panelTwitch = new JPanel();
        // Two rows (streamer, bot) by three columns (label, login field, Authorize button).
        panelTwitch.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panelTwitch.setEnabled(true);
        panel.add(panelTwitch, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, true));
        panelTwitch.setBorder(BorderFactory.createTitledBorder(null, "Twitch", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));

        txtStreamer = new JTextField();
        // Read-only because the field only displays the login name that the code fills in after
        // authorization.
        txtStreamer.setEditable(false);
        txtStreamer.setMinimumSize(new Dimension(150, 30));
        panelTwitch.add(txtStreamer, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));

        cmdAuthorizeStreamer = new JButton();
        cmdAuthorizeStreamer.setText("Authorize");
        panelTwitch.add(cmdAuthorizeStreamer, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        JLabel lblBot = new JLabel();
        lblBot.setText("(optional) Bot account:");
        panelTwitch.add(lblBot, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        txtBot = new JTextField();
        txtBot.setEditable(false);
        panelTwitch.add(txtBot, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));

        cmdAuthorizeBot = new JButton();
        // Starts disabled; it is enabled by the constructor in BOT mode or after a successful
        // streamer authorization in BOTH or STREAMER mode.
        cmdAuthorizeBot.setEnabled(false);
        cmdAuthorizeBot.setText("Authorize");
        panelTwitch.add(cmdAuthorizeBot, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        JLabel lblStreamer = new JLabel();
        lblStreamer.setHorizontalAlignment(JLabel.RIGHT);
        lblStreamer.setHorizontalTextPosition(JLabel.RIGHT);
        lblStreamer.setText("Streamer Account:");
        lblStreamer.setVerifyInputWhenFocusTarget(true);
        // Added last but still shown at row 0, column 0, because the grid position comes from the
        // constraints rather than from the order of the add calls.
        panelTwitch.add(lblStreamer, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        // Legal section
        JPanel panelLegal = new JPanel();
        panelLegal.setLayout(new BorderLayout(0, 0));
        panel.add(panelLegal, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        panelLegal.setBorder(BorderFactory.createTitledBorder(null, "Legal", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));

        JScrollPane scrollLegal = new JScrollPane();
        scrollLegal.setEnabled(true);
        panelLegal.add(scrollLegal, BorderLayout.CENTER);

        JTextArea txtLegal = new JTextArea();
        txtLegal.setEditable(false);
        txtLegal.setLineWrap(true);
        txtLegal.setText("DISCLAIMER\n\nLast updated March 27, 2023\n\nACME SOFTWARE UNDER NO CIRCUMSTANCES SHALL HAVE ANY LIABILITY TO YOU FOR ANY LOSS OR DAMAGE OF ANY KIND INCURRED AS A RESULT OF THE USE OF THIS APPLICATION OR RELIANCE ON ANY INFORMATION PROVIDED. YOUR USE OF THIS APPLICATION IS SOLEY AT YOUR OWN RISK.\n\nBY AUTHORIZING ANY TWITCH ACCOUNT YOU ARE AGREEING TO THESE TERMS");
        txtLegal.setWrapStyleWord(true);
        // The text area sits inside a scroll pane, so a long disclaimer scrolls instead of
        // stretching the window.
        scrollLegal.setViewportView(txtLegal);

        cmdContinue = new JButton();
        // Starts disabled so the main window cannot be opened before at least one account is
        // authorized.
        cmdContinue.setEnabled(false);
        cmdContinue.setText("Continue");
        panel.add(cmdContinue, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * Gets root UI element.
     * @return Root UI element. Will be panelInitialSetup JPanel.
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the panel created in setupUI, which is also the frame's content pane.
        return panelInitialSetup;
    }
}
