/*
 * Receives Twitch websocket events for one account and routes them. Bits, channel point
 * redemptions and chat messages queue sounds and create action objects, while the remaining events
 * are handed to the chat display. A chat message goes through onIncomingChat: display update, mod
 * handling, the timed-message count, and then processCommands. processCommands resolves the first
 * word to a configured command, follows an alias one level, checks global cooldown, user cooldown
 * and permission, records cooldown timestamps and dispatches by command type. Cooldown state lives
 * in two maps and a last-chat-sound timestamp. For a "streamer" listener when a bot exists, timed
 * messages and command processing are skipped.
 */
package com.evlarel.hobby.listeners.chat;

import com.evlarel.hobby.gui.Hobby;
import com.evlarel.hobby.gui.chatDisplay.ChatDisplay;
import com.evlarel.hobby.listeners.chat.actions.ActionAnnounceSpecial;
import com.evlarel.hobby.listeners.chat.actions.ActionChatBadge;
import com.evlarel.hobby.listeners.chat.actions.ActionCommandList;
import com.evlarel.hobby.listeners.chat.actions.ActionCounter;
import com.evlarel.hobby.listeners.chat.actions.ActionFollowage;
import com.evlarel.hobby.listeners.chat.actions.ActionKeyBind;
import com.evlarel.hobby.listeners.chat.actions.ActionMagic8Ball;
import com.evlarel.hobby.listeners.chat.actions.ActionMouseBind;
import com.evlarel.hobby.listeners.chat.actions.ActionQueue;
import com.evlarel.hobby.listeners.chat.actions.ActionQuote;
import com.evlarel.hobby.listeners.chat.actions.ActionRcon;
import com.evlarel.hobby.listeners.chat.actions.ActionSound;
import com.evlarel.hobby.listeners.chat.actions.ActionStatic;
import com.evlarel.hobby.listeners.chat.actions.ActionSystemCommand;
import com.evlarel.hobby.listeners.chat.actions.ActionTimedMessages;
import com.evlarel.hobby.listeners.modActions.ActionMod;
import com.evlarel.hobby.objects.interactions.BitReward;
import com.evlarel.hobby.objects.interactions.Command;
import com.evlarel.hobby.objects.interactions.CustomRewards;
import com.evlarel.hobby.objects.sounds.PlaySoundOnChat;
import com.evlarel.hobby.startup.Main;
import com.evlarel.jtwitch.websocket.ListenerAdapter;
import com.evlarel.jtwitch.websocket.events.BitsBadgeNotificationEvent;
import com.evlarel.jtwitch.websocket.events.BitsV2ReceivedEvent;
import com.evlarel.jtwitch.websocket.events.ChannelPointsRedemptionEvent;
import com.evlarel.jtwitch.websocket.events.ChannelSubscriptionEvent;
import com.evlarel.jtwitch.websocket.events.ChatModeratorActionEvent;
import com.evlarel.jtwitch.websocket.events.CommerceReceivedEvent;
import com.evlarel.jtwitch.websocket.events.IncomingChatEvent;
import com.evlarel.jtwitch.websocket.events.WhisperReceivedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChatListener extends ListenerAdapter {
	
	// Fields
	private final String user;
	private final ChatDisplay chatDisplay;
	private final Hobby hobby;	
	private final ActionSound actionSound;
	private final ActionTimedMessages actionTimedMessages;
	
	
	// Constructor
	public ChatListener(String user, ChatDisplay chatDisplay, Hobby hobby) {
		this.user = user;
		this.chatDisplay = chatDisplay;
		this.hobby = hobby;
		this.actionSound = new ActionSound(hobby);
		
		// When this listener is for the streamer account and a bot exists, timed messages stay
		// null so chat is counted only elsewhere; onIncomingChat checks for null before counting.
		if (user.equals("streamer") && Main.twitchBot != null) {
			actionTimedMessages = null;
		}
		else {
			actionTimedMessages = new ActionTimedMessages();
		}
	}
	
	
	// Event Handlers
	@Override
	public void onBitsV2Received(BitsV2ReceivedEvent event) {
		hobby.getChatDisplay().displayBits(event);
		ArrayList<BitReward> bitRewards = Main.config.getBitRewards();		
		// Rewards are tried in config order, and the first enabled match with a listed action
		// returns, so later rewards and the default sound are skipped; e.g. 100 bits with an Exact
		// reward at min 100 fires only that reward.
		for (BitReward bitReward : bitRewards) {
			int used = event.getBitsUsed();			
			if (bitReward.getType().equals("Exact") && bitReward.getEnabled()) {
				if (used == bitReward.getMin()) {
					actionSound.queueSound(bitReward);					
					switch (bitReward.getAction()) {
						case "Sound Only":
							return;
						case "RCon":
							new ActionRcon(bitReward, hobby);
							return;
						case "System Command":
							new ActionSystemCommand(bitReward, hobby);
							return;
						case "KeyBind":
							new ActionKeyBind(bitReward);
							return;
						case "MouseBind":
							new ActionMouseBind(bitReward, hobby);
							// An action string matching no case does not return, so the loop keeps
							// checking later rewards and the default sound can also play.
							return;							
					}
				}
			}
			else if (bitReward.getType().equals("Range") && bitReward.getEnabled()) {
				// Both bounds are inclusive: with min 100 and max 499, both 100 and 499 match and
				// 500 does not.
				if (used >= bitReward.getMin() && used <= bitReward.getMax()) {
					actionSound.queueSound(bitReward);
					switch (bitReward.getAction()) {
						case "Sound Only":
							return;
						case "RCon":
							new ActionRcon(bitReward, hobby);
							return;
						case "System Command":
							new ActionSystemCommand(bitReward, hobby);
							return;
						case "KeyBind":
							new ActionKeyBind(bitReward);
							return;
						case "MouseBind":
							new ActionMouseBind(bitReward, hobby);
							return;
					}
				}
			}
		}

		// No reward action was triggered, fall back to the default bit sound
		if (Main.config.hasDefaultBitSound()) {
			actionSound.queueSound(Main.config.getDefaultBitSound());
		}
		
	}
	
	@Override
	public void onBitsBadgeNotification(BitsBadgeNotificationEvent event) {
		hobby.getChatDisplay().updateChatInfo(event.getRawData());
	}
	
	@Override
	public void onChannelPointsRedemption(ChannelPointsRedemptionEvent event) {
		hobby.getChatDisplay().updateChannelPointRedemption(event);
		// The reward is looked up by the redemption's reward id; redemptions with no configured
		// reward are only displayed.
		CustomRewards reward = Main.config.getReward(event.getReward().getId());
		if (reward == null) {
			return;
		}
		actionSound.queueSound(reward);
		// The type checks are separate ifs, but a single type string can satisfy at most one of
		// them.
		if (reward.getType().equals("RCON")) {
			new ActionRcon(reward, hobby);
		}
		if (reward.getType().equals("COMMAND")) {
			new ActionSystemCommand(reward, hobby);
		}
		if (reward.getType().equals("KEYBIND")) {
			new ActionKeyBind(reward);
		}
		if (reward.getType().equals("MOUSEBIND")) {
			new ActionMouseBind(reward, hobby);
		}
	}
	
	@Override 
	public void onChannelSubscription(ChannelSubscriptionEvent event) {
		hobby.getChatDisplay().updateChatInfo(event.getRawData());
	}
	
	@Override
	public void onCommerceReceived(CommerceReceivedEvent event) {
		hobby.getChatDisplay().updateChatInfo(event.getRawData());
	}
	
	@Override
	public void onChatModeratorAction(ChatModeratorActionEvent event) {
		hobby.getChatDisplay().chatModAction(event);
	}
	
	@Override
	public void onWhisperReceived(WhisperReceivedEvent event) {
		hobby.getChatDisplay().updateChatInfo(event.getRawMessage());
	}
	
	@Override
	public void onIncomingChat(IncomingChatEvent message) {
		System.gc();
		// Let display process user chat
		if (user.equals("streamer")) {
			chatDisplay.updateChatMessage(message);			
		}
		
		// Let ActionMod process mod commands
		if (message.isMod() || message.getUserName().equalsIgnoreCase(Main.twitchStreamer.getUserLogin())) {
			new ActionMod(message, hobby);
		}
		
		// Add message to internal chat count
		if (!message.isFromTwitch() && actionTimedMessages != null) {
			actionTimedMessages.addChatToCommand();
		}
		
		// Get commands
		processCommands(message);
		
	}

	
	// Process commands
	private final Map<String, Long> userCooldown = new HashMap<>();
	private final Map<String, Long> commandCooldown = new HashMap<>();	
	/**
	 * One announcer per badge type, kept as fields so the same instances are reused for every
	 * message.
	 */
	ActionAnnounceSpecial announceMod = new ActionAnnounceSpecial(ActionAnnounceSpecial.Type.MOD);
	ActionAnnounceSpecial announceSub = new ActionAnnounceSpecial(ActionAnnounceSpecial.Type.SUB);
	ActionAnnounceSpecial announceVip = new ActionAnnounceSpecial(ActionAnnounceSpecial.Type.VIP);
	private void processCommands(IncomingChatEvent message) {
		if (user.equals("streamer") && Main.twitchBot != null) { 
			return;
		}else {					
			// Only the first whitespace-separated token is looked up, so "!quote add text"
			// resolves the "!quote" command.
			Command command = Main.config.getChatCommand(message.getMessage().split("\\s+")[0]);
			ActionChatBadge chatBadge = new ActionChatBadge(message);		
			
			// At most one announcement per message, with mod taking precedence over sub and sub
			// over VIP; this runs before the command lookup is checked, so ordinary chat triggers
			// it too.
			if (chatBadge.isMod()) {
				System.out.println("mod chatted");
				announceMod.doAnnouncement(message, actionSound);
			}else if(chatBadge.isSub()) {
				announceSub.doAnnouncement(message, actionSound);
			}else if(chatBadge.isVip()) {
				announceVip.doAnnouncement(message, actionSound);
			}
						
				// The chat sound is attempted for every message, whether or not it is a command.
				playMessageSound();
			if (command == null) {
				return;
			}
						
			if (!command.isCommand() || !command.isEnabled()) {
				return;				
			}
			
			// An alias is followed one level only; the target must itself be an enabled command,
			// or the message is dropped.
			if (command.isAlias()) {
				command = Main.config.getChatCommand(command.getAlias());
				if (command == null || command.isCommand() == false) {
					return;
				}
				if (command.isEnabled() == false) {
					return;
				}
			}		

			// The global cooldown is checked first, then the user cooldown, then permission; the
			// first failure logs its reason and stops.
			if (commandOnCooldown(command)) {
				printDebugToChat("Command is on cooldown. Skipping.");
				return;
			}
			if (userOnCooldown(command, message.getUserName())) {
				printDebugToChat("Command on user cooldown. Skipping.");
				return;
			}
			if (!userAllowedToUseCommand(command, chatBadge)) {
				printDebugToChat("User does not have permission to use command. Skipping");
				return;
			}
			
			printDebugToChat("User meets all requirements to use command. Allowed");
			
			// User is allowed to use command, and command cooldowns check.  Process command
			if (command.hasUserCooldown()) {
				userCooldown.put(message.getUserName() + "::" + command.getCommandName(), System.currentTimeMillis());
			}
			if (command.hasGlobalCooldown()) {
				commandCooldown.put(command.getCommandName(), System.currentTimeMillis());
			}		
			
			
			// The sound is queued before the action runs, for every command type.
			if (command.hasSound()) {
				actionSound.queueSound(command);
			}
			
			// Perform command
			switch (command.getType()) {
				case COUNTER:
					new ActionCounter(message, command, hobby).display();
					break;
				case STATIC:
					new ActionStatic(message, command, hobby).display();
					break;
				case CMDLIST:
					new ActionCommandList(message, command).display();
					break;
				case KEYBIND:
					new ActionKeyBind(command);
					break;
				case MOUSEBIND:
					new ActionMouseBind(command, hobby);
					break;
				case RCON:
					new ActionRcon(command, hobby);
					break;
				case SYSTEM_COMMAND:
					new ActionSystemCommand(command, hobby);
					break;
				case MAGIC8BALL:
					new ActionMagic8Ball(message, hobby);
					break;
				case QUOTE:
					new ActionQuote(message, hobby);
					break;
				case FOLLOWAGE:
					new ActionFollowage(message, hobby);
					break;
				case QUEUE:
					new ActionQueue(message, command, chatBadge).display();
					break;
			}
		
		
		}
		
	}

	// ------------- Helper Command Processing Metods -------------- //
	private boolean userAllowedToUseCommand(Command command, ActionChatBadge badge) {
		// The broadcaster always passes. Each flag admits a widening set of badges: VIP admits
		// VIPs, subs, mods and founders; subscriber admits subs, mods and founders; moderator
		// admits mods only. A NullPointerException from any lookup is logged and denies use.
		if (badge.isBroadcaster()) {
			return true;
		}
		try {
			if (command.getCommandPermissionEveryone()) {
				return true;
			}
			else if (command.getCommandPermissionVIPs() && (badge.isVip() || badge.isSub() || badge.isMod() || badge.isFounder())) {
				return true;
			}
			else if (command.getCommandPermissionSubscriber() && (badge.isSub() || badge.isMod() || badge.isFounder())) {
				return true;
			}
			else if (command.getCommandPermissionModerator() && badge.isMod()) {
				return true;
			}
			else {
				return false;
			}
		}catch (NullPointerException e) {	hobby.logError(e); return false;}
	}
	
	private boolean userOnCooldown(Command command, String user) {
		boolean onCooldown = false;
		getUserCooldown(command);
		try {
			// If this user has never used the command, the map returns null and unboxing throws
			// NullPointerException, which is caught so onCooldown stays false. Example: 30
			// "Seconds" gives 30000 ms, so a use at time t blocks until t+30000 inclusive.
			if (command.getUserCooldown() > 0) {
				onCooldown = System.currentTimeMillis() <= (userCooldown.get(user + "::" + command.getCommandName()) + getUserCooldown(command));
			}
		}catch (NullPointerException e) {}
		return onCooldown;
	}
	
	private long getUserCooldown(Command command) {
		try {
			long cooldown = command.getUserCooldown();
			// The configured count times the unit's milliseconds; any exception yields 0.
			long multiplier = getMultiplierCooldown(command.getUserCooldownTimeUnit());
			return cooldown*multiplier;
		}catch (NullPointerException e) {}
		return 0;
	}
	
	private boolean commandOnCooldown(Command command) {
		boolean onCooldown = false;
		try {
			// A command never used has no map entry, so the caught NullPointerException leaves it
			// off cooldown; the end time is inclusive as in userOnCooldown.
			if (command.getGlobalCooldown() > 0) {
				onCooldown = System.currentTimeMillis() <= (commandCooldown.get(command.getCommandName()) + getCommandCooldown(command));
			}
		}catch (NullPointerException e) {}
		return onCooldown;
	}
	
	private long getCommandCooldown(Command command) {
		try {
			long cooldown = command.getGlobalCooldown();
			long multiplier = getMultiplierCooldown(command.getGlobalCooldownTimeUnit());
			return cooldown*multiplier;
		}catch (NullPointerException e) {}
		return 0;
	}

	/**
	 * Converts a unit name to milliseconds. An unknown name gives 0, so the cooldown ends at the
	 * moment of last use. A null name makes the switch throw NullPointerException, which the
	 * callers catch and treat as no cooldown.
	 */
	private long getMultiplierCooldown(String timeunit) {
		switch (timeunit) {
			case "Seconds": return 1000;
			case "Minutes": return 60000;
			case "Hours": return 3600000;
			default: return 0;
		}
	}

	/**
	 * Epoch millis of the last chat sound; starting at 0 lets the first message play.
	 */
	private long lastChatSound = 0;
	
	private void playMessageSound() {
		PlaySoundOnChat soundOnChat = Main.config.getPlaySoundOnChat();
		if (soundOnChat.getEnabled()) {
			int cooldown = soundOnChat.getCooldown();
			// The cooldown is in minutes and the comparison is strict; e.g. cooldown 2 requires
			// more than 120000 ms since the last chat sound, and cooldown 0 allows a sound on
			// nearly every message.
			if (System.currentTimeMillis() > (lastChatSound + (cooldown * 60000L))) {
				actionSound.queueSound(soundOnChat.getFilename());
				lastChatSound = System.currentTimeMillis();
			}
		}
	}
	
	
	// Hobby Internals
	@Override
	public void onStackTraceError(Throwable error) {
		// Errors reported by the websocket layer go to the application's error log.
		hobby.logError(error);
	}
	
	/**
	 * Despite its name, it writes to the application's info log, not to Twitch chat.
	 */
	private void printDebugToChat(String data) {
		hobby.logInfo(data);
	}
	

}
