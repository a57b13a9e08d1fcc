package com.elvator.support.auth.sync;

/** Restores a backup chosen in a SyncFragment. */
public interface IOnRecoverHandler
{
	void run(SyncFile file);
}
