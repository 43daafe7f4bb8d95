// Stand-in for Attributes of the swipe library com.daimajia.swipe, which no registry here serves:
// only the mode that the app's grid adapters set.
package com.daimajia.swipe.util;

/**
 * Holds only Mode.Multiple, unlike the swipe library, whose Mode also offers Single.
 */
public class Attributes {

    public enum Mode {
        Multiple
    }
}
