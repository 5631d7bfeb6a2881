/*
 * Settings page for the sound played when someone chats: a switch, the sound file and the
 * cooldown in minutes between two sounds.
 */
package com.evlarel.hobby.gui.settings;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.evlarel.errors.Errors;
import com.evlarel.hobby.objects.sounds.PlaySoundOnChat;
import com.evlarel.hobby.startup.Main;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Insets;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Edits the PlaySoundOnChat object taken from Main.config: the constructor copies the switch, the
 * file path and the cooldown into the fields, and Save checks them before writing all three and
 * calling save.
 */
public class SoundOnChatSettings {
    private JPanel panelMain;
    private JCheckBox chkSoundOnChat;
    private JTextField txtSoundFile;
    private JButton cmdSoundBrowse;
    private JButton cmdSoundRemove;
    private JFormattedTextField txtCooldown;
    private JButton cmdSave;

    private final PlaySoundOnChat playSoundOnChat;
    private final JFrame frame;

    public SoundOnChatSettings(JFrame frame) {
        $$$setupUI$$$();
        this.frame = frame;
        // The same instance is kept for the life of the page, so each save updates the object read
        // here.
        playSoundOnChat = Main.config.getPlaySoundOnChat();

        chkSoundOnChat.setSelected(playSoundOnChat.getEnabled());
        txtSoundFile.setText(playSoundOnChat.getFilename());
        // The integer formatter is set before setValue so the cooldown is shown and parsed as a
        // whole number.
        txtCooldown.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(NumberFormat.getIntegerInstance())));
        txtCooldown.setValue(playSoundOnChat.getCooldown());

        cmdSoundBrowse.addActionListener(e -> {
            // A LOAD dialog is used to pick an existing file to open, and the window passed to the
            // constructor is its owner.
            final FileDialog fd = new FileDialog(frame, "Select a sound file", FileDialog.LOAD);
            // The pattern is only set as the dialog's starting file name, and no FilenameFilter is
            // set, so any file can still be chosen.
            fd.setFile("*.wav;*.mp3");
            // A FileDialog is modal, so this call returns only after the user picks a file or
            // cancels.
            fd.setVisible(true);
            // getFile is null when the dialog is cancelled, and the previous path then stays as it
            // was.
            if (fd.getFile() != null) {
                // txtSoundFile is not editable, so Browse and Remove are the only ways its text
                // changes.
                txtSoundFile.setText(fd.getDirectory() + fd.getFile());
            }
        });
        // Clearing the path while the switch is ticked makes the next save fail its check.
        cmdSoundRemove.addActionListener(e -> txtSoundFile.setText(""));
        cmdSave.addActionListener(e -> saveSoundOnChat());
    }

    private void saveSoundOnChat() {
        final Errors errors = new Errors().setParent(frame);
        final int cooldown = ((Number) txtCooldown.getValue()).intValue();
        // A file is needed only when the switch is ticked, so an empty path saves without error
        // when the sound is off.
        if (chkSoundOnChat.isSelected() && txtSoundFile.getText().isEmpty()) {
            errors.add("Select the sound to play");
        }
        // Zero is allowed and only negative values are refused; both checks run before anything is
        // shown, so a ticked switch with no file and a cooldown of -5 gives two messages in one
        // display.
        if (cooldown < 0) {
            errors.add("The cooldown can not be negative");
        }
        if (errors.hasError()) {
            errors.display();
            return;
        }
        // The three values are set only after every check has passed, and save runs last, after
        // all three are in place.
        playSoundOnChat.setEnabled(chkSoundOnChat.isSelected());
        playSoundOnChat.setFilename(txtSoundFile.getText());
        playSoundOnChat.setCooldown(cooldown);
        playSoundOnChat.save();
        errors.add("Sound on chat saved").display();
    }

    public JPanel getPanel() {
        return panelMain;
    }

    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        // Five rows by four columns: the switch spans row 0, the path row 1 holds the label, the
        // path field and two buttons, the cooldown is on row 2, Save is on row 3, and a spacer
        // fills row 4.
        panelMain.setLayout(new GridLayoutManager(5, 4, new Insets(5, 5, 5, 5), -1, -1, false, false));
        chkSoundOnChat = new JCheckBox();
        chkSoundOnChat.setText("Play a sound when someone chats");
        panelMain.add(chkSoundOnChat, new GridConstraints(0, 0, 1, 4, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel lblSoundFile = new JLabel();
        lblSoundFile.setText("Sound:");
        panelMain.add(lblSoundFile, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtSoundFile = new JTextField();
        // The path cannot be typed in; it comes only from the file dialog or is cleared by Remove.
        txtSoundFile.setEditable(false);
        panelMain.add(txtSoundFile, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdSoundBrowse = new JButton();
        cmdSoundBrowse.setText("Browse");
        panelMain.add(cmdSoundBrowse, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdSoundRemove = new JButton();
        cmdSoundRemove.setText("Remove");
        panelMain.add(cmdSoundRemove, new GridConstraints(1, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel lblCooldown = new JLabel();
        lblCooldown.setText("Cooldown (minutes):");
        panelMain.add(lblCooldown, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtCooldown = new JFormattedTextField();
        panelMain.add(txtCooldown, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(60, -1), null));
        cmdSave = new JButton();
        cmdSave.setText("Save");
        panelMain.add(cmdSave, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        // This bottom spacer takes the spare height so the controls stay at the top.
        panelMain.add(new Spacer(), new GridConstraints(4, 0, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }
}
