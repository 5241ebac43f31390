package com.rallario.flashlight;

/**
 * The Class Placeholder.
 */
public final class Placeholder {
}
