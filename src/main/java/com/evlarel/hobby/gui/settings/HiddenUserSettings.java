/*
 * Settings page for the chat users whose messages the chat display hides. Adding and removing
 * write to hobby.json at once; the chat display reads the list on every message.
 */
package com.evlarel.hobby.gui.settings;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.evlarel.errors.Errors;
import com.evlarel.hobby.startup.Main;

import java.awt.Insets;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The model is filled from Main.config once. After that it changes only when the config call
 * returns true, so the list shows just the changes the config accepted.
 */
public class HiddenUserSettings {
    private JPanel panelMain;
    private JList<String> listHiddenUsers;
    private JTextField txtHiddenUser;
    private JButton cmdAdd;
    private JButton cmdRemove;

    private final DefaultListModel<String> hiddenUsers = new DefaultListModel<>();
    private final JFrame frame;

    public HiddenUserSettings(JFrame frame) {
        $$$setupUI$$$();
        this.frame = frame;

        hiddenUsers.addAll(Main.config.getHiddenChatUsers());
        listHiddenUsers.setModel(hiddenUsers);

        cmdAdd.addActionListener(e -> addHiddenUser());
        cmdRemove.addActionListener(e -> removeHiddenUser());
    }

    /**
     * There are three outcomes. A blank name is refused here. A false from addHiddenUser shows the
     * reason from lastHiddenUserError. Only on true is the name added to the list and the field
     * cleared.
     */
    private void addHiddenUser() {
        final String user = txtHiddenUser.getText().trim();
        if (user.isEmpty()) {
            new Errors("Enter the name of the user to hide", true, frame);
        } else if (!Main.config.addHiddenChatUser(user)) {
            new Errors(Main.config.lastHiddenUserError(), true, frame);
        } else {
            hiddenUsers.addElement(user);
            txtHiddenUser.setText("");
        }
    }

    /**
     * Removal works on the selected row, not on the text field. removeElement drops the first
     * equal entry from the model, and only after the config confirms the removal; a refusal shows
     * the config's reason and leaves the list as it was.
     */
    private void removeHiddenUser() {
        final String user = listHiddenUsers.getSelectedValue();
        if (user == null) {
            new Errors("Select the user to show again", true, frame);
        } else if (!Main.config.removeHiddenChatUser(user)) {
            new Errors(Main.config.lastHiddenUserError(), true, frame);
        } else {
            hiddenUsers.removeElement(user);
        }
    }

    public JPanel getPanel() {
        return panelMain;
    }

    /**
     * The grid has 2 rows and 3 columns. Row 0 holds the growing name field with Hide and Show
     * again beside it. Row 1 holds the list spanning all three columns, and it grows both ways.
     */
    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        panelMain.setLayout(new GridLayoutManager(2, 3, new Insets(5, 5, 5, 5), -1, -1, false, false));
        txtHiddenUser = new JTextField();
        panelMain.add(txtHiddenUser, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdAdd = new JButton();
        cmdAdd.setText("Hide");
        panelMain.add(cmdAdd, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdRemove = new JButton();
        cmdRemove.setText("Show again");
        panelMain.add(cmdRemove, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JScrollPane scrollHiddenUsers = new JScrollPane();
        panelMain.add(scrollHiddenUsers, new GridConstraints(1, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        listHiddenUsers = new JList<>();
        scrollHiddenUsers.setViewportView(listHiddenUsers);
    }
}
