/*
 * Builds and drives a Swing chat console for a streaming channel. The constructor lays out the
 * components, fills the sender box from the streamer and bot accounts on Main, wires the buttons
 * and check boxes to their handlers, and starts a viewer-list refresh every two minutes. Chat
 * lines, channel-point redemptions, bits, moderator actions and info notices are all appended to
 * one styled document, and each writer spins on the shared lock flag around its inserts. After a
 * normal chat line, the document is trimmed to the configured line count. Ad runs are gated by
 * nextAddBreak, which a one-second self-rescheduling task counts down on the button label.
 */
package com.evlarel.hobby.gui.chatDisplay;

import com.eclipsesource.json.ParseException;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.evlarel.errors.Errors;
import com.evlarel.hobby.objects.ChatColor;
import com.evlarel.hobby.objects.DoNothingClass;
import com.evlarel.hobby.objects.ImageCache;
import com.evlarel.hobby.startup.Main;
import com.evlarel.jtwitch.emotes.ChatEmote;
import com.evlarel.jtwitch.enums.CommercialLength;
import com.evlarel.jtwitch.exceptions.MissingRequiredScopeException;
import com.evlarel.jtwitch.exceptions.StreamOfflineException;
import com.evlarel.jtwitch.exceptions.UserNotInitializedException;
import com.evlarel.jtwitch.streams.Commercial;
import com.evlarel.jtwitch.streams.createmarkers.Marker;
import com.evlarel.jtwitch.user.Viewers;
import com.evlarel.jtwitch.websocket.events.BitsV2ReceivedEvent;
import com.evlarel.jtwitch.websocket.events.ChannelPointsRedemptionEvent;
import com.evlarel.jtwitch.websocket.events.ChatModeratorActionEvent;
import com.evlarel.jtwitch.websocket.events.IncomingChatEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * All component fields are created by $$$setupUI$$$, so nothing may touch them before the
 * constructor has called it.
 */
@SuppressWarnings("ALL")
public class ChatDisplay {
    /**
     * Set by every document writer while it appends and cleared afterwards; the others busy-wait
     * while it is true. It is taken with compareAndSet, so of two writers that find it clear only
     * one sets it and the other keeps waiting.
     */
    private final AtomicBoolean lock = new AtomicBoolean(false);
    private JPanel panelMain;
    private JTextPane txtChat;
    private JTextField txtSendMessage;
    private JComboBox<String> cmbSendMessageAs;
    private JButton runAdButton;
    private JComboBox<String> cmbAdLength;
    private JButton cmdCreateStreamMarker;
    private JCheckBox emoteOnlyModeCheckBox;
    private JCheckBox followerOnlyModeCheckBox;
    private JCheckBox subscriberOnlyModeCheckBox;
    private JPanel panelViewers;
    private JList<String> listViewers;
    /**
     * Backs listViewers and is cleared and refilled on each viewer refresh.
     */
    private final DefaultListModel<String> listModel;
    /**
     * Runs populateViewerList every two minutes; it is shut down and set to null once the chatters
     * scope turns out to be missing.
     */
    ScheduledExecutorService viewerUpdate;
    private final ImageCache imageCache;
    private final JFrame frame;
    private JScrollPane scrollChat;
    /**
     * Model of scrollChat's vertical bar, read and moved by scrollAdjusted.
     */
    BoundedRangeModel brm;
    /**
     * True while the chat view should follow new text; it starts true so the first messages scroll
     * into view.
     */
    boolean wasAtBottom;
    ScheduledExecutorService adBreak;
    /**
     * Epoch milliseconds before which runTwitchAd refuses to start another ad; 0 lets the first ad
     * run at once.
     */
    private long nextAddBreak;

