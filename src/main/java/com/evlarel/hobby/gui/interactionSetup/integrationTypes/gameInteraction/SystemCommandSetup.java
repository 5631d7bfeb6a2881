/*
 * Card for a system command action, shown by ChatCommands, ChannelPointsSetup and BitSetup: the
 * program that is started (typed, or picked with Browse), how many times it is started and the
 * milliseconds between starts. Hosts fill it with setAll or the setters, read the getters when
 * they save (a field that holds no number reads -1, which their range checks report) and clear it
 * with resetAll. The frame is the parent of the file dialog.
 */
package com.evlarel.hobby.gui.interactionSetup.integrationTypes.gameInteraction;

import com.evlarel.hobby.gui.interactionSetup.InteractionSetup;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.evlarel.hobby.objects.interactions.Command;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Insets;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Each instance holds the program field, its Browse button and two numeric fields; the host reads
 * them back through the getters when saving.
 */
public class SystemCommandSetup {
    private JPanel panelMain;
    private JTextField txtSystemCommand;
    private JButton cmdBrowse;
    private JFormattedTextField txtRepeatCount;
    private JFormattedTextField txtRepeatDelay;

    /**
     * The Browse listener captures the frame as the owner of the file dialog; the frame is not
     * stored in a field.
     */
    public SystemCommandSetup(JFrame frame) {
        $$$setupUI$$$();
        final NumberFormat numberFormat = NumberFormat.getIntegerInstance();
        numberFormat.setGroupingUsed(false);
        // An integer format without grouping, so a delay of 3000 shows "3000" rather than "3,000";
        // both repeat fields use it.
        final DefaultFormatterFactory formatter = new DefaultFormatterFactory(new NumberFormatter(numberFormat));
        txtRepeatCount.setFormatterFactory(formatter);
        txtRepeatDelay.setFormatterFactory(formatter);
        cmdBrowse.addActionListener(e -> {
            // Opens an open-file dialog titled "Select a program", owned by the frame.
            final FileDialog fd = new FileDialog(frame, "Select a program", FileDialog.LOAD);
            // A FileDialog is modal by default, so this call returns only after the dialog is
            // closed, and getFile can then be read.
            fd.setVisible(true);
            // A cancelled dialog leaves the command as it was.
            if (fd.getFile() != null) {
                // Joins the chosen directory and file name into one path, which replaces whatever
                // was typed in the field.
                txtSystemCommand.setText(fd.getDirectory() + fd.getFile());
            }
        });
        // Runs after the formatters and listener are in place, so a new card starts empty, with
        // one start and no delay.
        resetAll();
    }

    public void setAll(Command command) {
        // Copies the program and the two repeat values; the command's other fields are not read.
        setSystemCommand(command.getSystemCommand());
        setRepeatCount(command.getRepeatCount());
        setRepeatDelay(command.getRepeatDelay());
    }

    public String getSystemCommand() {
        // Trimmed, so spaces typed around a path are dropped while spaces inside it are kept.
        return txtSystemCommand.getText().trim();
    }

    public void setSystemCommand(String systemCommand) {
        txtSystemCommand.setText(systemCommand);
    }

    public int getRepeatCount() {
        // Parsed by InteractionSetup.toInt, which the other cards share.
        return InteractionSetup.toInt(txtRepeatCount);
    }

    public void setRepeatCount(int repeatCount) {
        // Written as plain text, with no range applied here.
        txtRepeatCount.setText(String.valueOf(repeatCount));
    }

    public int getRepeatDelay() {
        // Milliseconds between starts: a count of 2 with a delay of 1000 starts the program twice,
        // one second apart.
        return InteractionSetup.toInt(txtRepeatDelay);
    }

    public void setRepeatDelay(int repeatDelay) {
        txtRepeatDelay.setText(String.valueOf(repeatDelay));
    }

    public void resetAll() {
        // The program is cleared; a count of 1 and a delay of 0 mean one start with no wait.
        txtSystemCommand.setText("");
        setRepeatCount(1);
        setRepeatDelay(0);
    }

    public JPanel getPanel() {
        return panelMain;
    }

    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        // Lays out a 4 by 3 grid; the third column holds only Browse, in the first row.
        panelMain.setLayout(new GridLayoutManager(4, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JLabel lblSystemCommand = new JLabel();
        lblSystemCommand.setText("Program:");
        panelMain.add(lblSystemCommand, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtSystemCommand = new JTextField();
        panelMain.add(txtSystemCommand, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        cmdBrowse = new JButton();
        cmdBrowse.setText("Browse");
        // Browse sits beside the program field and may shrink or grow horizontally, but it does
        // not claim the spare width.
        panelMain.add(cmdBrowse, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel lblRepeatCount = new JLabel();
        lblRepeatCount.setText("Repeat count:");
        panelMain.add(lblRepeatCount, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtRepeatCount = new JFormattedTextField();
        // Spans columns 1 and 2, so the count field reaches as far right as the program field and
        // Browse together.
        panelMain.add(txtRepeatCount, new GridConstraints(1, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JLabel lblRepeatDelay = new JLabel();
        lblRepeatDelay.setText("Repeat delay (ms):");
        panelMain.add(lblRepeatDelay, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtRepeatDelay = new JFormattedTextField();
        // Spans the same two columns as the count field.
        panelMain.add(txtRepeatDelay, new GridConstraints(2, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        // The spacer spans all three columns and takes the spare height, so the rows stay at the
        // top.
        panelMain.add(new Spacer(), new GridConstraints(3, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    public JComponent $$$getRootComponent$$$() {
        return panelMain;
    }
}
