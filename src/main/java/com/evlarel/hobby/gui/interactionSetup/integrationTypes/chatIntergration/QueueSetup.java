/*
 * Card of the chat command editor for a Queue command: the reply sent when a user joins the queue,
 * in which $(item) and $(user) are replaced. It is the same single output field as a Static
 * command, filled with setOutput, read with getOutput and cleared with resetAll.
 */
package com.evlarel.hobby.gui.interactionSetup.integrationTypes.chatIntergration;

public class QueueSetup extends StaticSetup {
}
