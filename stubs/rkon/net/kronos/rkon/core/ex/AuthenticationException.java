/*
 * Stand-in for the RCON client library's exception (not served by the Maven registry): thrown by
 * Rcon when the server refuses the password. It is not an IOException, so callers catch both.
 */
package net.kronos.rkon.core.ex;

public class AuthenticationException extends Exception {
    public AuthenticationException(String message) {
        super(message);
    }
}
