/*
 * Card for an RCON action, shown by ChatCommands, ChannelPointsSetup and BitSetup: the game
 * server's address, port and password, the command sent to it, how many times it is sent and the
 * milliseconds between sends. Hosts fill it with setAll or the setters, read the getters when they
 * save (a field that holds no number reads -1, which their range checks report) and clear it with
 * resetAll.
 */
package com.evlarel.hobby.gui.interactionSetup.integrationTypes.gameInteraction;

import com.evlarel.hobby.gui.interactionSetup.InteractionSetup;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.evlarel.hobby.objects.interactions.Command;

import java.awt.Dimension;
import java.awt.Insets;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Each instance holds six input fields; the host keeps it and reads the values back through the
 * getters when saving.
 */
public class RconSetup {
    private JPanel panelMain;
    private JTextField txtIP;
    /**
     * The port is an integer field, like the repeat count and delay.
     */
    private JFormattedTextField txtPort;
    /**
     * The password text is masked on screen and read back through getPassword.
     */
    private JPasswordField txtPassword;
    private JTextField txtCommand;
    private JFormattedTextField txtRepeatCount;
    private JFormattedTextField txtRepeatDelay;

    /**
     * The components are built first, because the formatter set-up and resetAll below use the
     * fields.
     */
    public RconSetup() {
        $$$setupUI$$$();
        // One integer format with grouping off serves all three numeric fields, so a port of 12345
        // shows as "12345" rather than "12,345".
        final NumberFormat numberFormat = NumberFormat.getIntegerInstance();
        numberFormat.setGroupingUsed(false);
        final DefaultFormatterFactory formatter = new DefaultFormatterFactory(new NumberFormatter(numberFormat));
        txtPort.setFormatterFactory(formatter);
        txtRepeatCount.setFormatterFactory(formatter);
        txtRepeatDelay.setFormatterFactory(formatter);
        resetAll();
    }

    /**
     * Fills all six fields in form order, from address to delay; each setter only writes text.
     */
    public void setAll(Command command) {
        setIP(command.getRconIp());
        setPort(command.getRconPort());
        setPassword(command.getRconPassword());
        setCommand(command.getRconCommand());
        setRepeatCount(command.getRepeatCount());
        setRepeatDelay(command.getRepeatDelay());
    }

    public String getIP() {
        // Trimmed, so spaces around a pasted address are dropped; the password and command are
        // returned untrimmed.
        return txtIP.getText().trim();
    }

    public void setIP(String ip) {
        txtIP.setText(ip);
    }

    public int getPort() {
        // Parsing is delegated to InteractionSetup.toInt. After resetAll the port field is empty,
        // so it reads as holding no number until a port is typed.
        return InteractionSetup.toInt(txtPort);
    }

    public void setPort(int port) {
        // A stored port is written back as text, so a port of 0 shows "0" rather than leaving the
        // field empty.
        txtPort.setText(String.valueOf(port));
    }

    public String getPassword() {
        // Builds a String from the char array the field returns.
        return new String(txtPassword.getPassword());
    }

    public void setPassword(String password) {
        // Sets the password text, which the field shows masked.
        txtPassword.setText(password);
    }

    public String getCommand() {
        // Returned as typed, with any spaces at either end included.
        return txtCommand.getText();
    }

    public void setCommand(String command) {
        txtCommand.setText(command);
    }

    public int getRepeatCount() {
        // Parsed the same way as the port.
        return InteractionSetup.toInt(txtRepeatCount);
    }

    public void setRepeatCount(int repeatCount) {
        txtRepeatCount.setText(String.valueOf(repeatCount));
    }

    public int getRepeatDelay() {
        // Milliseconds between sends: a count of 2 with a delay of 500 gives two sends half a
        // second apart.
        return InteractionSetup.toInt(txtRepeatDelay);
    }

    public void setRepeatDelay(int repeatDelay) {
        txtRepeatDelay.setText(String.valueOf(repeatDelay));
    }

    /**
     * Unlike the repeat fields, the port gets no default and is left empty, as are the address,
     * password and command.
     */
    public void resetAll() {
        txtIP.setText("");
        txtPort.setText("");
        txtPassword.setText("");
        txtCommand.setText("");
        // A count of 1 and a delay of 0 mean a single send with no wait.
        setRepeatCount(1);
        setRepeatDelay(0);
    }

    public JPanel getPanel() {
        return panelMain;
    }

    /**
     * Lays out a 7 by 2 grid of six label and field rows (address, port, password, command, count,
     * delay), then a spacer row that takes the spare height.
     */
    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        panelMain.setLayout(new GridLayoutManager(7, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JLabel lblIP = new JLabel();
        lblIP.setText("Server address:");
        panelMain.add(lblIP, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtIP = new JTextField();
        panelMain.add(txtIP, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JLabel lblPort = new JLabel();
        lblPort.setText("Port:");
        panelMain.add(lblPort, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtPort = new JFormattedTextField();
        panelMain.add(txtPort, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JLabel lblPassword = new JLabel();
        lblPassword.setText("Password:");
        panelMain.add(lblPassword, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtPassword = new JPasswordField();
        panelMain.add(txtPassword, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JLabel lblCommand = new JLabel();
        lblCommand.setText("Command:");
        panelMain.add(lblCommand, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtCommand = new JTextField();
        panelMain.add(txtCommand, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JLabel lblRepeatCount = new JLabel();
        lblRepeatCount.setText("Repeat count:");
        panelMain.add(lblRepeatCount, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtRepeatCount = new JFormattedTextField();
        panelMain.add(txtRepeatCount, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JLabel lblRepeatDelay = new JLabel();
        lblRepeatDelay.setText("Repeat delay (ms):");
        panelMain.add(lblRepeatDelay, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtRepeatDelay = new JFormattedTextField();
        panelMain.add(txtRepeatDelay, new GridConstraints(5, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        panelMain.add(new Spacer(), new GridConstraints(6, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    public JComponent $$$getRootComponent$$$() {
        return panelMain;
    }
}
