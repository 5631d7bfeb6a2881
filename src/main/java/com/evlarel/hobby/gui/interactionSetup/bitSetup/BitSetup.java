/*
 * Page of the Interactions tab for bit rewards: what a cheer of exactly min bits ("Exact") or of
 * min to max bits ("Range") plays and runs, as ChatListener matches them. Picking a reward in the
 * list fills the fields and the action's card, and the empty first entry starts a new one, which
 * gets a random id. Save validates the fields and stores the reward through Config.saveBitReward
 * in the keys that BitReward reads; Delete removes it through Config.deleteBitReward after
 * confirmation. The default bit sound, played when no reward matches, is stored as soon as it is
 * picked or removed.
 */
package com.evlarel.hobby.gui.interactionSetup.bitSetup;

import com.evlarel.hobby.gui.interactionSetup.InteractionSetup;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.eclipsesource.json.JsonObject;
import com.evlarel.errors.Errors;
import com.evlarel.hobby.gui.interactionSetup.integrationTypes.gameInteraction.KeyBindSetup;
import com.evlarel.hobby.gui.interactionSetup.integrationTypes.gameInteraction.MouseBindSetup;
import com.evlarel.hobby.gui.interactionSetup.integrationTypes.gameInteraction.RconSetup;
import com.evlarel.hobby.gui.interactionSetup.integrationTypes.gameInteraction.SystemCommandSetup;
import com.evlarel.hobby.objects.interactions.BitReward;
import com.evlarel.hobby.startup.Main;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Insets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.UUID;

import javax.swing.BorderFactory;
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
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * The constructor wires one listener per control, and the reward list drives the rest: each change
 * of its selection reloads every field through populateBitReward, so saving and deleting refresh
 * the page just by refilling that list.
 */
public class BitSetup {
    /**
     * One editor per non-sound action; each keeps its own repeat count and delay, which
     * populateBitReward sets alike on all four and saveBitReward reads only from the editor of the
     * chosen action.
     */
    private final KeyBindSetup keyBindSetup;
    private final MouseBindSetup mouseBindSetup;
    private final RconSetup rconSetup;
    private final SystemCommandSetup systemCommandSetup;
    private JPanel panelMain;
    private JTextField txtDefaultSound;
    private JButton cmdDefaultSoundBrowse;
    private JButton cmdDefaultSoundRemove;
    private JComboBox<String> cmbBitReward;
    private JCheckBox chkEnabled;
    private JComboBox<String> cmbType;
    private JFormattedTextField txtMin;
    private JFormattedTextField txtMax;
    private JComboBox<String> cmbAction;
    private JTextField txtSound;
    private JButton cmdSoundBrowse;
    private JButton cmdSoundRemove;
    private JPanel panelActions;
    private JButton cmdSave;
    private JButton cmdDelete;

    /**
     * Parent window for the file dialogs, the error and result messages and the delete
     * confirmation; the system command editor is given it too.
     */
    private final JFrame frame;
    /**
     * The CardLayout of panelActions, kept so the action combo's listener can switch cards by
     * name.
     */
    private final CardLayout layout;
    /**
     * The stored rewards in list order; list entry i + 1 shows bitRewards.get(i).
     */
    private ArrayList<BitReward> bitRewards = new ArrayList<>();