    public ChatDisplay(JFrame frame){
        // Must run first, because brm, listViewers and every listener registered below dereference
        // components this call creates.
        $$$setupUI$$$();
        listModel = new DefaultListModel<>();
        viewerUpdate = Executors.newSingleThreadScheduledExecutor();
        imageCache = new ImageCache();
        brm = scrollChat.getVerticalScrollBar().getModel();
        wasAtBottom = true;
        adBreak = Executors.newSingleThreadScheduledExecutor();
        nextAddBreak = 0;
        this.frame = frame;

        listViewers.setModel(listModel);

        // updateChatInfo reads Main.config, so Main.config must already be set when a ChatDisplay
        // is built.
        updateChatInfo("Twitch hobby bot version: " + Main.version);
        //set chat fonts//
        setFont(Main.config.getChatColors());
        // The order of these two additions fixes the indexes that sendChatMessage switches on:
        // streamer first, then bot.
        if (Main.twitchStreamer != null) {
            cmbSendMessageAs.addItem(Main.twitchStreamer.getUserLogin());
        }

        if (Main.twitchBot != null) {
            cmbSendMessageAs.addItem(Main.twitchBot.getUserLogin());
        }

        // Uses the combo box's current width as the list's and panel's size, minimum and maximum,
        // so the viewer column keeps that width.
        listViewers.setSize(cmbSendMessageAs.getSize().width, -1);
        listViewers.setMinimumSize(listViewers.getSize());
        listViewers.setMaximumSize(listViewers.getSize());

        panelViewers.setSize(cmbSendMessageAs.getSize().width, -1);
        panelViewers.setMinimumSize(panelViewers.getSize());
        panelViewers.setMaximumSize(panelViewers.getSize());

        frame.repaint();

        txtSendMessage.addActionListener(arg0 -> { //user hit enter button in the Send Message text box
            sendChatMessage();
        });


        runAdButton.addActionListener(e-> runTwitchAd());

        emoteOnlyModeCheckBox.addActionListener(arg0 -> { //user Emote Only Mode checkbox
            emoteOnlyToggle();
        });

        followerOnlyModeCheckBox.addActionListener(arg0 -> { //user Follower Only Mode checkbox
            followerOnlyToggle();
        });

        subscriberOnlyModeCheckBox.addActionListener(arg0 -> { //user Subscriber Only Mode checkbox
            subscriberOnlyToggle();
        });

        // An initial delay of 0 fills the list immediately; later runs happen on the scheduler
        // thread, not the Swing event thread.
        viewerUpdate.scheduleAtFixedRate(refreshViewerList(), 0, 2, TimeUnit.MINUTES);

        cmdCreateStreamMarker.addActionListener(e->createStreamMarker());

        // Every change to the bar goes through scrollAdjusted, including changes caused by
        // appended text.
        scrollChat.getVerticalScrollBar().addAdjustmentListener(e-> scrollAdjusted());
    }

    /**
     * While the user drags (valueIsAdjusting), records whether the thumb ends at the bottom, i.e.
     * value + extent == maximum; for example, value 900, extent 100 and maximum 1000 give true.
     * Any other adjustment, such as the document growing, snaps the view to the maximum only if
     * the last drag ended at the bottom. Scrolling up to read therefore stops auto-follow until
     * the user drags back down.
     */
    private void scrollAdjusted(){
        if(!brm.getValueIsAdjusting()){
            if(wasAtBottom){
                brm.setValue(brm.getMaximum());
            }
        }else{
            wasAtBottom = ((brm.getValue() + brm.getExtent()) == brm.getMaximum());
        }
    }

    /**
     * Sends the chat command matching the box's new state through the streamer account; a missing
     * scope is shown through Errors, as in sendChatMessage.
     */
    private void emoteOnlyToggle(){
        try {
            if (emoteOnlyModeCheckBox.isSelected())
                Main.twitchStreamer.sendChatMessage("/emoteonly");
            else
                Main.twitchStreamer.sendChatMessage("/emoteonlyoff");
        } catch (MissingRequiredScopeException e) {
            new Errors().add("Missing required scope: " + e.getMessage()).display();
        }
    }

    /**
     * Same pattern as emoteOnlyToggle, with the follower-mode commands.
     */
    private void followerOnlyToggle(){
        try {
            if (followerOnlyModeCheckBox.isSelected())
                Main.twitchStreamer.sendChatMessage("/followers");
            else
                Main.twitchStreamer.sendChatMessage("/followersoff");
        } catch (MissingRequiredScopeException e) {
            new Errors().add("Missing required scope: " + e.getMessage()).display();
        }
    }

