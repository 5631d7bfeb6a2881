/*
 * Extension slot types; toString gives the lowercase form, such as "panel".
 */
package com.evlarel.jtwitch.enums;

public enum ExtensionType {
    COMPONENT("component"),
    MOBILE("mobile"),
    PANEL("panel"),
    OVERLAY("overlay");

    private final String name;

    ExtensionType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