    public BitSetup(JFrame frame) {
        // Builds every component first; the fields used below are null until it has run.
        $$$setupUI$$$();
        this.frame = frame;
        this.keyBindSetup = new KeyBindSetup();
        this.mouseBindSetup = new MouseBindSetup();
        this.rconSetup = new RconSetup();
        this.systemCommandSetup = new SystemCommandSetup(frame);
        // The cast holds because $$$setupUI$$$ gives panelActions a CardLayout. The Sound Only
        // card added next is an empty panel, since the sound field sits above the cards and every
        // action shares it.
        this.layout = (CardLayout) panelActions.getLayout();
        // Cards are named by the action strings of cmbAction.
        panelActions.add(new JPanel(), "Sound Only");
        panelActions.add(rconSetup.getPanel(), "RCon");
        panelActions.add(systemCommandSetup.getPanel(), "System Command");
        panelActions.add(keyBindSetup.getPanel(), "KeyBind");
        panelActions.add(mouseBindSetup.getPanel(), "MouseBind");

        // One integer formatter without grouping serves both bit fields, so a value such as 1500
        // is shown and reformatted as 1500, with no locale separator.
        final NumberFormat numberFormat = NumberFormat.getIntegerInstance();
        numberFormat.setGroupingUsed(false);
        final DefaultFormatterFactory formatter = new DefaultFormatterFactory(new NumberFormatter(numberFormat));
        txtMin.setFormatterFactory(formatter);
        txtMax.setFormatterFactory(formatter);

        // The default sound is read once here; Remove is enabled only when the stored path is not
        // blank.
        txtDefaultSound.setText(Main.config.getDefaultBitSound());
        cmdDefaultSoundRemove.setEnabled(!txtDefaultSound.getText().trim().isEmpty());

        // A cancelled dialog returns null and leaves the stored default as it was; a picked file
        // is stored at once, unlike the reward fields, which wait for Save.
        cmdDefaultSoundBrowse.addActionListener(e -> {
            final String sound = browseSound();
            if (sound == null) return;
            txtDefaultSound.setText(sound);
            Main.config.setDefaultBitSound(sound);
            cmdDefaultSoundRemove.setEnabled(true);
        });
        // Clearing stores an empty path and disables Remove until a new sound is picked.
        cmdDefaultSoundRemove.addActionListener(e -> {
            txtDefaultSound.setText("");
            Main.config.setDefaultBitSound("");
            cmdDefaultSoundRemove.setEnabled(false);
        });
        // Every selection change reloads the fields, including the changes populateBitRewards
        // makes while it refills the list: entry 0 shows a new reward's defaults, and entry 3
        // shows bitRewards.get(2).
        cmbBitReward.addActionListener(e -> {
            final int index = cmbBitReward.getSelectedIndex();
            // -1 while the list is being refilled.
            if (index >= 0) populateBitReward(index == 0 ? null : bitRewards.get(index - 1));
        });
        // Max is editable only for Range; with Exact the field stays disabled and saveBitReward
        // ignores its text.
        cmbType.addActionListener(e -> txtMax.setEnabled("Range".equals(cmbType.getSelectedItem())));
        // The selected action string is used directly as the card name, so the actionModel entries
        // and the card names must stay identical.
        cmbAction.addActionListener(e -> layout.show(panelActions, (String) cmbAction.getSelectedItem()));
        // Only the field changes here; the reward's sound is stored when Save is pressed. After a
        // cancelled dialog, Remove keeps matching whatever path is still shown.
        cmdSoundBrowse.addActionListener(e -> {
            final String sound = browseSound();
            if (sound != null) txtSound.setText(sound);
            cmdSoundRemove.setEnabled(!txtSound.getText().isEmpty());
        });
        // Clears only the field; the stored reward keeps its sound until it is saved again.
        cmdSoundRemove.addActionListener(e -> {
            txtSound.setText("");
            cmdSoundRemove.setEnabled(false);
        });
        cmdSave.addActionListener(e -> saveBitReward());
        cmdDelete.addActionListener(e -> deleteBitReward());

        // Fills the list without asking for any stored id. The combo model selects the empty first
        // entry as soon as it is added, and it stays selected, so the page opens on a new reward.
        populateBitRewards("");
    }

    /**
     * The picked .wav or .mp3 file, or null when the dialog was cancelled.
     */
    private String browseSound() {
        // The pattern only fills the dialog's initial file name; whatever file the user picks is
        // returned.
        final FileDialog fd = new FileDialog(frame, "Select a sound file", FileDialog.LOAD);
        fd.setFile("*.wav;*.mp3");
        // A FileDialog is modal, so this blocks until the user picks a file or cancels.
        fd.setVisible(true);
        // getFile is null on cancel; otherwise the directory and the file name are joined into one
        // path.
        return fd.getFile() == null ? null : fd.getDirectory() + fd.getFile();
    }