    /**
     * Same pattern again, but the missing-scope error goes through the Errors constructor that
     * takes the frame, not through add.
     */
    private void subscriberOnlyToggle(){
        try {
            if (subscriberOnlyModeCheckBox.isSelected())
                Main.twitchStreamer.sendChatMessage("/subscribers");
            else
                Main.twitchStreamer.sendChatMessage("/subscribersoff");
        } catch (MissingRequiredScopeException e) {
            new Errors("Missing required scope: " + e.getMessage(), true, frame);
        }
    }

    /**
     * Every outcome ends as an info line in the chat pane: the marker's position and description
     * on success, the "must be live" text for a null marker or a ParseException, and the exception
     * message otherwise.
     */
    private void createStreamMarker(){
        Marker marker;
        try {
            marker = Main.twitchStreamer.createStreamMarker();
            if(marker != null)
                updateChatInfo("New marker created at: " + marker.getPosistionSeconds() + ", Description: " + marker.getDescription());
            else
                updateChatInfo("You must be live to create a stream marker.");
        } catch (UserNotInitializedException | StreamOfflineException e1) {
            updateChatInfo(e1.getMessage());
        } catch (ParseException e) {
            updateChatInfo("You must be live to create a stream marker.");
        } catch (MissingRequiredScopeException e1) {
            updateChatInfo("Missing scope: " + e1.getMessage());
        }
    }

    /**
     * Wraps populateViewerList so the scheduler can run it.
     */
    private Runnable refreshViewerList(){
        return() -> populateViewerList();
    }

    /**
     * The list is cleared only after getUsersInChat has returned, so a failed fetch leaves the
     * previous names in place. The fetch runs on the scheduler thread and the list and border are
     * then changed on the Swing event thread. The border title carries the chatter count, for
     * example "Viewing Chat (12)". A missing scope posts a notice and stops the scheduler for good,
     * so no further refreshes happen for this ChatDisplay.
     */
    private void populateViewerList(){
        try {
            Viewers viewers = Main.twitchStreamer.getUsersInChat();
            SwingUtilities.invokeLater(() -> {
                listModel.removeAllElements();
                panelViewers.setBorder(new TitledBorder(null, "Viewing Chat (" + viewers.getChatterCount() + ")", TitledBorder.LEADING, TitledBorder.TOP, null, null));
                for (String v : viewers.getViewers()) {
                    listModel.addElement(v);
                }
            });
        } catch (MissingRequiredScopeException e) {
            updateChatInfo("Missing required scope moderator:read:chatters to update viewer list\nYou will need to de-authorize/re-authorize hobby on the Twitch website\nhttps://www.twitch.tv/settings/connections");
            viewerUpdate.shutdownNow();
            viewerUpdate = null;
        }
    }

    /**
     * Input that is empty after trimming is ignored and left in the field; otherwise the untrimmed
     * text is sent by the account at the selected index. Index -1, with an empty combo, falls to
     * default and sends nothing. The field is cleared in every non-blank case, including after a
     * scope error.
     */
    private void sendChatMessage(){
        if(txtSendMessage.getText().trim().isEmpty())
            return;

        switch (cmbSendMessageAs.getSelectedIndex()) {
            case 0: { //send chat message as streamer
                try {
                    Main.twitchStreamer.sendChatMessage(txtSendMessage.getText());
                } catch (MissingRequiredScopeException e) {
                    new Errors().add("Missing required scope: " + e.getMessage()).display();
                }
                break;
            }
            case 1: { //send chat message as the bot
                try {
                    Main.twitchBot.sendChatMessage(txtSendMessage.getText());
                } catch (MissingRequiredScopeException e) {
                    new Errors().add("Missing required scope: " + e.getMessage()).display();
                }
                break;
            }
            default:
                break;
        }

        txtSendMessage.setText("");

    }

