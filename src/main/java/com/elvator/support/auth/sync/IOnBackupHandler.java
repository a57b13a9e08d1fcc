package com.elvator.support.auth.sync;

/** Backs up the data of a type to the cloud (SyncFragment's backup command). */
public interface IOnBackupHandler
{
	void run(SyncType type);
}
