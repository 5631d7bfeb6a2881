/*
 * Builds a Swing panel for creating, editing and deleting the chat commands held in Main.config.
 * Picking a name in the command combo box sets the type selector, and the type selector's listener
 * switches the CardLayout card and fills the shared permission, cooldown, enabled and sound
 * controls from the chosen Command. Save reads the type string and calls a per-type method that
 * builds a fresh Command, gathers every validation message in an Errors object, and only saves and
 * reloads the list when no message was added. The type strings in the model, the card names, the
 * literals matched in the listeners and the indices used in populateFields must all stay in the
 * same order and spelling.
 */
package com.evlarel.hobby.gui.interactionSetup.chatCommands;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.evlarel.errors.Errors;
import com.evlarel.hobby.gui.interactionSetup.integrationTypes.chatIntergration.AliasSetup;
import com.evlarel.hobby.gui.interactionSetup.integrationTypes.chatIntergration.CommandListSetup;
import com.evlarel.hobby.gui.interactionSetup.integrationTypes.chatIntergration.CounterSetup;
import com.evlarel.hobby.gui.interactionSetup.integrationTypes.chatIntergration.QueueSetup;
import com.evlarel.hobby.gui.interactionSetup.integrationTypes.chatIntergration.StaticSetup;
import com.evlarel.hobby.gui.interactionSetup.integrationTypes.gameInteraction.KeyBindSetup;
import com.evlarel.hobby.gui.interactionSetup.integrationTypes.gameInteraction.MouseBindSetup;
import com.evlarel.hobby.gui.interactionSetup.integrationTypes.gameInteraction.RconSetup;
import com.evlarel.hobby.gui.interactionSetup.integrationTypes.gameInteraction.SystemCommandSetup;
import com.evlarel.hobby.objects.interactions.Command;
import com.evlarel.hobby.startup.Main;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;
import javax.swing.text.StyleContext;

/**
 * Owns every widget of the chat command editor and the type-specific setup helpers, and keeps the
 * command list combo in step with Main.config after each save or delete.
 */
public class ChatCommands {
    /**
     * One helper per card of panelCommandType; each supplies its card panel and is filled from, or
     * read into, a Command by the listeners and save methods below. All but systemCommandSetup are
     * created at the start of the constructor.
     */
    AliasSetup aliasSetup;
    CommandListSetup commandListSetup;
    CounterSetup counterSetup;
    KeyBindSetup keyBindSetup;
    MouseBindSetup mouseBindSetup;
    RconSetup rconSetup;
    StaticSetup staticSetup;
    SystemCommandSetup systemCommandSetup;
    QueueSetup queueSetup;

    private JPanel panelMain;
    /**
     * Editable combo whose items are Command objects, but whose editor holds a plain String while
     * the user types a new name, which is why several reads cast inside try/catch
     * ClassCastException.
     */
    private JComboBox<Command> cmbChatCommandName;
    /**
     * Entries are matched by exact string in the type listener and in saveCommand, so renaming one
     * entry means changing every literal that compares against it.
     */
    private JComboBox<String> cmbChatCommandType;
    private JCheckBox chkChatCommandEnabled;
    private JFormattedTextField txtUserCooldown;
    private JComboBox<String> cmbUserCooldown;
    private JFormattedTextField txtCommandCooldown;
    private JComboBox<String> cmbCommandCooldown;
    /**
     * Hosts one card per command type; the visible card is switched with layout.show using the
     * names registered in the constructor.
     */
    private JPanel panelCommandType;
    private JComboBox<String> cmbChatCommandPermission;
    /**
     * Not editable by the user; its text changes only through the browse and remove buttons or
     * when a command's sound is loaded, and the document listener below keeps the remove button in
     * step with it.
     */
    private JTextField txtChatCommandSoundFile;
    private JButton cmdChatCommandBrowseSounds;
    private JButton cmdChatCommandRemoveSound;
    /**
     * Starts disabled; enabled by the name listener for a saved command, or by the key listener
     * while a non-blank name is being typed.
     */
    private JButton cmdChatCommandSave;
    private JButton cmdDelete;

    /**
     * Cached once from panelCommandType so every layout.show call uses the same CardLayout
     * instance.
     */
    private final CardLayout layout;

    /**
     * Parent window for the file dialog, the error display, the confirmation dialogs and the
     * system command setup.
     */
    private final JFrame frame;

    /**
     * Wires the editor in a fixed order: components, helpers, formatters and listeners, then the
     * cards, then the list of commands. populateCommands runs before the name listener is added,
     * so the first fill does not trigger it.
     */
    public ChatCommands(JFrame frame) {
        // Must run first: every widget field, and the CardLayout cast below, are null until it has
        // built the component tree.
        $$$setupUI$$$();
        aliasSetup = new AliasSetup();
        commandListSetup = new CommandListSetup();
        counterSetup = new CounterSetup();
        keyBindSetup = new KeyBindSetup();
        mouseBindSetup = new MouseBindSetup();
        rconSetup = new RconSetup();
        staticSetup = new StaticSetup();
        queueSetup = new QueueSetup();
        // The cast holds because the UI setup installs a CardLayout on panelCommandType before
        // this line runs.
        this.layout = (CardLayout) panelCommandType.getLayout();
        this.frame = frame;

        //create number formatter for chat command cooldowns
        final NumberFormat numberFormat = NumberFormat.getIntegerInstance();
        // No thousands separators, so the text stays a plain long for Long.parseLong.
        numberFormat.setGroupingUsed(false);
        // An integer NumberFormat parses only whole numbers; the one factory built here is shared
        // by both cooldown fields.
        final NumberFormatter numberFormatter = new NumberFormatter(numberFormat);
        final DefaultFormatterFactory formatter = new DefaultFormatterFactory(numberFormatter);

        //listener to enable/disable remove sound button
        final DocumentListener dlSound = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                update();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                update();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                update();
            }

