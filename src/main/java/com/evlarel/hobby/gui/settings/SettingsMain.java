/*
 * Builds the Settings tab of the main window: one page for each group of settings that hobby.json
 * holds. The debug page is kept, because Hobby.logError hands every error to it through
 * getDebugOptions.
 */
package com.evlarel.hobby.gui.settings;

import com.evlarel.hobby.gui.Hobby;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * Builds every settings page once, in the constructor; of these pages only the debug page is kept
 * in a field.
 */
public class SettingsMain {
    private JTabbedPane tabSettings;
    private final DebugSettings debugSettings;

    public SettingsMain(JFrame frame, Hobby hobby) {
        // tabSettings must exist before any page is added to it.
        $$$setupUI$$$();

        // The debug page is made before the others but added last, so it is the bottom tab, and
        // getDebugOptions returns the same instance that the tab shows.
        debugSettings = new DebugSettings(frame);
        // Of the pages built here, only the chat colour page is given the chat display taken from
        // hobby.
        tabSettings.add(new ChatColorSettings(frame, hobby.getChatDisplay()).getPanel(), "Chat Colours");
        tabSettings.add(new MessagePurgeSettings(frame).getPanel(), "Message Purge");
        tabSettings.add(new HiddenUserSettings(frame).getPanel(), "Hidden Users");
        tabSettings.add(new AnnounceSettings(frame).getPanel(), "Announcements");
        tabSettings.add(new ModActionSettings(frame).getPanel(), "Mod Commands");
        tabSettings.add(new SoundOnChatSettings(frame).getPanel(), "Sound on Chat");
        tabSettings.add(new LastFollowerSettings(frame).getPanel(), "Last Follower");
        tabSettings.add(new AutoBanSettings(frame).getPanel(), "Auto-Ban Exceptions");
        tabSettings.add(new AccountSettings(frame).getPanel(), "Accounts");
        tabSettings.add(new LookAndFeelSettings(frame).getPanel(), "Look and Feel");
        tabSettings.add(debugSettings.getPanel(), "Debug");
    }

    public JTabbedPane getTabbedPane() {
        return tabSettings;
    }

    public DebugSettings getDebugOptions() {
        return debugSettings;
    }

    private void $$$setupUI$$$() {
        tabSettings = new JTabbedPane();
        // The tabs are placed down the left side rather than along the top.
        tabSettings.setTabPlacement(JTabbedPane.LEFT);
    }
}
