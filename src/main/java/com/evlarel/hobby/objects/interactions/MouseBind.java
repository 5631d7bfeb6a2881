/*
 * A mouse button kept as text inside the JSON of the Command, CustomRewards or BitReward that owns
 * it. The text names the button by its java.awt.event.MouseEvent number, "Button 1" (left),
 * "Button 2" (middle), "Button 3" (right) and so on; an empty text means no button was set.
 * sendMouseClick presses and releases that button through java.awt.Robot wherever the pointer is.
 */
package com.evlarel.hobby.objects.interactions;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.InputEvent;

public class MouseBind {

    private final String button;

    public MouseBind(String button) {
        this.button = button;
    }

    public String getFormattedButton() {
        return button;
    }

    public void sendMouseClick() {
        final int number;
        try {
            number = Integer.parseInt(button.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            // No button was set.
            return;
        }
        try {
            final Robot robot = new Robot();
            final int mask = InputEvent.getMaskForButton(number);
            robot.mousePress(mask);
            robot.mouseRelease(mask);
        } catch (AWTException e) {
            // No screen to click on, e.g. a headless run.
            e.printStackTrace();
        }
    }
}
