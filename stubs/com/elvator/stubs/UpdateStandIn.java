/*
 * Stands in for the app market's update server (updates.example/market/..., served by
 * LocalServer): it keeps the packages published to it (package name, version code, note, file) and
 * answers checkupdate.do?packageName=... (over HTTPS only) with the newest one, its size and MD5 computed
 * from the file as it is now, and a plain http url under download/ that serves that file.
 */
package com.elvator.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public final class UpdateStandIn
{
	private static final Map<String, JSONObject> releases = new HashMap<String, JSONObject>();
	private static final Map<String, File> files = new HashMap<String, File>();

	private UpdateStandIn()
	{
	}

	static void register(LocalServer server)
	{
		server.context("/market/", UpdateStandIn::handle);
	}

	/** Publishes file as the newest version, versionCode, of packageName. */
	public static synchronized void publish(String packageName, int versionCode, String note, File file)
	{
		JSONObject release = new JSONObject();
		release.put("packageName", packageName);
		release.put("versionCode", versionCode);
		release.put("apkName", file.getName());
		release.put("note", note);
		release.put("url", "http://updates.example/market/download/" + packageName);
		releases.put(packageName, release);
		files.put(packageName, file);
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String packageName = path.startsWith("/market/download/") ? path.substring("/market/download/".length())
				: LocalServer.params(exchange).get("packageName");
		JSONObject release = releases.get(packageName);
		if (release == null || path.equals("/market/checkupdate.do") && !(exchange instanceof HttpsExchange))
		{
			LocalServer.send(exchange, 404, "text/plain", "no such package".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] data = Files.readAllBytes(files.get(packageName).toPath());
		if (path.equals("/market/checkupdate.do"))
		{
			JSONObject answer = new JSONObject(new HashMap<String, Object>(release));
			answer.put("size", data.length);
			answer.put("md5", md5(data));
			LocalServer.send(exchange, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
		}
		else
		{
			LocalServer.send(exchange, 200, "application/vnd.android.package-archive", data);
		}
	}

	private static String md5(byte[] data)
	{
		try
		{
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data))
			{
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
