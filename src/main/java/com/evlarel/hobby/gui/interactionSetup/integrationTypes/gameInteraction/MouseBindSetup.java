/*
 * Card for a mouse bind action, shown by ChatCommands, ChannelPointsSetup and BitSetup: the mouse
 * button that MouseBind clicks, named by its number ("Button 1" left, "Button 2" middle, "Button 3"
 * right), how many times it is clicked and the milliseconds between clicks. Hosts fill it with
 * setAll or the setters, read the getters when they save (a field that holds no number reads -1,
 * which their range checks report) and clear it with resetAll.
 */
package com.evlarel.hobby.gui.interactionSetup.integrationTypes.gameInteraction;

import com.evlarel.hobby.gui.interactionSetup.InteractionSetup;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.evlarel.hobby.objects.interactions.Command;
import com.evlarel.hobby.objects.interactions.MouseBind;

import java.awt.Dimension;
import java.awt.Insets;
import java.text.NumberFormat;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Each instance keeps its own combo box and two numeric fields, which the host reads back through
 * the getters.
 */
public class MouseBindSetup {
    private JPanel panelMain;
    /**
     * Holds strings only: an empty entry at index 0, then "Button 1" to "Button 5".
     */
    private JComboBox<String> cmbMouseButton;
    private JFormattedTextField txtRepeatCount;
    private JFormattedTextField txtRepeatDelay;

    public MouseBindSetup() {
        $$$setupUI$$$();
        // An integer format with grouping off, so a count of 2000 is shown as "2000", not "2,000";
        // both numeric fields share the one factory.
        final NumberFormat numberFormat = NumberFormat.getIntegerInstance();
        numberFormat.setGroupingUsed(false);
        final DefaultFormatterFactory formatter = new DefaultFormatterFactory(new NumberFormatter(numberFormat));
        txtRepeatCount.setFormatterFactory(formatter);
        txtRepeatDelay.setFormatterFactory(formatter);
        // Called once the formatters exist, so the card opens with the blank button, one click and
        // no delay.
        resetAll();
    }

    /**
     * Copies the button and the two repeat values; the command's other fields are not read.
     */
    public void setAll(Command command) {
        setMouseBind(command.getMouseBind());
        setRepeatCount(command.getRepeatCount());
        setRepeatDelay(command.getRepeatDelay());
    }

    public MouseBind getMouseBind() {
        // The model holds only strings, so the selected item is "" or one of "Button 1" to "Button
        // 5" and is passed unchanged. With the blank entry selected, the MouseBind gets "".
        return new MouseBind((String) cmbMouseButton.getSelectedItem());
    }

    public void setMouseBind(MouseBind mouseBind) {
        // The combo box is not editable, so only an exact match such as "Button 3" selects. A
        // string equal to none of the six entries leaves the previous selection in place.
        cmbMouseButton.setSelectedItem(mouseBind.getFormattedButton());
    }

    public int getRepeatCount() {
        // Delegates parsing to InteractionSetup.toInt, as the other cards do.
        return InteractionSetup.toInt(txtRepeatCount);
    }

    public void setRepeatCount(int repeatCount) {
        // The int is written as plain text, with no range applied here.
        txtRepeatCount.setText(String.valueOf(repeatCount));
    }

    public int getRepeatDelay() {
        // Milliseconds between clicks: a count of 3 with a delay of 100 gives three clicks 100 ms
        // apart.
        return InteractionSetup.toInt(txtRepeatDelay);
    }

    public void setRepeatDelay(int repeatDelay) {
        txtRepeatDelay.setText(String.valueOf(repeatDelay));
    }

    public void resetAll() {
        // Index 0 is the blank entry, so a reset leaves no button chosen.
        cmbMouseButton.setSelectedIndex(0);
        setRepeatCount(1);
        setRepeatDelay(0);
    }

    public JPanel getPanel() {
        return panelMain;
    }

    /**
     * Lays out a 4 by 2 grid of button, count and delay rows, then a spacer across both columns
     * that takes the spare height.
     */
    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        panelMain.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JLabel lblMouseButton = new JLabel();
        lblMouseButton.setText("Mouse button (1 left, 2 middle, 3 right):");
        panelMain.add(lblMouseButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmbMouseButton = new JComboBox<>();
        final DefaultComboBoxModel<String> mouseButtonModel = new DefaultComboBoxModel<>();
        mouseButtonModel.addElement("");
        // Adds five numbered entries after the blank one, with i running from 1 to 5 inclusive.
        for (int i = 1; i <= 5; i++) mouseButtonModel.addElement("Button " + i);
        cmbMouseButton.setModel(mouseButtonModel);
        panelMain.add(cmbMouseButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel lblRepeatCount = new JLabel();
        lblRepeatCount.setText("Repeat count:");
        panelMain.add(lblRepeatCount, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtRepeatCount = new JFormattedTextField();
        panelMain.add(txtRepeatCount, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JLabel lblRepeatDelay = new JLabel();
        lblRepeatDelay.setText("Repeat delay (ms):");
        panelMain.add(lblRepeatDelay, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtRepeatDelay = new JFormattedTextField();
        panelMain.add(txtRepeatDelay, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        panelMain.add(new Spacer(), new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    public JComponent $$$getRootComponent$$$() {
        return panelMain;
    }
}
