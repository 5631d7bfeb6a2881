/*
 * Settings page for the chat and whisper colours and the chat font size. Each colour button shows
 * its colour and opens a colour chooser. Save writes them through Config.setChatColors and
 * Config.setWhisperColor and applies them to the chat display at once.
 */
package com.evlarel.hobby.gui.settings;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.evlarel.errors.Errors;
import com.evlarel.hobby.gui.chatDisplay.ChatDisplay;
import com.evlarel.hobby.objects.ChatColor;
import com.evlarel.hobby.startup.Main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Until Save, each colour button's own background holds the chosen colour, so nothing is written
 * to chatColor while colours are picked. saveChatColors reads the four backgrounds back.
 */
public class ChatColorSettings {
    private JPanel panelMain;
    private JButton cmdChatForeground;
    private JButton cmdChatBackground;
    private JButton cmdWhisperForeground;
    private JButton cmdWhisperBackground;
    private JFormattedTextField txtFontSize;
    private JButton cmdSave;

    /**
     * chatColor is taken from Main.config once, and saveChatColors changes this same object before
     * passing it to both config setters.
     */
    private final ChatColor chatColor;
    private final ChatDisplay chatDisplay;
    private final JFrame frame;

    public ChatColorSettings(JFrame frame, ChatDisplay chatDisplay) {
        // This creates the four colour buttons, the font field and Save, so it must run before the
        // lines below paint, fill or wire them.
        $$$setupUI$$$();
        this.frame = frame;
        this.chatDisplay = chatDisplay;
        chatColor = Main.config.getChatColors();

        // Each button starts with its saved colour as its background. That shows the colour, and
        // it is the value pickColor opens with and saveChatColors reads back.
        cmdChatForeground.setBackground(chatColor.getChatFgColor());
        cmdChatBackground.setBackground(chatColor.getChatBgColor());
        cmdWhisperForeground.setBackground(chatColor.getWhisperFgColor());
        cmdWhisperBackground.setBackground(chatColor.getWhisperBgColor());
        // With an integer NumberFormatter the field commits only text that parses as a whole
        // number, and getValue keeps the last committed number. That value can be whatever
        // getFontSize returned, or a number parsed by the formatter, which is why saveChatColors
        // casts only to Number.
        txtFontSize.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(NumberFormat.getIntegerInstance())));
        txtFontSize.setValue(chatColor.getFontSize());

        cmdChatForeground.addActionListener(e -> pickColor(cmdChatForeground));
        cmdChatBackground.addActionListener(e -> pickColor(cmdChatBackground));
        cmdWhisperForeground.addActionListener(e -> pickColor(cmdWhisperForeground));
        cmdWhisperBackground.addActionListener(e -> pickColor(cmdWhisperBackground));
        cmdSave.addActionListener(e -> saveChatColors());
    }

    /**
     * showDialog blocks until the chooser closes and returns null on cancel. The null check then
     * leaves the button's colour as it was. The chooser opens on the button's current colour, so a
     * second pick starts from the first.
     */
    private void pickColor(JButton button) {
        final Color color = JColorChooser.showDialog(frame, "Select a colour", button.getBackground());
        if (color != null) {
            button.setBackground(color);
        }
    }

    private void saveChatColors() {
        // intValue turns any committed number into an int. A size of 0 or less is refused before
        // any colour is copied into chatColor, so a bad size leaves the whole object as it was.
        final int fontSize = ((Number) txtFontSize.getValue()).intValue();
        if (fontSize < 1) {
            new Errors("The font size must be at least 1", true, frame);
            return;
        }
        // Each colour is passed as its separate red, green and blue parts, so a pick of (30, 144,
        // 255) is stored as those three numbers and any alpha is not passed on.
        Color color = cmdChatForeground.getBackground();
        chatColor.setChatFgColor(color.getRed(), color.getGreen(), color.getBlue());
        color = cmdChatBackground.getBackground();
        chatColor.setChatBgColor(color.getRed(), color.getGreen(), color.getBlue());
        color = cmdWhisperForeground.getBackground();
        chatColor.setWhisperFgColor(color.getRed(), color.getGreen(), color.getBlue());
        color = cmdWhisperBackground.getBackground();
        chatColor.setWhisperBgColor(color.getRed(), color.getGreen(), color.getBlue());
        chatColor.setFontSize(fontSize);

        // The same object goes to both setters, chat colours first and whisper colours second.
        // chatDisplay.setFont then gets the whole ChatColor, not only the size. The confirmation
        // comes after all three calls.
        Main.config.setChatColors(chatColor);
        Main.config.setWhisperColor(chatColor);
        chatDisplay.setFont(chatColor);
        new Errors("Chat colours saved", true, frame);
    }

    public JPanel getPanel() {
        return panelMain;
    }

    /**
     * The grid has 7 rows and 3 columns. Rows 0 to 4 pair a label in column 0 with its control in
     * column 1; the buttons prefer 60 by 20 pixels and the font field 60 pixels wide. Row 5 holds
     * Save. A spacer down column 2 and one across row 6 take the spare width and height, so the
     * controls stay at the top left.
     */
    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        panelMain.setLayout(new GridLayoutManager(7, 3, new Insets(5, 5, 5, 5), -1, -1, false, false));
        final JLabel lblChatForeground = new JLabel();
        lblChatForeground.setText("Chat text:");
        panelMain.add(lblChatForeground, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdChatForeground = new JButton();
        panelMain.add(cmdChatForeground, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(60, 20), null));
        final JLabel lblChatBackground = new JLabel();
        lblChatBackground.setText("Chat background:");
        panelMain.add(lblChatBackground, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdChatBackground = new JButton();
        panelMain.add(cmdChatBackground, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(60, 20), null));
        final JLabel lblWhisperForeground = new JLabel();
        lblWhisperForeground.setText("Whisper text:");
        panelMain.add(lblWhisperForeground, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdWhisperForeground = new JButton();
        panelMain.add(cmdWhisperForeground, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(60, 20), null));
        final JLabel lblWhisperBackground = new JLabel();
        lblWhisperBackground.setText("Whisper background:");
        panelMain.add(lblWhisperBackground, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        cmdWhisperBackground = new JButton();
        panelMain.add(cmdWhisperBackground, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(60, 20), null));
        final JLabel lblFontSize = new JLabel();
        lblFontSize.setText("Font size:");
        panelMain.add(lblFontSize, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        txtFontSize = new JFormattedTextField();
        panelMain.add(txtFontSize, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(60, -1), null));
        cmdSave = new JButton();
        cmdSave.setText("Save");
        panelMain.add(cmdSave, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panelMain.add(new Spacer(), new GridConstraints(0, 2, 6, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        panelMain.add(new Spacer(), new GridConstraints(6, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }
}
