/*
 * Splits a chat message on runs of whitespace into a first word, a second word and the remaining
 * text, and rebuilds the remainders with single spaces. For example, "!addcommand  !hi  Hi  there"
 * gives "!addcommand", "!hi" and "Hi there".
 */
package com.evlarel.hobby.objects;

public class ModCommand {
    
    private final String command;
    
    public ModCommand( String command ) {
        this.command = command;
    }

    public String getAction () {
        // Text that starts with whitespace splits with an empty first element, so the action is
        // then empty.
        return command.split("\\s+")[0];
    }

    public String getArguments () {
        String[] arguments = command.split("\\s+");
        arguments[0] = "";

        return String.join(" ", arguments).trim();
    }
    
    public String getSecondAction () {
        try {
            return command.split("\\s+")[1];
        } catch ( ArrayIndexOutOfBoundsException e ) {
            return "";
        }
    }

    public String getArgumentsAfterSecondAction () {
        String[] arguments = command.split("\\s+");
        
        try {
            arguments[0] = "";
            arguments[1] = "";

            return String.join(" ", arguments).trim();
        } catch ( ArrayIndexOutOfBoundsException e ) {
            return "";
        }
    }
}
