package com.elvator.speak;

/** Parameters of a parametrised speak call (no caller sets any yet). */
public class SpeakParams {
}
