/*
 * Card for a key bind action, shown by ChatCommands, ChannelPointsSetup and BitSetup. A key
 * pressed in the key field, with its modifiers, is captured as a KeyStroke text such as
 * "ctrl shift F5", which KeyBind replays. The repeat count is how many times it is pressed and
 * the delay the milliseconds between presses. Hosts fill it with setAll or the setters, read the
 * getters when they save (a field that holds no number reads -1, which their range checks report)
 * and clear it with resetAll.
 */
package com.evlarel.hobby.gui.interactionSetup.integrationTypes.gameInteraction;

import com.evlarel.hobby.gui.interactionSetup.InteractionSetup;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.evlarel.hobby.objects.interactions.Command;
import com.evlarel.hobby.objects.interactions.KeyBind;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Each instance owns its three input fields; the host keeps the instance and reads the fields back
 * through the getters when it saves.
 */
public class KeyBindSetup {
    private JPanel panelMain;
    /**
     * The field is read-only, so text arrives only through the key listener below or setKeyBind,
     * never by typing characters.
     */
    private JTextField txtKeyBind;
    private JFormattedTextField txtRepeatCount;
    private JFormattedTextField txtRepeatDelay;

    public KeyBindSetup() {
        $$$setupUI$$$();
        // An integer format without grouping, so a delay of 1500 is shown as "1500" rather than
        // "1,500".
        final NumberFormat numberFormat = NumberFormat.getIntegerInstance();
        numberFormat.setGroupingUsed(false);
        final DefaultFormatterFactory formatter = new DefaultFormatterFactory(new NumberFormatter(numberFormat));
        // One factory instance serves both numeric fields.
        txtRepeatCount.setFormatterFactory(formatter);
        txtRepeatDelay.setFormatterFactory(formatter);
        txtKeyBind.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // For Ctrl+Shift+F5 the KeyStroke text is "ctrl shift pressed F5", and dropping
                // "pressed " leaves "ctrl shift F5". Each press overwrites the field, so holding
                // Ctrl and then pressing F5 first shows "ctrl CONTROL" and then "ctrl F5".
                txtKeyBind.setText(KeyStroke.getKeyStrokeForEvent(e).toString().replace("pressed ", ""));
                // Consuming the press keeps the field's own key bindings, such as Ctrl+A selecting
                // all, from also acting on it.
                e.consume();
            }
        });
        // Runs after the formatters are installed, so a new card starts with no key, a count of 1
        // and a delay of 0.
        resetAll();
    }

    /**
     * Copies only the key combo and the two repeat values from the command.
     */
    public void setAll(Command command) {
        setKeyBind(command.getKeyBind());
        setRepeatCount(command.getRepeatCount());
        setRepeatDelay(command.getRepeatDelay());
    }

    public KeyBind getKeyBind() {
        // The trimmed field text becomes the combo, so an empty field gives a KeyBind built from
        // "".
        return new KeyBind(txtKeyBind.getText().trim());
    }

    public void setKeyBind(KeyBind keyBind) {
        // Shows getCombo as is; getKeyBind later rebuilds a KeyBind from this text after trimming
        // it.
        txtKeyBind.setText(keyBind.getCombo());
    }

    public int getRepeatCount() {
        // Parsing of the field is left to InteractionSetup.toInt, which the other cards use too.
        return InteractionSetup.toInt(txtRepeatCount);
    }

    public void setRepeatCount(int repeatCount) {
        // Writes the number as plain text, so any int, including a negative one, is shown without
        // a range check.
        txtRepeatCount.setText(String.valueOf(repeatCount));
    }

    public int getRepeatDelay() {
        // Read in milliseconds: a delay of 250 with a count of 3 means three presses spaced 250 ms
        // apart.
        return InteractionSetup.toInt(txtRepeatDelay);
    }

    public void setRepeatDelay(int repeatDelay) {
        txtRepeatDelay.setText(String.valueOf(repeatDelay));
    }

    public void resetAll() {
        // The key is cleared, and the repeat fields return to one press with no delay.
        txtKeyBind.setText("");
        setRepeatCount(1);
        setRepeatDelay(0);
    }

    public JPanel getPanel() {
        return panelMain;
    }

    /**
     * Lays out a 4 by 2 grid of three label and field rows, then a spacer row across both columns
     * that takes the spare height.
     */
    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        panelMain.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JLabel lblKeyBind = new JLabel();
        lblKeyBind.setText("Key bind (press the keys):");
        panelMain.add(lblKeyBind, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtKeyBind = new JTextField();
        txtKeyBind.setEditable(false);
        panelMain.add(txtKeyBind, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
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
