package com.elvator.common;

/** Listener of a query sent to the speech service. */
public interface ActionCallback
{
}
