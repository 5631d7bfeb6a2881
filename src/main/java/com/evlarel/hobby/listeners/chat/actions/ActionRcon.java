/*
 * Sends an RCON command to a remote server, once or several times, on behalf of a chat command, a
 * custom reward or a bit reward. Each constructor resets its source's counter, opens an Rcon
 * connection from that source's address, port and password, and submits a runnable to the
 * executor. The runnable decrements the counter and sends the command. While the counter stays
 * above zero it sleeps the source's delay and submits a fresh copy of itself; otherwise it
 * disconnects. Only the field matching the chosen Type is set, so the runnable reads only that
 * one.
 */
package com.evlarel.hobby.listeners.chat.actions;

import com.evlarel.hobby.gui.Hobby;
import com.evlarel.hobby.objects.interactions.BitReward;
import com.evlarel.hobby.objects.interactions.Command;
import com.evlarel.hobby.objects.interactions.CustomRewards;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import net.kronos.rkon.core.Rcon;
import net.kronos.rkon.core.ex.AuthenticationException;

public class ActionRcon {
    /**
     * Shared by every run of this instance, since each run submits the next one here.
     */
    private final ScheduledExecutorService rconRepeat = Executors.newScheduledThreadPool(0);
    private final Hobby hobby;
    private Command command;
    private CustomRewards reward;
    private BitReward bitReward;

    public ActionRcon(Command command, Hobby hobby) {
        this.hobby = hobby;
        this.command = command;
        command.resetCounter();
        try {
            // The connection is opened before any command is submitted, so a refused connection or
            // a rejected password is logged and nothing is sent.
            Rcon rcon = new Rcon(command.getRconIp(), command.getRconPort(), command.getRconPassword().getBytes());
            rconRepeat.execute(rconRepeat(rcon, Type.COMMAND));
        } catch (IOException | AuthenticationException e) {
            hobby.logError(e);
        }
    }

    public ActionRcon(CustomRewards reward, Hobby hobby) {
        this.hobby = hobby;
        this.reward = reward;
        reward.resetCounter();
        try {
            // Unlike the other two sources, the custom reward's port arrives as text and is parsed
            // here.
            Rcon rcon = new Rcon(reward.getRconIp(), Integer.parseInt(reward.getRconPort()), reward.getRconPassword().getBytes());
            rconRepeat.execute(rconRepeat(rcon, Type.REWARD));
        } catch (IOException | AuthenticationException e) {
            hobby.logError(e);
        }
    }

    public ActionRcon(BitReward reward, Hobby hobby) {
        this.hobby = hobby;
        this.bitReward = reward;
        bitReward.resetCounter();
        try {
            Rcon rcon = new Rcon(reward.getRconIp(), reward.getRconPort(), reward.getRconPassword().getBytes());
            rconRepeat.execute(rconRepeat(rcon, Type.BIT_REWARD));
        } catch (IOException | AuthenticationException e) {
            hobby.logError(e);
        }
    }

    private enum Type {
        COMMAND, REWARD, BIT_REWARD
    }

    /**
     * All runs of one chain receive the same Rcon instance, so every repeat goes over the
     * connection opened in the constructor.
     */
    private Runnable rconRepeat(Rcon rcon, Type type) {
        return () -> {
            int counter = 0;
            long sleepTime = 0;
            String rconCommand = "";
            // Set variables based on the different enum types.
            switch (type) {
                case COMMAND:
                    // The returned value decides whether another run follows; if successive runs
                    // return 1 and then 0, the command is sent twice.
                    counter = command.decrementCounter();
                    sleepTime = command.getRepeatDelay();
                    rconCommand = command.getRconCommand();
                    break;
                case REWARD:
                    counter = reward.decrementCounter();
                    sleepTime = reward.getDelayBetweenCommands();
                    rconCommand = reward.getRconCommand();
                    break;
                case BIT_REWARD:
                    counter = bitReward.decrementCounter();
                    sleepTime = bitReward.getRepeatDelay();
                    rconCommand = bitReward.getRconCommand();
                    break;
            }
            // Fire a send of the rcon command.
            try {
                // A failed send is only logged, and the counter check below still runs, so later
                // repeats are still attempted.
                rcon.command(rconCommand);
            } catch (IOException e) {
                hobby.logError(e);
            }
            // Check our counter to see if we should run again.
            if (counter > 0) {
                try {
                    // The sleep happens on the executor thread before the next run is queued, so
                    // sends are spaced by this delay plus the time of each send.
                    Thread.sleep(sleepTime);
                    rconRepeat.execute(rconRepeat(rcon, type));
                } catch (InterruptedException e) {
                    hobby.logError(e);
                }
            } else {
                try {
                    // Reached only when the counter is zero or below, so the connection closes
                    // after the final send.
                    rcon.disconnect();
                } catch (IOException e) {
                    this.hobby.logError(e);
                }
            }
        };
    }
}
