/*
 * Declares an empty analytics type with no fields or methods.
 */
package com.evlarel.jtwitch.analytics;

public class Games {
}