    /**
     * Fills the fields from reward, or with the defaults of a new reward when it is null. Every
     * action card gets the reward's values, and the chosen action shows its card.
     */
    private void populateBitReward(BitReward reward) {
        // A new reward is built from a JSON object that holds only enabled = true, so every other
        // field shows the default BitReward gives for a missing key.
        final BitReward shown = reward == null ? new BitReward(new JsonObject().add("enabled", true)) : reward;
        chkEnabled.setSelected(shown.getEnabled());
        // Index 0 is set first because setSelectedItem on a non-editable combo ignores a value
        // that is not in its list. A stored type other than Exact or Range therefore falls back to
        // Exact and does not keep the previous reward's type. Each selection also fires the
        // listener that enables or disables Max.
        cmbType.setSelectedIndex(0);
        cmbType.setSelectedItem(shown.getType());
        // Max is filled even for Exact rewards, where the field stays disabled.
        txtMin.setText(String.valueOf(shown.getMin()));
        txtMax.setText(String.valueOf(shown.getMax()));
        // Same fallback as for the type: an unknown action leaves Sound Only selected, and the
        // listener shows the matching card.
        cmbAction.setSelectedIndex(0);
        cmbAction.setSelectedItem(shown.getAction());
        txtSound.setText(shown.getSound());
        cmdSoundRemove.setEnabled(shown.hasSound());
        // Every action editor is filled, not just the chosen one. If the action is switched before
        // saving, the editor therefore shows this reward's stored values or the defaults, not what
        // the previous reward left there.
        keyBindSetup.setKeyBind(shown.getKeyBindCombo());
        mouseBindSetup.setMouseBind(shown.getMouseBind());
        rconSetup.setIP(shown.getRconIp());
        rconSetup.setPort(shown.getRconPort());
        rconSetup.setPassword(shown.getRconPassword());
        rconSetup.setCommand(shown.getRconCommand());
        systemCommandSetup.setSystemCommand(shown.getSystemCommand());
        // The reward has one repeat count and one delay, copied into all four editors so that
        // whichever action is picked starts from the stored values.
        keyBindSetup.setRepeatCount(shown.getRepeatCount());
        mouseBindSetup.setRepeatCount(shown.getRepeatCount());
        rconSetup.setRepeatCount(shown.getRepeatCount());
        systemCommandSetup.setRepeatCount(shown.getRepeatCount());
        keyBindSetup.setRepeatDelay(shown.getRepeatDelay());
        mouseBindSetup.setRepeatDelay(shown.getRepeatDelay());
        rconSetup.setRepeatDelay(shown.getRepeatDelay());
        systemCommandSetup.setRepeatDelay(shown.getRepeatDelay());
        // Delete is offered only for a stored reward; the empty entry disables it.
        cmdDelete.setEnabled(reward != null);
    }

