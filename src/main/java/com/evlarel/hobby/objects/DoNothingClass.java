/*
 * Declares an empty class with no fields or methods.
 */
package com.evlarel.hobby.objects;

public class DoNothingClass {
}
