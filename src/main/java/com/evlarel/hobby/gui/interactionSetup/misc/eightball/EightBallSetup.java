/*
 * Builds and drives a Swing settings panel for a magic 8-ball chat command. The panel has an
 * overall enable box, a command-name field and twenty answer rows, each a check box beside a text
 * field. The constructor builds the widgets, takes the EightBallData from the shared Main.config,
 * wires the listeners, copies the model into the widgets and then sets which inputs are editable.
 * Check-box clicks change the model at once through toggleAnswerEnabled and toggleActive. Answer
 * text reaches the model only when Save runs saveEightBallData, which validates, copies the
 * answers and saves both the model and a rebuilt Command. Grid row N always maps to model answer
 * index N minus one.
 */
package com.evlarel.hobby.gui.interactionSetup.misc.eightball;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.evlarel.errors.Errors;
import com.evlarel.hobby.objects.interactions.Command;
import com.evlarel.hobby.objects.interactions.eightBall.EightBallData;
import com.evlarel.hobby.startup.Main;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Holds one editor's widgets plus the model it edits. The widget fields stay null until
 * $$$setupUI$$$ runs, so nothing may touch them before that call in the constructor.
 */
@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class EightBallSetup {
    // Master switch. Its click handler passes the box's new state to toggleActive, which writes it
    // into the model and greys out or restores every other input.
    private JCheckBox chkEnabled;
    // chkAnswer1 to chkAnswer20 each flip one answer's enabled flag in the model. Box N is tied to
    // index N-1, so chkAnswer1 drives index 0 and chkAnswer20 drives index 19.
    private JCheckBox chkAnswer1;
    private JCheckBox chkAnswer2;
    private JCheckBox chkAnswer3;
    private JCheckBox chkAnswer4;
    private JCheckBox chkAnswer5;
    private JCheckBox chkAnswer6;
    private JCheckBox chkAnswer7;
    private JCheckBox chkAnswer8;
    private JCheckBox chkAnswer9;
    private JCheckBox chkAnswer10;
    private JCheckBox chkAnswer11;
    private JCheckBox chkAnswer12;
    private JCheckBox chkAnswer13;
    private JCheckBox chkAnswer14;
    private JCheckBox chkAnswer15;
    private JCheckBox chkAnswer16;
    private JCheckBox chkAnswer17;
    private JCheckBox chkAnswer18;
    private JCheckBox chkAnswer19;
    private JCheckBox chkAnswer20;
    // Root container handed out by both getPanel and $$$getRootComponent$$$.
    private JPanel panelMain;
    // Trigger name for the chat command. Its text is trimmed on save and becomes both the model's
    // command and the name of the saved Command.
    private JTextField txtCommandName;
    // Answer text fields pair with the check boxes by number. A field is editable only while both
    // the master switch and that answer's model flag are on.
    private JTextField txtAnswer1;
    private JTextField txtAnswer2;
    private JTextField txtAnswer3;
    private JTextField txtAnswer4;
    private JTextField txtAnswer5;
    private JTextField txtAnswer6;
    private JTextField txtAnswer7;
    private JTextField txtAnswer8;
    private JTextField txtAnswer9;
    private JTextField txtAnswer10;
    private JTextField txtAnswer11;
    private JTextField txtAnswer12;
    private JTextField txtAnswer13;
    private JTextField txtAnswer14;
    private JTextField txtAnswer15;
    private JTextField txtAnswer16;
    private JTextField txtAnswer17;
    private JTextField txtAnswer18;
    private JTextField txtAnswer19;
    private JTextField txtAnswer20;
    // Its only listener runs saveEightBallData.
    private JButton cmdSave;

    // EightBallData returned by the config. The check-box handlers mutate it immediately, before
    // any Save is pressed.
    private final EightBallData ebd;
    // Parent window for the messages shown through Errors.
    private final JFrame frame;

    public EightBallSetup(final JFrame frame) {
        // Must run before anything else touches a widget field, because it is what creates them;
        // the listener and populate calls below would throw NullPointerException without it.
        $$$setupUI$$$();
        // Config is read through the static Main.config; saveEightBallData uses the same static
        // again to delete the old command.
        this.ebd = Main.config.getEightBallData();
        this.frame = frame;

        // The lambda reads isSelected at click time, so the value passed is the box's state after
        // the click.
        this.chkEnabled.addActionListener(e -> this.toggleActive(this.chkEnabled.isSelected()));

        // Indices are zero-based: a click on chkAnswer1 flips answer 0, up to chkAnswer20 flipping
        // answer 19. These handlers flip the model flag rather than copy the box state, so box and
        // model must start equal, which populateEightBallData arranges.
        this.chkAnswer1.addActionListener(e -> toggleAnswerEnabled(0));
        this.chkAnswer2.addActionListener(e -> toggleAnswerEnabled(1));
        this.chkAnswer3.addActionListener(e -> toggleAnswerEnabled(2));
        this.chkAnswer4.addActionListener(e -> toggleAnswerEnabled(3));
        this.chkAnswer5.addActionListener(e -> toggleAnswerEnabled(4));
        this.chkAnswer6.addActionListener(e -> toggleAnswerEnabled(5));
        this.chkAnswer7.addActionListener(e -> toggleAnswerEnabled(6));
        this.chkAnswer8.addActionListener(e -> toggleAnswerEnabled(7));
        this.chkAnswer9.addActionListener(e -> toggleAnswerEnabled(8));
        this.chkAnswer10.addActionListener(e -> toggleAnswerEnabled(9));
        this.chkAnswer11.addActionListener(e -> toggleAnswerEnabled(10));
        this.chkAnswer12.addActionListener(e -> toggleAnswerEnabled(11));
        this.chkAnswer13.addActionListener(e -> toggleAnswerEnabled(12));
        this.chkAnswer14.addActionListener(e -> toggleAnswerEnabled(13));
        this.chkAnswer15.addActionListener(e -> toggleAnswerEnabled(14));
        this.chkAnswer16.addActionListener(e -> toggleAnswerEnabled(15));
        this.chkAnswer17.addActionListener(e -> toggleAnswerEnabled(16));
        this.chkAnswer18.addActionListener(e -> toggleAnswerEnabled(17));
        this.chkAnswer19.addActionListener(e -> toggleAnswerEnabled(18));
        this.chkAnswer20.addActionListener(e -> toggleAnswerEnabled(19));

        this.cmdSave.addActionListener(e -> saveEightBallData());

        // Listeners are already attached, but setSelected on a check box fires no ActionEvent, so
        // loading the model here never triggers toggleAnswerEnabled and never flips a flag.
        populateEightBallData();
        // Applies the stored enable state to the widgets. Every input starts disabled in
        // $$$setupUI$$$, so without this call an enabled command would open with all fields greyed
        // out.
        toggleActive(this.ebd.isEnabled());
    }

    // Save handler. A disabled command skips all validation and answer copying and is saved at
    // once. An enabled one needs at least two enabled answers and no blank enabled answer before
    // the model and Command are written.
    private void saveEightBallData() {
        // Captured before the rename so the entry under the previous name can be deleted.
        final String oldCommand = this.ebd.getCommand();
        // Trimmed so spaces around the typed name never become part of the command name. An empty
        // field yields an empty name, which no check in this method rejects.
        this.ebd.setCommand(this.txtCommandName.getText().trim());
        // The Command mirrors the model: its name and enabled flag come from ebd, its type is
        // always MAGIC8BALL and its permission always the string Everyone.
        final Command cmd = new Command()
                .setCommandName(this.ebd.getCommand())
                .setType(Command.CommandType.MAGIC8BALL)
                .setEnabled(this.ebd.isEnabled())
                .setCommandPermission("Everyone");

        // Disabled branch: answers are neither checked nor copied from the text fields, so text
        // typed before switching the command off is not stored by this save.
        if(!this.ebd.isEnabled()) {
            // The old command is deleted only on the two success paths, before the saves, so a
            // save that fails validation keeps it.
            Main.config.deleteChatCommand(oldCommand);
            this.ebd.save();
            cmd.save();
            new Errors("Magic 8-Ball settings saved", true, frame);
            // Returning keeps the validation path below from also running for a disabled command.
            return;
        }

        // Counted from the model's flags, which the check-box handlers already updated, not from
        // the text fields. Example: three boxes ticked gives 3 and passes; one ticked gives 1 and
        // adds the error.
        final int enabledCount = this.ebd.getActiveAnswerCount();
        // Collects every problem so that the count error and a blank-answer error can appear in
        // one display.
        final Errors errors = new Errors().setParent(frame);
        if(enabledCount < 2) {
            errors.add("You must have at least 2 answers enabled, you only have " + enabledCount);
        }

        // Runs even when the count check failed, so blank-answer problems are reported too. It may
        // already have copied some answers into the model before it stops.
        saveAnswerChanges(errors);

        // Nothing is saved if any error was recorded. Answer text already copied by
        // saveAnswerChanges and the new command name still remain in the in-memory model.
        if(errors.hasError()) errors.display();
        else {
            // The model is saved before the Command. The same Errors object then carries the
            // success message; on this branch it holds no errors.
            Main.config.deleteChatCommand(oldCommand);
            this.ebd.save();
            cmd.save();
            errors.add("Magic 8-Ball settings saved").display();
        }
    }

    // Copies the trimmed text of each ticked answer into the model, in order 1 to 20, and stops at
    // the first ticked answer whose trimmed text is empty. Example: 1 and 2 ticked and filled, 3
    // ticked but only spaces: 1 and 2 are written, one error is added for 3, and 4 to 20 are not
    // examined. Unticked rows are skipped, so their stored text is left as it was.
    private void saveAnswerChanges(final Errors errors) {
        // The text is trimmed for the emptiness test and again for the stored value, so leading
        // and trailing spaces never reach the model.
        if(this.chkAnswer1.isSelected()) {
            if(this.txtAnswer1.getText().trim().isEmpty()) {
                errors.add("An enabled answer can not be blank");
                // Returning here means only one blank-answer message is added, however many blanks
                // exist.
                return;
            } else ebd.getAnswerData(0).setAnswer(this.txtAnswer1.getText().trim());
        }

        if(this.chkAnswer2.isSelected()) {
            if(this.txtAnswer2.getText().trim().isEmpty()) {
                errors.add("An enabled answer can not be blank");
                return;
            } else ebd.getAnswerData(1).setAnswer(this.txtAnswer2.getText().trim());
        }

        if(this.chkAnswer3.isSelected()) {
            if(this.txtAnswer3.getText().trim().isEmpty()) {
                errors.add("An enabled answer can not be blank");
                return;
            } else ebd.getAnswerData(2).setAnswer(this.txtAnswer3.getText().trim());
        }

        if(this.chkAnswer4.isSelected()) {
            if(this.txtAnswer4.getText().trim().isEmpty()) {
                errors.add("An enabled answer can not be blank");
                return;
            } else ebd.getAnswerData(3).setAnswer(this.txtAnswer4.getText().trim());
        }

        if(this.chkAnswer5.isSelected()) {
            if(this.txtAnswer5.getText().trim().isEmpty()) {
                errors.add("An enabled answer can not be blank");
                return;
            } else ebd.getAnswerData(4).setAnswer(this.txtAnswer5.getText().trim());
        }

        if(this.chkAnswer6.isSelected()) {
            if(this.txtAnswer6.getText().trim().isEmpty()) {
                errors.add("An enabled answer can not be blank");
                return;
            } else ebd.getAnswerData(5).setAnswer(this.txtAnswer6.getText().trim());
        }

        if(this.chkAnswer7.isSelected()) {
            if(this.txtAnswer7.getText().trim().isEmpty()) {
                errors.add("An enabled answer can not be blank");
                return;
            } else ebd.getAnswerData(6).setAnswer(this.txtAnswer7.getText().trim());
        }

        if(this.chkAnswer8.isSelected()) {
            if(this.txtAnswer8.getText().trim().isEmpty()) {
                errors.add("An enabled answer can not be blank");
                return;
            } else ebd.getAnswerData(7).setAnswer(this.txtAnswer8.getText().trim());
        }

        if(this.chkAnswer9.isSelected()) {
            if(this.txtAnswer9.getText().trim().isEmpty()) {
                errors.add("An enabled answer can not be blank");
                return;
            } else ebd.getAnswerData(8).setAnswer(this.txtAnswer9.getText().trim());
        }

        if(this.chkAnswer10.isSelected()) {
            if(this.txtAnswer10.getText().trim().isEmpty()) {
                errors.add("An enabled answer can not be blank");
                return;
            } else ebd.getAnswerData(9).setAnswer(this.txtAnswer10.getText().trim());
        }

        if(this.chkAnswer11.isSelected()) {
            if(this.txtAnswer11.getText().trim().isEmpty()) {
                errors.add("An enabled answer can not be blank");
                return;
            } else ebd.getAnswerData(10).setAnswer(this.txtAnswer11.getText().trim());
        }

        if(this.chkAnswer12.isSelected()) {
            if(this.txtAnswer12.getText().trim().isEmpty()) {
                errors.add("An enabled answer can not be blank");
                return;
            } else ebd.getAnswerData(11).setAnswer(this.txtAnswer12.getText().trim());
        }

        if(this.chkAnswer13.isSelected()) {
            if(this.txtAnswer13.getText().trim().isEmpty()) {
                errors.add("An enabled answer can not be blank");
                return;
            } else ebd.getAnswerData(12).setAnswer(this.txtAnswer13.getText().trim());
        }

        if(this.chkAnswer14.isSelected()) {
            if(this.txtAnswer14.getText().trim().isEmpty()) {
                errors.add("An enabled answer can not be blank");
                return;
            } else ebd.getAnswerData(13).setAnswer(this.txtAnswer14.getText().trim());
        }

        if(this.chkAnswer15.isSelected()) {
            if(this.txtAnswer15.getText().trim().isEmpty()) {
                errors.add("An enabled answer can not be blank");
                return;
            } else ebd.getAnswerData(14).setAnswer(this.txtAnswer15.getText().trim());
        }

        if(this.chkAnswer16.isSelected()) {
            if(this.txtAnswer16.getText().trim().isEmpty()) {
                errors.add("An enabled answer can not be blank");
                return;
            } else ebd.getAnswerData(15).setAnswer(this.txtAnswer16.getText().trim());
        }

        if(this.chkAnswer17.isSelected()) {
            if(this.txtAnswer17.getText().trim().isEmpty()) {
                errors.add("An enabled answer can not be blank");
                return;
            } else ebd.getAnswerData(16).setAnswer(this.txtAnswer17.getText().trim());
        }

        if(this.chkAnswer18.isSelected()) {
            if(this.txtAnswer18.getText().trim().isEmpty()) {
                errors.add("An enabled answer can not be blank");
                return;
            } else ebd.getAnswerData(17).setAnswer(this.txtAnswer18.getText().trim());
        }

        if(this.chkAnswer19.isSelected()) {
            if(this.txtAnswer19.getText().trim().isEmpty()) {
                errors.add("An enabled answer can not be blank");
                return;
            } else ebd.getAnswerData(18).setAnswer(this.txtAnswer19.getText().trim());
        }

        // The last row has no return after its error because nothing follows it.
        if(this.chkAnswer20.isSelected()) {
            if(this.txtAnswer20.getText().trim().isEmpty()) {
                errors.add("An enabled answer can not be blank");
            } else ebd.getAnswerData(19).setAnswer(this.txtAnswer20.getText().trim());
        }
    }

    // Flips, rather than sets, the model flag for the given zero-based index. It then reruns
    // toggleActive so that answer's text field is enabled or greyed to match. Example: answer
    // index 4 disabled, user ticks chkAnswer5, index 4 becomes enabled and txtAnswer5 becomes
    // editable.
    private void toggleAnswerEnabled(final int answerNum) {
        this.ebd.getAnswerData(answerNum).setEnabled(!this.ebd.getAnswerData(answerNum).isEnabled());
        // Passing ebd.isEnabled() leaves the master flag as it is; the call only refreshes widget
        // states.
        toggleActive(this.ebd.isEnabled());
    }

    // Writes the master flag into the model and applies it to every input. Check boxes follow the
    // master flag alone; text fields need both the master flag and their own answer's flag. The
    // Save button and chkEnabled are never disabled here, so the user can always switch back on
    // and save.
    private void toggleActive(final boolean active) {
        // Setting the model here is what gives the master check box its effect; saveEightBallData
        // reads this flag to pick its branch.
        this.ebd.setEnabled(active);
        this.txtCommandName.setEnabled(active);

        this.chkAnswer1.setEnabled(active);
        this.chkAnswer2.setEnabled(active);
        this.chkAnswer3.setEnabled(active);
        this.chkAnswer4.setEnabled(active);
        this.chkAnswer5.setEnabled(active);
        this.chkAnswer6.setEnabled(active);
        this.chkAnswer7.setEnabled(active);
        this.chkAnswer8.setEnabled(active);
        this.chkAnswer9.setEnabled(active);
        this.chkAnswer10.setEnabled(active);
        this.chkAnswer11.setEnabled(active);
        this.chkAnswer12.setEnabled(active);
        this.chkAnswer13.setEnabled(active);
        this.chkAnswer14.setEnabled(active);
        this.chkAnswer15.setEnabled(active);
        this.chkAnswer16.setEnabled(active);
        this.chkAnswer17.setEnabled(active);
        this.chkAnswer18.setEnabled(active);
        this.chkAnswer19.setEnabled(active);
        this.chkAnswer20.setEnabled(active);

        // Active: each text field follows its answer's model flag, so an unticked answer stays
        // greyed even though its box is clickable.
        if(active) {
            this.txtAnswer1.setEnabled(ebd.getAnswerData(0).isEnabled());
            this.txtAnswer2.setEnabled(ebd.getAnswerData(1).isEnabled());
            this.txtAnswer3.setEnabled(ebd.getAnswerData(2).isEnabled());
            this.txtAnswer4.setEnabled(ebd.getAnswerData(3).isEnabled());
            this.txtAnswer5.setEnabled(ebd.getAnswerData(4).isEnabled());
            this.txtAnswer6.setEnabled(ebd.getAnswerData(5).isEnabled());
            this.txtAnswer7.setEnabled(ebd.getAnswerData(6).isEnabled());
            this.txtAnswer8.setEnabled(ebd.getAnswerData(7).isEnabled());
            this.txtAnswer9.setEnabled(ebd.getAnswerData(8).isEnabled());
            this.txtAnswer10.setEnabled(ebd.getAnswerData(9).isEnabled());
            this.txtAnswer11.setEnabled(ebd.getAnswerData(10).isEnabled());
            this.txtAnswer12.setEnabled(ebd.getAnswerData(11).isEnabled());
            this.txtAnswer13.setEnabled(ebd.getAnswerData(12).isEnabled());
            this.txtAnswer14.setEnabled(ebd.getAnswerData(13).isEnabled());
            this.txtAnswer15.setEnabled(ebd.getAnswerData(14).isEnabled());
            this.txtAnswer16.setEnabled(ebd.getAnswerData(15).isEnabled());
            this.txtAnswer17.setEnabled(ebd.getAnswerData(16).isEnabled());
            this.txtAnswer18.setEnabled(ebd.getAnswerData(17).isEnabled());
            this.txtAnswer19.setEnabled(ebd.getAnswerData(18).isEnabled());
            this.txtAnswer20.setEnabled(ebd.getAnswerData(19).isEnabled());
        }
        else {
            // Inactive: all text fields are off regardless of their flags. Those flags stay
            // untouched in the model and take effect again when the master switch is turned back
            // on.
            this.txtAnswer1.setEnabled(false);
            this.txtAnswer2.setEnabled(false);
            this.txtAnswer3.setEnabled(false);
            this.txtAnswer4.setEnabled(false);
            this.txtAnswer5.setEnabled(false);
            this.txtAnswer6.setEnabled(false);
            this.txtAnswer7.setEnabled(false);
            this.txtAnswer8.setEnabled(false);
            this.txtAnswer9.setEnabled(false);
            this.txtAnswer10.setEnabled(false);
            this.txtAnswer11.setEnabled(false);
            this.txtAnswer12.setEnabled(false);
            this.txtAnswer13.setEnabled(false);
            this.txtAnswer14.setEnabled(false);
            this.txtAnswer15.setEnabled(false);
            this.txtAnswer16.setEnabled(false);
            this.txtAnswer17.setEnabled(false);
            this.txtAnswer18.setEnabled(false);
            this.txtAnswer19.setEnabled(false);
            this.txtAnswer20.setEnabled(false);
        }
    }

    // One-way copy from model to widgets, run once from the constructor. It sets values only and
    // leaves enabled states to toggleActive.
    private void populateEightBallData() {
        this.chkEnabled.setSelected(this.ebd.isEnabled());
        // The stored command name is shown as it is; trimming happens only on the way back in
        // saveEightBallData.
        this.txtCommandName.setText(this.ebd.getCommand());

        // Box selection must equal the model flag here, because the click handlers flip the flag
        // instead of reading the box. A mismatch would leave box and flag inverted from then on.
        this.chkAnswer1.setSelected(ebd.getAnswerData(0).isEnabled());
        this.txtAnswer1.setText(ebd.getAnswerData(0).getAnswer());

        this.chkAnswer2.setSelected(ebd.getAnswerData(1).isEnabled());
        this.txtAnswer2.setText(ebd.getAnswerData(1).getAnswer());

        this.chkAnswer3.setSelected(ebd.getAnswerData(2).isEnabled());
        this.txtAnswer3.setText(ebd.getAnswerData(2).getAnswer());

        this.chkAnswer4.setSelected(ebd.getAnswerData(3).isEnabled());
        this.txtAnswer4.setText(ebd.getAnswerData(3).getAnswer());

        this.chkAnswer5.setSelected(ebd.getAnswerData(4).isEnabled());
        this.txtAnswer5.setText(ebd.getAnswerData(4).getAnswer());

        this.chkAnswer6.setSelected(ebd.getAnswerData(5).isEnabled());
        this.txtAnswer6.setText(ebd.getAnswerData(5).getAnswer());

        this.chkAnswer7.setSelected(ebd.getAnswerData(6).isEnabled());
        this.txtAnswer7.setText(ebd.getAnswerData(6).getAnswer());

        this.chkAnswer8.setSelected(ebd.getAnswerData(7).isEnabled());
        this.txtAnswer8.setText(ebd.getAnswerData(7).getAnswer());

        this.chkAnswer9.setSelected(ebd.getAnswerData(8).isEnabled());
        this.txtAnswer9.setText(ebd.getAnswerData(8).getAnswer());

        this.chkAnswer10.setSelected(ebd.getAnswerData(9).isEnabled());
        this.txtAnswer10.setText(ebd.getAnswerData(9).getAnswer());

        this.chkAnswer11.setSelected(ebd.getAnswerData(10).isEnabled());
        this.txtAnswer11.setText(ebd.getAnswerData(10).getAnswer());

        this.chkAnswer12.setSelected(ebd.getAnswerData(11).isEnabled());
        this.txtAnswer12.setText(ebd.getAnswerData(11).getAnswer());

        this.chkAnswer13.setSelected(ebd.getAnswerData(12).isEnabled());
        this.txtAnswer13.setText(ebd.getAnswerData(12).getAnswer());

        this.chkAnswer14.setSelected(ebd.getAnswerData(13).isEnabled());
        this.txtAnswer14.setText(ebd.getAnswerData(13).getAnswer());

        this.chkAnswer15.setSelected(ebd.getAnswerData(14).isEnabled());
        this.txtAnswer15.setText(ebd.getAnswerData(14).getAnswer());

        this.chkAnswer16.setSelected(ebd.getAnswerData(15).isEnabled());
        this.txtAnswer16.setText(ebd.getAnswerData(15).getAnswer());

        this.chkAnswer17.setSelected(ebd.getAnswerData(16).isEnabled());
        this.txtAnswer17.setText(ebd.getAnswerData(16).getAnswer());

        this.chkAnswer18.setSelected(ebd.getAnswerData(17).isEnabled());
        this.txtAnswer18.setText(ebd.getAnswerData(17).getAnswer());

        this.chkAnswer19.setSelected(ebd.getAnswerData(18).isEnabled());
        this.txtAnswer19.setText(ebd.getAnswerData(18).getAnswer());

        this.chkAnswer20.setSelected(ebd.getAnswerData(19).isEnabled());
        this.txtAnswer20.setText(ebd.getAnswerData(19).getAnswer());
    }

    // Returns the same root panel as $$$getRootComponent$$$; it exists as soon as the constructor
    // has returned.
    public JPanel getPanel() {
        return panelMain;
    }

    // Creates every widget and lays them out. A main grid of 23 rows by 1 column holds a scroll
    // pane over rows 0 to 21 and a button panel in row 22. Inside the scroll pane a 22-row,
    // 3-column grid has the master box, Command label and name field in row 0, answers 1 to 20 in
    // rows 1 to 20, and a vertical spacer in row 21.
    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        panelMain.setLayout(new GridLayoutManager(23, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JScrollPane scrollPane1 = new JScrollPane();
        scrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Spans rows 0 to 21 and may grow both ways, so extra window height goes to the scrollable
        // form rather than to the Save row.
        panelMain.add(scrollPane1, new GridConstraints(0, 0, 22, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        final JPanel panel1 = new JPanel();
        // Column 0 holds check boxes. Columns 1 and 2 hold the Command label and name field in row
        // 0, and each answer field spans both, so answer text lines up under the label.
        panel1.setLayout(new GridLayoutManager(22, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        scrollPane1.setViewportView(panel1);
        chkEnabled = new JCheckBox();
        chkEnabled.setText("Enabled");
        panel1.add(chkEnabled, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        // Spacer in the last row takes spare height so the filled rows stay packed at the top.
        panel1.add(spacer1, new GridConstraints(21, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        // Every answer box and text field starts disabled; toggleActive, called from the
        // constructor, sets the real states.
        chkAnswer1 = new JCheckBox();
        chkAnswer1.setEnabled(false);
        chkAnswer1.setText("Answer 1:");
        panel1.add(chkAnswer1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        chkAnswer2 = new JCheckBox();
        chkAnswer2.setEnabled(false);
        chkAnswer2.setText("Answer 2:");
        panel1.add(chkAnswer2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        chkAnswer3 = new JCheckBox();
        chkAnswer3.setEnabled(false);
        chkAnswer3.setText("Answer 3:");
        panel1.add(chkAnswer3, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        chkAnswer4 = new JCheckBox();
        chkAnswer4.setEnabled(false);
        chkAnswer4.setText("Answer 4:");
        panel1.add(chkAnswer4, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        chkAnswer5 = new JCheckBox();
        chkAnswer5.setEnabled(false);
        chkAnswer5.setText("Answer 5:");
        panel1.add(chkAnswer5, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        chkAnswer6 = new JCheckBox();
        chkAnswer6.setEnabled(false);
        chkAnswer6.setText("Answer 6:");
        panel1.add(chkAnswer6, new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        chkAnswer7 = new JCheckBox();
        chkAnswer7.setEnabled(false);
        chkAnswer7.setText("Answer 7:");
        panel1.add(chkAnswer7, new GridConstraints(7, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        chkAnswer8 = new JCheckBox();
        chkAnswer8.setEnabled(false);
        chkAnswer8.setText("Answer 8:");
        panel1.add(chkAnswer8, new GridConstraints(8, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        chkAnswer9 = new JCheckBox();
        chkAnswer9.setEnabled(false);
        chkAnswer9.setText("Answer 9:");
        panel1.add(chkAnswer9, new GridConstraints(9, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        chkAnswer10 = new JCheckBox();
        chkAnswer10.setEnabled(false);
        chkAnswer10.setText("Answer 10:");
        panel1.add(chkAnswer10, new GridConstraints(10, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        chkAnswer11 = new JCheckBox();
        chkAnswer11.setEnabled(false);
        chkAnswer11.setText("Answer 11:");
        panel1.add(chkAnswer11, new GridConstraints(11, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        chkAnswer12 = new JCheckBox();
        chkAnswer12.setEnabled(false);
        chkAnswer12.setText("Answer 12:");
        panel1.add(chkAnswer12, new GridConstraints(12, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        chkAnswer13 = new JCheckBox();
        chkAnswer13.setEnabled(false);
        chkAnswer13.setText("Answer 13:");
        panel1.add(chkAnswer13, new GridConstraints(13, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        chkAnswer14 = new JCheckBox();
        chkAnswer14.setEnabled(false);
        chkAnswer14.setText("Answer 14:");
        panel1.add(chkAnswer14, new GridConstraints(14, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        chkAnswer15 = new JCheckBox();
        chkAnswer15.setEnabled(false);
        chkAnswer15.setText("Answer 15:");
        panel1.add(chkAnswer15, new GridConstraints(15, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        chkAnswer16 = new JCheckBox();
        chkAnswer16.setEnabled(false);
        chkAnswer16.setText("Answer 16:");
        panel1.add(chkAnswer16, new GridConstraints(16, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        chkAnswer17 = new JCheckBox();
        chkAnswer17.setEnabled(false);
        chkAnswer17.setText("Answer 17:");
        panel1.add(chkAnswer17, new GridConstraints(17, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        chkAnswer18 = new JCheckBox();
        chkAnswer18.setEnabled(false);
        chkAnswer18.setText("Answer 18:");
        panel1.add(chkAnswer18, new GridConstraints(18, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        chkAnswer19 = new JCheckBox();
        chkAnswer19.setEnabled(false);
        chkAnswer19.setText("Answer 19:");
        panel1.add(chkAnswer19, new GridConstraints(19, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        chkAnswer20 = new JCheckBox();
        chkAnswer20.setEnabled(false);
        chkAnswer20.setText("Answer 20:");
        panel1.add(chkAnswer20, new GridConstraints(20, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label1 = new JLabel();
        label1.setText("Command:");
        panel1.add(label1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        txtCommandName = new JTextField();
        txtCommandName.setEnabled(false);
        // Preferred width of 150; it fills horizontally and wants to grow, so the field widens
        // with the window.
        panel1.add(txtCommandName, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        txtAnswer1 = new JTextField();
        txtAnswer1.setEnabled(false);
        // A column span of 2 covers columns 1 and 2. The row index equals the answer number, so
        // txtAnswer1 sits in row 1 beside chkAnswer1.
        panel1.add(txtAnswer1, new GridConstraints(1, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        txtAnswer2 = new JTextField();
        txtAnswer2.setEnabled(false);
        panel1.add(txtAnswer2, new GridConstraints(2, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        txtAnswer3 = new JTextField();
        txtAnswer3.setEnabled(false);
        panel1.add(txtAnswer3, new GridConstraints(3, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        txtAnswer4 = new JTextField();
        txtAnswer4.setEnabled(false);
        panel1.add(txtAnswer4, new GridConstraints(4, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        txtAnswer5 = new JTextField();
        txtAnswer5.setEnabled(false);
        panel1.add(txtAnswer5, new GridConstraints(5, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        txtAnswer6 = new JTextField();
        txtAnswer6.setEnabled(false);
        panel1.add(txtAnswer6, new GridConstraints(6, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        txtAnswer7 = new JTextField();
        txtAnswer7.setEnabled(false);
        panel1.add(txtAnswer7, new GridConstraints(7, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        txtAnswer8 = new JTextField();
        txtAnswer8.setEnabled(false);
        panel1.add(txtAnswer8, new GridConstraints(8, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        txtAnswer9 = new JTextField();
        txtAnswer9.setEnabled(false);
        panel1.add(txtAnswer9, new GridConstraints(9, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        txtAnswer10 = new JTextField();
        txtAnswer10.setEnabled(false);
        panel1.add(txtAnswer10, new GridConstraints(10, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        txtAnswer11 = new JTextField();
        txtAnswer11.setEnabled(false);
        panel1.add(txtAnswer11, new GridConstraints(11, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        txtAnswer12 = new JTextField();
        txtAnswer12.setEnabled(false);
        panel1.add(txtAnswer12, new GridConstraints(12, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        txtAnswer13 = new JTextField();
        txtAnswer13.setEnabled(false);
        panel1.add(txtAnswer13, new GridConstraints(13, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        txtAnswer14 = new JTextField();
        txtAnswer14.setEnabled(false);
        panel1.add(txtAnswer14, new GridConstraints(14, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        txtAnswer15 = new JTextField();
        txtAnswer15.setEnabled(false);
        panel1.add(txtAnswer15, new GridConstraints(15, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        txtAnswer16 = new JTextField();
        txtAnswer16.setEnabled(false);
        panel1.add(txtAnswer16, new GridConstraints(16, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        txtAnswer17 = new JTextField();
        txtAnswer17.setEnabled(false);
        panel1.add(txtAnswer17, new GridConstraints(17, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        txtAnswer18 = new JTextField();
        txtAnswer18.setEnabled(false);
        panel1.add(txtAnswer18, new GridConstraints(18, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        txtAnswer19 = new JTextField();
        txtAnswer19.setEnabled(false);
        panel1.add(txtAnswer19, new GridConstraints(19, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        txtAnswer20 = new JTextField();
        txtAnswer20.setEnabled(false);
        panel1.add(txtAnswer20, new GridConstraints(20, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        // Holds only the centred Save button and sits outside the scroll pane, so the button stays
        // visible while the answer list scrolls.
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panelMain.add(panel2, new GridConstraints(22, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
        cmdSave = new JButton();
        cmdSave.setText("Save");
        panel2.add(cmdSave, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // The same panel that getPanel returns.
        return panelMain;
    }
}
