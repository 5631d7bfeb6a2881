package com.evlarel.hobby.gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.evlarel.errors.Errors;
import com.evlarel.hobby.gui.chatDisplay.ChatDisplay;
import com.evlarel.hobby.gui.donations.Donations;
import com.evlarel.hobby.gui.interactionSetup.InteractionSetup;
import com.evlarel.hobby.gui.settings.SettingsMain;
import com.evlarel.hobby.listeners.chat.ChatListener;
import com.evlarel.hobby.startup.Main;
import com.evlarel.jtwitch.enums.PubSubTopic;
import com.evlarel.jtwitch.exceptions.MissingRequiredScopeException;
import com.evlarel.jtwitch.exceptions.UserNotInitializedException;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class Hobby {

    private final JFrame frame;
    private final ChatDisplay chatDisplay;
    private final InteractionSetup interactionSetup;
    private final SettingsMain settingsMain;

    private JTabbedPane tabMain;
    private JPanel panelMain;

    public Hobby(){
        // initialize the gui elements
        $$$setupUI$$$();

        // Interaction and settings need the frame present on initialization, so the fame is created first.
        frame = new JFrame();
        chatDisplay = new ChatDisplay(frame);
        interactionSetup = new InteractionSetup(frame);
        settingsMain = new SettingsMain(frame, this);

        // add the tabs to the tab panel.
        tabMain.add(chatDisplay.getPanel(), "Chat", 0);
        tabMain.add(interactionSetup.getTabbedPane(), "Interactions", 1);
        tabMain.add(settingsMain.getTabbedPane(), "Settings", 2);
        tabMain.add(new Donations().getPanel(), "Donations", 3);

        // Display name is used as application name in window title bar
        frame.setTitle("Hobby - "+Main.twitchStreamer.getUsersById(Main.twitchStreamer.getUserId()).get(0).getDisplayName());
        frame.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/hobby128.png")));
        frame.setContentPane(panelMain);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        Dimension minSize = new Dimension(664, 564);
        frame.setMinimumSize(minSize);
        frame.setBounds(
                Main.config.getWindowPosX(),
                Main.config.getWindowPosY(),
                Main.config.getWindowWidth(),
                Main.config.getWindowHeight());

        startFrameComponentListener();
        frame.setVisible(true);

        // Ensure the user connected the streamer account. If not, live chat is not usable.
        if (Main.twitchStreamer != null){
            startStreamerChatListener();
            startStreamerPubSubListener();
        }

        // Ensure the user connected a bot account. If not, live chat is not writable.
        if (Main.twitchBot != null){
            startBotChatListener();
        }
    }

    /**
     * Start the listener for the streamer account chat if one is available.
     * This is used to display what is being said by chat, in the live chat view
     */
    private void startStreamerChatListener() {
        Main.twitchStreamer.addListener(new ChatListener("streamer", chatDisplay, this));
        try {
            Main.twitchStreamer.startChat();
        } catch (UserNotInitializedException e) {
            new Errors("The user has not been initialized yet.", true, frame);
        } catch (MissingRequiredScopeException e) {
            new Errors().setParent(frame).add("Missing required scope: "+e.getMessage()).display();
        }
    }

    /**
     * Start the listener for the streamer account PubSub if one is available.
     * This is used to display notifications.
     */
    private void startStreamerPubSubListener(){
        List<PubSubTopic> topics = new ArrayList<>();
        topics.add(PubSubTopic.BITSV1);
        topics.add(PubSubTopic.BITSV2);
        topics.add(PubSubTopic.BITS_BADGE_NOTIFICATION);
        topics.add(PubSubTopic.CHANNEL_POINTS);
        topics.add(PubSubTopic.CHANNEL_SUBSCRIPTIONS);
        topics.add(PubSubTopic.CHAT_MOD_ACTION);
        topics.add(PubSubTopic.WHISPERS);

        try {
            Main.twitchStreamer.startPubSub(topics);
        } catch (MissingRequiredScopeException | UserNotInitializedException e) {
            logError(e);
        }
    }

    /**
     * Start the listener for the bot account chat if one is available.
     * This is used to display what is being said by chat in the live chat view.
     */
    private void startBotChatListener() {
        Main.twitchBot.addListener(new ChatListener("bot", chatDisplay, this));
        try {
            Main.twitchBot.startChat(Main.twitchStreamer.getUserLogin());
        } catch (UserNotInitializedException e) {
            new Errors("The user has not been initialized yet.", true, frame);
        } catch (MissingRequiredScopeException e) {
            new Errors().setParent(frame).add("Missing required scope: "+e.getMessage()).display();
        }
    }

    public ChatDisplay getChatDisplay(){
        return chatDisplay;
    }

    public InteractionSetup getInteractionSetup(){
        return interactionSetup;
    }

    /**
     * The GUI size and location can be changed. These changes need to be stored for future use.
     */
    private void startFrameComponentListener() {
        frame.addComponentListener(
                new ComponentAdapter() {
                    @Override
                    public void componentResized(ComponentEvent e) {
                        Main.config.setWindowSize(frame.getWidth(), frame.getHeight());
                    }

                    @Override
                    public void componentMoved(ComponentEvent e) {
                        Main.config.setWindowLocation(frame.getLocation().x, frame.getLocation().y);
                    }
                });
    }

    /**
     * Some debug logging is allowed. Here is where incoming new errors are entered.
     * @param error The new error
     */
    public void logError(Throwable error){
        settingsMain.getDebugOptions().log(error);
    }

    /**
     * Some debug logging is allowed. Here is where incoming new info is entered.
     * @param data The new info to log
     */
    public void logInfo(String data){
        chatDisplay.updateChatInfo(data);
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
        panelMain.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        tabMain = new JTabbedPane();
        panelMain.add(tabMain, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(200, 200), null, 0, false));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return panelMain;
    }

}
