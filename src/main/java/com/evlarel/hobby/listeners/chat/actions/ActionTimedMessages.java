/*
 * Posts timed chat messages on a per-minute schedule. The constructor starts a scan that runs
 * every minute and adds any configured timed command not already in the cache; it resets that
 * command's counter and schedules its first check a minute later. Each check reloads the command
 * from the configuration, copies its settings and decrements its counter. When the counter has run
 * out and enough chat has arrived, it sends the response and resets both counters, then
 * reschedules itself. addChatToCommand supplies the chat count that gates sending.
 */
package com.evlarel.hobby.listeners.chat.actions;

import com.evlarel.errors.Errors;
import com.evlarel.hobby.objects.interactions.TimedCommand;
import com.evlarel.hobby.startup.Main;
import com.evlarel.jtwitch.exceptions.MissingRequiredScopeException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ActionTimedMessages {
    /**
     * Runs every per-command check; each check schedules its successor, so every cached command
     * has one chain of checks here.
     */
    private final ScheduledExecutorService commandDisplay = Executors.newScheduledThreadPool(0);
    /**
     * Cache of active commands, added to by the scan and read by the checks and by
     * addChatToCommand, each on its own thread, so a copy-on-write list.
     */
    private final List<TimedCommand> timedCommands = new CopyOnWriteArrayList<>();

    public ActionTimedMessages() {
        ScheduledExecutorService check = Executors.newSingleThreadScheduledExecutor();
        // An initial delay of zero picks up the configured commands at once, and the scan then
        // repeats every minute.
        check.scheduleAtFixedRate(timedMessages(), 0, 1, TimeUnit.MINUTES);
    }

    private Runnable timedMessages() {
        return () -> {
            List<TimedCommand> temp = Main.config.getTimedCommands();
            for (TimedCommand command : temp) {
                // Names match ignoring case and surrounding spaces, so a command that already has
                // a check chain is not scheduled a second time.
                if (!commandIsInCache(command)) {
                    command.resetCounter();
                    timedCommands.add(command);
                    commandDisplay.schedule(checkTime(command), 1, TimeUnit.MINUTES);
                }
            }
        };
    }

    private boolean commandIsInCache(TimedCommand command) {
        for (TimedCommand cache : timedCommands) {
            if (command.getName().toLowerCase().trim().equals(cache.getName().trim().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the a Timed Command from the cache. This allows a newer version
     * of the command, or the removal of the command.
     *
     * @param command Command object to be removed.
     */
    private void removeCommandFromCache(TimedCommand command) {
        for (int i = 0; i < timedCommands.size(); i++) {
            // This match is exact, unlike the case- and space-insensitive lookup in
            // commandIsInCache.
            if (timedCommands.get(i).getName().equals(command.getName())) {
                timedCommands.remove(i);
                return;
            }
        }
    }

    private Runnable checkTime(TimedCommand command) {
        return () -> {
            TimedCommand temp = Main.config.getTimedCommand(command.getName()); // Get's the command again in case of change.
            // Check of this command has been removed (no longer found, or given a blank name). If it has remove it and move on.
            if (temp == null || temp.getName().isEmpty()) {
                removeCommandFromCache(command);
                return;
            }
            // Set variables that were changed.
            command.setAfterMessage(temp.getAfterMessages());
            command.setEnabled(temp.getEnabled());
            command.setResponse(temp.getResponse());
            command.setTime(temp.getTime());
            if (command.getEnabled()) {
                // The counter steps down only while the command is enabled, once per check, and it
                // keeps dropping after reaching zero until the chat count allows a send.
                int timeLeft = command.decrementCounter();
                // If we've met the time, and there are the required amount of chats, send the message.
                if (timeLeft <= 0 && command.isMessageCountReady()) {
                    // The bot account sends when it is connected; otherwise the message goes out
                    // from the streamer account.
                    if (Main.twitchBot != null) {
                        try {
                            Main.twitchBot.sendChatMessage(command.getResponse());
                        } catch (MissingRequiredScopeException e) {
                            new Errors().add("Missing required scope: " + e.getMessage()).display();
                        }
                    } else {
                        try {
                            Main.twitchStreamer.sendChatMessage(command.getResponse());
                        } catch (MissingRequiredScopeException e) {
                            new Errors().add("Missing required scope: " + e.getMessage()).display();
                        }
                    }
                    // Both counters restart after every send attempt, including one that failed on
                    // a missing scope.
                    command.resetCounter();
                    command.resetMessageCounter();
                }
            }
            // Rescheduled on every pass, even while disabled, so re-enabling the command in the
            // configuration takes effect at the next check.
            commandDisplay.schedule(checkTime(command), 1, TimeUnit.MINUTES);
        };
    }

    /**
     * Raises the chat count of every cached command by one, and isMessageCountReady reads this
     * count before a message is sent.
     */
    public void addChatToCommand() {
        for (TimedCommand command : timedCommands) {
            command.incrementChatCount();
        }
    }
}
