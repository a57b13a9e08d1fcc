package com.elvator.support;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/** Signs the values of a cloud request: the MD5 (hex) of name=value pairs in name order, then the app's package name. */
public final class SecretUtil
{
	private SecretUtil()
	{
	}

	public static String getSecrectKey(Context context, Map<String, String> values)
	{
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(values).entrySet())
			text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		text.append(context.getPackageName());
		try
		{
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
