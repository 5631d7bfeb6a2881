/*
 * Video types to filter by, with ALL for no filter.
 */
package com.evlarel.jtwitch.enums;

public enum Type {
    ALL,
    UPLOAD,
    ARCHIVE,
    HIGHLIGHT
}
