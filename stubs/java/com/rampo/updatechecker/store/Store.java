/*
 * Stand-in for the UpdateChecker library's store choice, written for this project from its caller
 * (light.ImageDrawerHeader).
 */
package com.rampo.updatechecker.store;

public enum Store {
    GOOGLE_PLAY
}
