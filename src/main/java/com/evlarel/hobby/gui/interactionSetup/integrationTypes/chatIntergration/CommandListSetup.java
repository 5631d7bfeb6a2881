/*
 * Card of the chat command editor for a Command List command: the text that starts the list and
 * the group whose commands are listed ("Everyone", "VIP", "Subscriber" or "Moderator", the values
 * ActionCommandList compares with). ChatCommands fills it with setAll, reads getPreText and
 * getShowListFor when it saves and clears it with resetAll.
 */
package com.evlarel.hobby.gui.interactionSetup.integrationTypes.chatIntergration;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.evlarel.hobby.objects.interactions.Command;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Keeps no copy of the command: setAll copies values into the two widgets, and the getters read
 * the widgets each time they are called.
 */
public class CommandListSetup {
    private JPanel panelMain;
    private JTextField txtPreText;
    private JComboBox<String> cmbShowListFor;

    public CommandListSetup() {
        $$$setupUI$$$();
    }

    /**
     * Fills both fields from the command. If the stored group is not one of the four entries,
     * setSelectedItem on this non-editable combo leaves the previous choice shown.
     */
    public void setAll(Command command) {
        txtPreText.setText(command.getCommandListPreText());
        cmbShowListFor.setSelectedItem(command.getCommandListDisplayFor());
    }

    /**
     * Returned exactly as typed, without trimming.
     */
    public String getPreText() {
        return txtPreText.getText();
    }

    /**
     * The combo is not editable, and its model selects the first entry when that entry is added,
     * so this returns one of the four strings and not null.
     */
    public String getShowListFor() {
        return (String) cmbShowListFor.getSelectedItem();
    }

    /**
     * Index 0 is Everyone, the first entry added in $$$setupUI$$$.
     */
    public void resetAll() {
        txtPreText.setText("");
        cmbShowListFor.setSelectedIndex(0);
    }

    public JPanel getPanel() {
        return panelMain;
    }

    /**
     * Three rows: pre text, group, then a spacer that takes the spare height.
     */
    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        panelMain.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JLabel lblPreText = new JLabel();
        lblPreText.setText("Pre text:");
        panelMain.add(lblPreText, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtPreText = new JTextField();
        panelMain.add(txtPreText, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JLabel lblShowListFor = new JLabel();
        lblShowListFor.setText("Show commands for:");
        panelMain.add(lblShowListFor, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmbShowListFor = new JComboBox<>();
        // The order fixes which entry resetAll picks and how the list reads from top to bottom.
        final DefaultComboBoxModel<String> showListForModel = new DefaultComboBoxModel<>();
        showListForModel.addElement("Everyone");
        showListForModel.addElement("VIP");
        showListForModel.addElement("Subscriber");
        showListForModel.addElement("Moderator");
        cmbShowListFor.setModel(showListForModel);
        panelMain.add(cmbShowListFor, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panelMain.add(new Spacer(), new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    /**
     * Same panel as getPanel.
     */
    public JComponent $$$getRootComponent$$$() {
        return panelMain;
    }
}
