package com.elvator.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.os.Vibrator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AppUtils
{
	/** The application context, set by the first screen that opens. */
	public static Context appContext;

	private static final String SYMBOLS = " \n\t，,。.？?！!；;：:、“”\"‘’'（(）)《》-—…+=/\\@#%&*_";
	private static final String[] SYMBOL_NAMES = {"空格", "换行", "制表符", "逗号", "逗号", "句号", "点",
			"问号", "问号", "叹号", "叹号", "分号", "分号", "冒号", "冒号", "顿号", "左引号", "右引号", "引号",
			"左单引号", "右单引号", "单引号", "左括号", "左括号", "右括号", "右括号", "左书名号", "右书名号",
			"减号", "破折号", "省略号", "加号", "等号", "斜杠", "反斜杠", "艾特", "井号", "百分号", "和号",
			"星号", "下划线"};

	private AppUtils()
	{
	}

	/** The external storage root. */
	public static File getStorageDir(Context context)
	{
		return Environment.getExternalStorageDirectory();
	}

	/** True when a network connection is up. */
	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Opens the package installer on a package downloaded into the storage's 下载 folder. */
	public static void installApp(Context context, String fileName)
	{
		File file = new File(getStorageDir(context), "下载/" + fileName);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}

	public static boolean isInstalled(Context context, String packageName)
	{
		try
		{
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	public static boolean isSystemPackage(Context context, String packageName)
	{
		try
		{
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
			return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	/** The spoken name of a character: symbols and blanks by name, others as they are. */
	public static String describeChar(char ch)
	{
		int index = SYMBOLS.indexOf(ch);
		if (index >= 0)
		{
			return SYMBOL_NAMES[index];
		}
		if (ch >= 'A' && ch <= 'Z')
		{
			return "大写" + ch;
		}
		return String.valueOf(ch);
	}

	/** A single character is spoken by name, longer text as it is. */
	public static String describeText(String text)
	{
		return text.length() == 1 ? describeChar(text.charAt(0)) : text;
	}

	/**
	 * Explains letters (when letters is set), digits and symbols (when symbols is set); null for
	 * any other character, which the speech service explains.
	 */
	public static String explainChar(char ch, boolean letters, boolean symbols)
	{
		if (letters && ch >= 'a' && ch <= 'z')
		{
			return "小写字母" + ch;
		}
		if (letters && ch >= 'A' && ch <= 'Z')
		{
			return "大写字母" + ch;
		}
		if (ch >= '0' && ch <= '9')
		{
			return "数字" + ch;
		}
		if (symbols && SYMBOLS.indexOf(ch) >= 0)
		{
			return "符号" + describeChar(ch);
		}
		return null;
	}

	public static void vibrate(Context context)
	{
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null)
		{
			vibrator.vibrate(30);
		}
	}

	/** Puts the cursor after the field's text and opens the soft keyboard on it. */
	public static void prepareInput(EditText editText)
	{
		editText.setSelection(editText.getText().length());
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
		{
			imm.showSoftInput(editText, 0);
		}
	}

	/** Today as spoken in prompts, e.g. 2026年12月17日. */
	public static String getToday()
	{
		return new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(new Date());
	}

	public static String formatFileSize(long size)
	{
		if (size < 1024)
		{
			return size + "B";
		}
		String[] units = {"KB", "MB", "GB"};
		double value = size / 1024.0;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1)
		{
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f%s", value, units[unit]);
	}

	/**
	 * The charset of a text file: a byte order mark decides, else UTF-8 if the head decodes as it, else GBK.
	 * The head begins at the first byte that isn't ASCII, as ASCII decides nothing.
	 */
	public static String detectEncoding(File file) throws IOException
	{
		byte[] head = new byte[8192];
		int count = 0;
		try (InputStream in = new BufferedInputStream(new FileInputStream(file)))
		{
			int first = in.read();
			while (first >= 0 && first < 0x80)
			{
				first = in.read();
			}
			if (first >= 0)
			{
				head[count++] = (byte) first;
				int n;
				while (count < head.length && (n = in.read(head, count, head.length - count)) > 0)
				{
					count += n;
				}
			}
		}
		if (count >= 3 && (head[0] & 0xff) == 0xef && (head[1] & 0xff) == 0xbb && (head[2] & 0xff) == 0xbf)
		{
			return "UTF-8";
		}
		if (count >= 2 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xfe)
		{
			return "UTF-16LE";
		}
		if (count >= 2 && (head[0] & 0xff) == 0xfe && (head[1] & 0xff) == 0xff)
		{
			return "UTF-16BE";
		}
		// a multi-byte character cut at the end of the head is not a decoding error
		int end = count;
		while (end > 0 && end > count - 3 && (head[end - 1] & 0xc0) == 0x80)
		{
			end--;
		}
		if (end > 0 && (head[end - 1] & 0xc0) == 0xc0)
		{
			end--;
		}
		try
		{
			StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(head, 0, count == head.length ? end : count));
			return "UTF-8";
		}
		catch (CharacterCodingException e)
		{
			return "GBK";
		}
	}
}
