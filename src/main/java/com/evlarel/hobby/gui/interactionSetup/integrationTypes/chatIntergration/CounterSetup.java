/*
 * Card of the chat command editor for a Counter command: the current count, the Fixed value used
 * by $(fixed) and $(multiply), and the output, which must hold $(counter). ChatCommands fills it
 * with populate, reads getCounter, getFixed and getOutput when it saves (a field that holds no
 * number reads -1, which its range check reports) and clears it with resetAll.
 */
package com.evlarel.hobby.gui.interactionSetup.integrationTypes.chatIntergration;

import com.evlarel.hobby.gui.interactionSetup.InteractionSetup;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.evlarel.hobby.objects.interactions.Command;

import java.awt.Dimension;
import java.awt.Insets;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Keeps no command of its own: populate copies values into the fields and the getters read them
 * back, so whatever is shown is what the caller receives.
 */
public class CounterSetup {
    private JPanel panelMain;
    private JFormattedTextField txtCounter;
    private JFormattedTextField txtFixed;
    private JTextField txtOutput;

    /**
     * Builds the components and gives both number fields the same integer formatter. It then
     * resets them, so a fresh card shows 0, 0 and an empty output.
     */
    public CounterSetup() {
        $$$setupUI$$$();
        // Whole numbers without grouping, so the text always parses back with Integer.parseInt.
        final NumberFormat numberFormat = NumberFormat.getIntegerInstance();
        numberFormat.setGroupingUsed(false);
        final DefaultFormatterFactory formatter = new DefaultFormatterFactory(new NumberFormatter(numberFormat));
        txtCounter.setFormatterFactory(formatter);
        txtFixed.setFormatterFactory(formatter);
        // Without this call the number fields would start empty instead of at 0.
        resetAll();
    }

    /**
     * The output field shows the command's response text, the same value getOutput later hands
     * back.
     */
    public void populate(Command command) {
        // String.valueOf writes a plain integer, such as 1500 as 1500, which matches the
        // formatter's form without grouping.
        txtCounter.setText(String.valueOf(command.getCounter()));
        txtFixed.setText(String.valueOf(command.getFixed()));
        txtOutput.setText(command.getResponse());
    }

    /**
     * Parsed from the field's current text by InteractionSetup.toInt, not taken from the formatted
     * field's committed value.
     */
    public int getCounter() {
        return InteractionSetup.toInt(txtCounter);
    }

    /**
     * Read the same way as getCounter.
     */
    public int getFixed() {
        return InteractionSetup.toInt(txtFixed);
    }

    /**
     * Returned untrimmed; the caller checks for $(counter).
     */
    public String getOutput() {
        return txtOutput.getText();
    }

    /**
     * Sets only the text. Zeros rather than empty fields let getCounter and getFixed read 0 for a
     * new command.
     */
    public void resetAll() {
        txtCounter.setText("0");
        txtFixed.setText("0");
        txtOutput.setText("");
    }

    public JPanel getPanel() {
        return panelMain;
    }

    /**
     * Four rows: counter, fixed, output, and a spacer that takes the spare height.
     */
    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        panelMain.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JLabel lblCounter = new JLabel();
        lblCounter.setText("Counter:");
        panelMain.add(lblCounter, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtCounter = new JFormattedTextField();
        // All three fields share this preferred width of 150 pixels.
        panelMain.add(txtCounter, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JLabel lblFixed = new JLabel();
        lblFixed.setText("Fixed:");
        panelMain.add(lblFixed, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtFixed = new JFormattedTextField();
        panelMain.add(txtFixed, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JLabel lblOutput = new JLabel();
        lblOutput.setText("Output:");
        panelMain.add(lblOutput, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtOutput = new JTextField();
        panelMain.add(txtOutput, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        panelMain.add(new Spacer(), new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    /**
     * Same panel as getPanel.
     */
    public JComponent $$$getRootComponent$$$() {
        return panelMain;
    }
}
