/*
 * Page of the Interactions tab for timed messages: chat messages that ActionTimedMessages posts
 * every so many minutes once enough chat lines have passed. Picking a message in the list fills
 * the fields, and the empty first entry starts a new one. Save validates the fields and stores the
 * message under its name through TimedCommand.save, removing the entry under the old name when a
 * message was renamed; Delete removes it after confirmation. The list is reloaded after each.
 */
package com.evlarel.hobby.gui.interactionSetup.timedMessages;

import com.evlarel.hobby.gui.interactionSetup.InteractionSetup;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.evlarel.errors.Errors;
import com.evlarel.hobby.objects.interactions.TimedCommand;
import com.evlarel.hobby.startup.Main;

import java.awt.Dimension;
import java.awt.Insets;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Swing page whose combo box drives the editor: each change of selection copies that
 * TimedCommand's fields into the controls. Save and Delete both end by calling
 * populateTimedMessages, which refills the combo and so fires the same listener to refresh the
 * fields. The combo holds the TimedCommand objects read from Main.config, with one new
 * TimedCommand at the top, and whether Delete is enabled follows whichever entry is selected.
 * $$$setupUI$$$ must run first in the constructor, because every component field is null until it
 * builds them.
 */
public class TimedMessageSetup {
    private JPanel panelMain;
    private JComboBox<TimedCommand> cmbTimedMessage;
    private JTextField txtName;
    private JCheckBox chkEnabled;
    private JTextField txtResponse;
    private JFormattedTextField txtTime;
    private JFormattedTextField txtAfterMessages;
    private JButton cmdSave;
    private JButton cmdDelete;

    /**
     * Parent window for the error dialogs and the delete confirmation.
     */
    private final JFrame frame;

    public TimedMessageSetup(JFrame frame) {
        $$$setupUI$$$();
        this.frame = frame;
        // One integer formatter without grouping is shared by both number fields, so a value such
        // as 1500 is written as 1500 rather than with a thousands separator.
        final NumberFormat numberFormat = NumberFormat.getIntegerInstance();
        numberFormat.setGroupingUsed(false);
        final DefaultFormatterFactory formatter = new DefaultFormatterFactory(new NumberFormatter(numberFormat));
        txtTime.setFormatterFactory(formatter);
        txtAfterMessages.setFormatterFactory(formatter);

        // Fires both when the user picks an entry and while populateTimedMessages changes the
        // list, which is how the fields are refreshed after a save or delete.
        cmbTimedMessage.addActionListener(e -> {
            final TimedCommand selected = (TimedCommand) cmbTimedMessage.getSelectedItem();
            // Null while the list is being refilled.
            if (selected == null) return;
            txtName.setText(selected.getName());
            chkEnabled.setSelected(selected.getEnabled());
            txtResponse.setText(selected.getResponse());
            txtTime.setText(String.valueOf(selected.getTime()));
            txtAfterMessages.setText(String.valueOf(selected.getAfterMessages()));
            // Delete is offered only for an entry with a non-empty name, which keeps it off for
            // the blank top entry.
            cmdDelete.setEnabled(!selected.getName().isEmpty());
        });
        cmdSave.addActionListener(e -> saveTimedMessage());
        cmdDelete.addActionListener(e -> deleteTimedMessage());

        // Runs after the listeners are attached, so the initial selection also fills the fields.
        populateTimedMessages("");
    }

    /**
     * Checks all four fields before changing anything, so every problem is reported together and
     * nothing is deleted or saved while one remains.
     */
    private void saveTimedMessage() {
        final Errors errors = new Errors().setParent(frame);
        final String name = txtName.getText().trim();
        final String response = txtResponse.getText().trim();
        final int time = InteractionSetup.toInt(txtTime);
        final int afterMessages = InteractionSetup.toInt(txtAfterMessages);
        if (name.isEmpty()) errors.add("Name can not be empty");
        if (response.isEmpty()) errors.add("Message can not be empty");
        // Worked cases: 0 minutes is rejected, while 0 chat messages between posts passes.
        if (time < 1) errors.add("Minutes must be 1 or greater");
        if (afterMessages < 0) errors.add("Chat messages between posts must be 0 or greater");
        if (errors.hasError()) {
            errors.display();
            return;
        }

        // The entry still selected is the one being edited, and its stored name tells whether this
        // save is a rename.
        final TimedCommand selected = (TimedCommand) cmbTimedMessage.getSelectedItem();
        // Renaming "Discord" to "Socials" deletes the "Discord" entry before "Socials" is saved. A
        // change of case or surrounding spaces only, such as "Discord" to "discord ", counts as
        // the same name and deletes nothing. A message started from the blank entry has an empty
        // name and skips this.
        if (selected != null && !selected.getName().isEmpty() && !selected.getName().trim().equalsIgnoreCase(name)) {
            selected.deleteCommand();
        }
        // A fresh TimedCommand is built from the fields rather than editing the selected object.
        final TimedCommand timedCommand = new TimedCommand().setName(name).setEnabled(chkEnabled.isSelected()).setResponse(response);
        timedCommand.setTime(time);
        timedCommand.setAfterMessage(afterMessages);
        timedCommand.save();

        // Reloading with the saved name reselects it, which refills the fields from the stored
        // entry.
        populateTimedMessages(name);
        // The same Errors object is reused for the confirmation; it holds no validation message
        // here, since any would have returned above.
        errors.add("Timed message saved").display();
    }

