/*
 * The host's part, not the app's: Robolectric hosts the app here in place of an Android device.
 * main runs one Robolectric-hosted method (Host.run), which starts the named activity with the given
 * extras, the speech stand-in bound, then reads commands from standard input, one a line, and after
 * each prints what was spoken (SAY:), intents that left the app (INTENT:) and screens that opened or
 * closed (SCREEN:). Started by stubs/run; README.md lists the commands. With --state DIR the app's data
 * dir, its external storage (DIR/sdcard itself), the speech settings and the cloud's store are kept in
 * DIR from one run to the next.
 */
package com.elvator.stubs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.QueuedWork;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.elvator.common.ListItem;
import com.elvator.common.SpeakClient;
import com.elvator.common.gesture.TouchGesture;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

public final class HostDriver
{
	public static void main(String[] args)
	{
		System.setProperty("host.args", String.join("\n", args));
		System.setOut(System.err); // library and app noise goes to stderr; the driver writes to fd 1
		Result result = new JUnitCore().run(Request.method(Host.class, "run"));
		for (Failure failure : result.getFailures())
		{
			failure.getException().printStackTrace();
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static final class Host
	{
		private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
		private final List<ActivityController<Activity>> stack = new ArrayList<>();
		private final List<ShadowActivity.IntentForResult> openedBy = new ArrayList<>();
		private List<Dialog> dialogs = new ArrayList<>();
		private Application app;
		private SpeechStandIn speech;
		private int broadcasts;
		private Path state;
		private Path release;
		private Set<Thread> hostThreads;

		@Test
		public void run() throws Exception
		{
			app = RuntimeEnvironment.getApplication();
			String[] args = System.getProperty("host.args").split("\n");
			Intent intent = new Intent().setClassName(app, args[0]);
			List<Path> files = new ArrayList<>();
			for (int i = 1; i < args.length; i++)
			{
				if (args[i].equals("--files"))
				{
					files.add(Paths.get(args[++i]));
				}
				else if (args[i].equals("--state"))
				{
					state = Paths.get(args[++i]).toAbsolutePath();
				}
				else if (args[i].equals("--release"))
				{
					release = Paths.get(args[++i]).toAbsolutePath();
				}
				else
				{
					putExtra(intent, args[i]);
				}
			}
			speech = SpeechStandIn.install(app);
			if (state != null)
			{
				ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(state.resolve("sdcard")));
				if (Files.isDirectory(state.resolve("data")))
				{
					copy(state.resolve("data"), app.getDataDir().toPath());
				}
				if (Files.exists(state.resolve("speech.properties")))
				{
					speech.load(state.resolve("speech.properties"));
				}
			}
			Shadows.shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as on Android
			ShadowSystemClock.advanceBy(Duration.ofMinutes(10)); // a device has been up a while when the app starts
			registerStandIns();
			String[] perms = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
			Shadows.shadowOf(app).grantPermissions(perms == null ? new String[0] : perms);
			for (Path dir : files)
			{
				copy(dir, Environment.getExternalStorageDirectory().toPath());
			}
			report(); // what the app did at process start
			open(new ShadowActivity.IntentForResult(intent, -1, null));
			report();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			for (String line; !stack.isEmpty() && (line = in.readLine()) != null; )
			{
				try
				{
					command(line.trim());
					report();
				}
				catch (Exception e)
				{
					out.println("ERROR: " + e);
					e.printStackTrace();
				}
			}
			if (state != null)
			{
				saveState();
			}
		}

		/** The user leaves the app (the top screen pauses and stops, as on going home); its files and the stand-ins' stores go to DIR. */
		private void saveState() throws Exception
		{
			if (!stack.isEmpty())
			{
				stack.get(stack.size() - 1).pause().stop();
			}
			settle();
			QueuedWork.waitToFinish(); // shared preferences written, as before Android ends the process
			Path data = state.resolve("data");
			if (Files.isDirectory(data))
			{
				try (Stream<Path> old = Files.walk(data))
				{
					old.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
				}
			}
			copy(app.getDataDir().toPath(), data);
			speech.save(state.resolve("speech.properties"));
		}

		/**
		 * The other stand-ins (servers, other apps' content providers) are registered here, in this one place;
		 * the screen reader is already running, so the speech service is bound before the first screen opens.
		 * The app's own content providers are created as Android does at process start.
		 */
		private void registerStandIns() throws Exception
		{
			SpeakClient.getInstance().bindService(speech, app, null);
			try
			{
				LocalServer.start(5000);
			}
			catch (IllegalStateException e)
			{
				System.err.println("host: going on without the local server (" + e.getMessage() + "): ports 8080/80/443 are held by another process");
			}
			hostThreads = new HashSet<>(Thread.getAllStackTraces().keySet()); // threads started later are the app's
			if (release != null) // the market has a newer version of the app: the installed one + 1
			{
				UpdateStandIn.publish(app.getPackageName(), app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode + 1, "新版本", release.toFile());
			}
			if (state != null)
			{
				CloudStandIn.keepIn(state.resolve("cloud"));
			}
			NotepadStandIn.install(app);
			ClipsStandIn.install(app);
			OptionServiceStandIn.install(app);
			installPackage("com.elvator.phonepackage", 4574, null); // the phone app, new enough to add contacts (above 4573); its screens are outside
			PackageInfo browser = installPackage("com.android.browser", 0, "浏览器"); // a phone's own browser
			IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
			web.addCategory(Intent.CATEGORY_DEFAULT);
			web.addDataScheme("http");
			web.addDataScheme("https");
			ComponentName page = new ComponentName(browser.packageName, "com.android.browser.BrowserActivity");
			Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(page);
			Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(page, web);
			for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers)
			{
				Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create();
			}
		}

		/** Has another app installed on the device. */
		private PackageInfo installPackage(String name, int versionCode, String label)
		{
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			info.versionCode = versionCode;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = name;
			info.applicationInfo.nonLocalizedLabel = label;
			Shadows.shadowOf(app.getPackageManager()).installPackage(info);
			return info;
		}

		private void command(String line) throws Exception
		{
			String[] words = line.split(" ", 2);
			String arg = words.length > 1 ? words[1].trim() : "";
			switch (words[0])
			{
				case "": return;
				case "list": list(); return;
				case "click": click(Integer.parseInt(arg)); return;
				case "swipe": swipe(arg); return;
				case "gesture": gesture(Integer.parseInt(arg)); return;
				case "key": key(keyCode(arg), false); return;
				case "longkey": key(keyCode(arg), true); return;
				case "type": type(words.length > 1 ? words[1] : ""); return;
				case "back": key(KeyEvent.KEYCODE_BACK, false); return;
				case "wait": settle(arg.isEmpty() ? 1000 : Long.parseLong(arg)); settle(); return;
				default: out.println("ERROR: unknown command " + words[0]);
			}
		}

		// the front screen: the top activity's showing dialog, else the top activity

		private Window.Callback front()
		{
			Activity top = stack.get(stack.size() - 1).get();
			for (int i = dialogs.size() - 1; i >= 0; i--)
			{
				Context owner = dialogs.get(i).getContext();
				while (owner instanceof ContextWrapper && !(owner instanceof Activity))
				{
					owner = ((ContextWrapper) owner).getBaseContext();
				}
				if (dialogs.get(i).isShowing() && (!(owner instanceof Activity) || owner == top))
				{
					return dialogs.get(i);
				}
			}
			return top;
		}

		private View decor()
		{
			Window.Callback front = front();
			return (front instanceof Dialog ? ((Dialog) front).getWindow() : ((Activity) front).getWindow()).getDecorView();
		}

		private static <T> T find(View view, Class<T> type)
		{
			if (type.isInstance(view) && view.getVisibility() == View.VISIBLE)
			{
				return type.cast(view);
			}
			for (int i = 0; view instanceof ViewGroup && view.getVisibility() == View.VISIBLE && i < ((ViewGroup) view).getChildCount(); i++)
			{
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
				{
					return found;
				}
			}
			return null;
		}

		private AbsListView listView()
		{
			AbsListView list = find(decor(), AbsListView.class);
			if (list == null)
			{
				throw new IllegalStateException("no list on the front screen");
			}
			return list;
		}

		// the commands

		private void list()
		{
			ListAdapter adapter = listView().getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			{
				Object item = adapter.getItem(i);
				String text = String.valueOf(item), description = null;
				if (item instanceof ListItem)
				{
					text = ListItem.textOf((ListItem) item);
					description = ListItem.descriptionOf((ListItem) item);
				}
				out.println("ROW " + i + ": " + text + (description == null || description.isEmpty() ? "" : " | " + description));
			}
		}

		private void click(int position)
		{
			AbsListView list = listView();
			View row = list.getChildAt(position - list.getFirstVisiblePosition());
			if (row == null)
			{
				row = list.getAdapter().getView(position, null, list);
			}
			list.performItemClick(row, position, list.getAdapter().getItemId(position));
		}

		private void swipe(String direction)
		{
			int dx = direction.equals("left") ? -1 : direction.equals("right") ? 1 : 0;
			int dy = direction.equals("up") ? -1 : direction.equals("down") ? 1 : 0;
			if (dx == dy)
			{
				throw new IllegalArgumentException("swipe up|down|left|right");
			}
			View area = find(decor(), AbsListView.class); // across the list, else the whole window
			area = area != null && area.getHeight() > 0 ? area : decor();
			int[] at = new int[2];
			area.getLocationInWindow(at);
			float w = area.getWidth() > 0 ? area.getWidth() : app.getResources().getDisplayMetrics().widthPixels;
			float h = area.getHeight() > 0 ? area.getHeight() : app.getResources().getDisplayMetrics().heightPixels;
			float x = at[0] + w / 2 - dx * w * 0.4f, y = at[1] + h / 2 - dy * h * 0.4f;
			long down = SystemClock.uptimeMillis();
			touch(down, MotionEvent.ACTION_DOWN, x, y);
			for (int i = 1; i <= 8; i++)
			{
				idle(10);
				touch(down, MotionEvent.ACTION_MOVE, x + dx * w * 0.1f * i, y + dy * h * 0.1f * i);
			}
			touch(down, MotionEvent.ACTION_UP, x + dx * w * 0.8f, y + dy * h * 0.8f);
		}

		private void touch(long downTime, int action, float x, float y)
		{
			MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
			front().dispatchTouchEvent(event);
			event.recycle();
		}

		/** A gesture code straight into the front screen's gesture dispatch, as a recognised gesture goes. */
		private void gesture(int code)
		{
			if (!TouchGesture.perform(decor(), code))
			{
				throw new IllegalStateException("no gesture-handling view on the front screen");
			}
		}

		private static int keyCode(String name) throws Exception
		{
			return name.matches("\\d+") ? Integer.parseInt(name) : KeyEvent.class.getField(name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name).getInt(null);
		}

		/** A key press; a long one as Android sends it: a repeat with FLAG_LONG_PRESS after the timeout. */
		private void key(int code, boolean longPress)
		{
			long down = SystemClock.uptimeMillis();
			front().dispatchKeyEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0));
			if (longPress)
			{
				idle(ViewConfiguration.getLongPressTimeout());
				front().dispatchKeyEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, code, 1, 0, -1, 0, KeyEvent.FLAG_LONG_PRESS));
			}
			idle(10);
			front().dispatchKeyEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
		}

		private void type(String text)
		{
			View focus = decor().findFocus();
			EditText field = focus instanceof EditText ? (EditText) focus : find(decor(), EditText.class);
			if (field == null)
			{
				throw new IllegalStateException("no text field on the front screen");
			}
			int start = Math.max(0, field.getSelectionStart()), end = Math.max(0, field.getSelectionEnd());
			field.getText().replace(Math.min(start, end), Math.max(start, end), text);
		}

		// time: posted work on the main looper, work on other threads

		private static void idle(long millis)
		{
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		}

		private static void settle(long millis) throws InterruptedException
		{
			for (long t = 0; t < millis; t += 50)
			{
				Thread.sleep(5);
				idle(50);
			}
		}

		/**
		 * Runs posted work (delayed work when its time comes) and waits for work on other threads until all
		 * is quiet, at most 30 s of real or app time: the app's time goes on with the real time meanwhile.
		 */
		private void settle() throws InterruptedException
		{
			ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
			long end = System.currentTimeMillis() + 30000, appEnd = SystemClock.uptimeMillis() + 30000;
			while (System.currentTimeMillis() < end && SystemClock.uptimeMillis() < appEnd)
			{
				main.idle();
				if (working())
				{
					Thread.sleep(10);
					idle(10);
				}
				else if (main.getNextScheduledTaskTime().isZero())
				{
					return;
				}
				else
				{
					main.runToNextTask();
				}
			}
			System.err.println("host: still working after 30 s");
		}

		/** Whether a thread the app or the framework started is at work (not waiting in a pool or a looper for its next task). */
		private boolean working()
		{
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			{
				if (!thread.getKey().isDaemon() && !hostThreads.contains(thread.getKey())
						&& Arrays.stream(thread.getValue()).noneMatch(frame -> frame.getMethodName().equals("getTask") && frame.getClassName().endsWith("ThreadPoolExecutor")
								|| frame.getMethodName().equals("nativePollOnce")))
				{
					return true;
				}
			}
			return false;
		}

		// after each command: screens that opened or closed, intents that left, speech

		private void report() throws Exception
		{
			Thread.sleep(5);
			// one close at a time: the screen below, given the result, may start another before it finishes too
			for (boolean closed = true; closed; )
			{
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				closed = false;
				for (ShadowActivity.IntentForResult started; !stack.isEmpty() && (started = Shadows.shadowOf(stack.get(stack.size() - 1).get()).getNextStartedActivityForResult()) != null; )
				{
					if (started.intent.getComponent() != null && app.getPackageName().equals(started.intent.getComponent().getPackageName()))
					{
						open(started);
					}
					else
					{
						out.println("INTENT: " + describe(started.intent));
					}
				}
				for (int i = stack.size() - 1; i >= 0 && !closed; i--)
				{
					if (stack.get(i).get().isFinishing())
					{
						close(i);
						closed = true;
					}
				}
			}
			List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
			String speechAction = SpeakClient.createServiceIntent().getAction();
			for (; broadcasts < sent.size(); broadcasts++)
			{
				if (!speechAction.equals(sent.get(broadcasts).getAction()))
				{
					out.println("INTENT: broadcast " + describe(sent.get(broadcasts)));
				}
			}
			List<Dialog> showing = new ArrayList<>();
			for (Dialog dialog : ShadowDialog.getShownDialogs())
			{
				if (dialog.isShowing())
				{
					showing.add(dialog);
				}
			}
			for (Dialog dialog : dialogs)
			{
				if (!showing.contains(dialog))
				{
					out.println("SCREEN: closed dialog " + dialog.getClass().getName());
				}
			}
			for (Dialog dialog : showing)
			{
				if (!dialogs.contains(dialog))
				{
					out.println("SCREEN: open dialog " + dialog.getClass().getName());
				}
			}
			dialogs = showing;
			for (String text : speech.drainSpoken())
			{
				out.println("SAY: " + text.replace("\n", "\\n")); // one line each
			}
		}

		/** An activity of the app opens on top of the one that started it. */
		@SuppressWarnings("unchecked")
		private void open(ShadowActivity.IntentForResult started) throws Exception
		{
			Class<Activity> type = (Class<Activity>) Class.forName(started.intent.getComponent().getClassName());
			out.println("SCREEN: open " + type.getName() + extras(started.intent));
			if (!stack.isEmpty())
			{
				stack.get(stack.size() - 1).pause();
			}
			ActivityController<Activity> opened = Robolectric.buildActivity(type, started.intent).setup();
			if (!stack.isEmpty())
			{
				stack.get(stack.size() - 1).stop();
			}
			stack.add(opened);
			openedBy.add(started);
		}

		/** A finished activity closes; its result goes to the one below, as Android does. */
		private void close(int index)
		{
			ActivityController<Activity> closed = stack.remove(index);
			ShadowActivity.IntentForResult request = openedBy.remove(index);
			ShadowActivity shadow = Shadows.shadowOf(closed.get());
			int code = shadow.getResultCode();
			out.println("SCREEN: closed " + closed.get().getClass().getName() + " result="
					+ (code == Activity.RESULT_OK ? "RESULT_OK" : code == Activity.RESULT_CANCELED ? "RESULT_CANCELED" : String.valueOf(code))
					+ extras(shadow.getResultIntent()));
			boolean top = index == stack.size();
			if (top)
			{
				closed.pause();
			}
			if (index > 0)
			{
				ActivityController<Activity> below = stack.get(index - 1);
				if (top)
				{
					below.restart();
				}
				if (request.requestCode >= 0)
				{
					Shadows.shadowOf(below.get()).receiveResult(request.intent, code, shadow.getResultIntent());
				}
				if (top)
				{
					below.resume();
				}
			}
			closed.stop().destroy();
		}

		private static String describe(Intent intent)
		{
			StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
			if (intent.getData() != null)
			{
				text.append(' ').append(intent.getData());
			}
			if (intent.getType() != null)
			{
				text.append(" type=").append(intent.getType());
			}
			if (intent.getComponent() != null)
			{
				text.append(' ').append(intent.getComponent().flattenToShortString());
			}
			return text.append(extras(intent)).toString();
		}

		private static String extras(Intent intent)
		{
			Bundle bundle = intent == null ? null : intent.getExtras();
			StringBuilder text = new StringBuilder();
			for (String key : bundle == null ? new TreeSet<String>() : new TreeSet<>(bundle.keySet()))
			{
				text.append(' ').append(key).append('=').append(bundle.get(key));
			}
			return text.toString();
		}

		/** name=value, name:int=5, name:bool=true */
		private static void putExtra(Intent intent, String arg)
		{
			int eq = arg.indexOf('=');
			String name = arg.substring(0, eq), value = arg.substring(eq + 1);
			if (name.endsWith(":int"))
			{
				intent.putExtra(name.substring(0, name.length() - 4), Integer.parseInt(value));
			}
			else if (name.endsWith(":bool"))
			{
				intent.putExtra(name.substring(0, name.length() - 5), Boolean.parseBoolean(value));
			}
			else
			{
				intent.putExtra(name, value);
			}
		}

		private static void copy(Path from, Path to) throws Exception
		{
			try (Stream<Path> files = Files.walk(from))
			{
				for (Path file : (Iterable<Path>) files::iterator)
				{
					Path target = to.resolve(from.relativize(file).toString());
					if (Files.isDirectory(file))
					{
						Files.createDirectories(target);
					}
					else
					{
						Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		}
	}
}
