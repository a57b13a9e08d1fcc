package com.elvator.support.auth.sync;

import android.content.Context;

import com.elvator.common.CommandListItem;
import com.elvator.common.ListItem;
import com.elvator.support.Fusion;
import com.elvator.support.auth.NewDAuth;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The backups of a type stored in the cloud (under the signed-in token), newest first, below a
 * backup command; choosing a backup restores it.
 */
public class SyncFragment extends CommonListFragment
{
	private static WeakReference<SyncFragment> sLatest = new WeakReference<SyncFragment>(null);
	private final SyncType mType;
	private final IOnRecoverHandler mOnRecover;
	private final IOnBackupHandler mOnBackup;
	/** The stored backups, null until listed. */
	private List<SyncFile> mFiles;

	public SyncFragment(CommonListActivity activity, SyncType type, IOnRecoverHandler onRecover, IOnBackupHandler onBackup)
	{
		super(activity);
		mType = type;
		mOnRecover = onRecover;
		mOnBackup = onBackup;
		sLatest = new WeakReference<SyncFragment>(this);
	}

	@Override
	public String getPromptText()
	{
		return "云端备份";
	}

	@Override
	public void fillListView(List<ListItem> items)
	{
		items.add(new CommandListItem(0, "备份到云端"));
		if (mFiles != null)
		{
			items.addAll(mFiles);
			return;
		}
		Sync.list(mActivity, NewDAuth.getInstance().getAuthToken(), mType, new Sync.IListHandler()
		{
			@Override
			public void onList(List<SyncFile> files)
			{
				mFiles = files;
				refill();
				Fusion.syncTTS(files.isEmpty() ? "云端没有备份" : "共" + files.size() + "个备份");
			}
		});
	}

	private void refill()
	{
		getListModel().clear();
		fillListView(getListModel());
		refreshModel();
	}

	/** A backup just uploaded from context's screen joins its list at the top. */
	static void onUploaded(Context context, SyncFile file)
	{
		SyncFragment fragment = sLatest.get();
		if (fragment != null && fragment.mActivity == context && fragment.mFiles != null)
		{
			fragment.mFiles.add(0, file);
			fragment.refill();
		}
	}

	@Override
	public void onCmdItemClicked(CommandListItem item)
	{
		mOnBackup.run(mType);
	}

	@Override
	public void onDataItemClicked(ListItem item)
	{
		mOnRecover.run((SyncFile) item);
	}
}
