/*
 * Settings page for the chat commands that moderators may use to set the stream's game and title
 * and to add static and counter commands: a switch and the command word for each.
 */
package com.evlarel.hobby.gui.settings;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.evlarel.errors.Errors;
import com.evlarel.hobby.objects.ModActions;
import com.evlarel.hobby.startup.Main;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits the ModActions object taken from Main.config: the constructor copies its four switch and
 * command pairs into the fields, and Save checks all four command words before writing them back
 * in one chain that ends in save.
 */
public class ModActionSettings {
    private JPanel panelMain;
    private JCheckBox chkModGame;
    private JTextField txtModGame;
    private JCheckBox chkModTitle;
    private JTextField txtModTitle;
    private JCheckBox chkModStatic;
    private JTextField txtModStatic;
    private JCheckBox chkModCounter;
    private JTextField txtModCounter;
    private JButton cmdSave;

    private final ModActions modActions;
    private final JFrame frame;

    public ModActionSettings(JFrame frame) {
        // The components must exist before the constructor fills them, so setup comes first.
        $$$setupUI$$$();
        this.frame = frame;
        // The same ModActions instance is kept for the life of the page, so every later save
        // writes into the object read here.
        modActions = Main.config.getModActions();

        // Each checkbox and text field pair maps to one action: game, title, static command and
        // counter, in that order.
        chkModGame.setSelected(modActions.getModGamesEnabled());
        txtModGame.setText(modActions.getModGamesCommand());
        chkModTitle.setSelected(modActions.getModTitleEnabled());
        txtModTitle.setText(modActions.getModTitleCommand());
        chkModStatic.setSelected(modActions.getModStaticEnabled());
        txtModStatic.setText(modActions.getModStaticCommand());
        chkModCounter.setSelected(modActions.getModCounterEnabled());
        txtModCounter.setText(modActions.getModCounterCommand());

        cmdSave.addActionListener(e -> saveModActions());
    }

    /**
     * Nothing is written when any command word fails the check, so a save is all or nothing.
     */
    private void saveModActions() {
        // Chat matches a command on the message's first word, so each must be one word.
        final Errors errors = new Errors().setParent(frame);
        // All four fields are checked whether or not their checkbox is ticked, so a switched-off
        // action still needs a valid one-word command.
        for (JTextField command : new JTextField[]{txtModGame, txtModTitle, txtModStatic, txtModCounter}) {
            // isBlank rejects empty or all-space text, and the trim lets outer spaces pass, so "
            // !game " is accepted while "!set game" is refused.
            if (command.getText().isBlank() || command.getText().trim().contains(" ")) {
                errors.add("Each command must be one word");
                // Stopping at the first bad field keeps the message from being added once for each
                // bad field.
                break;
            }
        }
        if (errors.hasError()) {
            errors.display();
            return;
        }
        // Each word is trimmed as it was when checked, so the stored command has no outer spaces;
        // the setters return the object, so save runs only after all eight values are set.
        modActions.setModGamesEnabled(chkModGame.isSelected()).setModGamesCommand(txtModGame.getText().trim())
                .setModTitleEnabled(chkModTitle.isSelected()).setModTitleCommand(txtModTitle.getText().trim())
                .setModStaticEnabled(chkModStatic.isSelected()).setModStaticCommand(txtModStatic.getText().trim())
                .setModCounterEnabled(chkModCounter.isSelected()).setModCounterCommand(txtModCounter.getText().trim())
                .save();
        // The same Errors object is reused here; it holds no error at this point, because the
        // earlier return ends the method when a check fails.
        errors.add("Mod commands saved").display();
    }

    public JPanel getPanel() {
        return panelMain;
    }

    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        // Six rows by three columns: rows 0 to 3 each hold a checkbox and its field, row 4 holds
        // Save, and the spacers in column 2 and row 5 take the spare space.
        panelMain.setLayout(new GridLayoutManager(6, 3, new Insets(5, 5, 5, 5), -1, -1, false, false));
        chkModGame = new JCheckBox();
        chkModGame.setText("Moderators may set the game with");
        panelMain.add(chkModGame, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtModGame = new JTextField();
        // Each command field asks for a width of 150, with its height left to the component.
        panelMain.add(txtModGame, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        chkModTitle = new JCheckBox();
        chkModTitle.setText("Moderators may set the title with");
        panelMain.add(chkModTitle, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtModTitle = new JTextField();
        panelMain.add(txtModTitle, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        chkModStatic = new JCheckBox();
        chkModStatic.setText("Moderators may add a command with");
        panelMain.add(chkModStatic, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtModStatic = new JTextField();
        panelMain.add(txtModStatic, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        chkModCounter = new JCheckBox();
        chkModCounter.setText("Moderators may add a counter with");
        panelMain.add(chkModCounter, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtModCounter = new JTextField();
        panelMain.add(txtModCounter, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        cmdSave = new JButton();
        cmdSave.setText("Save");
        panelMain.add(cmdSave, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        // This spacer spans rows 0 to 4 of column 2 and takes the spare width so the fields do not
        // stretch.
        panelMain.add(new Spacer(), new GridConstraints(0, 2, 5, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        panelMain.add(new Spacer(), new GridConstraints(5, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }
}