            // Recomputes from the current text on every insert, remove or attribute change, so the
            // remove button is enabled only while a non-blank path is shown; a text of only spaces
            // keeps it disabled.
            private void update() {
                cmdChatCommandRemoveSound.setEnabled(!txtChatCommandSoundFile.getText().trim().isEmpty());
            }
        };

        //add document listener to sound file text field
        txtChatCommandSoundFile.getDocument().addDocumentListener(dlSound);

        //set cooldown fields to only accept numbers
        txtUserCooldown.setFormatterFactory(formatter);
        // After both factories are set, the fields accept digits only; their text is still read
        // back with Long.parseLong in the save methods.
        txtCommandCooldown.setFormatterFactory(formatter);

        //  ~=<*>=~   Initialize chat command classes   ~=<*>=~
        systemCommandSetup = new SystemCommandSetup(frame);

        //  ~=<*>=~   add cards to chat command layout panel   ~=<*>=~
        panelCommandType.add(aliasSetup.getPanel(), "chatCommandAlias");
        // Each name given here is the key that the type listener passes to layout.show, so the two
        // sets of strings must match exactly.
        panelCommandType.add(commandListSetup.getPanel(), "chatCommandList");
        panelCommandType.add(counterSetup.getPanel(), "chatCommandCounter");
        panelCommandType.add(keyBindSetup.getPanel(), "chatCommandKeybind");
        panelCommandType.add(mouseBindSetup.getPanel(), "chatCommandMousebind");
        panelCommandType.add(rconSetup.getPanel(), "chatCommandRcon");
        // Sound Only has no settings beyond the shared sound field, so its card is an empty panel.
        panelCommandType.add(new JPanel(), "chatCommandSoundOnly");
        panelCommandType.add(staticSetup.getPanel(), "chatCommandStatic");
        panelCommandType.add(systemCommandSetup.getPanel(), "chatCommandSystemCommand");
        panelCommandType.add(queueSetup.getPanel(), "chatCommandQueue");

        //populate command alias
        aliasSetup.populateCommandAlias();

        //add action listener to chat command combo box
        cmbChatCommandType.addActionListener(e -> {
            //get command and if null create an empty one
            Command command = null;
            // The selected item is a Command when picked from the list, but a String when the name
            // was typed, in which case the cast fails and command stays null.
            try{
                 command = (Command) cmbChatCommandName.getSelectedItem();
            }catch (ClassCastException e1){
                //is string so item was typed
            }
            // A typed or missing name is shown with a default Command, so every card and shared
            // field is filled from default values.
            if(command == null) command = new Command();
            // Reads the entry at the selected index rather than the selected item, which gives the
            // plain type string from the model.
            final String selection = cmbChatCommandType.getItemAt(cmbChatCommandType.getSelectedIndex());

            //update command pane depending on selection
            if (selection.equals("Alias")) {
                // Reloads the alias choices before selecting one, so commands saved since the last
                // load are in the list.
                aliasSetup.populateCommandAlias();
                aliasSetup.setSelectedAlias(command);
                layout.show(panelCommandType, "chatCommandAlias");
            }
            // Independent ifs rather than else-if; since the type strings are distinct, only one
            // branch runs for any selection.
            if (selection.equals("Command List")) {
                commandListSetup.setAll(command);
                layout.show(panelCommandType, "chatCommandList");
            }

            if (selection.equals("Counter")) {
                counterSetup.populate(command);
                layout.show(panelCommandType, "chatCommandCounter");
            }

            if (selection.equals("Key Bind")) {
                keyBindSetup.setAll(command);
                layout.show(panelCommandType, "chatCommandKeybind");
            }

            if (selection.equals("Mouse Bind")) {
                mouseBindSetup.setAll(command);
                layout.show(panelCommandType, "chatCommandMousebind");
            }

            if (selection.equals("Rcon")) {
                rconSetup.setAll(command);
                layout.show(panelCommandType, "chatCommandRcon");
            }

            // No helper to fill here; only the shared fields below apply to this type.
            if (selection.equals("Sound Only")) layout.show(panelCommandType, "chatCommandSoundOnly");

            if (selection.equals("Static")) {
                staticSetup.setOutput(command);
                layout.show(panelCommandType, "chatCommandStatic");
            }

            if (selection.equals("System Command")) {
                systemCommandSetup.setAll(command);
                layout.show(panelCommandType, "chatCommandSystemCommand");
            }
            if(selection.equals("Queue")){
                queueSetup.setOutput(command);
                layout.show(panelCommandType, "chatCommandQueue");
            }

            //set combo box to current permission
            final ComboBoxModel<String> model = cmbChatCommandPermission.getModel();
            // Selects the permission entry whose text equals the command's permission; when none
            // matches, the previous selection is kept. getCommandPermission must not return null,
            // or equals throws.
            for (int i = 0; i < model.getSize(); i++) {
                if (command.getCommandPermission().equals(model.getElementAt(i))) cmbChatCommandPermission.setSelectedIndex(i);
            }

            //populate cooldowns
            txtUserCooldown.setText(String.valueOf(command.getUserCooldown()));
            // Maps the stored unit to the model order Seconds, Minutes, Hours: "Minutes" gives 1,
            // "Hours" gives 2, and any other text, "Seconds" included, gives 0. A switch on a null
            // String throws NullPointerException, so the unit must be set.
            switch (command.getUserCooldownTimeUnit()){
                case "Minutes" -> cmbUserCooldown.setSelectedIndex(1);
                case "Hours" -> cmbUserCooldown.setSelectedIndex(2);
                default -> cmbUserCooldown.setSelectedIndex(0);
            }
            txtCommandCooldown.setText(String.valueOf(command.getGlobalCooldown()));
            // Same mapping as the user cooldown, applied to the global cooldown combo.
            switch (command.getGlobalCooldownTimeUnit()){
                case "Minutes" -> cmbCommandCooldown.setSelectedIndex(1);
                case "Hours" -> cmbCommandCooldown.setSelectedIndex(2);
                default -> cmbCommandCooldown.setSelectedIndex(0);
            }

            //populate checkbox and sound field
            chkChatCommandEnabled.setSelected(command.isEnabled());
            // Alias commands are saved with only name, enabled flag and alias target, so
            // permission and the controls below are disabled while Alias is chosen.
            cmbChatCommandPermission.setEnabled(!selection.equals("Alias"));
            // Setting the text fires the sound document listener, so the remove button follows the
            // loaded command's sound.
            txtChatCommandSoundFile.setText(command.getSound());

            //change cooldowns
            txtUserCooldown.setEnabled(!selection.equals("Alias"));
            cmbUserCooldown.setEnabled(!selection.equals("Alias"));
            txtCommandCooldown.setEnabled(!selection.equals("Alias"));
            cmbCommandCooldown.setEnabled(!selection.equals("Alias"));
            // Only the browse button is switched here; the remove button's state comes from the
            // sound field's text through its listener.
            cmdChatCommandBrowseSounds.setEnabled(!selection.equals("Alias"));
        });

        //add action listener to browse sounds button
        cmdChatCommandBrowseSounds.addActionListener(e -> {
            // The dialog is modal, so setVisible below blocks until the user picks a file or
            // cancels.
            final FileDialog fd = new FileDialog(frame, "Select a sound file", FileDialog.LOAD);
            // Offered as the initial file name pattern to hint at wav and mp3 files.
            fd.setFile("*.wav;*.mp3");
            fd.setVisible(true);
            final String filename = fd.getFile();
            final String path = fd.getDirectory();
            // A cancelled dialog returns a null file name, leaving the current sound path
            // unchanged.
            if (filename != null) {
                txtChatCommandSoundFile.setText(path + filename);
            }
        });

        //add action listener to remove sound button
        cmdChatCommandRemoveSound.addActionListener(e -> txtChatCommandSoundFile.setText(""));

        //populate combo box with commands
        populateCommands(new Command());
        // Reacts to every change of the name combo, including the selections made while
        // populateCommands refills it.
        cmbChatCommandName.addActionListener(e-> {
            System.out.println("changed");
            // With typed text the selected index is -1, and getItemAt then returns null from the
            // default model, which sends the flow into the first branch.
            final Command selected = cmbChatCommandName.getItemAt(cmbChatCommandName.getSelectedIndex());
            // No saved command is selected, so the fields are reset and delete is disabled; save
            // is left as the key listener last set it, so a typed name can still be saved.
            if(selected == null){
                clearFields();
                if(Objects.equals(cmbChatCommandType.getSelectedItem(), "Alias")){
                    aliasSetup.populateCommandAlias();
                }
                cmdDelete.setEnabled(false);
                return;
            }
            // The placeholder Command at index 0 has no name, so choosing it resets the editor and
            // disables both save and delete.
            if(selected.getCommandName() == null) {
                clearFields();
                if(Objects.equals(cmbChatCommandType.getSelectedItem(), "Alias")){
                    aliasSetup.populateCommandAlias();
                }
                cmdDelete.setEnabled(false);
                cmdChatCommandSave.setEnabled(false);
                return;
            }
            cmdDelete.setEnabled(true);
            cmdChatCommandSave.setEnabled(true);
            // Only sets the type selector; the type listener that fires from that does the actual
            // filling of cards and shared fields.
            populateFields(selected);
        });


        //listen for save button pressed
        cmdChatCommandSave.addActionListener(e -> saveCommand());

        // listen for delete button pressed
        cmdDelete.addActionListener(e -> deleteCommand());

        //listen for changed in command name combo box
        cmbChatCommandName.getEditor().getEditorComponent().addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
                update(e);
            }

            @Override
            public void keyPressed(KeyEvent e) {
                update(e);
            }

            @Override
            public void keyReleased(KeyEvent e) {
                update(e);
            }

            // Arrow and Enter keys move within or confirm the list and are ignored. KEY_TYPED
            // events report VK_UNDEFINED as their key code, so in practice only pressed and
            // released events get past this check.
            private void update(KeyEvent e){
                System.out.println(e.getKeyCode());
                final int keyCode = e.getKeyCode();
                if(keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_UNDEFINED) return;
                // A typed name no longer names a selected saved command, so delete is turned off
                // until one is picked from the list.
                cmdDelete.setEnabled(false);
                try{
                    // While typing, the editor holds a String; save is enabled only when it is
                    // non-blank, for example "!hi" enables it and "   " does not. If the editor
                    // holds a Command, the cast fails and save is disabled.
                    cmdChatCommandSave.setEnabled(!((String)cmbChatCommandName.getEditor().getItem()).trim().isEmpty());
                }catch (ClassCastException ignored){
                    cmdChatCommandSave.setEnabled(false);
                }
            }
        });
    }

    /**
     * Deletes the selected saved command after confirmation, then rebuilds the list.
     */
    private void deleteCommand() {
        String commandName;
        try {
            // A typed String fails the cast and the placeholder has a null name; both become an
            // empty name and are rejected below.
            commandName = ((Command) Objects.requireNonNull(cmbChatCommandName.getSelectedItem())).getCommandName();
            if (commandName == null) commandName = "";
        } catch (ClassCastException e) {
            commandName = "";
        }

        if (commandName.isEmpty()) {
            new Errors("Please select a valid command to delete", true, frame);
            return;
        }

        // The question embeds the string form of the selected list item.
        final int confirm = JOptionPane.showConfirmDialog(frame, "Are you sure you want to delete \""+cmbChatCommandName.getItemAt(cmbChatCommandName.getSelectedIndex())+"\"", "Confirm delete",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        switch (confirm){
            case JOptionPane.YES_OPTION -> {
                // Passes the name trimmed and lower-cased, so "  !Hi " is deleted as "!hi".
                Main.config.deleteChatCommand(cmbChatCommandName.getItemAt(cmbChatCommandName.getSelectedIndex())
                        .getCommandName().trim().toLowerCase());
                // The blank Command's name matches no saved entry, so no deleted or other command
                // is reselected after the refresh.
                populateCommands(new Command());
            }
            default -> {}
        }
    }

    /**
     * Prefers the editor text, trimmed, because that is what the user sees; " !hi " gives "!hi".
     * When the editor holds a Command, the name of the selected Command is used instead, and a
     * null name becomes "".
     */
    private String getEffectiveCommandName() {
        try {
            //if item is a string and not a Command object
            return ((String) cmbChatCommandName.getEditor().getItem()).trim();
        }catch (ClassCastException e) {
            final Command command = (Command) cmbChatCommandName.getSelectedItem();
            // Checked only when the JVM runs with assertions enabled; otherwise a null selection
            // fails on the next line.
            assert command != null;
            final String name = command.getCommandName();
            if(name == null) return "";
            return name;
        }
    }

    /**
     * Shared final step of every successful save.
     */
    private void saveSuccessConfirmation() {
        //show success dialog to user
        JOptionPane.showConfirmDialog(frame, "Commands have been updated", "Success!", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Calls the save method for the chosen type string; a null selection throws from
     * requireNonNull, and an unmatched string does nothing.
     */
    private void saveCommand() {
        final String type = (String) cmbChatCommandType.getSelectedItem();
        switch (Objects.requireNonNull(type)) {
            case "Alias" -> saveAlias();
            case "Command List" -> saveCommandList();
            case "Counter" -> saveCounter();
            case "Key Bind" -> saveKeyBind();
            case "Mouse Bind" -> saveMouseBind();
            case "Rcon" -> saveRcon();
            case "Sound Only" -> saveSoundOnly();
            case "Static" -> saveStatic();
            case "System Command" -> saveSystemCommand();
            case "Queue" -> saveQueue();
            default -> {}
        }
    }

    /**
     * Same shape as the other save methods: build a new Command from the shared fields and the
     * type panel, add a message to errors for each invalid value, and persist only when no message
     * was added.
     */
    private void saveQueue(){
        final Errors errors = new Errors().setParent(frame);

        final Command newCommand = new Command();

        //set command name
        final String commandName = getEffectiveCommandName().trim();
        if (commandName.isEmpty()) {
            errors.add("Command name can not be empty");
        }else newCommand.setCommandName(commandName);

        //set command type
        newCommand.setType(Command.CommandType.QUEUE);

        //set enabled
        newCommand.setEnabled(chkChatCommandEnabled.isSelected());

        //set permission
        newCommand.setCommandPermission((String) cmbChatCommandPermission.getSelectedItem());

        //set user cooldown
        final long userCooldown = Long.parseLong(txtUserCooldown.getText());
        // The field text must parse as a plain long, or parseLong throws NumberFormatException,
        // which is not caught here. A negative value is recorded as an error but still set on the
        // command, which is never saved in that case.
        if (userCooldown < 0) {
            errors.add("User cooldown must be 0 or greater");
        }
        newCommand.setUserCooldown(userCooldown);

        //set user cooldown time unit
        newCommand.setUserCooldownTimeUnit((String) cmbUserCooldown.getSelectedItem());

        //set global cooldown
        final long commandCooldown = Long.parseLong(txtCommandCooldown.getText());
        if (commandCooldown < 0) {
            errors.add("Command cooldown must be 0 or greater");
        }
        newCommand.setGlobalCooldown(commandCooldown);

        //set global cooldown time unit
        newCommand.setGlobalCooldownTimeUnit((String) cmbCommandCooldown.getSelectedItem());

        //set sound if exists
        if (!txtChatCommandSoundFile.getText().trim().isEmpty()) {
            newCommand.setSound(txtChatCommandSoundFile.getText().trim());
        }

        //set output
        final String output = queueSetup.getOutput();
        // Tested without trimming, so output made only of spaces passes this check.
        if(output.isEmpty()) errors.add("Output can not be empty");
        else newCommand.setResponse(output);

        //display errors and return if any exist
        if(errors.hasError()){
            errors.display();
            return;
        }

        //save
        newCommand.save();

        //refresh commands
        populateCommands(newCommand);

        //display success message
        saveSuccessConfirmation();
    }

    /**
     * Alias commands carry only a name, the enabled flag and the name of their target; permission,
     * cooldowns and sound are not read.
     */
    private void saveAlias() {
        final Errors errors = new Errors().setParent(frame);

        final Command newCommand = new Command();

        //set command name
        final String commandName = getEffectiveCommandName().trim();
        if (commandName.isEmpty()) {
            errors.add("Command name can not be empty");
        }else newCommand.setCommandName(commandName);

        //set command type
        newCommand.setType(Command.CommandType.ALIAS);

        //set enabled
        newCommand.setEnabled(chkChatCommandEnabled.isSelected());

        //set the alias
        final Command alias = aliasSetup.getAlias();
        // Stores the target's name rather than the Command itself; getAlias must return a non-null
        // Command, since it is dereferenced without a check.
        newCommand.setAlias(alias.getCommandName());

        //display errors and return if any exist
        if(errors.hasError()){
            errors.display();
            return;
        }

        //save
        newCommand.save();

        //refresh commands
        populateCommands(newCommand);

        //display success message
        saveSuccessConfirmation();
    }

    /**
     * Command List uses the shared fields plus the list's leading text and display setting from
     * commandListSetup.
     */
    private void saveCommandList() {
        final Errors errors = new Errors().setParent(frame);

        final Command newCommand = new Command();

        //set command name
        final String commandName = getEffectiveCommandName().trim();
        if (commandName.isEmpty()) {
            errors.add("Command name can not be empty");
        }else newCommand.setCommandName(commandName);

        //set command type
        newCommand.setType(Command.CommandType.CMDLIST);

        //set enabled
        newCommand.setEnabled(chkChatCommandEnabled.isSelected());

        //set permission
        newCommand.setCommandPermission((String) cmbChatCommandPermission.getSelectedItem());

        //set user cooldown
        final long userCooldown = Long.parseLong(txtUserCooldown.getText());
        if (userCooldown < 0) {
            errors.add("User cooldown must be 0 or greater");
        }
        newCommand.setUserCooldown(userCooldown);

        //set user cooldown time unit
        newCommand.setUserCooldownTimeUnit((String) cmbUserCooldown.getSelectedItem());

        //set global cooldown
        final long commandCooldown = Long.parseLong(txtCommandCooldown.getText());
        if (commandCooldown < 0) {
            errors.add("Command cooldown must be 0 or greater");
        }
        newCommand.setGlobalCooldown(commandCooldown);

        //set global cooldown time unit
        newCommand.setGlobalCooldownTimeUnit((String) cmbCommandCooldown.getSelectedItem());

        //set sound if exists
        if (!txtChatCommandSoundFile.getText().trim().isEmpty()) {
            newCommand.setSound(txtChatCommandSoundFile.getText().trim());
        }

        //set command list pre text
        final String preText = commandListSetup.getPreText();
        // Only a zero-length text is rejected; a text of spaces passes.
        if(preText.length() == 0){
            errors.add("Pre text can not be empty");
        }
        // Set even when empty; the error added above stops the save in that case.
        newCommand.setCommandListPreText(preText);

        //set command list display for
        newCommand.setCommandListDisplayFor(commandListSetup.getShowListFor());

        //display errors and return if any exist
        if(errors.hasError()){
            errors.display();
            return;
        }

        //save
        newCommand.save();

        //refresh commands
        populateCommands(newCommand);

        //display success message
        saveSuccessConfirmation();
    }

    /**
     * A counter command needs a response containing $(counter), and the Fixed value must be used
     * exactly when $(fixed) or $(multiply) appears.
     */
    private void saveCounter() {
        final Errors errors = new Errors().setParent(frame);

        final Command newCommand = new Command();

        //set command name
        final String commandName = getEffectiveCommandName().trim();
        if (commandName.isEmpty()) {
            errors.add("Command name can not be empty");
        }else newCommand.setCommandName(commandName);

        //set command type
        newCommand.setType(Command.CommandType.COUNTER);

        //set enabled
        newCommand.setEnabled(chkChatCommandEnabled.isSelected());

        //set permission
        newCommand.setCommandPermission((String) cmbChatCommandPermission.getSelectedItem());

        //set user cooldown
        final long userCooldown = Long.parseLong(txtUserCooldown.getText());
        if (userCooldown < 0) {
            errors.add("User cooldown must be 0 or greater");
        }
        newCommand.setUserCooldown(userCooldown);

        //set user cooldown time unit
        newCommand.setUserCooldownTimeUnit((String) cmbUserCooldown.getSelectedItem());

        //set global cooldown
        final long commandCooldown = Long.parseLong(txtCommandCooldown.getText());
        if (commandCooldown < 0) {
            errors.add("Command cooldown must be 0 or greater");
        }
        newCommand.setGlobalCooldown(commandCooldown);

        //set global cooldown time unit
        newCommand.setGlobalCooldownTimeUnit((String) cmbCommandCooldown.getSelectedItem());

        //set sound if exists
        if (!txtChatCommandSoundFile.getText().trim().isEmpty()) {
            newCommand.setSound(txtChatCommandSoundFile.getText().trim());
        }

        //set counter
        final int counter = counterSetup.getCounter();
        // A negative counter is reported but still set; the save is skipped in that case.
        if (counter < 0) {
            errors.add("Counter must be 0 or greater");
        }
        newCommand.setCounter(counter);

        //set fixed
        final int fixed = counterSetup.getFixed();
        if (fixed < 0) {
            errors.add("Fixed must be 0 or greater");
        }
        // Fixed is stored only when positive, so 0 leaves the Command's own default in place.
        if (fixed > 0) {
            newCommand.setFixed(fixed);
        }

        //set output
        final String response = counterSetup.getOutput();
        // The placeholder is matched case-insensitively, so "Deaths: $(COUNTER)" passes and
        // "Deaths: 5" does not.
        if(!response.toLowerCase().contains("$(counter)")){
            errors.add("A counter must must include $(counter) somewhere in the output.\n" +
                    "- Consider using Static if you don't want to use the counter.");
        }

        // With Fixed 0, a response such as "$(counter) x $(multiply)" is rejected because the
        // placeholder would have no value behind it.
        if(fixed == 0 && (response.toLowerCase().contains("$(fixed)") || response.toLowerCase().contains("$(multiply)"))){
            errors.add("Fixed must not be 0 when using $(fixed) or $(multiply)");
        }

        // The reverse rule: Fixed 3 with only "$(counter)" in the response is rejected, while
        // Fixed 3 with "$(counter) x $(fixed)" passes both checks.
        if(fixed != 0 && (!response.toLowerCase().contains("$(fixed)") && !response.toLowerCase().contains("$(multiply)"))){
            errors.add("Fixed was assigned but never used.\n" +
                    "- If you don't want to use it set Fixed to 0");
        }

        // The response is attached only when every check so far passed.
        if(!errors.hasError()) newCommand.setResponse(response);

        //display errors and return if any exist
        if(errors.hasError()){
            errors.display();
            return;
        }

        //save
        newCommand.save();

        //refresh commands
        populateCommands(newCommand);

        //display success message
        saveSuccessConfirmation();
    }

    /**
     * Unlike the queue, list and counter saves, each cooldown value and its unit are set only when
     * the value is valid.
     */
    private void saveKeyBind() {
        final Errors errors = new Errors().setParent(frame);

        final Command newCommand = new Command();

        //set command name
        final String commandName = getEffectiveCommandName().trim();
        if (commandName.isEmpty()) {
            errors.add("Command name can not be empty");
        }else newCommand.setCommandName(commandName);

        //set command type
        newCommand.setType(Command.CommandType.KEYBIND);

        //set enabled
        newCommand.setEnabled(chkChatCommandEnabled.isSelected());

        //set permission
        newCommand.setCommandPermission((String) cmbChatCommandPermission.getSelectedItem());

        //set user cooldown
        final long userCooldown = Long.parseLong(txtUserCooldown.getText());
        if (userCooldown < 0) {
            errors.add("User cooldown must be 0 or greater");
        }else{
            newCommand.setUserCooldown(userCooldown);
            //set user cooldown time unit
            newCommand.setUserCooldownTimeUnit((String) cmbUserCooldown.getSelectedItem());
        }

        //set global cooldown
        final long commandCooldown = Long.parseLong(txtCommandCooldown.getText());
        if (commandCooldown < 0) {
            errors.add("Command cooldown must be 0 or greater");
        }else{
            newCommand.setGlobalCooldown(commandCooldown);
            //set global cooldown time unit
            newCommand.setGlobalCooldownTimeUnit((String) cmbCommandCooldown.getSelectedItem());
        }

        //set sound if exists
        if (!txtChatCommandSoundFile.getText().trim().isEmpty()) {
            newCommand.setSound(txtChatCommandSoundFile.getText().trim());
        }

        //key binding check if needs to be set
        if(keyBindSetup.getKeyBind().getCombo().trim().isEmpty()){
            // A blank combo string from the key bind means no key was captured.
            errors.add("You must set a key bind");
        }else{
            newCommand.setKeyBind(keyBindSetup.getKeyBind());
        }

        //set repeat count
        final int repeatCount = keyBindSetup.getRepeatCount();
        // At least one repetition is required; a delay of 0 is allowed.
        if(repeatCount < 1){
            errors.add("Repeat count must be 1 or greater");
        }else{
            newCommand.setRepeatCount(repeatCount);
        }

        //set repeat delay
        final int repeatDelay = keyBindSetup.getRepeatDelay();
        if(repeatDelay < 0){
            errors.add("Repeat delay must be 0 or greater");
        }else{
            newCommand.setRepeatDelay(repeatDelay);
        }

        //display errors and return if any exist
        if(errors.hasError()){
            errors.display();
            return;
        }

        //save
        newCommand.save();

        //refresh commands
        populateCommands(newCommand);

        //display success message
        saveSuccessConfirmation();
    }

    /**
     * Mirrors the key bind save, with a mouse button in place of a key combination.
     */
    private void saveMouseBind() {
        final Errors errors = new Errors().setParent(frame);

        final Command newCommand = new Command();

        //set command name
        final String commandName = getEffectiveCommandName().trim();
        if (commandName.isEmpty()) {
            errors.add("Command name can not be empty");
        }else newCommand.setCommandName(commandName);

        //set command type
        newCommand.setType(Command.CommandType.MOUSEBIND);

        //set enabled
        newCommand.setEnabled(chkChatCommandEnabled.isSelected());

        //set permission
        newCommand.setCommandPermission((String) cmbChatCommandPermission.getSelectedItem());

        //set user cooldown
        final long userCooldown = Long.parseLong(txtUserCooldown.getText());
        if (userCooldown < 0) {
            errors.add("User cooldown must be 0 or greater");
        }else{
            newCommand.setUserCooldown(userCooldown);
            //set user cooldown time unit
            newCommand.setUserCooldownTimeUnit((String) cmbUserCooldown.getSelectedItem());
        }

        //set global cooldown
        final long commandCooldown = Long.parseLong(txtCommandCooldown.getText());
        if (commandCooldown < 0) {
            errors.add("Command cooldown must be 0 or greater");
        }else{
            newCommand.setGlobalCooldown(commandCooldown);
            //set global cooldown time unit
            newCommand.setGlobalCooldownTimeUnit((String) cmbCommandCooldown.getSelectedItem());
        }

        //set sound if exists
        if (!txtChatCommandSoundFile.getText().trim().isEmpty()) {
            newCommand.setSound(txtChatCommandSoundFile.getText().trim());
        }

        //mouse binding check if needs to be set
        if(mouseBindSetup.getMouseBind().getFormattedButton().trim().isEmpty()){
            // A blank formatted button string means no mouse button was captured.
            errors.add("You must set a mouse bind");
        }else{
            newCommand.setMouseBind(mouseBindSetup.getMouseBind());
        }

        //set repeat count
        final int repeatCount = mouseBindSetup.getRepeatCount();
        if(repeatCount < 1){
            errors.add("Repeat count must be 1 or greater");
        }else{
            newCommand.setRepeatCount(repeatCount);
        }

        //set repeat delay
        final int repeatDelay = mouseBindSetup.getRepeatDelay();
        if(repeatDelay < 0){
            errors.add("Repeat delay must be 0 or greater");
        }else{
            newCommand.setRepeatDelay(repeatDelay);
        }

        //display errors and return if any exist
        if(errors.hasError()){
            errors.display();
            return;
        }

        //save
        newCommand.save();

        //refresh commands
        populateCommands(newCommand);

        //display success message
        saveSuccessConfirmation();
    }

    /**
     * Each connection value is checked and set on its own, so one save attempt reports every empty
     * or out-of-range value together.
     */
    private void saveRcon() {
        final Errors errors = new Errors().setParent(frame);

        final Command newCommand = new Command();

        //set command name
        final String commandName = getEffectiveCommandName().trim();
        if (commandName.isEmpty()) {
            errors.add("Command name can not be empty");
        }else newCommand.setCommandName(commandName);

        //set command type
        newCommand.setType(Command.CommandType.RCON);

        //set enabled
        newCommand.setEnabled(chkChatCommandEnabled.isSelected());

        //set permission
        newCommand.setCommandPermission((String) cmbChatCommandPermission.getSelectedItem());

        //set user cooldown
        final long userCooldown = Long.parseLong(txtUserCooldown.getText());
        if (userCooldown < 0) {
            errors.add("User cooldown must be 0 or greater");
        }else{
            newCommand.setUserCooldown(userCooldown);
            //set user cooldown time unit
            newCommand.setUserCooldownTimeUnit((String) cmbUserCooldown.getSelectedItem());
        }

        //set global cooldown
        final long commandCooldown = Long.parseLong(txtCommandCooldown.getText());
        if (commandCooldown < 0) {
            errors.add("Command cooldown must be 0 or greater");
        }else{
            newCommand.setGlobalCooldown(commandCooldown);
            //set global cooldown time unit
            newCommand.setGlobalCooldownTimeUnit((String) cmbCommandCooldown.getSelectedItem());
        }

        //set sound if exists
        if (!txtChatCommandSoundFile.getText().trim().isEmpty()) {
            newCommand.setSound(txtChatCommandSoundFile.getText().trim());
        }

        //rcon command that needs to be set
        final String rconIP = rconSetup.getIP();
        // All four values are read up front and checked below; the blank checks use trimmed
        // copies, while the values stored are the ones returned here.
        final int rconPort = rconSetup.getPort();
        final String rconPassword = rconSetup.getPassword();
        final String rconCommand = rconSetup.getCommand();
        if(rconIP.trim().isEmpty()){
            errors.add("Rcon IP address can not be empty");
        }else{
            newCommand.setRconIp(rconIP);
        }
        // Ports outside 1 to 65535 are rejected, for example 0 or 70000.
        if(rconPort < 1 || rconPort > 65535){
            errors.add("Rcon port must be between 1 - 65535");
        }else{
            newCommand.setRconPort(rconPort);
        }
        if(rconPassword.trim().isEmpty()){
            errors.add("Rcon password can not be empty");
        }else{
            newCommand.setRconPassword(rconPassword);
        }
        if(rconCommand.trim().isEmpty()){
            errors.add("Rcon command can not be empty");
        }else{
            newCommand.setRconCommand(rconCommand);
        }

        //set repeat count
        final int repeatCount = rconSetup.getRepeatCount();
        // Both repeat values are read before either is checked; the count must be at least 1 and
        // the delay at least 0.
        final int repeatDelay = rconSetup.getRepeatDelay();
        if(repeatCount < 1){
            errors.add("Repeat count must be 1 or greater");
        }else{
            newCommand.setRepeatCount(repeatCount);
        }

        //set repeat delay
        if(repeatDelay < 0){
            errors.add("Repeat delay must be 0 ir greater");
        }else{
            newCommand.setRepeatDelay(repeatDelay);
        }

        //display errors and return if any exist
        if(errors.hasError()){
            errors.display();
            return;
        }

        //save
        newCommand.save();

        //refresh commands
        populateCommands(newCommand);

        //display success message
        saveSuccessConfirmation();
    }

    /**
     * A sound-only command has no card settings, so the sound path is required here instead of
     * optional.
     */
    private void saveSoundOnly() {
        final Errors errors = new Errors().setParent(frame);

        final Command newCommand = new Command();

        //set command name
        final String commandName = getEffectiveCommandName().trim();
        if (commandName.isEmpty()) {
            errors.add("Command name can not be empty");
        }else newCommand.setCommandName(commandName.trim());

        //set command type
        newCommand.setType(Command.CommandType.SOUND_ONLY);

        //set enabled
        newCommand.setEnabled(chkChatCommandEnabled.isSelected());

        //set permission
        newCommand.setCommandPermission((String) cmbChatCommandPermission.getSelectedItem());

        //set user cooldown
        final long userCooldown = Long.parseLong(txtUserCooldown.getText());
        if (userCooldown < 0) {
            errors.add("User cooldown must be 0 or greater");
        }else{
            newCommand.setUserCooldown(userCooldown);
            //set user cooldown time unit
            newCommand.setUserCooldownTimeUnit((String) cmbUserCooldown.getSelectedItem());
        }

        //set global cooldown
        final long commandCooldown = Long.parseLong(txtCommandCooldown.getText());
        if (commandCooldown < 0) {
            errors.add("Command cooldown must be 0 or greater");
        }else{
            newCommand.setGlobalCooldown(commandCooldown);
            //set global cooldown time unit
            newCommand.setGlobalCooldownTimeUnit((String) cmbCommandCooldown.getSelectedItem());
        }

        //sound is required for this type
        if (txtChatCommandSoundFile.getText().trim().isEmpty()) {
            // Checked on the trimmed path; the trimmed path is what gets stored.
            errors.add("You must add a sound for sound only command");
        }else {
            newCommand.setSound(txtChatCommandSoundFile.getText().trim());
        }

        //display errors and return if any exist
        if(errors.hasError()){
            errors.display();
            return;
        }

        //save
        newCommand.save();

        //refresh commands
        populateCommands(newCommand);

        //display success message
        saveSuccessConfirmation();
    }

    /**
     * A static command needs only a non-empty output text from staticSetup besides the shared
     * fields.
     */
    private void saveStatic() {
        final Errors errors = new Errors().setParent(frame);

        final Command newCommand = new Command();

        //set command name
        final String commandName = getEffectiveCommandName().trim();
        if (commandName.isEmpty()) {
            errors.add("Command name can not be empty");
        }else newCommand.setCommandName(commandName);

        //set command type
        newCommand.setType(Command.CommandType.STATIC);

        //set enabled
        newCommand.setEnabled(chkChatCommandEnabled.isSelected());

        //set permission
        newCommand.setCommandPermission((String) cmbChatCommandPermission.getSelectedItem());

        //set user cooldown
        final long userCooldown = Long.parseLong(txtUserCooldown.getText());
        if (userCooldown < 0) {
            errors.add("User cooldown must be 0 or greater");
        }else{
            newCommand.setUserCooldown(userCooldown);
            //set user cooldown time unit
            newCommand.setUserCooldownTimeUnit((String) cmbUserCooldown.getSelectedItem());
        }

        //set global cooldown
        final long commandCooldown = Long.parseLong(txtCommandCooldown.getText());
        if (commandCooldown < 0) {
            errors.add("Command cooldown must be 0 or greater");
        }else{
            newCommand.setGlobalCooldown(commandCooldown);
            //set global cooldown time unit
            newCommand.setGlobalCooldownTimeUnit((String) cmbCommandCooldown.getSelectedItem());
        }

        //set sound if exists
        if (!txtChatCommandSoundFile.getText().trim().isEmpty()) {
            newCommand.setSound(txtChatCommandSoundFile.getText().trim());
        }

        //set output
        final String output = staticSetup.getOutput();
        // Not trimmed before the test, so output made only of spaces is accepted.
        if(output.isEmpty()) errors.add("Output can not be empty");
        else newCommand.setResponse(output);

        //display errors and return if any exist
        if(errors.hasError()){
            errors.display();
            return;
        }

        //save
        newCommand.save();

        //refresh commands
        populateCommands(newCommand);

        //display success message
        saveSuccessConfirmation();
    }

    /**
     * A system command needs a non-blank command text and valid repeat settings from
     * systemCommandSetup.
     */
    private void saveSystemCommand() {
        final Errors errors = new Errors().setParent(frame);

        final Command newCommand = new Command();

        //set command name
        final String commandName = getEffectiveCommandName().trim();
        if (commandName.isEmpty()) {
            errors.add("Command name can not be empty");
        }else newCommand.setCommandName(commandName);

        //set command type
        newCommand.setType(Command.CommandType.SYSTEM_COMMAND);

        //set enabled
        newCommand.setEnabled(chkChatCommandEnabled.isSelected());

        //set permission
        newCommand.setCommandPermission((String) cmbChatCommandPermission.getSelectedItem());

        //set user cooldown
        final long userCooldown = Long.parseLong(txtUserCooldown.getText());
        if (userCooldown < 0) {
            errors.add("User cooldown must be 0 or greater");
        }else{
            newCommand.setUserCooldown(userCooldown);
            //set user cooldown time unit
            newCommand.setUserCooldownTimeUnit((String) cmbUserCooldown.getSelectedItem());
        }

        //set global cooldown
        final long commandCooldown = Long.parseLong(txtCommandCooldown.getText());
        if (commandCooldown < 0) {
            errors.add("Command cooldown must be 0 or greater");
        }else{
            newCommand.setGlobalCooldown(commandCooldown);
            //set global cooldown time unit
            newCommand.setGlobalCooldownTimeUnit((String) cmbCommandCooldown.getSelectedItem());
        }

        //set sound if exists
        if (!txtChatCommandSoundFile.getText().trim().isEmpty()) {
            newCommand.setSound(txtChatCommandSoundFile.getText().trim());
        }

        //check system command field if need to be set
        final String systemCommand = systemCommandSetup.getSystemCommand();
        // Read before validation; the count must be at least 1 and the delay at least 0, as for
        // the other repeatable types.
        final int repeatCount = systemCommandSetup.getRepeatCount();
        final int repeatDelay = systemCommandSetup.getRepeatDelay();
        if(systemCommand.trim().isEmpty()){
            errors.add("System command can not be empty");
        }else{
            newCommand.setSystemCommand(systemCommand);
        }

        //set repeat count
        if(repeatCount < 1){
            errors.add("Repeat count must be 1 or greater");
        }else{
            newCommand.setRepeatCount(repeatCount);
        }

        //set repeat delay
        if(repeatDelay < 0){
            errors.add("Repeat delay must be 0 or greater");
        }else{
            newCommand.setRepeatDelay(repeatDelay);
        }

        //display errors and return if any exist
        if(errors.hasError()){
            errors.display();
            return;
        }

        //save
        newCommand.save();

        //refresh commands
        populateCommands(newCommand);

        //display success message
        saveSuccessConfirmation();
    }


    /**
     * Empties the sound path, which also disables the remove button through its listener, and
     * resets every setup helper, so no card keeps values from the previously shown command.
     */
    private void clearFields() {
        txtChatCommandSoundFile.setText("");
        aliasSetup.resetAll();
        commandListSetup.resetAll();
        counterSetup.resetAll();
        staticSetup.resetAll();
        keyBindSetup.resetAll();
        mouseBindSetup.resetAll();
        rconSetup.resetAll();
        systemCommandSetup.resetAll();
        queueSetup.resetAll();
        // Ends by setting the type selector to its first entry, Alias.
        cmbChatCommandType.setSelectedIndex(0);
    }

    /**
     * Maps the stored type to its index in the type model, whose order is set in the UI setup; the
     * type listener reacting to that selection then fills the card and shared fields. Types with
     * no entry in the model leave the selector unchanged.
     */
    private void populateFields(Command selected) {
        switch (selected.getType()){
            case ALIAS -> cmbChatCommandType.setSelectedIndex(0);
            case CMDLIST -> cmbChatCommandType.setSelectedIndex(1);
            case COUNTER -> cmbChatCommandType.setSelectedIndex(2);
            case KEYBIND -> cmbChatCommandType.setSelectedIndex(3);
            case MOUSEBIND -> cmbChatCommandType.setSelectedIndex(4);
            case RCON -> cmbChatCommandType.setSelectedIndex(5);
            case SOUND_ONLY -> cmbChatCommandType.setSelectedIndex(6);
            case STATIC -> cmbChatCommandType.setSelectedIndex(7);
            case SYSTEM_COMMAND -> cmbChatCommandType.setSelectedIndex(8);
            case QUEUE -> cmbChatCommandType.setSelectedIndex(9);
            default -> {}
        }
    }

    /**
     * Public way to reload the command list; passing a nameless Command means no saved entry is
     * reselected.
     */
    public void populateCommand() {
        populateCommands(new Command());
    }

    /**
     * Rebuilds the name combo from Main.config and reselects the entry whose name equals that of
     * existing, so a freshly saved command stays selected.
     */
    private void populateCommands(Command existing) {
        // Stays empty for a nameless Command, and no listed command is selected by an empty name
        // below.
        String existingName = "";
        if(existing.getCommandName() != null){
            existingName = existing.getCommandName();
        }
        cmbChatCommandName.removeAllItems();
        // The nameless placeholder always sits at index 0; the name listener treats picking it as
        // starting a new command.
        cmbChatCommandName.addItem(new Command());
        for(Command command : Main.config.getChatCommands()) {
            final Command.CommandType type = command.getType();
            // These types are left out of this editor's list.
            if (type.equals(Command.CommandType.MAGIC8BALL)
                    || type.equals(Command.CommandType.QUOTE)
                    || type.equals(Command.CommandType.FOLLOWAGE)
                    || type.equals(Command.CommandType.TIMED)) {
                // these types are not listed here
                continue;
            }
            cmbChatCommandName.addItem(command);
            // The name match is exact and case-sensitive; if two entries share a name, the later
            // one stays selected.
            if(existingName.equals(command.getCommandName())) cmbChatCommandName.setSelectedIndex(cmbChatCommandName.getItemCount() - 1);
        }
    }

    /**
     * Returns the root panel for embedding in the parent window; the listeners wired in the
     * constructor stay attached to it.
     */
    public JPanel getPanel() {
        return panelMain;
    }

    /**
     * Builds the widget tree: a name row on top, a setup section holding type, enabled flag,
     * permission, cooldowns, sound and the card host, and a row with the save and delete buttons.
     * The constructor depends on every field assigned here.
     */
    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        panelMain.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JPanel panelContent = new JPanel();
        panelContent.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panelMain.add(panelContent, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel lblCommandName = new JLabel();
        lblCommandName.setText("Command name:");
        panelContent.add(lblCommandName, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmbChatCommandName = new JComboBox<>();
        // Editable so a new command name can be typed in place of choosing a saved one.
        cmbChatCommandName.setEditable(true);
        cmbChatCommandName.setModel(new DefaultComboBoxModel<>());
        panelContent.add(cmbChatCommandName, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panelCommandSetup = new JPanel();
        panelCommandSetup.setLayout(new GridLayoutManager(7, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panelContent.add(panelCommandSetup, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        panelCommandSetup.setBorder(BorderFactory.createTitledBorder(null, "Command Setup", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JLabel lblCommandType = new JLabel();
        lblCommandType.setText("Command type:");
        panelCommandSetup.add(lblCommandType, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panelCommandSetup.add(new Spacer(), new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        cmbChatCommandType = new JComboBox<>();
        // The order of these entries is the index order that populateFields uses, and their
        // spelling is the text matched in the type listener and saveCommand.
        final DefaultComboBoxModel<String> typeModel = new DefaultComboBoxModel<>();
        typeModel.addElement("Alias");
        typeModel.addElement("Command List");
        typeModel.addElement("Counter");
        typeModel.addElement("Key Bind");
        typeModel.addElement("Mouse Bind");
        typeModel.addElement("Rcon");
        typeModel.addElement("Sound Only");
        typeModel.addElement("Static");
        typeModel.addElement("System Command");
        typeModel.addElement("Queue");
        cmbChatCommandType.setModel(typeModel);
        panelCommandSetup.add(cmbChatCommandType, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        chkChatCommandEnabled = new JCheckBox();
        // New commands default to enabled.
        chkChatCommandEnabled.setSelected(true);
        chkChatCommandEnabled.setText("Enabled");
        panelCommandSetup.add(chkChatCommandEnabled, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panelCooldowns = new JPanel();
        panelCooldowns.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panelCommandSetup.add(panelCooldowns, new GridConstraints(2, 0, 1, 4, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panelCooldowns.setBorder(BorderFactory.createTitledBorder(null, "Command cooldowns", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JLabel lblUserCooldown = new JLabel();
        lblUserCooldown.setText("User cooldown:");
        panelCooldowns.add(lblUserCooldown, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmbUserCooldown = new JComboBox<>();
        // Cooldown controls start disabled and are enabled by the type listener for every type
        // other than Alias.
        cmbUserCooldown.setEnabled(false);
        final DefaultComboBoxModel<String> userCooldownModel = new DefaultComboBoxModel<>();
        userCooldownModel.addElement("Seconds");
        userCooldownModel.addElement("Minutes");
        userCooldownModel.addElement("Hours");
        cmbUserCooldown.setModel(userCooldownModel);
        panelCooldowns.add(cmbUserCooldown, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel lblCommandCooldown = new JLabel();
        lblCommandCooldown.setText("Command cooldown:");
        panelCooldowns.add(lblCommandCooldown, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmbCommandCooldown = new JComboBox<>();
        cmbCommandCooldown.setEnabled(false);
        final DefaultComboBoxModel<String> commandCooldownModel = new DefaultComboBoxModel<>();
        commandCooldownModel.addElement("Seconds");
        commandCooldownModel.addElement("Minutes");
        commandCooldownModel.addElement("Hours");
        cmbCommandCooldown.setModel(commandCooldownModel);
        panelCooldowns.add(cmbCommandCooldown, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtUserCooldown = new JFormattedTextField();
        txtUserCooldown.setEnabled(false);
        // Starts at "0" so Long.parseLong has a valid number even if the user never edits the
        // field.
        txtUserCooldown.setText("0");
        panelCooldowns.add(txtUserCooldown, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        txtCommandCooldown = new JFormattedTextField();
        txtCommandCooldown.setEnabled(false);
        txtCommandCooldown.setText("0");
        panelCooldowns.add(txtCommandCooldown, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        panelCommandType = new JPanel();
        // The CardLayout that the constructor casts and caches as layout.
        panelCommandType.setLayout(new CardLayout(0, 0));
        panelCommandSetup.add(panelCommandType, new GridConstraints(5, 0, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel lblPermission = new JLabel();
        // Called with no font name and negative style and size, so the label keeps its current
        // font's name, style and size and only gains the fallback handling.
        final Font lblPermissionFont = $$$getFont$$$(null, -1, -1, lblPermission.getFont());
        if (lblPermissionFont != null) lblPermission.setFont(lblPermissionFont);
        lblPermission.setHorizontalAlignment(JLabel.RIGHT);
        lblPermission.setHorizontalTextPosition(JLabel.RIGHT);
        lblPermission.setText("Permission:");
        panelCommandSetup.add(lblPermission, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmbChatCommandPermission = new JComboBox<>();
        final DefaultComboBoxModel<String> permissionModel = new DefaultComboBoxModel<>();
        permissionModel.addElement("Everyone");
        permissionModel.addElement("VIP");
        permissionModel.addElement("Subscriber");
        permissionModel.addElement("Moderator");
        cmbChatCommandPermission.setModel(permissionModel);
        panelCommandSetup.add(cmbChatCommandPermission, new GridConstraints(1, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panelSound = new JPanel();
        panelSound.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panelCommandSetup.add(panelSound, new GridConstraints(3, 0, 2, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        panelSound.setBorder(BorderFactory.createTitledBorder(null, "Command Sound", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JLabel lblSound = new JLabel();
        lblSound.setText("Sound:");
        panelSound.add(lblSound, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtChatCommandSoundFile = new JTextField();
        // Not editable, so the path is set only through the browse and remove buttons or from a
        // loaded command.
        txtChatCommandSoundFile.setEditable(false);
        panelSound.add(txtChatCommandSoundFile, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        cmdChatCommandBrowseSounds = new JButton();
        cmdChatCommandBrowseSounds.setEnabled(false);
        cmdChatCommandBrowseSounds.setText("Browse Sounds");
        panelSound.add(cmdChatCommandBrowseSounds, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdChatCommandRemoveSound = new JButton();
        cmdChatCommandRemoveSound.setEnabled(false);
        cmdChatCommandRemoveSound.setText("Remove Sound");
        panelSound.add(cmdChatCommandRemoveSound, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panelCommandSetup.add(new Spacer(), new GridConstraints(6, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JPanel panelButtons = new JPanel();
        panelButtons.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panelContent.add(panelButtons, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdChatCommandSave = new JButton();
        // Save and delete both start disabled until a command is selected or a name is typed.
        cmdChatCommandSave.setEnabled(false);
        cmdChatCommandSave.setText("Save");
        panelButtons.add(cmdChatCommandSave, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdDelete = new JButton();
        cmdDelete.setEnabled(false);
        cmdDelete.setText("Delete");
        panelButtons.add(cmdDelete, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * Returns the same root panel as getPanel.
     */
    public JComponent $$$getRootComponent$$$() {
        return panelMain;
    }

    /**
     * Returns null when there is no current font. A requested name is used only if that font can
     * show both 'a' and '1'; otherwise, and when no name is given, the current font's name is
     * kept. A negative style or size keeps the current one, so (null, -1, 12) with a bold 11-point
     * font gives that font bold at 12 points.
     */
    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
        if (currentFont == null) return null;
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            final Font testFont = new Font(fontName, Font.PLAIN, 10);
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = currentFont.getName();
            }
        }
        final Font font = new Font(resultName, style >= 0 ? style : currentFont.getStyle(), size >= 0 ? size : currentFont.getSize());
        //mac needs a plain font, other systems go through StyleContext for fallback fonts
        final Font fontWithFallback = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac")
                ? new Font(font.getFamily(), font.getStyle(), font.getSize())
                : new StyleContext().getFont(font.getFamily(), font.getStyle(), font.getSize());
        // The result is always a FontUIResource, wrapping a plain Font when needed.
        return fontWithFallback instanceof FontUIResource ? fontWithFallback : new FontUIResource(fontWithFallback);
    }
}
