/*
 * Settings page for the announcements made the first time a moderator, subscriber or VIP chats:
 * the combo picks the group, whose switch, chat message and sound are then edited and saved.
 */
package com.evlarel.hobby.gui.settings;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.evlarel.errors.Errors;
import com.evlarel.hobby.objects.AnnounceSpecial;
import com.evlarel.hobby.startup.Main;

import java.awt.FileDialog;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The combo's index chooses which AnnounceSpecial from Main.config is held in announceSpecial.
 * populateAnnouncement copies that object into the controls, and Save writes the controls back
 * into the same object and saves it. The constructor runs populateAnnouncement before adding the
 * listeners, so the first group, Moderators, is shown on open.
 */
public class AnnounceSettings {
    private JPanel panelMain;
    private JComboBox<String> cmbAnnounceType;
    private JCheckBox chkAnnounceEnabled;
    private JTextField txtAnnounceMessage;
    private JTextField txtAnnounceSound;
    private JButton cmdSoundBrowse;
    private JButton cmdSoundRemove;
    private JButton cmdSave;

    /**
     * Reassigned on each combo change; Save writes to whichever object it holds at that moment.
     */
    private AnnounceSpecial announceSpecial;
    private final JFrame frame;

    public AnnounceSettings(JFrame frame) {
        $$$setupUI$$$();
        this.frame = frame;
        populateAnnouncement();

        // Switching group reloads the controls from the newly chosen object, discarding edits not
        // yet saved.
        cmbAnnounceType.addActionListener(e -> populateAnnouncement());
        cmdSoundBrowse.addActionListener(e -> {
            // The dialog blocks until it is closed; getFile is null on cancel, which leaves the
            // old path in place.
            final FileDialog fd = new FileDialog(frame, "Select a sound file", FileDialog.LOAD);
            fd.setFile("*.wav;*.mp3");
            fd.setVisible(true);
            if (fd.getFile() != null) {
                // The full path is stored as the sound. The field itself is not editable, so
                // Browse and Remove are the only ways to change it.
                txtAnnounceSound.setText(fd.getDirectory() + fd.getFile());
            }
        });
        // Clearing the field makes the next Save store an empty sound path.
        cmdSoundRemove.addActionListener(e -> txtAnnounceSound.setText(""));
        cmdSave.addActionListener(e -> {
            // The message is trimmed, but the sound path is stored exactly as shown.
            announceSpecial.setEnabled(chkAnnounceEnabled.isSelected())
                    .setMessage(txtAnnounceMessage.getText().trim())
                    .setSound(txtAnnounceSound.getText())
                    .save();
            // The notice names the group from the combo's text, for example "VIPs announcement
            // saved".
            new Errors(cmbAnnounceType.getSelectedItem() + " announcement saved", true, frame);
        });
    }

    /**
     * Index 0 (Moderators), and also -1 for no selection, fall to the default branch; 1 is
     * Subscribers and 2 is VIPs, so the switch must follow the order of the combo's items.
     */
    private void populateAnnouncement() {
        announceSpecial = switch (cmbAnnounceType.getSelectedIndex()) {
            case 1 -> Main.config.getAnnounceSubs();
            case 2 -> Main.config.getAnnounceVips();
            default -> Main.config.getAnnounceMods();
        };
        chkAnnounceEnabled.setSelected(announceSpecial.getEnabled());
        txtAnnounceMessage.setText(announceSpecial.getMessage());
        txtAnnounceSound.setText(announceSpecial.getSound());
    }

    public JPanel getPanel() {
        return panelMain;
    }

    /**
     * Five rows by four columns: group and switch, message, sound with its two buttons, Save, and
     * a spacer row that takes spare height.
     */
    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        panelMain.setLayout(new GridLayoutManager(5, 4, new Insets(5, 5, 5, 5), -1, -1, false, false));
        // The item order here fixes the indices that populateAnnouncement maps to groups.
        cmbAnnounceType = new JComboBox<>(new String[]{"Moderators", "Subscribers", "VIPs"});
        panelMain.add(cmbAnnounceType, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        chkAnnounceEnabled = new JCheckBox();
        chkAnnounceEnabled.setText("Announce the first message of each");
        panelMain.add(chkAnnounceEnabled, new GridConstraints(0, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel lblAnnounceMessage = new JLabel();
        lblAnnounceMessage.setText("Message ($(user) is the user):");
        panelMain.add(lblAnnounceMessage, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtAnnounceMessage = new JTextField();
        panelMain.add(txtAnnounceMessage, new GridConstraints(1, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel lblAnnounceSound = new JLabel();
        lblAnnounceSound.setText("Sound:");
        panelMain.add(lblAnnounceSound, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtAnnounceSound = new JTextField();
        txtAnnounceSound.setEditable(false);
        panelMain.add(txtAnnounceSound, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdSoundBrowse = new JButton();
        cmdSoundBrowse.setText("Browse");
        panelMain.add(cmdSoundBrowse, new GridConstraints(2, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdSoundRemove = new JButton();
        cmdSoundRemove.setText("Remove");
        panelMain.add(cmdSoundRemove, new GridConstraints(2, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdSave = new JButton();
        cmdSave.setText("Save");
        panelMain.add(cmdSave, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panelMain.add(new Spacer(), new GridConstraints(4, 0, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }
}
