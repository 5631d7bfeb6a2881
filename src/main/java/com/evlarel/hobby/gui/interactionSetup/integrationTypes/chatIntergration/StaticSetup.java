/*
 * Card of the chat command editor for a Static command: the text the command sends to chat.
 * ChatCommands fills it with setOutput, reads getOutput when it saves and clears it with resetAll.
 */
package com.evlarel.hobby.gui.interactionSetup.integrationTypes.chatIntergration;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.evlarel.hobby.objects.interactions.Command;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * One instance holds one output field; the host adds the panel from getPanel to its own layout and
 * keeps the instance to read and write the text.
 */
public class StaticSetup {
    private JPanel panelMain;
    private JTextField txtOutput;

    /**
     * The components must exist first, because setOutput, getOutput and resetAll all use
     * txtOutput, which stays null until $$$setupUI$$$ has run.
     */
    public StaticSetup() {
        $$$setupUI$$$();
    }

    public void setOutput(Command command) {
        // Shows the command's stored response as is; nothing is trimmed or checked here.
        txtOutput.setText(command.getResponse());
    }

    public String getOutput() {
        // Returns the text untrimmed, with any spaces at either end included.
        return txtOutput.getText();
    }

    public void resetAll() {
        // Clears to an empty string, so getOutput right after a reset returns "".
        txtOutput.setText("");
    }

    public JPanel getPanel() {
        return panelMain;
    }

    /**
     * Lays out a 2 by 2 grid with the label and field in the top row. Below them a spacer spans
     * both columns and takes the spare height, so the field stays at the top.
     */
    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        panelMain.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JLabel lblOutput = new JLabel();
        lblOutput.setText("Output:");
        panelMain.add(lblOutput, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtOutput = new JTextField();
        // The field fills and grows horizontally, with a preferred width of 150 pixels and its
        // height left to the layout (-1).
        panelMain.add(txtOutput, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        panelMain.add(new Spacer(), new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    public JComponent $$$getRootComponent$$$() {
        return panelMain;
    }
}
