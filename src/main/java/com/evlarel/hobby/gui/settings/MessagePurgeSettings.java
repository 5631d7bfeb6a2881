/*
 * Settings page for the message purge: whether old chat lines are removed from the chat display,
 * and how many lines are kept.
 */
package com.evlarel.hobby.gui.settings;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.evlarel.errors.Errors;
import com.evlarel.hobby.startup.Main;

import java.awt.Dimension;
import java.awt.Insets;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Loads its two controls from Main.config when built and writes them back only when Save is
 * pressed; getPanel returns the panel that SettingsMain places in the Message Purge tab.
 */
public class MessagePurgeSettings {
    private JPanel panelMain;
    private JCheckBox chkUseMessagePurge;
    private JFormattedTextField txtMessagePurgeCount;
    private JButton cmdSave;

    private final JFrame frame;

    public MessagePurgeSettings(JFrame frame) {
        // This must run first, because it creates every component that the following lines fill;
        // setSelected on a field before it runs would throw a NullPointerException.
        $$$setupUI$$$();
        this.frame = frame;

        chkUseMessagePurge.setSelected(Main.config.usingMessagePurge());
        // The formatter is installed before setValue so the stored count is shown and parsed as a
        // whole number.
        txtMessagePurgeCount.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(NumberFormat.getIntegerInstance())));
        txtMessagePurgeCount.setValue(Main.config.getMessagePurgeCount());

        cmdSave.addActionListener(e -> saveMessagePurge());
    }

    private void saveMessagePurge() {
        // getValue returns the last committed value, and the cast goes through Number so any
        // numeric type the formatter gives back is accepted; text the formatter cannot parse is
        // not what reaches this line.
        final int count = ((Number) txtMessagePurgeCount.getValue()).intValue();
        // A count of 0 or less stops the save before anything is written: entering 0 shows the
        // message, and the config keeps its old count and its old checkbox state.
        if (count < 1) {
            new Errors("At least 1 message must be kept", true, frame);
            return;
        }
        // The switch and the count are written only after the count passes the check above, so the
        // two are never saved apart.
        Main.config.setUseMessagePurge(chkUseMessagePurge.isSelected());
        Main.config.setMessagePurgeCount(count);
        new Errors("Message purge saved", true, frame);
    }

    public JPanel getPanel() {
        return panelMain;
    }

    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        // Four rows by three columns: row 0 holds the checkbox across two columns, row 1 the label
        // and count, and row 2 Save, while the spacers in column 2 and row 3 take the spare space
        // so the controls stay at the top left.
        panelMain.setLayout(new GridLayoutManager(4, 3, new Insets(5, 5, 5, 5), -1, -1, false, false));
        chkUseMessagePurge = new JCheckBox();
        chkUseMessagePurge.setText("Remove old messages from the chat");
        panelMain.add(chkUseMessagePurge, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel lblMessagePurgeCount = new JLabel();
        lblMessagePurgeCount.setText("Messages kept:");
        panelMain.add(lblMessagePurgeCount, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtMessagePurgeCount = new JFormattedTextField();
        // The preferred width of 60 keeps the number field narrow, and -1 leaves its height to the
        // component.
        panelMain.add(txtMessagePurgeCount, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(60, -1), null));
        cmdSave = new JButton();
        cmdSave.setText("Save");
        panelMain.add(cmdSave, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panelMain.add(new Spacer(), new GridConstraints(0, 2, 3, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        panelMain.add(new Spacer(), new GridConstraints(3, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }
}
