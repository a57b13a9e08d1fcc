package com.elvator.support.auth.sync;

/** The kinds of data kept in the cloud; the name is what the cloud stores them under. */
public enum SyncType
{
	SYNC_ACCOUNT
}
