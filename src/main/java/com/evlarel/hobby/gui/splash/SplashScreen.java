/*
 * Small undecorated window that Main shows while it logs the Twitch accounts in. It is built and
 * shown by the constructor on the calling thread; log and close hand their work to the Swing
 * event thread. It is neither modal nor always on top, so error dialogs raised during the logins
 * stay visible.
 */
package com.evlarel.hobby.gui.splash;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.evlarel.hobby.startup.Main;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class SplashScreen {
    private JPanel panelMain;
    private JLabel lblStatus;
    private final JWindow window;

    public SplashScreen() {
        $$$setupUI$$$();
        window = new JWindow();
        window.setContentPane(panelMain);
        window.pack();
        window.setLocationRelativeTo(null);
        window.setVisible(true);
    }

    /**
     * Shows the step that is running now in place of the previous one.
     */
    public void log(String step) {
        EventQueue.invokeLater(() -> lblStatus.setText(step));
    }

    public void close() {
        EventQueue.invokeLater(window::dispose);
    }

    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        panelMain.setLayout(new GridLayoutManager(2, 1, new Insets(20, 20, 20, 20), -1, -1, false, false));
        panelMain.setBorder(BorderFactory.createEtchedBorder());
        final JLabel lblTitle = new JLabel();
        lblTitle.setText("Hobby " + Main.version);
        panelMain.add(lblTitle, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        lblStatus = new JLabel();
        lblStatus.setText("Starting");
        lblStatus.setHorizontalAlignment(JLabel.CENTER);
        panelMain.add(lblStatus, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(300, -1), null));
    }
}