    /**
     * Reads the page into a JSON object and collects every validation message on the way. Then it
     * either shows all the messages and stores nothing, or stores the reward and reloads the list.
     */
    private void saveBitReward() {
        final Errors errors = new Errors().setParent(frame);
        final int index = cmbBitReward.getSelectedIndex();
        // Saving a picked reward reuses its id, so populateBitRewards can select it again
        // afterwards; entry 0 gets a new id.
        final String id = index > 0 ? bitRewards.get(index - 1).getId() : UUID.randomUUID().toString();
        final String type = (String) cmbType.getSelectedItem();
        final String action = (String) cmbAction.getSelectedItem();
        final String sound = txtSound.getText().trim();
        // Min is read whatever the type, and the first check below reports any value under 1.
        final int min = InteractionSetup.toInt(txtMin);
        // For Exact, max is set to min, so Exact 100 is stored as min 100 and max 100 and the max
        // check cannot fail. For Range, 500 to 100 gives max < min and is rejected.
        final int max = "Range".equals(type) ? InteractionSetup.toInt(txtMax) : min;
        if (min < 1) errors.add("Bits must be 1 or greater");
        if (max < min) errors.add("Max bits can not be less than min bits");
        // The common keys are written for every action, sound included, so a non-sound action can
        // still carry a sound; the switch adds the keys for each action.
        final JsonObject reward = new JsonObject().add("id", id).add("enabled", chkEnabled.isSelected()).add("type", type)
                .add("min", min).add("max", max).add("action", action).add("sound", sound);

        // Each case checks and adds only its own action's keys. The case labels must match the
        // actionModel strings; an action with no case adds nothing.
        switch (action) {
            case "Sound Only" -> {
                // Sound is required only here; the other actions accept an empty sound.
                if (sound.isEmpty()) errors.add("Sound can not be empty");
            }
            case "RCon" -> {
                if (rconSetup.getIP().isEmpty()) errors.add("Rcon IP address can not be empty");
                // Both ends are allowed: 1 and 65535 pass, while 0 and 65536 fail.
                if (rconSetup.getPort() < 1 || rconSetup.getPort() > 65535) errors.add("Rcon port must be between 1 - 65535");
                // Password and command are trimmed for both the check and the stored value, so one
                // made only of spaces counts as empty. The IP is checked and stored exactly as the
                // editor returns it.
                if (rconSetup.getPassword().trim().isEmpty()) errors.add("Rcon password can not be empty");
                if (rconSetup.getCommand().trim().isEmpty()) errors.add("Rcon command can not be empty");
                reward.add("rconIp", rconSetup.getIP()).add("rconPort", rconSetup.getPort())
                        .add("rconPassword", rconSetup.getPassword().trim()).add("rconCommand", rconSetup.getCommand().trim());
                addRepeat(reward, errors, rconSetup.getRepeatCount(), rconSetup.getRepeatDelay());
            }
            case "System Command" -> {
                // The command is checked and stored as the editor returns it, untrimmed.
                if (systemCommandSetup.getSystemCommand().isEmpty()) errors.add("System command can not be empty");
                reward.add("systemCommand", systemCommandSetup.getSystemCommand());
                addRepeat(reward, errors, systemCommandSetup.getRepeatCount(), systemCommandSetup.getRepeatDelay());
            }
            case "KeyBind" -> {
                // An empty combo string means no key has been recorded.
                if (keyBindSetup.getKeyBind().getCombo().isEmpty()) errors.add("You must set a key bind");
                reward.add("keyBindCombo", keyBindSetup.getKeyBind().getCombo());
                addRepeat(reward, errors, keyBindSetup.getRepeatCount(), keyBindSetup.getRepeatDelay());
            }
            case "MouseBind" -> {
                // An empty formatted button means no mouse button has been recorded.
                if (mouseBindSetup.getMouseBind().getFormattedButton().isEmpty()) errors.add("You must set a mouse bind");
                reward.add("mouseBind", mouseBindSetup.getMouseBind().getFormattedButton());
                addRepeat(reward, errors, mouseBindSetup.getRepeatCount(), mouseBindSetup.getRepeatDelay());
            }
            default -> {}
        }

        // Any message stops the save before the config is touched; the built JSON is dropped and
        // the fields keep what was entered.
        if (errors.hasError()) {
            errors.display();
            return;
        }
        // The reward is stored first. The list is then rebuilt and the saved id selected again,
        // which reloads the fields from the config through the combo's listener.
        Main.config.saveBitReward(new BitReward(reward));
        populateBitRewards(id);
        // The same Errors object, still empty at this point, carries the success message.
        errors.add("Bit reward saved").display();
    }

