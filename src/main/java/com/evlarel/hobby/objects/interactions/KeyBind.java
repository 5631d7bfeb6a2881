/*
 * A key combination kept as text inside the JSON of the Command, CustomRewards or BitReward that
 * owns it. The text is in the form javax.swing.KeyStroke reads, modifiers first and one key last,
 * such as "ctrl shift F5" or "SPACE"; an empty text means no key was set. sendKeyBind presses the
 * modifiers and the key through java.awt.Robot and releases them in reverse order.
 */
package com.evlarel.hobby.objects.interactions;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.KeyStroke;

public class KeyBind {

    private final String combo;

    public KeyBind(String combo) {
        this.combo = combo;
    }

    public String getCombo() {
        return combo;
    }

    public void sendKeyBind() {
        // An empty or unreadable combination gives null, and nothing is pressed.
        final KeyStroke stroke = KeyStroke.getKeyStroke(combo);
        if (stroke == null) {
            return;
        }
        final int modifiers = stroke.getModifiers();
        final ArrayList<Integer> keys = new ArrayList<>();
        if ((modifiers & InputEvent.CTRL_DOWN_MASK) != 0) keys.add(KeyEvent.VK_CONTROL);
        if ((modifiers & InputEvent.SHIFT_DOWN_MASK) != 0) keys.add(KeyEvent.VK_SHIFT);
        if ((modifiers & InputEvent.ALT_DOWN_MASK) != 0) keys.add(KeyEvent.VK_ALT);
        if ((modifiers & InputEvent.ALT_GRAPH_DOWN_MASK) != 0) keys.add(KeyEvent.VK_ALT_GRAPH);
        if ((modifiers & InputEvent.META_DOWN_MASK) != 0) keys.add(KeyEvent.VK_META);
        keys.add(stroke.getKeyCode());
        try {
            final Robot robot = new Robot();
            for (int key : keys) {
                robot.keyPress(key);
            }
            for (int i = keys.size() - 1; i >= 0; i--) {
                robot.keyRelease(keys.get(i));
            }
        } catch (AWTException e) {
            // No screen to send keys to, e.g. a headless run.
            e.printStackTrace();
        }
    }
}
