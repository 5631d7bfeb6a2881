/*
 * Video types to filter by; toString gives the lowercase form Options sends unchanged.
 */
package com.evlarel.jtwitch.enums;

public enum VideoType {
    ALL("all"),
    UPLOAD("upload"),
    ARCHIVE("archive"),
    HIGHLIGHT("highlight");

    private final String name;

    VideoType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
