/*
 * Builds chat replies listing the enabled chat commands that the triggering command's display-for
 * setting admits, splitting the list across several replies so none reaches 499 characters.
 */
package com.evlarel.hobby.listeners.chat.actions;

import com.evlarel.hobby.objects.interactions.Command;
import com.evlarel.hobby.startup.Main;
import com.evlarel.jtwitch.websocket.events.IncomingChatEvent;

public class ActionCommandList {
    private final IncomingChatEvent message;
    private final Command command;

    public ActionCommandList(IncomingChatEvent message, Command command) {
        this.message = message;
        this.command = command;
    }

    public void display() {
        // The configured pre-text begins the first reply only; later replies start from an empty
        // builder.
        var preText = new StringBuilder(command.getCommandListPreText().trim() + " ");
        var separator = "";
        for(Command cmd : Main.config.getChatCommands()) {
            if(!cmd.isEnabled())
                continue;
            // An alias is judged by the permissions of the command it points to, but it is listed
            // under its own name.
            if(cmd.isAlias()) {
                var aliasCommand = Main.config.getChatCommand(cmd.getAlias());
                if(notAllowed(command, aliasCommand))
                    continue;
            }
            else if(notAllowed(command, cmd))
                continue;
            var cmdName = cmd.getCommandName();
            // Checked before appending, so the current reply is sent and this name starts the next
            // one, which begins " name" because separator is reset.
            if(preText.length() + cmdName.length() + separator.length() + 1 >= 499)
            {
                message.respond(preText.toString());
                preText = new StringBuilder();
                separator = "";
            }
            // Entries join as separator, space, name: the first gives " !a", later ones ", !b".
            preText.append(separator).append(" ").append(cmdName);
            separator = ",";
        }
        // The last reply is always sent; when no command qualified it holds only the pre-text.
        message.respond(preText.toString());
    }

    /**
     * Returns true when check lacks the permission for the display-for group; any value other than
     * the four listed admits every command.
     */
    private boolean notAllowed(Command command, Command check)
    {
        if (command.getCommandListDisplayFor().equals("VIP") && !check.getCommandPermissionVIPs())
            return true;
        else if (command.getCommandListDisplayFor().equals("Subscriber") && !check.getCommandPermissionSubscriber())
            return true;
        else if (command.getCommandListDisplayFor().equals("Moderator") && !check.getCommandPermissionModerator())
            return true;
        return command.getCommandListDisplayFor().equals("Everyone") && !check.getCommandPermissionEveryone();
    }
}
