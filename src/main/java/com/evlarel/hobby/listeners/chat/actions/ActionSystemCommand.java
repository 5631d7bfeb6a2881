/*
 * Starts an operating-system process for a chat command, custom reward or bit reward, repeating it
 * while the source's counter allows. Each constructor stores its source, resets that source's
 * counter and submits a runnable for the matching Type. The runnable reads the command text,
 * counter and delay from that source and starts the process. If the counter is still above zero,
 * it sleeps the delay and submits a new runnable of the same type.
 */
package com.evlarel.hobby.listeners.chat.actions;

import com.evlarel.hobby.gui.Hobby;
import com.evlarel.hobby.objects.interactions.BitReward;
import com.evlarel.hobby.objects.interactions.Command;
import com.evlarel.hobby.objects.interactions.CustomRewards;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ActionSystemCommand {
    private final Hobby hobby;
    private Command command;
    private CustomRewards reward;
    private BitReward bitReward;

    public ActionSystemCommand(Command command, Hobby hobby) {
        this.hobby = hobby;
        this.command = command;
        command.resetCounter();
        // The executor field is declared further down, but like all instance field initializers it
        // is created before this constructor body runs.
        systemCommandRepeat.execute(systemCommandRepeat(Type.COMMAND));
    }

    public ActionSystemCommand(CustomRewards reward, Hobby hobby) {
        this.hobby = hobby;
        this.reward = reward;
        reward.resetCounter();
        systemCommandRepeat.execute(systemCommandRepeat(Type.REWARD));
    }

    public ActionSystemCommand(BitReward bitReward, Hobby hobby) {
        this.hobby = hobby;
        this.bitReward = bitReward;
        bitReward.resetCounter();
        systemCommandRepeat.execute(systemCommandRepeat(Type.BIT));
    }

    private enum Type {
        COMMAND, REWARD, BIT;
    }

    private final ScheduledExecutorService systemCommandRepeat = Executors.newScheduledThreadPool(0);

    /**
     * Each runnable handles one start; repeats come from each run submitting the next one rather
     * than from the executor's own scheduling.
     */
    private Runnable systemCommandRepeat(Type type) {
        return () -> {
            try {
                String sysCommand = "";
                int counter = 0;
                long sleepTime = 0;
                switch (type) {
                    case COMMAND:
                        sysCommand = command.getSystemCommand();
                        counter = command.decrementCounter();
                        sleepTime = command.getRepeatDelay();
                        break;
                    case REWARD:
                        sysCommand = reward.getSystemCommand();
                        counter = reward.decrementCounter();
                        sleepTime = reward.getDelayBetweenCommands();
                        break;
                    case BIT:
                        sysCommand = bitReward.getSystemCommand();
                        counter = bitReward.decrementCounter();
                        sleepTime = bitReward.getRepeatDelay();
                }
                // A path to an existing file, as Browse fills it in, spaces and all, is the program
                // alone; other text is split at whitespace into the program and its arguments, each
                // passed as it is with no shell. The process is started without waiting for it.
                new ProcessBuilder(new File(sysCommand).isFile() ? new String[] {sysCommand}
                        : sysCommand.trim().split("\\s+")).start();
                // If starting the process throws, control jumps to the outer catch and skips this
                // check, so no further runs follow.
                if (counter > 0) {
                    try {
                        Thread.sleep(sleepTime);
                        systemCommandRepeat.execute(systemCommandRepeat(type));
                    } catch (InterruptedException e) {
                        hobby.logError(e);
                    }
                }
            } catch (IOException e) {
                hobby.logError(e);
            }
        };
    }
}
