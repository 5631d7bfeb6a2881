/*
 * Page of the Interactions tab for the built-in chat commands, one sub-tab each: quotes, followage
 * and the magic 8-ball (the existing EightBallSetup). The quote tab edits the command and enabled
 * flag of QuoteData and lists its quotes, numbered as chat asks for them, with Delete; quotes are
 * added from chat. The followage tab edits FollowageData: command, enabled flag and response, which
 * a chosen FollowageFormat fills with a preset. Like EightBallSetup, each save also stores a chat
 * command of its type (QUOTE, FOLLOWAGE) under the command's name, since ChatListener only
 * dispatches names found among the chat commands, and drops the one under the old name.
 */
package com.evlarel.hobby.gui.interactionSetup.misc;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.evlarel.errors.Errors;
import com.evlarel.hobby.gui.interactionSetup.misc.eightball.EightBallSetup;
import com.evlarel.hobby.objects.interactions.Command;
import com.evlarel.hobby.objects.interactions.QuoteData;
import com.evlarel.hobby.objects.interactions.followage.FollowageData;
import com.evlarel.hobby.objects.interactions.followage.FollowageFormat;
import com.evlarel.hobby.startup.Main;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * One page holds three sub-tabs; the quote and followage forms read their data from Main.config
 * and write it back on Save.
 */
public class MiscSetup {
    private JPanel panelMain;
    /**
     * Quotes and Followage are added while the layout is built, and the 8-ball tab is appended in
     * the constructor.
     */
    private JTabbedPane tabMisc;
    private JTextField txtQuoteCommand;
    private JCheckBox chkQuoteEnabled;
    private JList<String> listQuotes;
    private JButton cmdQuoteDelete;
    private JButton cmdQuoteSave;
    private JTextField txtFollowageCommand;
    private JCheckBox chkFollowageEnabled;
    private JComboBox<FollowageFormat> cmbFollowageFormat;
    private JTextField txtFollowageResponse;
    private JButton cmdFollowageSave;

    /**
     * Backs listQuotes; populateQuotes empties and refills it, so row 0 shows quote number 1.
     */
    private final DefaultListModel<String> quoteModel = new DefaultListModel<>();
    /**
     * The parent of every message and confirm dialog on this page, and also passed to
     * EightBallSetup.
     */
    private final JFrame frame;

    public MiscSetup(JFrame frame) {
        // Creates tabMisc and the fields, so it must run before any tab is added or any field is
        // filled.
        $$$setupUI$$$();
        this.frame = frame;
        // Appended after the two tabs the layout created, so the 8-ball sub-tab comes third.
        tabMisc.addTab("Magic 8-Ball", new EightBallSetup(frame).getPanel());
        // Attached once; later changes to the list go through quoteModel.
        listQuotes.setModel(quoteModel);

        // The quote settings are loaded into the form once, when the page is built.
        final QuoteData quoteData = Main.config.getQuoteData();
        txtQuoteCommand.setText(quoteData.getCommand());
        chkQuoteEnabled.setSelected(quoteData.isEnabled());
        populateQuotes();

        final FollowageData followageData = Main.config.getFollowageCommand();
        txtFollowageCommand.setText(followageData.getCommand());
        chkFollowageEnabled.setSelected(followageData.isEnabled());
        // Compares the stored format key with each entry; if none matches, the combo stays on its
        // first entry, Custom. This runs before the format listener is attached, so selecting the
        // stored entry here does not replace the response with a preset.
        for (int i = 0; i < cmbFollowageFormat.getItemCount(); i++) {
            if (cmbFollowageFormat.getItemAt(i).getFormat().equals(followageData.getFormat())) cmbFollowageFormat.setSelectedIndex(i);
        }
        // Set after the format, so the saved response is shown even when it differs from the
        // matched format's preset.
        txtFollowageResponse.setText(followageData.getResponse());

        // Quotes are added from chat, so the list is reloaded whenever a sub-tab is chosen.
        tabMisc.addChangeListener(e -> populateQuotes());
        cmdQuoteSave.addActionListener(e -> saveQuote());
        cmdQuoteDelete.addActionListener(e -> deleteQuote());
        // Picking a format copies its preset into the response. Custom's preset is empty, so
        // choosing Custom keeps the current text for editing.
        cmbFollowageFormat.addActionListener(e -> {
            final String response = ((FollowageFormat) cmbFollowageFormat.getSelectedItem()).getResponse();
            if (!response.isEmpty()) txtFollowageResponse.setText(response);
        });
        cmdFollowageSave.addActionListener(e -> saveFollowage());
    }