    /**
     * Shared by the four non-sound actions: the count must be at least 1, while a delay of 0 is
     * allowed. The values are added even when invalid, because the caller drops the object
     * whenever an error was recorded.
     */
    private static void addRepeat(JsonObject reward, Errors errors, int repeatCount, int repeatDelay) {
        if (repeatCount < 1) errors.add("Repeat count must be 1 or greater");
        if (repeatDelay < 0) errors.add("Repeat delay must be 0 or greater");
        reward.add("repeatCount", repeatCount).add("repeatDelay", repeatDelay);
    }

    /**
     * Deletes the selected stored reward after a Yes, then refills the list with the empty entry
     * selected.
     */
    private void deleteBitReward() {
        final int index = cmbBitReward.getSelectedIndex();
        // Index 0 is the empty entry and -1 means nothing is selected, so neither deletes
        // anything.
        if (index < 1) return;
        // The prompt names the reward by its list label, such as 100 - 500 bits: KeyBind.
        final int confirm = JOptionPane.showConfirmDialog(frame, "Are you sure you want to delete \"" + cmbBitReward.getSelectedItem() + "\"", "Confirm delete",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Closing the dialog without an answer counts as No.
        if (confirm != JOptionPane.YES_OPTION) return;
        // List entry index maps to bitRewards.get(index - 1), the same object the list was built
        // from.
        Main.config.deleteBitReward(bitRewards.get(index - 1));
        populateBitRewards("");
    }

    /**
     * Refills the list, with the empty entry first, and selects the reward with the given id, or
     * the empty entry when none has it.
     */
    private void populateBitRewards(String id) {
        // bitRewards is replaced before the combo is touched, because the combo's listener reads
        // it during the refill and during the selection below.
        bitRewards = Main.config.getBitRewards();
        // Emptying the combo fires the listener with index -1, which it skips.
        cmbBitReward.removeAllItems();
        // The first item added to an empty model is selected, which fires the listener with index
        // 0 and shows a new reward's defaults.
        cmbBitReward.addItem("");
        for (BitReward reward : bitRewards) {
            // Labels by example: Range 100 to 500 reads 100 - 500 bits: RCon, Exact 100 reads 100
            // bits: RCon, and a disabled reward gets (disabled) at the end.
            final String bits = "Range".equals(reward.getType()) ? reward.getMin() + " - " + reward.getMax() : String.valueOf(reward.getMin());
            cmbBitReward.addItem(bits + " bits: " + reward.getAction() + (reward.getEnabled() ? "" : " (disabled)"));
            // Matching is by id, not by label, since two rewards can share a label. The new item's
            // index is getItemCount() - 1, which is its bitRewards index plus one, and selecting
            // it loads that reward into the fields.
            if (reward.getId().equals(id)) cmbBitReward.setSelectedIndex(cmbBitReward.getItemCount() - 1);
        }
    }

    /**
     * Returns the root panel built by $$$setupUI$$$, the same one $$$getRootComponent$$$ returns.
     */
    public JPanel getPanel() {
        return panelMain;
    }

    /**
     * Builds the component tree: panelMain stacks the default sound box, the reward box, the Save
     * and Delete row and a spacer. The component fields are assigned here, so the constructor
     * depends on this having run.
     */
    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        panelMain.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JPanel panelDefaultSound = new JPanel();
        panelDefaultSound.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panelMain.add(panelDefaultSound, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panelDefaultSound.setBorder(BorderFactory.createTitledBorder(null, "Default bit sound (when no reward matches)", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        txtDefaultSound = new JTextField();
        // Read-only: the path changes only through Browse and Remove.
        txtDefaultSound.setEditable(false);
        panelDefaultSound.add(txtDefaultSound, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        cmdDefaultSoundBrowse = new JButton();
        cmdDefaultSoundBrowse.setText("Browse");
        panelDefaultSound.add(cmdDefaultSoundBrowse, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdDefaultSoundRemove = new JButton();
        cmdDefaultSoundRemove.setText("Remove");
        panelDefaultSound.add(cmdDefaultSoundRemove, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panelReward = new JPanel();
        // Seven rows by four columns: the list, Enabled, type, min and max side by side, sound,
        // action, and the card panel spanning all four columns.
        panelReward.setLayout(new GridLayoutManager(7, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panelMain.add(panelReward, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        panelReward.setBorder(BorderFactory.createTitledBorder(null, "Bit Reward", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JLabel lblBitReward = new JLabel();
        lblBitReward.setText("Bit reward:");
        panelReward.add(lblBitReward, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmbBitReward = new JComboBox<>();
        panelReward.add(cmbBitReward, new GridConstraints(0, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        chkEnabled = new JCheckBox();
        chkEnabled.setText("Enabled");
        panelReward.add(chkEnabled, new GridConstraints(1, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel lblType = new JLabel();
        lblType.setText("Bits:");
        panelReward.add(lblType, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmbType = new JComboBox<>();
        final DefaultComboBoxModel<String> typeModel = new DefaultComboBoxModel<>();
        // These strings are compared with Range in the type listener, in saveBitReward and in
        // populateBitRewards, so renaming one means changing all of them.
        typeModel.addElement("Exact");
        typeModel.addElement("Range");
        cmbType.setModel(typeModel);
        panelReward.add(cmbType, new GridConstraints(2, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel lblMin = new JLabel();
        lblMin.setText("Min:");
        panelReward.add(lblMin, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtMin = new JFormattedTextField();
        panelReward.add(txtMin, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(80, -1), null));
        final JLabel lblMax = new JLabel();
        lblMax.setText("Max:");
        panelReward.add(lblMax, new GridConstraints(3, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtMax = new JFormattedTextField();
        // Disabled at start to match Exact, the first type.
        txtMax.setEnabled(false);
        panelReward.add(txtMax, new GridConstraints(3, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(80, -1), null));
        final JLabel lblSound = new JLabel();
        lblSound.setText("Sound:");
        panelReward.add(lblSound, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panelSound = new JPanel();
        panelSound.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panelReward.add(panelSound, new GridConstraints(4, 1, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtSound = new JTextField();
        // Read-only like the default sound field.
        txtSound.setEditable(false);
        panelSound.add(txtSound, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        cmdSoundBrowse = new JButton();
        cmdSoundBrowse.setText("Browse");
        panelSound.add(cmdSoundBrowse, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdSoundRemove = new JButton();
        // Disabled until a sound is shown.
        cmdSoundRemove.setEnabled(false);
        cmdSoundRemove.setText("Remove");
        panelSound.add(cmdSoundRemove, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel lblAction = new JLabel();
        lblAction.setText("Action:");
        panelReward.add(lblAction, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmbAction = new JComboBox<>();
        // ChatListener matches these exact strings.
        final DefaultComboBoxModel<String> actionModel = new DefaultComboBoxModel<>();
        actionModel.addElement("Sound Only");
        actionModel.addElement("RCon");
        actionModel.addElement("System Command");
        actionModel.addElement("KeyBind");
        actionModel.addElement("MouseBind");
        cmbAction.setModel(actionModel);
        panelReward.add(cmbAction, new GridConstraints(5, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panelActions = new JPanel();
        // The constructor casts this CardLayout and fills it with one card per action.
        panelActions.setLayout(new CardLayout(0, 0));
        panelReward.add(panelActions, new GridConstraints(6, 0, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JPanel panelButtons = new JPanel();
        panelButtons.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panelMain.add(panelButtons, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdSave = new JButton();
        cmdSave.setText("Save");
        panelButtons.add(cmdSave, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdDelete = new JButton();
        // Disabled until a stored reward is selected.
        cmdDelete.setEnabled(false);
        cmdDelete.setText("Delete");
        panelButtons.add(cmdDelete, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        // The spacer in the last row takes the spare height and keeps the boxes at the top.
        panelMain.add(new Spacer(), new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    public JComponent $$$getRootComponent$$$() {
        return panelMain;
    }
}