    /**
     * Does nothing for the blank entry; otherwise asks first and deletes only on Yes.
     */
    private void deleteTimedMessage() {
        final TimedCommand selected = (TimedCommand) cmbTimedMessage.getSelectedItem();
        if (selected == null || selected.getName().isEmpty()) return;
        // The dialog shows the entry through its string form.
        final int confirm = JOptionPane.showConfirmDialog(frame, "Are you sure you want to delete \"" + selected + "\"", "Confirm delete",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (confirm != JOptionPane.YES_OPTION) return;
        selected.deleteCommand();
        // Reloading with an empty name falls back to the blank entry, which clears the fields.
        populateTimedMessages("");
    }

    /**
     * Refills the list, with the empty entry first, and selects the message named name, or the
     * empty entry when none has that name.
     */
    private void populateTimedMessages(String name) {
        // Emptying the list leaves no selection, which fires the listener with null.
        cmbTimedMessage.removeAllItems();
        // Added to the emptied list, this entry becomes the selection, so it stays selected unless
        // a stored name matches below.
        cmbTimedMessage.addItem(new TimedCommand());
        for (TimedCommand timedCommand : Main.config.getTimedCommands()) {
            cmbTimedMessage.addItem(timedCommand);
            // Matches by trimmed, case-insensitive name; if several match, the last one is left
            // selected.
            if (timedCommand.getName().trim().equalsIgnoreCase(name)) cmbTimedMessage.setSelectedItem(timedCommand);
        }
    }

    /**
     * Returns the root panel for the caller to place in its window.
     */
    public JPanel getPanel() {
        return panelMain;
    }

    /**
     * Builds a four-row, two-column grid: the picker row, the titled Message Setup panel spanning
     * both columns, the Save and Delete row, and a spacer row that takes spare height so the rest
     * stays at the top.
     */
    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        panelMain.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JLabel lblTimedMessage = new JLabel();
        lblTimedMessage.setText("Timed message:");
        panelMain.add(lblTimedMessage, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmbTimedMessage = new JComboBox<>();
        panelMain.add(cmbTimedMessage, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panelMessageSetup = new JPanel();
        panelMessageSetup.setLayout(new GridLayoutManager(5, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panelMain.add(panelMessageSetup, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panelMessageSetup.setBorder(BorderFactory.createTitledBorder(null, "Message Setup", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JLabel lblName = new JLabel();
        lblName.setText("Name:");
        panelMessageSetup.add(lblName, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtName = new JTextField();
        panelMessageSetup.add(txtName, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        chkEnabled = new JCheckBox();
        chkEnabled.setText("Enabled");
        panelMessageSetup.add(chkEnabled, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel lblResponse = new JLabel();
        lblResponse.setText("Message:");
        panelMessageSetup.add(lblResponse, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtResponse = new JTextField();
        panelMessageSetup.add(txtResponse, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JLabel lblTime = new JLabel();
        lblTime.setText("Post every (minutes):");
        panelMessageSetup.add(lblTime, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtTime = new JFormattedTextField();
        panelMessageSetup.add(txtTime, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JLabel lblAfterMessages = new JLabel();
        lblAfterMessages.setText("Chat messages between posts:");
        panelMessageSetup.add(lblAfterMessages, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtAfterMessages = new JFormattedTextField();
        panelMessageSetup.add(txtAfterMessages, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JPanel panelButtons = new JPanel();
        panelButtons.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panelMain.add(panelButtons, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdSave = new JButton();
        cmdSave.setText("Save");
        panelButtons.add(cmdSave, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdDelete = new JButton();
        // Delete starts disabled and is turned on by the selection listener.
        cmdDelete.setEnabled(false);
        cmdDelete.setText("Delete");
        panelButtons.add(cmdDelete, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panelMain.add(new Spacer(), new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    /**
     * Returns the same panel as getPanel.
     */
    public JComponent $$$getRootComponent$$$() {
        return panelMain;
    }
}
