/*
 * Settings page for the debug options of hobby.json, and the sink of Hobby.logError. log may run
 * on any thread: while logging is on it shows the error in this page's log, and while saving is on
 * it appends it to hobby.log in the working folder. The options are read and changed under this
 * object's lock, so a save and a log never interleave.
 */
package com.evlarel.hobby.gui.settings;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.evlarel.errors.Errors;
import com.evlarel.hobby.objects.DebugOptions;
import com.evlarel.hobby.startup.Main;

import java.awt.EventQueue;
import java.awt.Insets;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * debugOptions is read once from Main.config, and the check boxes are copied into it only by
 * saveDebugOptions. Ticking a box without pressing Save does not change what log does.
 */
public class DebugSettings {
    private JPanel panelMain;
    private JCheckBox chkLogging;
    private JCheckBox chkSaving;
    private JCheckBox chkBackupConfig;
    private JButton cmdSave;
    private JTextArea txtLog;

    private final DebugOptions debugOptions;
    private final JFrame frame;

    public DebugSettings(JFrame frame) {
        // This must run before the check boxes are set below, since it creates them and the log
        // area.
        $$$setupUI$$$();
        this.frame = frame;
        debugOptions = Main.config.getDebugOptions();

        chkLogging.setSelected(debugOptions.isLogging());
        chkSaving.setSelected(debugOptions.isSaving());
        chkBackupConfig.setSelected(debugOptions.isBackingUpConfig());

        cmdSave.addActionListener(e -> saveDebugOptions());
    }

    private void saveDebugOptions() {
        // The three setters and save run under one lock, so a concurrent log sees either the old
        // options or the new ones, never a mix. The confirmation is created after the lock is
        // released, so a log call never waits on it.
        synchronized (this) {
            debugOptions.setLogging(chkLogging.isSelected());
            debugOptions.setSaving(chkSaving.isSelected());
            debugOptions.setBackupConfig(chkBackupConfig.isSelected());
            debugOptions.save();
        }
        new Errors("Debug options saved", true, frame);
    }

    /**
     * Records an error with the time and its stack trace, as the debug options ask.
     * @param error The error to record
     */
    public void log(Throwable error) {
        // The entry is built before the lock is taken, so formatting a long stack trace does not
        // hold up other threads. It is the local date and time, a space, then the printStackTrace
        // output, which also lists any causes.
        final StringWriter entry = new StringWriter();
        entry.write(LocalDateTime.now() + " ");
        error.printStackTrace(new PrintWriter(entry));

        synchronized (this) {
            // Only the option checks and the file write happen under the lock. The text area is
            // changed through invokeLater because log may be called from threads other than the
            // event thread.
            if (debugOptions.isLogging()) {
                EventQueue.invokeLater(() -> txtLog.append(entry.toString()));
            }
            if (debugOptions.isSaving()) {
                // Appending under the lock keeps entries from two threads from mixing inside
                // hobby.log. CREATE with APPEND makes the file on first use and adds to its end
                // after that. A failed write is printed to standard error and not rethrown, so the
                // caller carries on.
                try {
                    Files.writeString(Path.of("hobby.log"), entry.toString(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public JPanel getPanel() {
        return panelMain;
    }

    /**
     * The grid has 5 rows and 2 columns. The three check boxes and Save go down column 0, with a
     * spacer beside them in column 1. The log spans both columns in row 4 and is the only part
     * that grows in height. setEditable(false) stops typing into the log, while append still adds
     * to it.
     */
    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        panelMain.setLayout(new GridLayoutManager(5, 2, new Insets(5, 5, 5, 5), -1, -1, false, false));
        chkLogging = new JCheckBox();
        chkLogging.setText("Show errors in the log below");
        panelMain.add(chkLogging, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        chkSaving = new JCheckBox();
        chkSaving.setText("Save errors to hobby.log");
        panelMain.add(chkSaving, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        chkBackupConfig = new JCheckBox();
        chkBackupConfig.setText("Keep a dated backup of the settings when they change");
        panelMain.add(chkBackupConfig, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdSave = new JButton();
        cmdSave.setText("Save");
        panelMain.add(cmdSave, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panelMain.add(new Spacer(), new GridConstraints(0, 1, 4, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JScrollPane scrollLog = new JScrollPane();
        scrollLog.setBorder(BorderFactory.createTitledBorder(null, "Error log", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        panelMain.add(scrollLog, new GridConstraints(4, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        txtLog = new JTextArea();
        txtLog.setEditable(false);
        scrollLog.setViewportView(txtLog);
    }
}
