/*
 * Empty marker interface with no methods.
 */
package com.elvator.common;

public interface SpeakMarker 
{
}
