/*
 * Settings page for the auto-ban exceptions, beside the bots that Twitch Insights lists as online.
 * Choosing a bot copies its name into the field to add; the list is fetched on a background
 * thread when Refresh is pressed.
 */
package com.evlarel.hobby.gui.settings;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.evlarel.errors.Errors;
import com.evlarel.hobby.gui.api.TwitchInsights;
import com.evlarel.hobby.objects.AutoBanExceptions;
import com.evlarel.hobby.startup.Main;

import java.awt.EventQueue;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The two list models have separate sources: exceptions starts from the exceptions held in
 * Main.config and gains each name added here, while onlineBots starts empty and is filled only by
 * refreshBots.
 */
public class AutoBanSettings {
    private JPanel panelMain;
    private JList<String> listExceptions;
    private JList<String> listOnlineBots;
    private JTextField txtException;
    private JButton cmdAddException;
    private JButton cmdRefreshBots;

    private final DefaultListModel<String> exceptions = new DefaultListModel<>();
    private final DefaultListModel<String> onlineBots = new DefaultListModel<>();
    private final AutoBanExceptions autoBanExceptions;
    private final JFrame frame;

    public AutoBanSettings(JFrame frame) {
        // This call creates the panel, lists, field and buttons, so it must stay before any line
        // below that sets a model or adds a listener, or those fields would still be null.
        $$$setupUI$$$();
        this.frame = frame;
        // The AutoBanExceptions reference is taken from Main.config once, and addException passes
        // every new name to this same reference.
        autoBanExceptions = Main.config.getExceptions();

        exceptions.addAll(autoBanExceptions.getExceptions());
        listExceptions.setModel(exceptions);
        listOnlineBots.setModel(onlineBots);

        // Choosing a bot only fills the text field; nothing is stored until Add exception is
        // pressed. The null check skips selection events that leave nothing selected, such as when
        // refreshBots clears the list.
        listOnlineBots.addListSelectionListener(e -> {
            if (listOnlineBots.getSelectedValue() != null) {
                txtException.setText(listOnlineBots.getSelectedValue());
            }
        });
        cmdAddException.addActionListener(e -> addException());
        cmdRefreshBots.addActionListener(e -> refreshBots());
    }

    /**
     * The name is trimmed, and a blank one is refused before anything changes. For input "
     * somebot " the stored and shown name is "somebot".
     */
    private void addException() {
        final String exception = txtException.getText().trim();
        if (exception.isEmpty()) {
            new Errors("Enter or choose the name to except", true, frame);
            return;
        }
        // The name is stored first, then shown, then the field is emptied, so a second press
        // without new input meets the blank check.
        autoBanExceptions.addException(exception);
        exceptions.addElement(exception);
        txtException.setText("");
    }

    private void refreshBots() {
        // The button stays disabled until the result has been put in the list, so repeated presses
        // cannot start several fetches at once.
        cmdRefreshBots.setEnabled(false);
        // getTopBots runs on a new thread so the window keeps responding while it waits. Only the
        // list update goes back through invokeLater, because Swing models and components are used
        // from the event thread.
        new Thread(() -> {
            final ArrayList<String> bots = new TwitchInsights().getTopBots();
            EventQueue.invokeLater(() -> {
                // Clearing before adding replaces the old list instead of appending to it, so a
                // bot missing from the new result disappears from the list.
                onlineBots.clear();
                onlineBots.addAll(bots);
                cmdRefreshBots.setEnabled(true);
            });
        }).start();
    }

    public JPanel getPanel() {
        return panelMain;
    }

    /**
     * The grid has 2 rows and 3 columns. Row 0 holds the name field, the only cell that grows
     * sideways, with Add and Refresh beside it. Row 1 holds the Exceptions list under the field
     * and the Online bots list spanning both button columns.
     */
    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        panelMain.setLayout(new GridLayoutManager(2, 3, new Insets(5, 5, 5, 5), -1, -1, false, false));
        txtException = new JTextField();
        panelMain.add(txtException, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdAddException = new JButton();
        cmdAddException.setText("Add exception");
        panelMain.add(cmdAddException, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdRefreshBots = new JButton();
        cmdRefreshBots.setText("Refresh online bots");
        panelMain.add(cmdRefreshBots, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JScrollPane scrollExceptions = new JScrollPane();
        scrollExceptions.setBorder(BorderFactory.createTitledBorder(null, "Exceptions", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        panelMain.add(scrollExceptions, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        listExceptions = new JList<>();
        scrollExceptions.setViewportView(listExceptions);
        final JScrollPane scrollOnlineBots = new JScrollPane();
        scrollOnlineBots.setBorder(BorderFactory.createTitledBorder(null, "Online bots", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        panelMain.add(scrollOnlineBots, new GridConstraints(1, 1, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        listOnlineBots = new JList<>();
        scrollOnlineBots.setViewportView(listOnlineBots);
    }
}