    /**
     * Reads the quotes afresh from the config each time; with no quotes the list is left empty.
     */
    private void populateQuotes() {
        final QuoteData quoteData = Main.config.getQuoteData();
        quoteModel.clear();
        // Quote numbers start at 1 and run to size inclusive: with three quotes, getQuote(1) to
        // getQuote(3) fill rows 0 to 2.
        for (int i = 1; i <= quoteData.size(); i++) quoteModel.addElement(quoteData.getQuote(i));
    }

    private void saveQuote() {
        // Trimmed first, so a command of only spaces counts as empty and is refused.
        final String command = txtQuoteCommand.getText().trim();
        if (command.isEmpty()) {
            new Errors("Command can not be empty", true, frame);
            return;
        }
        final QuoteData quoteData = Main.config.getQuoteData();
        // The previous name is kept before setCommand replaces it, so saveChatCommand can drop the
        // chat command under that name.
        final String oldCommand = quoteData.getCommand();
        // The setters chain on QuoteData, and save is called last, once both values are set.
        quoteData.setCommand(command).setEnabled(chkQuoteEnabled.isSelected()).save();
        // Passes the name read back from QuoteData rather than the local text, so the chat command
        // matches what QuoteData holds.
        saveChatCommand(oldCommand, quoteData.getCommand(), Command.CommandType.QUOTE, chkQuoteEnabled.isSelected());
        // Refreshes the field with the name QuoteData now holds.
        txtQuoteCommand.setText(quoteData.getCommand());
        new Errors("Quote settings saved", true, frame);
    }

