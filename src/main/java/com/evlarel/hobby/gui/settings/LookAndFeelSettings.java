/*
 * Settings page for the look and feel, chosen among those installed in this Java. Main applies the
 * saved one at start, so a change shows from the next start.
 */
package com.evlarel.hobby.gui.settings;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.evlarel.errors.Errors;
import com.evlarel.hobby.startup.Main;

import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The combo box items are added in the order of the lookAndFeels array, so a selected index in the
 * box is the same index in the array; saveLookAndFeel relies on this.
 */
public class LookAndFeelSettings {
    private JPanel panelMain;
    private JComboBox<String> cmbLookAndFeel;
    private JButton cmdSave;

    /**
     * The installed look and feels are read once when the page is built, and this array fixes the
     * choices and their order for the life of the page.
     */
    private final UIManager.LookAndFeelInfo[] lookAndFeels = UIManager.getInstalledLookAndFeels();
    private final JFrame frame;

    public LookAndFeelSettings(JFrame frame) {
        $$$setupUI$$$();
        this.frame = frame;

        // The saved class may not be installed here (the default is the Windows one): then none is
        // selected.
        int current = -1;
        // The loop does not stop at a match, so if two entries shared a class name the later index
        // would be chosen.
        for (int i = 0; i < lookAndFeels.length; i++) {
            cmbLookAndFeel.addItem(lookAndFeels[i].getName());
            if (lookAndFeels[i].getClassName().equals(Main.config.getLookAndFeel())) {
                current = i;
            }
        }
        // An index of -1 leaves the combo box with nothing selected instead of failing.
        cmbLookAndFeel.setSelectedIndex(current);

        cmdSave.addActionListener(e -> saveLookAndFeel());
    }

    private void saveLookAndFeel() {
        // -1 is what the combo box reports when nothing is selected. That happens when the saved
        // class was not found and the user has not picked one.
        final int selected = cmbLookAndFeel.getSelectedIndex();
        if (selected < 0) {
            new Errors("Select a look and feel", true, frame);
            return;
        }
        // The class name is stored, not the display name, because the constructor compares class
        // names with the saved value.
        Main.config.saveLookAndFeel(lookAndFeels[selected].getClassName());
        new Errors("The look and feel is used from the next start", true, frame);
    }

    public JPanel getPanel() {
        return panelMain;
    }

    /**
     * The grid has 2 rows and 3 columns. Row 0 holds the combo box and Save, with a spacer taking
     * the spare width. A spacer across row 1 takes the spare height, so both controls stay at the
     * top.
     */
    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        panelMain.setLayout(new GridLayoutManager(2, 3, new Insets(5, 5, 5, 5), -1, -1, false, false));
        cmbLookAndFeel = new JComboBox<>();
        panelMain.add(cmbLookAndFeel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdSave = new JButton();
        cmdSave.setText("Save");
        panelMain.add(cmdSave, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panelMain.add(new Spacer(), new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        panelMain.add(new Spacer(), new GridConstraints(1, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }
}
