/*
 * Handles a moderator's chat command as soon as the object is built. The constructor splits the
 * message text with ModCommand, reads the current ModActions from the shared config, and runs the
 * title, game, static-command and counter handlers in that order. Each handler first checks its
 * enabled flag, then compares the message's first word, ignoring case, with its configured
 * command, so only handlers whose command matches do any work. Replies go back through the chat
 * event and streaming errors go to the GUI's error log. New commands are saved and the chat
 * command list is then reloaded.
 */
package com.evlarel.hobby.listeners.modActions;

import com.evlarel.hobby.gui.Hobby;
import com.evlarel.hobby.objects.ModActions;
import com.evlarel.hobby.objects.ModCommand;
import com.evlarel.hobby.objects.interactions.Command;
import com.evlarel.hobby.startup.Main;
import com.evlarel.jtwitch.exceptions.MissingRequiredScopeException;
import com.evlarel.jtwitch.exceptions.UserNotInitializedException;
import com.evlarel.jtwitch.websocket.events.IncomingChatEvent;

public class ActionMod {
    
    private final Hobby hobby;
    private final IncomingChatEvent message;
    private final ModActions modActions;
    private final ModCommand modCommand;

    /**
     * Building the object is the whole action; if two handlers share the same configured command,
     * both run on one message.
     */
    public ActionMod ( IncomingChatEvent message, Hobby hobby ) {
        this.hobby = hobby;
        this.message = message;
        this.modActions = Main.config.getModActions();
        this.modCommand = new ModCommand(message.getMessage());
        
        setTitle();
        setGame();
        setStatic();
        setCounter();
    }

    private void setTitle () {
        if ( !(modActions.getModTitleEnabled()) ) { return; }
        
        if ( modCommand.getAction().equalsIgnoreCase(modActions.getModTitleCommand()) ) {
            try {
                // The title is everything after the first word, rejoined with single spaces; an
                // empty argument string is still sent.
                Main.twitchStreamer.setStreamTitle(modCommand.getArguments());
                message.respond(message.getUserName() + " has changed the title to \"" + modCommand.getArguments() + "\"");
            } catch ( UserNotInitializedException | MissingRequiredScopeException e) {
                hobby.logError( e );
            }
        }
    }

    private void setGame () {
        if ( !(modActions.getModGamesEnabled()) ) { return; }
        
        if ( modCommand.getAction().equalsIgnoreCase(modActions.getModGamesCommand()) ) {
            try {
                // A false result means the game name was not accepted, which the reply tells the
                // user must match exactly.
                if ( Main.twitchStreamer.setStreamGame(modCommand.getArguments()) ) {
                    message.respond(message.getUserName() + " has changed the game to \"" + modCommand.getArguments() + "\"");
                } else {
                    message.respond("ERROR: Unable to change game to \"" + modCommand.getArguments() + "\". The name must be exact.");
                }
            } catch ( UserNotInitializedException | MissingRequiredScopeException e) {
                hobby.logError( e );
            }
        }
    }
    
    private void setStatic () {
        if ( !(modActions.getModStaticEnabled()) ) { return; }
        
        if ( modCommand.getAction().equalsIgnoreCase(modActions.getModStaticCommand()) ) {
            String commandName = modCommand.getSecondAction();
            // Silently ignores a bare command with no name, such as "!addcommand" on its own.
            if ( commandName.isEmpty() ) { return; }
            
            String commandResponse = modCommand.getArgumentsAfterSecondAction();
            if ( commandResponse.isEmpty() ) { return; }
            
            Command command = new Command();
            command.setCommandName(commandName);
            command.setType( Command.CommandType.STATIC );
            command.setResponse( commandResponse );
            command.setEnabled( true );
            // Saved before the reply and the reload, so the reloaded list includes the new
            // command.
            command.save();
            
            message.respond(message.getUserName() + " added the command \"" + commandName + "\":\"" + commandResponse + "\"");
            hobby.getInteractionSetup().getChatCommands().populateCommand();
        }
    }

    private void setCounter () {
        if ( !(modActions.getModCounterEnabled()) ) { return; }
        
        if ( modCommand.getAction().equalsIgnoreCase(modActions.getModCounterCommand()) ) {
            String commandName = modCommand.getSecondAction();
            if ( commandName.isEmpty() ) { return; }
            
            String commandResponse = modCommand.getArgumentsAfterSecondAction();
            if ( commandResponse.isEmpty() ) { return; }

            // Counter responses must carry the placeholder. For example, "!addcounter !deaths Died
            // $(counter) times" gives the name "!deaths" and that response, while "!addcounter
            // !deaths Died again" is rejected with an error reply.
            if ( !(commandResponse.contains("$(counter)")) ) { 
                message.respond("ERROR: $(counter) must be supplied somewhere in the response");
                return;
            }

            Command command = new Command();
            command.setCommandName(commandName);
            command.setType( Command.CommandType.COUNTER );
            command.setResponse( commandResponse );
            // New counters always start at zero.
            command.setCounter( 0 );
            command.setEnabled( true );
            command.save();

            message.respond(message.getUserName() + " added the counter \"" + commandName + "\":\"" + commandResponse + "\"");
            hobby.getInteractionSetup().getChatCommands().populateCommand();
        }
    }
}
