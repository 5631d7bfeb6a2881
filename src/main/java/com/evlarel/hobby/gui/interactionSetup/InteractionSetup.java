/*
 * Builds a tabbed pane with five interaction configuration pages: chat commands, timed messages,
 * bits, channel points and miscellaneous. Every page is given the same parent frame. setupUI has
 * to run first because it creates the tabbed pane. The pane is placed in a local panel that is not
 * kept, so callers get the pane through getTabbedPane and embed it themselves. Only the chat
 * commands page is kept as a field.
 */
package com.evlarel.hobby.gui.interactionSetup;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.evlarel.hobby.gui.interactionSetup.bitSetup.BitSetup;
import com.evlarel.hobby.gui.interactionSetup.channelPoints.ChannelPointsSetup;
import com.evlarel.hobby.gui.interactionSetup.chatCommands.ChatCommands;
import com.evlarel.hobby.gui.interactionSetup.misc.MiscSetup;
import com.evlarel.hobby.gui.interactionSetup.timedMessages.TimedMessageSetup;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class InteractionSetup {
    private JTabbedPane tabInteraction;
    /**
     * Kept so that callers can reach the chat commands page after construction through
     * getChatCommands.
     */
    private final ChatCommands chatCommands;

    /**
     * The whole number in a page's number field, or -1 when it holds none, so the page's own range
     * check reports it.
     */
    public static int toInt(JTextField field) {
        try {
            return Integer.parseInt(field.getText().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public InteractionSetup(JFrame frame) {
        setupUI();

        this.chatCommands = new ChatCommands(frame);
        TimedMessageSetup timedMessage = new TimedMessageSetup(frame);
        BitSetup bitSetup = new BitSetup(frame);
        ChannelPointsSetup pointsSetup = new ChannelPointsSetup(frame);
        MiscSetup misc = new MiscSetup(frame);

        // The explicit indices fix the tab order; each index must not exceed the current tab
        // count, so these calls must stay in ascending order starting from 0.
        tabInteraction.add(this.chatCommands.getPanel(), "Chat Commands", 0);
        tabInteraction.add(timedMessage.getPanel(), "Timed Messages", 1);
        tabInteraction.add(bitSetup.getPanel(), "Bit Setup", 2);
        tabInteraction.add(pointsSetup.getPanel(), "Channel Points Setup", 3);
        tabInteraction.add(misc.getPanel(), "Miscellaneous", 4);
    }

    public ChatCommands getChatCommands() {
        return this.chatCommands;
    }

    public JTabbedPane getTabbedPane() {
        return tabInteraction;
    }

    private void setupUI() {
        JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        tabInteraction = new JTabbedPane();
        // Asks for a preferred size of 200 by 200 pixels and lets the pane shrink or grow in both
        // directions.
        panel1.add(tabInteraction, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(200, 200), null, 0, false));
    }
}