    private void deleteQuote() {
        // A zero-based row, or -1 when nothing is selected.
        final int index = listQuotes.getSelectedIndex();
        if (index < 0) {
            new Errors("Please select a quote to delete", true, frame);
            return;
        }
        // The prompt names the selected quote's text.
        final int confirm = JOptionPane.showConfirmDialog(frame, "Are you sure you want to delete " + listQuotes.getSelectedValue(), "Confirm delete",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Both No and closing the dialog leave the quotes untouched.
        if (confirm != JOptionPane.YES_OPTION) return;
        // Passes the list row as is; row 0 shows quote 1.
        Main.config.getQuoteData().deleteQuote(index);
        // Reloads the list so that later quotes move up a row and the shown order matches the data
        // again.
        populateQuotes();
    }

    private void saveFollowage() {
        // One Errors instance collects every problem, so an empty command and an empty response
        // are reported together in one dialog.
        final Errors errors = new Errors().setParent(frame);
        final String command = txtFollowageCommand.getText().trim();
        // Both fields are trimmed, so text of only spaces is refused like empty text.
        final String response = txtFollowageResponse.getText().trim();
        if (command.isEmpty()) errors.add("Command can not be empty");
        if (response.isEmpty()) errors.add("Response can not be empty");
        if (errors.hasError()) {
            errors.display();
            return;
        }
        final FollowageData followageData = Main.config.getFollowageCommand();
        // Kept before setCommand so the chat command under the old name can be removed.
        final String oldCommand = followageData.getCommand();
        // Stores the chosen entry's format key ("" for Custom) along with the command, enabled
        // flag and response.
        followageData.setCommand(command).setEnabled(chkFollowageEnabled.isSelected()).setResponse(response)
                .setFormat(((FollowageFormat) cmbFollowageFormat.getSelectedItem()).getFormat()).save();
        // Passes the trimmed text from the form as the new name.
        saveChatCommand(oldCommand, command, Command.CommandType.FOLLOWAGE, chkFollowageEnabled.isSelected());
        // The same Errors object, which now holds no errors, shows the success message.
        errors.add("Followage settings saved").display();
    }

    /**
     * Stores the chat command that dispatches to the built-in one, as EightBallSetup does, saving
     * first so that the chat command list exists before the entry under a changed name is removed.
     */
    private static void saveChatCommand(String oldCommand, String command, Command.CommandType type, boolean enabled) {
        // A new Command is built on each save, with permission "Everyone" and the given type and
        // enabled flag.
        new Command().setCommandName(command).setType(type).setEnabled(enabled).setCommandPermission("Everyone").save();
        // Names that differ only in case, such as "!Quote" and "!quote", count as the same, so
        // nothing is deleted.
        if (!oldCommand.equalsIgnoreCase(command)) Main.config.deleteChatCommand(oldCommand);
    }

    public JPanel getPanel() {
        return panelMain;
    }

    /**
     * Lays out the page as a 1 by 1 grid holding the tab pane, with a preferred size of 200 by 200
     * pixels.
     */
    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        panelMain.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        tabMisc = new JTabbedPane();
        panelMain.add(tabMisc, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(200, 200), null));
        final JPanel panelQuote = new JPanel();
        // The Quotes tab is a 4 by 2 grid: the command row, the Enabled row, the quote list across
        // both columns, then the button row.
        panelQuote.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        tabMisc.addTab("Quotes", panelQuote);
        final JLabel lblQuoteCommand = new JLabel();
        lblQuoteCommand.setText("Command:");
        panelQuote.add(lblQuoteCommand, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtQuoteCommand = new JTextField();
        panelQuote.add(txtQuoteCommand, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        chkQuoteEnabled = new JCheckBox();
        chkQuoteEnabled.setText("Enabled");
        panelQuote.add(chkQuoteEnabled, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JScrollPane scrollQuotes = new JScrollPane();
        // The scroll pane wants to grow both ways, so the quote list takes the tab's spare space.
        panelQuote.add(scrollQuotes, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        listQuotes = new JList<>();
        scrollQuotes.setViewportView(listQuotes);
        final JPanel panelQuoteButtons = new JPanel();
        panelQuoteButtons.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // Holds Save and Delete Quote side by side, centred under the list.
        panelQuote.add(panelQuoteButtons, new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdQuoteSave = new JButton();
        cmdQuoteSave.setText("Save");
        panelQuoteButtons.add(cmdQuoteSave, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdQuoteDelete = new JButton();
        cmdQuoteDelete.setText("Delete Quote");
        panelQuoteButtons.add(cmdQuoteDelete, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panelFollowage = new JPanel();
        // The Followage tab is a 6 by 2 grid of command, Enabled, format, response, Save and a
        // spacer.
        panelFollowage.setLayout(new GridLayoutManager(6, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        tabMisc.addTab("Followage", panelFollowage);
        final JLabel lblFollowageCommand = new JLabel();
        lblFollowageCommand.setText("Command:");
        panelFollowage.add(lblFollowageCommand, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtFollowageCommand = new JTextField();
        panelFollowage.add(txtFollowageCommand, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        chkFollowageEnabled = new JCheckBox();
        chkFollowageEnabled.setText("Enabled");
        panelFollowage.add(chkFollowageEnabled, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel lblFollowageFormat = new JLabel();
        lblFollowageFormat.setText("Format:");
        panelFollowage.add(lblFollowageFormat, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmbFollowageFormat = new JComboBox<>();
        final DefaultComboBoxModel<FollowageFormat> followageFormatModel = new DefaultComboBoxModel<>();
        // Custom's format key and preset are both empty, so choosing it leaves the response as
        // typed, and a custom response is stored with format "".
        followageFormatModel.addElement(new FollowageFormat("", "Custom", ""));
        // Each of the three presets writes a response built from placeholders such as $(user) and
        // $(ymds).
        followageFormatModel.addElement(new FollowageFormat("ymds", "Time followed (1 year, 2 months and 3 days)", "$(user) has been following for $(ymds)"));
        followageFormatModel.addElement(new FollowageFormat("date", "Date followed (January 05th, 2020)", "$(user) has been following since $(M) $(D), $(Y)"));
        followageFormatModel.addElement(new FollowageFormat("numeric", "Date followed (1/05/2020)", "$(user) has been following since $(m)/$(d)/$(Y)"));
        cmbFollowageFormat.setModel(followageFormatModel);
        panelFollowage.add(cmbFollowageFormat, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel lblFollowageResponse = new JLabel();
        lblFollowageResponse.setText("Response:");
        panelFollowage.add(lblFollowageResponse, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtFollowageResponse = new JTextField();
        panelFollowage.add(txtFollowageResponse, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        cmdFollowageSave = new JButton();
        cmdFollowageSave.setText("Save");
        panelFollowage.add(cmdFollowageSave, new GridConstraints(4, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        // The spacer takes the spare height, so the form stays at the top.
        panelFollowage.add(new Spacer(), new GridConstraints(5, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    public JComponent $$$getRootComponent$$$() {
        return panelMain;
    }
}
