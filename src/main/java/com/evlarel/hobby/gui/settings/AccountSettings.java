/*
 * Settings page for the Twitch accounts. It shows the logged-in streamer and bot, opens the
 * initial setup in bot mode to authorise the bot again, and removes the bot's saved token, so the
 * bot is no longer logged in from the next start.
 */
package com.evlarel.hobby.gui.settings;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.evlarel.errors.Errors;
import com.evlarel.hobby.gui.initialSetup.InitialSetup;
import com.evlarel.hobby.gui.initialSetup.InitialSetupType;
import com.evlarel.hobby.startup.Config;
import com.evlarel.hobby.startup.Main;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Read-only account page: the constructor fills the two name fields once from Main's Twitch
 * connections, and the two buttons act on the bot account only. The fields are not refreshed
 * afterwards, except that removing the bot clears its name at once.
 */
public class AccountSettings {
    private JPanel panelMain;
    private JTextField txtStreamerAccount;
    private JTextField txtBotAccount;
    private JButton cmdReauthorizeBot;
    private JButton cmdRemoveBot;

    /**
     * Owner window for the confirmation and for the notice after removal.
     */
    private final JFrame frame;

    public AccountSettings(JFrame frame) {
        $$$setupUI$$$();
        this.frame = frame;

        // Either connection can be null, in which case its field stays empty.
        if (Main.twitchStreamer != null) {
            txtStreamerAccount.setText(Main.twitchStreamer.getUserLogin());
        }
        // The bot's name is shown only while a bot refresh token is stored, so after a removal it
        // is not shown when the page is built again, even if Main.twitchBot is still set.
        if (Main.twitchBot != null && Main.config.getRefreshToken(Config.AccountType.BOT) != null) {
            txtBotAccount.setText(Main.twitchBot.getUserLogin());
        }

        // Each click opens a new InitialSetup window in bot mode; this page's bot field is not
        // updated when that window finishes.
        cmdReauthorizeBot.addActionListener(e -> new InitialSetup(InitialSetupType.BOT));
        cmdRemoveBot.addActionListener(e -> removeBot());
    }

    /**
     * Nothing changes unless the user picks Yes; then the stored token is deleted first and the
     * field is cleared to match.
     */
    private void removeBot() {
        if (JOptionPane.showConfirmDialog(frame, "Remove the bot account?", "Remove bot",
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        Main.config.deleteRefreshToken(Config.AccountType.BOT);
        txtBotAccount.setText("");
        new Errors("The bot account is not logged in from the next start", true, frame);
    }

    public JPanel getPanel() {
        return panelMain;
    }

    /**
     * Three rows by five columns: the streamer and bot rows, a spacer in the last column of both
     * that takes spare width so the fields and buttons stay left, and a bottom spacer row that
     * takes spare height.
     */
    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        panelMain.setLayout(new GridLayoutManager(3, 5, new Insets(5, 5, 5, 5), -1, -1, false, false));
        final JLabel lblStreamerAccount = new JLabel();
        lblStreamerAccount.setText("Streamer account:");
        panelMain.add(lblStreamerAccount, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtStreamerAccount = new JTextField();
        txtStreamerAccount.setEditable(false);
        panelMain.add(txtStreamerAccount, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JLabel lblBotAccount = new JLabel();
        lblBotAccount.setText("Bot account:");
        panelMain.add(lblBotAccount, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtBotAccount = new JTextField();
        txtBotAccount.setEditable(false);
        panelMain.add(txtBotAccount, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        cmdReauthorizeBot = new JButton();
        cmdReauthorizeBot.setText("Authorize");
        panelMain.add(cmdReauthorizeBot, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdRemoveBot = new JButton();
        cmdRemoveBot.setText("Remove");
        panelMain.add(cmdRemoveBot, new GridConstraints(1, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panelMain.add(new Spacer(), new GridConstraints(0, 4, 2, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        panelMain.add(new Spacer(), new GridConstraints(2, 0, 1, 5, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }
}
