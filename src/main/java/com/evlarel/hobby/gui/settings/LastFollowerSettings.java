/*
 * Settings page for the file that the newest follower's name is written to. It holds the one
 * LastFollower of the program: building it starts the check that writes the file every minute.
 */
package com.evlarel.hobby.gui.settings;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.evlarel.errors.Errors;
import com.evlarel.hobby.objects.LastFollower;
import com.evlarel.hobby.startup.Main;

import java.awt.FileDialog;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The LastFollower from Main.config is changed only when Save is pressed. Browse and the check box
 * change only the form until then.
 */
public class LastFollowerSettings {
    private JPanel panelMain;
    private JCheckBox chkLastFollower;
    private JTextField txtLastFollowerFile;
    private JButton cmdBrowse;
    private JButton cmdSave;

    private final LastFollower lastFollower;
    private final JFrame frame;

    public LastFollowerSettings(JFrame frame) {
        // This creates the check box, field and buttons, which the lines below fill and wire, so
        // it must come first.
        $$$setupUI$$$();
        this.frame = frame;
        lastFollower = Main.config.getLastFollower();

        chkLastFollower.setSelected(lastFollower.isEnabled());
        txtLastFollowerFile.setText(lastFollower.getFilename());

        // A FileDialog in SAVE mode also allows a name for a file that does not exist yet. It is
        // modal, so setVisible returns only after it closes. getFile is null on cancel, which
        // leaves the field as it was.
        cmdBrowse.addActionListener(e -> {
            final FileDialog fd = new FileDialog(frame, "Select the file for the last follower", FileDialog.SAVE);
            fd.setVisible(true);
            if (fd.getFile() != null) {
                txtLastFollowerFile.setText(fd.getDirectory() + fd.getFile());
            }
        });
        cmdSave.addActionListener(e -> saveLastFollower());
    }

    /**
     * A blank file name is refused only while the box is ticked. With the box cleared and the
     * field empty, setEnabled(false), setFilename("") and save all still run.
     */
    private void saveLastFollower() {
        final String filename = txtLastFollowerFile.getText().trim();
        if (chkLastFollower.isSelected() && filename.isEmpty()) {
            new Errors("Select the file to write the last follower to", true, frame);
            return;
        }
        // Each setter returns an object the next call is made on. save comes last, so it runs
        // after both the enabled flag and the file name are set.
        lastFollower.setEnabled(chkLastFollower.isSelected()).setFilename(filename).save();
        new Errors("Last follower saved", true, frame);
    }

    public JPanel getPanel() {
        return panelMain;
    }

    /**
     * The grid has 4 rows and 3 columns. The check box spans row 0. Row 1 holds the File label,
     * the growing path field and Browse. Row 2 holds Save, and a spacer in row 3 takes the spare
     * height.
     */
    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        panelMain.setLayout(new GridLayoutManager(4, 3, new Insets(5, 5, 5, 5), -1, -1, false, false));
        chkLastFollower = new JCheckBox();
        chkLastFollower.setText("Write the newest follower's name to a file");
        panelMain.add(chkLastFollower, new GridConstraints(0, 0, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel lblLastFollowerFile = new JLabel();
        lblLastFollowerFile.setText("File:");
        panelMain.add(lblLastFollowerFile, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtLastFollowerFile = new JTextField();
        panelMain.add(txtLastFollowerFile, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdBrowse = new JButton();
        cmdBrowse.setText("Browse");
        panelMain.add(cmdBrowse, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdSave = new JButton();
        cmdSave.setText("Save");
        panelMain.add(cmdSave, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panelMain.add(new Spacer(), new GridConstraints(3, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }
}
