/*
 * Card of the chat command editor for an Alias: the stored command that the alias runs.
 * populateCommandAlias reloads the choices from Main.config, leaving out other aliases because
 * ChatListener follows an alias one level only. ChatCommands selects the stored target with
 * setSelectedAlias, reads getAlias when it saves and clears the choice with resetAll.
 */
package com.evlarel.hobby.gui.interactionSetup.integrationTypes.chatIntergration;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.evlarel.hobby.objects.interactions.Command;
import com.evlarel.hobby.startup.Main;

import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AliasSetup {
    private JPanel panelMain;
    private JComboBox<Command> cmbAlias;

    public AliasSetup() {
        $$$setupUI$$$();
    }

    public void populateCommandAlias() {
        cmbAlias.removeAllItems();
        for (Command command : Main.config.getChatCommands()) {
            if (!command.isAlias()) cmbAlias.addItem(command);
        }
    }

    public void setSelectedAlias(Command command) {
        resetAll();
        for (int i = 0; i < cmbAlias.getItemCount(); i++) {
            if (cmbAlias.getItemAt(i).getCommandName().equalsIgnoreCase(command.getAlias())) cmbAlias.setSelectedIndex(i);
        }
    }

    /**
     * The chosen command, or a nameless one when there is nothing to choose.
     */
    public Command getAlias() {
        final Command alias = (Command) cmbAlias.getSelectedItem();
        return alias == null ? new Command() : alias;
    }

    public void resetAll() {
        cmbAlias.setSelectedIndex(cmbAlias.getItemCount() > 0 ? 0 : -1);
    }

    public JPanel getPanel() {
        return panelMain;
    }

    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        panelMain.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JLabel lblAlias = new JLabel();
        lblAlias.setText("Runs command:");
        panelMain.add(lblAlias, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmbAlias = new JComboBox<>();
        panelMain.add(cmbAlias, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panelMain.add(new Spacer(), new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    public JComponent $$$getRootComponent$$$() {
        return panelMain;
    }
}
