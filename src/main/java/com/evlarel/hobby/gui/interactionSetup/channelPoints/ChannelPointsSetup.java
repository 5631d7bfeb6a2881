package com.evlarel.hobby.gui.interactionSetup.channelPoints;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.evlarel.errors.Errors;
import com.evlarel.hobby.gui.interactionSetup.integrationTypes.gameInteraction.KeyBindSetup;
import com.evlarel.hobby.gui.interactionSetup.integrationTypes.gameInteraction.MouseBindSetup;
import com.evlarel.hobby.gui.interactionSetup.integrationTypes.gameInteraction.RconSetup;
import com.evlarel.hobby.gui.interactionSetup.integrationTypes.gameInteraction.SystemCommandSetup;
import com.evlarel.hobby.objects.interactions.CustomRewards;
import com.evlarel.hobby.startup.Main;
import com.evlarel.jtwitch.exceptions.MissingRequiredScopeException;
import com.evlarel.jtwitch.exceptions.UserNotInitializedException;
import com.evlarel.jtwitch.rewards.CustomReward;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Insets;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ChannelPointsSetup {
    private final KeyBindSetup keyBindSetup;
    private final MouseBindSetup mouseBindSetup;
    private final RconSetup rconSetup;
    private final SystemCommandSetup systemCommandSetup;
    private JPanel panelMain;
    private JCheckBox chkShowOnlyEnabled;
    private JButton cmdRefreshRewards;
    private JComboBox<CustomReward> cmbReward;
    private JComboBox<String> cmbAction;
    private JTextField txtSound;
    private JButton cmdSoundBrowse;
    private JButton cmdSoundRemove;
    private JPanel panelActions;
    private JButton cmdSave;
    private JButton cmdDelete;

    private final JFrame frame;

    private final CardLayout layout;

    private CustomRewards customReward;

    public ChannelPointsSetup(JFrame frame) {

        this.keyBindSetup = new KeyBindSetup();
        this.mouseBindSetup = new MouseBindSetup();
        this.rconSetup = new RconSetup();
        this.layout = (CardLayout) this.panelActions.getLayout();
        this.systemCommandSetup = new SystemCommandSetup(frame);

        this.frame = frame;

        this.panelActions.add(new JPanel(), "empty");
        this.panelActions.add(this.keyBindSetup.getPanel(), "keyBind");
        this.panelActions.add(this.mouseBindSetup.getPanel(), "mouseBind");
        this.panelActions.add(this.rconSetup.getPanel(), "rcon");
        this.panelActions.add(this.systemCommandSetup.getPanel(), "systemCommand");

        this.refreshRewards();

        /*
        Events
         */
        this.cmbAction.addActionListener(e -> {

            String selection = this.cmbAction.getItemAt(this.cmbAction.getSelectedIndex());

            if (selection.equals("Key Bind")) {
                this.layout.show(this.panelActions, "keyBind");
            }
            if (selection.equals("Mouse Bind")) {
                this.layout.show(this.panelActions, "mouseBind");
            }
            if (selection.equals("RCon")) {
                this.layout.show(this.panelActions, "rcon");
            }
            if (selection.isEmpty() || selection.equals("Sound Only")) {
                this.layout.show(this.panelActions, "empty");
            }
            if (selection.equals("System Command")) {
                this.layout.show(this.panelActions, "systemCommand");
            }

            this.cmdSoundBrowse.setEnabled(!selection.isEmpty());
        });
        this.chkShowOnlyEnabled.addActionListener(e -> {
            this.refreshRewards();
        });
        this.cmdRefreshRewards.addActionListener(e -> {
            this.refreshRewards();
        });
        this.cmbReward.addActionListener(e -> {

            CustomReward reward = (CustomReward) this.cmbReward.getSelectedItem();

            if (reward == null) {
                return;
            }

            if (reward.getTitle().isEmpty()) {
                this.cmdSave.setEnabled(false);
                this.cmdDelete.setEnabled(false);

                this.cmbAction.setEnabled(false);
                this.cmbAction.setSelectedIndex(0);
            } else {
                this.cmdSave.setEnabled(true);
                this.customReward = Main.config.getReward(reward.getId());

                this.cmdDelete.setEnabled(this.customReward != null);

                this.cmbAction.setEnabled(true);

                this.populateRewardData(this.customReward);
            }
        });
        this.cmdSave.addActionListener(e -> {
            CustomReward customReward = (CustomReward) this.cmbReward.getSelectedItem();

            assert customReward != null;
            if (customReward.getTitle().isEmpty()) {
                new Errors("You must first select an reward.", true, this.frame);
                return;
            }

            this.saveReward(customReward);
        });
        this.cmbAction.addActionListener(e -> this.cmdSave.setEnabled(this.cmbAction.getSelectedIndex() != 0));
        this.cmdSoundRemove.addActionListener(e -> {
            this.txtSound.setText("");
            this.cmdSoundRemove.setEnabled(!this.txtSound.getText().trim().isEmpty());
        });
        this.cmdSoundBrowse.addActionListener(e -> {

            // Create a file dialog
            FileDialog fd = new FileDialog(this.frame, "Select a sound file", FileDialog.LOAD);

            // Set the filename mask
            fd.setFile("*.wav;*.mp3");

            // Display the file dialog
            fd.setVisible(true);

            String filename = fd.getFile();
            String path = fd.getDirectory();

            if (filename != null) {
                this.txtSound.setText(path + filename);
            }

            this.cmdSoundRemove.setEnabled(!this.txtSound.getText().trim().isEmpty());
        });
        this.cmdDelete.addActionListener(e -> {

            CustomReward rewards = this.cmbReward.getItemAt(this.cmbReward.getSelectedIndex());
            CustomRewards reward = Main.config.getReward(rewards.getId());

            if (reward == null) {
                new Errors("There is nothing associated with the reward: " + rewards.getTitle(), true, this.frame);
                return;
            }

            int si = this.cmbReward.getSelectedIndex();

            reward.deleteReward();
            this.refreshRewards();

            this.cmbReward.setSelectedIndex(si);

            new Errors("Action removed from reward: " + rewards.getTitle(), true, this.frame);
        });
    }

    private void saveReward(CustomReward customReward) {

        String title = customReward.getTitle();
        String action = (String) this.cmbAction.getSelectedItem();
        Errors errors = new Errors().setParent(this.frame);
        CustomRewards reward = new CustomRewards();

        reward.setTitle(title);
        reward.setId(((CustomReward) Objects.requireNonNull(this.cmbReward.getSelectedItem())).getId());

        String sound = this.txtSound.getText().trim();
        String repeatCountError = "Repeat count must be 1 or greater";
        String repeatDelayError = "Repeat delay must be 0 or greater";

        switch (Objects.requireNonNull(action)) {
            case "Key Bind":
                reward.setType("KEYBIND");
                reward.setSound(sound);

                if (this.keyBindSetup.getKeyBind().getCombo().isEmpty()) {
                    errors.add("You must set a key bind to save");
                } else {
                    reward.setKeyBindCombo(this.keyBindSetup.getKeyBind());
                }

                if (this.keyBindSetup.getRepeatCount() < 1) {
                    errors.add(repeatCountError);
                } else {
                    reward.setCommandRepeatAmount(this.keyBindSetup.getRepeatCount());
                }
                if (this.keyBindSetup.getRepeatDelay() < 0) {
                    errors.add(repeatDelayError);
                } else {
                    reward.setDelayBetweenCommands(this.keyBindSetup.getRepeatDelay());
                }

                break;
            case "Mouse Bind":
                reward.setType("MOUSEBIND");
                reward.setSound(sound);

                if (this.mouseBindSetup.getMouseBind().getFormattedButton().isEmpty()) {
                    errors.add("You must set a mouse bind to save");
                } else {
                    reward.setMouseBind(this.mouseBindSetup.getMouseBind());
                }

                if (this.mouseBindSetup.getRepeatCount() < 1) {
                    errors.add(repeatCountError);
                } else {
                    reward.setCommandRepeatAmount(this.mouseBindSetup.getRepeatCount());
                }
                if (this.mouseBindSetup.getRepeatDelay() < 0) {
                    errors.add(repeatDelayError);
                } else {
                    reward.setDelayBetweenCommands(this.mouseBindSetup.getRepeatDelay());
                }

                break;
            case "RCon":
                reward.setType("RCON");
                reward.setSound(sound);

                if (this.rconSetup.getIP().isEmpty()) {
                    errors.add("Rcon IP address can not be empty");
                } else {
                    reward.setRconIp(this.rconSetup.getIP());

                }
                if (this.rconSetup.getPort() < 1 || this.rconSetup.getPort() > 65535) {
                    errors.add("Rcon port must be between 1 - 65535");
                } else {
                    reward.setRconPort(String.valueOf(this.rconSetup.getPort()));
                }
                if (this.rconSetup.getPassword().trim().isEmpty()) {
                    errors.add("Rcon password can not be empty");
                } else {
                    reward.setRconPassword(this.rconSetup.getPassword().trim());
                }
                if (this.rconSetup.getCommand().trim().isEmpty()) {
                    errors.add("Rcon command can not be empty");
                } else {
                    reward.setRconCommand(this.rconSetup.getCommand().trim());
                }

                if (this.rconSetup.getRepeatCount() < 1) {
                    errors.add(repeatCountError);
                } else {
                    reward.setCommandRepeatAmount(this.rconSetup.getRepeatCount());
                }
                if (this.rconSetup.getRepeatDelay() < 0) {
                    errors.add(repeatDelayError);
                } else {
                    reward.setDelayBetweenCommands(this.rconSetup.getRepeatDelay());
                }

                break;
            case "Sound Only":
                if (sound.isEmpty()) {
                    errors.add("Sound can not be empty");
                    break;
                }
                reward.setType("SOUND").setSound(sound);

                break;
            case "System Command":
                reward.setType("COMMAND");
                reward.setSound(sound);

                if (this.systemCommandSetup.getSystemCommand().trim().isEmpty()) {
                    errors.add("Command can not be empty");
                } else {
                    reward.setSystemCommand(this.systemCommandSetup.getSystemCommand().trim());
                }

                if (this.systemCommandSetup.getRepeatCount() < 1) {
                    errors.add(repeatCountError);
                } else {
                    reward.setCommandRepeatAmount(this.systemCommandSetup.getRepeatCount());
                }
                if (this.systemCommandSetup.getRepeatDelay() < 0) {
                    errors.add(repeatDelayError);
                } else {
                    reward.setDelayBetweenCommands(this.systemCommandSetup.getRepeatDelay());
                }

                break;
        }

        if (errors.hasError()) {
            errors.display();
            return;
        }

        reward.saveReward();
        errors.add("Reward saved").display();
    }

    private void populateRewardData(CustomRewards customReward) {

        this.txtSound.setText("");

        this.keyBindSetup.resetAll();
        this.mouseBindSetup.resetAll();
        this.rconSetup.resetAll();
        this.systemCommandSetup.resetAll();

        this.cmbAction.setSelectedIndex(0);
        this.cmdSoundRemove.setEnabled(false);

        if (customReward == null) {
            return;
        }

        switch (customReward.getType()) {
            case "RCON":
                this.txtSound.setText(customReward.getSound());
                this.rconSetup.setIP(customReward.getRconIp());
                this.rconSetup.setPort(Integer.parseInt(customReward.getRconPort()));
                this.rconSetup.setPassword(customReward.getRconPassword());
                this.rconSetup.setCommand(customReward.getRconCommand());
                this.rconSetup.setRepeatCount(customReward.getCommandRepeatAmount());
                this.rconSetup.setRepeatDelay(customReward.getDelayBetweenCommands());

                this.cmbAction.setSelectedIndex(3);
                break;
            case "COMMAND":
                this.txtSound.setText(customReward.getSound());
                this.systemCommandSetup.setSystemCommand(customReward.getSystemCommand());
                this.systemCommandSetup.setRepeatCount(customReward.getCommandRepeatAmount());
                this.systemCommandSetup.setRepeatDelay(customReward.getDelayBetweenCommands());

                this.cmbAction.setSelectedIndex(5);
                break;
            case "KEYBIND":
                this.txtSound.setText(customReward.getSound());
                this.keyBindSetup.setKeyBind(customReward.getKeyBindCombo());
                this.keyBindSetup.setRepeatCount(customReward.getCommandRepeatAmount());
                this.keyBindSetup.setRepeatDelay(customReward.getDelayBetweenCommands());

                this.cmbAction.setSelectedIndex(1);
                break;
            case "MOUSEBIND":
                this.txtSound.setText(customReward.getSound());
                this.mouseBindSetup.setMouseBind(customReward.getMouseBind());
                this.mouseBindSetup.setRepeatCount(customReward.getCommandRepeatAmount());
                this.mouseBindSetup.setRepeatDelay(customReward.getDelayBetweenCommands());

                this.cmbAction.setSelectedIndex(2);
                break;
            case "SOUND":
                this.txtSound.setText(customReward.getSound());
                this.cmbAction.setSelectedIndex(4);
                break;
        }

        this.cmdSoundRemove.setEnabled(!this.txtSound.getText().trim().isEmpty());
    }

    public JPanel getPanel() {
        return this.panelMain;
    }

    private void refreshRewards() {

        this.cmbReward.removeAllItems();
        this.cmbReward.addItem(new CustomReward());

        try {
            for (CustomReward reward : Main.twitchStreamer.getCustomRewards()) {

                if (this.chkShowOnlyEnabled.isSelected()) {
                    if (reward.isEnabled()) {
                        this.cmbReward.addItem(reward);
                    }
                } else {
                    this.cmbReward.addItem(reward);
                }

            }
        } catch (UserNotInitializedException e) {
            e.printStackTrace();
        } catch (MissingRequiredScopeException e) {
            new Errors().add("Missing required scope: " + e.getMessage()).display();
        }

    }

    {
// GUI initializer generated by IntelliJ IDEA GUI Designer
// >>> IMPORTANT!! <<<
// DO NOT EDIT OR ADD ANY CODE HERE!
        $$$setupUI$$$();
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        panelMain.setLayout(new GridLayoutManager(8, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JLabel label1 = new JLabel();
        label1.setText("Only custom rewards will show up here. The defaults");
        panelMain.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        panelMain.add(spacer1, new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JLabel label2 = new JLabel();
        label2.setText("(Highlight message, pick a subscriber emote, etc...) will not be in the list.");
        panelMain.add(label2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        chkShowOnlyEnabled = new JCheckBox();
        chkShowOnlyEnabled.setText("Show only rewards that are enabled on Twitch");
        panelMain.add(chkShowOnlyEnabled, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panelMain.add(panel1, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label3 = new JLabel();
        label3.setText("Redemption Reward:");
        panel1.add(label3, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdRefreshRewards = new JButton();
        cmdRefreshRewards.setText("Refresh");
        panel1.add(cmdRefreshRewards, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmbReward = new JComboBox();
        panel1.add(cmbReward, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label4 = new JLabel();
        label4.setText("Action:");
        panel1.add(label4, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmbAction = new JComboBox();
        cmbAction.setEnabled(false);
        final DefaultComboBoxModel defaultComboBoxModel1 = new DefaultComboBoxModel();
        defaultComboBoxModel1.addElement("");
        defaultComboBoxModel1.addElement("Key Bind");
        defaultComboBoxModel1.addElement("Mouse Bind");
        defaultComboBoxModel1.addElement("RCon");
        defaultComboBoxModel1.addElement("Sound Only");
        defaultComboBoxModel1.addElement("System Command");
        cmbAction.setModel(defaultComboBoxModel1);
        panel1.add(cmbAction, new GridConstraints(1, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panelMain.add(panel2, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label5 = new JLabel();
        label5.setText("Sound File:");
        panel2.add(label5, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtSound = new JTextField();
        txtSound.setEditable(false);
        panel2.add(txtSound, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        cmdSoundBrowse = new JButton();
        cmdSoundBrowse.setText("Browse");
        panel2.add(cmdSoundBrowse, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdSoundRemove = new JButton();
        cmdSoundRemove.setEnabled(false);
        cmdSoundRemove.setText("Remove");
        panel2.add(cmdSoundRemove, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panelActions = new JPanel();
        panelActions.setLayout(new CardLayout(0, 0));
        panelMain.add(panelActions, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panelMain.add(panel3, new GridConstraints(7, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        cmdSave = new JButton();
        cmdSave.setEnabled(false);
        cmdSave.setText("Save");
        panel3.add(cmdSave, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdDelete = new JButton();
        cmdDelete.setEnabled(false);
        cmdDelete.setText("Delete Action");
        panel3.add(cmdDelete, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return panelMain;
    }

}
