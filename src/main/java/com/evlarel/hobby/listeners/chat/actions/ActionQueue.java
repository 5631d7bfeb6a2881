/*
 * Handles a chat queue command. A moderator or the broadcaster can take the next item, anyone can
 * ask how many items are waiting, and any other text after the command is added as an item under
 * the sender's name. The queue itself is held by the Command object; this class only parses the
 * message and replies.
 */
package com.evlarel.hobby.listeners.chat.actions;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.evlarel.hobby.objects.interactions.Command;
import com.evlarel.jtwitch.websocket.events.IncomingChatEvent;

public class ActionQueue {
    private final IncomingChatEvent message;
    private final Command command;
    private final ActionChatBadge badge;

    public ActionQueue(IncomingChatEvent message, Command command, ActionChatBadge badge) {
        this.message = message;
        this.command = command;
        this.badge = badge;
    }

    public void display() {
        // Splits on runs of whitespace, so words[0] is the command and words[1] the subcommand or
        // the first word of the item.
        var words = message.getMessage().split("\\s+");
        try {
            // When someone else sends "next", it falls through and is added as an item named
            // "next".
            if(words[1].equalsIgnoreCase("next") && (badge.isBroadcaster() || badge.isMod()))
            {
                getNextItem();
                return;
            }
            else if(words[1].equalsIgnoreCase("list"))
            {
                listItems();
                return;
            }
            words[0] = "";
            // Blanking the command and joining leaves a leading space that substring removes, e.g.
            // "!q pizza please" gives "pizza please".
            var item = String.join(" ", words).substring(1);
            command.addQueueItem(message.getUserName(), item);
            message.respond(
                    command.getResponse().replace("$(item)", item).replace("$(user)", message.getUserName()));
        } catch(ArrayIndexOutOfBoundsException e) {
            // Reached when no word follows the command, since words[1] is then out of range.
            message.respond("Usage: " + command.getCommandName() + " item to add in queue");
        } catch (Exception e) {
            message.respond("An occurred adding item to queue");
            // Other failures reply in chat and then rethrow, unchecked, to the caller.
            throw new RuntimeException(e);
        }
    }

    private void getNextItem()
    {
        JsonObject queueItem = command.getNextQueueItem();
        var user = queueItem.getString("user", null);
        var item = queueItem.getString("item", null);
        // A missing user field is taken to mean the queue is empty.
        if(user == null)
        {
            message.respond("The queue is empty");
            return;
        }
        message.respond("Next item: " + user + ": " + item);
    }

    private void listItems()
    {
        try {
            JsonArray queueList = command.getQueueList();
            // Only the count is reported, never the items, with singular wording for one.
            if(queueList.size() == 0)
                message.respond("There are no items in the queue");
            else if(queueList.size() == 1)
                message.respond("There is 1 item in the queue");
            else
                message.respond("There are " + queueList.size() + " items in the queue");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