    /**
     * Does nothing without a streamer account. Inside the cooldown it reports whole seconds left:
     * with 45,500 ms remaining, integer division gives 45.
     */
    private void runTwitchAd() {
        if (Main.twitchStreamer == null)
            return;

        if (System.currentTimeMillis() < nextAddBreak) {
            updateChatInfo("You still have " + ((nextAddBreak - System.currentTimeMillis()) / 1000) + " seconds before you can run another ad.");
            return;
        }

        // Takes the number before the first space of the selected item, so "90 Sec" gives 90;
        // every item built in $$$setupUI$$$ matches one of the cases below, so cLength gets set.
        int length = Integer.parseInt(cmbAdLength.getItemAt(cmbAdLength.getSelectedIndex()).split(" ")[0]);
        CommercialLength cLength = null;

        switch (length) {
            case 30:
                cLength = CommercialLength.SECONDS_30;
                break;
            case 60:
                cLength = CommercialLength.SECONDS_60;
                break;
            case 90:
                cLength = CommercialLength.SECONDS_90;
                break;
            case 120:
                cLength = CommercialLength.SECONDS_120;
                break;
            case 150:
                cLength = CommercialLength.SECONDS_150;
                break;
            case 180:
                cLength = CommercialLength.SECONDS_180;
                break;
        }


        // Stays null when any exception is caught, which then produces the "must be live" message
        // below.
        Commercial commercial = null;

        try {
            commercial = Main.twitchStreamer.startCommercial(cLength);
        } catch (MissingRequiredScopeException e) {
            new Errors().add("Missing required scope: " + e.getMessage()).display();
        } catch (ParseException e) {
            //do nothing, if we cant convert to json, then we are not live.
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On success the button is disabled, the next allowed time becomes now + retryAfter
        // seconds (retryAfter 480 adds 480,000 ms), and the countdown starts one second later.
        if (commercial != null) {
            adBreak.schedule(adTimer(), 1, TimeUnit.SECONDS);
            runAdButton.setEnabled(false);
            nextAddBreak = System.currentTimeMillis() + (commercial.retryAfter() * 1000L);
            updateChatInfo("you have " + commercial.retryAfter() + " seconds before you may run an ad again.");
        } else {
            updateChatInfo("You must be live to run a commercial.");
        }
    }

    /**
     * Each tick shows the whole seconds left on the button and schedules the next tick one second
     * later. Division truncates toward zero, so from 0 to 999 ms past nextAddBreak the label reads
     * "0" and another tick follows. For example, 400 ms past gives -400/1000 = 0, and the next
     * tick, at 1,400 ms past, gives -1, which restores "Run Ad" and re-enables the button.
     */
    private Runnable adTimer(){
        return()-> {
                if (((nextAddBreak - System.currentTimeMillis()) / 1000) < 0) {
                    runAdButton.setText("Run Ad");
                    runAdButton.setEnabled(true);
                } else {
                    runAdButton.setText(String.valueOf((nextAddBreak - System.currentTimeMillis()) / 1000));
                    adBreak.schedule(adTimer(), 1, TimeUnit.SECONDS);
                }
            };
    }


    /**
     * Root panel for the caller to place in its frame.
     */
    public JPanel getPanel(){
        return panelMain;
    }

    /**
     * Colors apply to the whole pane. The new font is derived from the current one, so family and
     * style stay and only the size changes to the configured value.
     */
    public void setFont(ChatColor chatColor) {
        txtChat.setForeground(chatColor.getChatFgColor());
        txtChat.setBackground(chatColor.getChatBgColor());

        Font font = txtChat.getFont();
        txtChat.setFont(font.deriveFont((float)chatColor.getFontSize()));
    }

    /**
     * Appends one bold line in the configured foreground color under the shared lock.
     */
    public void updateChatInfo(String info){
        while (!lock.compareAndSet(false, true))
            new DoNothingClass();

        StyledDocument doc = txtChat.getStyledDocument();
        Style sInfo = txtChat.addStyle("info", null);

        StyleConstants.setBold(sInfo, true);
        StyleConstants.setForeground(sInfo, Main.config.getChatColors().getChatFgColor());

        try {
            // Inserting at getLength always appends, so earlier text is never shifted.
            doc.insertString(doc.getLength(), info + "\n", sInfo);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }

        lock.set(false);
    }

    /**
     * Writes "<name> Redeemed: <title>" in bold. When the viewer typed input, a second line shows
     * it on the reward's background color. That color goes through Color.decode unless it equals
     * "#000000" exactly, as a case-sensitive string, in which case the chat background is used.
     */
    public void updateChannelPointRedemption(ChannelPointsRedemptionEvent e){
        while (!lock.compareAndSet(false, true))
            new DoNothingClass();

        StyledDocument doc = txtChat.getStyledDocument();
        Style reward = txtChat.addStyle("reward", null);
        Style userInput = txtChat.addStyle("userInput", null);

        if(e.getReward().getBackgroundColor().equals("#000000")){ //a black reward colour falls back to the chat background
            StyleConstants.setBackground(userInput, Main.config.getChatColors().getChatBgColor());
        }else{
            StyleConstants.setBackground(userInput, Color.decode(e.getReward().getBackgroundColor()));
        }

        StyleConstants.setBold(reward, true);

        try {
            doc.insertString(doc.getLength(), e.getUser().getDisplayName() + " Redeemed: " + e.getReward().getTitle() + "\n", reward);
            // getUserInput must not return null here; an empty string just skips the second line.
            if(!e.getUserInput().isEmpty()){
                doc.insertString(doc.getLength(), e.getUser().getDisplayName() + ": ", reward);
                doc.insertString(doc.getLength(), e.getUserInput() + "\n", userInput);
            }
        } catch (BadLocationException e1) {
            e1.printStackTrace();
        }

        lock.set(false);
    }

    /**
     * The hidden-user check runs first and is case-insensitive. System messages go to
     * twitchMessage before the lock is taken; otherwise badges, the colored name and the words,
     * with emotes as icons, are appended, and the document is trimmed after the lock is released.
     */
    public void updateChatMessage(IncomingChatEvent chatEvent){
        for(String hiddenUser: Main.config.getHiddenChatUsers()){
            if (chatEvent.getUserName().equalsIgnoreCase(hiddenUser)) //user is on the ignore list
                return;
        }

        if(chatEvent.isFromTwitch()){
            twitchMessage(chatEvent);
            return;
        }

        // Taken only after the twitchMessage branch, because twitchMessage spins on this same flag
        // and would wait forever if it were already set here.
        while (!lock.compareAndSet(false, true))
            new DoNothingClass();

        if (chatEvent.isFromTwitch())
            return;

        StyledDocument doc = txtChat.getStyledDocument();
        Style sender = txtChat.addStyle("chat user", null);

        // Missing color or badges tags become empty strings; an empty color leaves the name in the
        // pane's default foreground.
        String color = chatEvent.getTags().get("color");
        String badges = chatEvent.getTag("badges");
        if(badges == null)
            badges = "";
        if(color == null)
            color = "";

        if(!color.isEmpty()) { //if they dont have a default color
            StyleConstants.setForeground(sender, Color.decode(chatEvent.getTag("color")));
        }
        StyleConstants.setBold(sender, true);
        StyleConstants.setAlignment(sender, StyleConstants.ALIGN_CENTER);

        Style msg = txtChat.addStyle( "chat message", null);
        StyleConstants.setBold(msg, true);

        Style broadcaster = txtChat.addStyle("broadcaster", null);
        StyleConstants.setIcon(broadcaster, imageCache.getBroadcaster());
        Style moderator = txtChat.addStyle("moderator", null);
        StyleConstants.setIcon(moderator, imageCache.getModerator());
        Style premium = txtChat.addStyle("premium", null);
        StyleConstants.setIcon(premium, imageCache.getPremium());


        // Badge checks are substring matches on the raw tag, in the fixed order B, M, P. The
        // placeholder text carries an icon attribute, so the icon is displayed in its place.
        try {
            if (badges.contains("broadcaster"))
                doc.insertString(doc.getLength(), "[B]", broadcaster);
            if (badges.contains("moderator"))
                doc.insertString(doc.getLength(), "[M]", moderator);
            if (badges.contains("premium"))
                doc.insertString(doc.getLength(), "[P]", premium);

            doc.insertString(doc.getLength(), chatEvent.getUser().getDisplayName(), sender);
            doc.insertString(doc.getLength(), ": ", null);
            // The message is split on single spaces, and each word is compared with every emote
            // string. For "hi Kappa" with emote "Kappa", this appends "hi ", the emote icon, then
            // " ". Doubled spaces give empty words, each of which adds one space.
            String[] words = chatEvent.getMessage().split(" ");
            for(String word: words){
                boolean found = false;
                for(ChatEmote emote : chatEvent.getEmotes()) {
                    if (word.equals(emote.getEmoteString())) {
                        found = true;
                        Style emoteImage = txtChat.addStyle("chatEmote", null);
                        StyleConstants.setIcon(emoteImage, imageCache.getEmote(emote));
                        doc.insertString(doc.getLength(), "[E]", emoteImage);
                        doc.insertString(doc.getLength(), " ", msg);
                    }
                }

                if(!found)
                    doc.insertString(doc.getLength(), word + " ", msg);
            }
            // The trailing newline is what numberOfLines counts when trimming.
            doc.insertString(doc.getLength(), "\n", msg);

        } catch (BadLocationException e) {
            e.printStackTrace();
        }

        lock.set(false);

        // Runs after the lock is released, when the purge setting is on; purgeOldMessages edits the
        // document without taking the lock.
        if (Main.config.usingMessagePurge())
            purgeOldMessages();
    }

    /**
     * Counts newlines and, above the configured limit, deletes from the start through the newline
     * that getEndPurge finds. With a limit of 3 and "a\nb\nc\nd\ne\n", the count is 5 and the end
     * index is 3, so "a\nb\n" is removed and three lines remain. The pane is made editable around
     * replaceSelection because Swing ignores replacements in a non-editable text component. The
     * caret then moves to the end.
     */
    private void purgeOldMessages(){
        StyledDocument doc = txtChat.getStyledDocument();

        String text;
        long count;

        try {
            text = doc.getText(0, doc.getLength());
            count = numberOfLines(text);
        }catch(BadLocationException e){
            return; //could not read the document, return gracefully
        }

        if(count <= Main.config.getMessagePurgeCount())
            return;

        long purge = getEndPurge(text, Main.config.getMessagePurgeCount(), count);

        txtChat.setSelectionStart(0);
        // The +1 includes the newline at that index in the removed range.
        txtChat.setSelectionEnd((int)purge + 1);

        txtChat.setEditable(true);
        txtChat.replaceSelection("");
        txtChat.setSelectionStart(txtChat.getText().length());
        txtChat.setSelectionEnd(txtChat.getText().length());
        txtChat.setEditable(false);
    }

    /**
     * Only '\n' characters are counted, so a last line without a newline is not a line here.
     */
    private long numberOfLines(String text){
        return text.chars().filter(ch -> ch == '\n').count();
    }

    //index of the last newline that has to be removed so only numberToKeep lines remain
    private long getEndPurge(String text, long numberToKeep, long lines){
        // Number of leading lines to drop; the method returns the index of that many-th newline.
        long purge = lines - numberToKeep;
        int count = 0;
        long selectionEnd = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                count++;
                selectionEnd = i;
            }

            // Checked after the increment, so the method returns as soon as the purge-th newline
            // is reached; the 0 after the loop is reached only if the text has too few newlines.
            if(count >= purge)
                return selectionEnd;
        }
        return 0;
    }

    /**
     * Appends "<name> just donated <n> bits!", or the anonymous wording, with only the name bold.
     */
    public void displayBits(BitsV2ReceivedEvent event){
        while (!lock.compareAndSet(false, true))
            new DoNothingClass();

        StyledDocument doc = txtChat.getStyledDocument();
        Style sender = txtChat.addStyle("sender", null);
        Style bits = txtChat.addStyle("bits", null);
        StyleConstants.setBold(sender, true);

        try {
            if(event.getIsAnonymous()){
                doc.insertString(doc.getLength(), "An ", null);
                doc.insertString(doc.getLength(), "anonymous", sender);
                doc.insertString(doc.getLength(), " person just donated ", null);
            }else {
                doc.insertString(doc.getLength(), event.getUserName(), sender);
                doc.insertString(doc.getLength(), " just donated ", null);
            }
            doc.insertString(doc.getLength(), String.valueOf(event.getBitsUsed()), bits);
            doc.insertString(doc.getLength(), " bits!\n", null);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }

        lock.set(false);
    }

    /**
     * Appends one bold yellow line: creator, action, then the arguments joined with ", ".
     */
    public void chatModAction(ChatModeratorActionEvent event){
        while (!lock.compareAndSet(false, true))
            new DoNothingClass();

        StyledDocument doc = txtChat.getStyledDocument();
        Style tcm = txtChat.addStyle( "tcm", null);
        StyleConstants.setBold(tcm, true);
        StyleConstants.setForeground(tcm, Color.YELLOW);

        try {
            String msg = event.getCreatedBy() + ": " + event.getModerationAction() + " - " + String.join(", ", event.getArgs()) + "\n";
            doc.insertString(doc.getLength(), msg, tcm);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }

        lock.set(false);
    }

    /**
     * Appends the system message as a bold green line; it takes the lock itself and does not
     * trigger purgeOldMessages.
     */
    private void twitchMessage(IncomingChatEvent message){
        while (!lock.compareAndSet(false, true))
            new DoNothingClass();

        StyledDocument doc = txtChat.getStyledDocument();
        Style tcm = txtChat.addStyle( "tcm", null);
        StyleConstants.setBold(tcm, true);
        StyleConstants.setForeground(tcm, Color.GREEN);

        try {
            doc.insertString(doc.getLength(), message.getMessage() + "\n", tcm);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }

        lock.set(false);
    }

    /**
     * Builds the component tree on a five-row, three-column grid. The chat scroll pane spans rows
     * 1 to 3 of column 0, the send field and sender box sit on row 4, and the right column stacks
     * the ad, mode and viewer panels.
     */
    private void $$$setupUI$$$() {
        panelMain = new JPanel();
        panelMain.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new GridLayoutManager(5, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panelMain.add(contentPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));

        scrollChat = new JScrollPane();
        scrollChat.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollChat.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        contentPanel.add(scrollChat, new GridConstraints(1, 0, 3, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));

        txtChat = new JTextPane();
        txtChat.setEditable(false);
        scrollChat.setViewportView(txtChat);

        txtSendMessage = new JTextField();
        contentPanel.add(txtSendMessage, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));

        cmbSendMessageAs = new JComboBox<>();
        contentPanel.add(cmbSendMessageAs, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        JPanel adPanel = new JPanel();
        adPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPanel.add(adPanel, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));

        runAdButton = new JButton();
        runAdButton.setText("Run Ad");
        adPanel.add(runAdButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        cmbAdLength = new JComboBox<>();
        DefaultComboBoxModel<String> adLengthModel = new DefaultComboBoxModel<>();
        // runTwitchAd parses the number before the first space of these items, so any new entry
        // must keep the "<seconds> ..." form and match one of its cases.
        adLengthModel.addElement("30 Sec");
        adLengthModel.addElement("60 Sec");
        adLengthModel.addElement("90 Sec");
        adLengthModel.addElement("120 Sec");
        adLengthModel.addElement("150 Sec");
        adLengthModel.addElement("180 Sec");
        cmbAdLength.setModel(adLengthModel);
        adPanel.add(cmbAdLength, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        cmdCreateStreamMarker = new JButton();
        cmdCreateStreamMarker.setText("Create stream marker");
        adPanel.add(cmdCreateStreamMarker, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        JPanel modePanel = new JPanel();
        modePanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPanel.add(modePanel, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));

        emoteOnlyModeCheckBox = new JCheckBox();
        emoteOnlyModeCheckBox.setText("Emote Only Mode");
        modePanel.add(emoteOnlyModeCheckBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        followerOnlyModeCheckBox = new JCheckBox();
        followerOnlyModeCheckBox.setText("Follower Only Mode");
        modePanel.add(followerOnlyModeCheckBox, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        subscriberOnlyModeCheckBox = new JCheckBox();
        subscriberOnlyModeCheckBox.setText("Subscriber Only Mode");
        modePanel.add(subscriberOnlyModeCheckBox, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        panelViewers = new JPanel();
        panelViewers.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPanel.add(panelViewers, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        panelViewers.setBorder(BorderFactory.createTitledBorder(null, "Viewers", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));

        JScrollPane scrollViewers = new JScrollPane();
        panelViewers.add(scrollViewers, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));

        listViewers = new JList<>();
        listViewers.setBackground(new Color(-1118482));
        scrollViewers.setViewportView(listViewers);

        contentPanel.add(new Spacer(), new GridConstraints(3, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        contentPanel.add(new Spacer(), new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    }

    /**
     * Returns the same panel as getPanel.
     */
    public JComponent $$$getRootComponent$$$() {
        return panelMain;
    }
}
