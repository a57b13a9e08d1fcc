/*
 * Stands in for the cloud server (https://cloud.example:8080/cloud/api/..., served by LocalServer):
 * sign-in gives each package the one token of its account (a plain stand-in); the clip store adds or updates the clips it is
 * sent, per token; the backup store keeps the uploaded files, per token and type, in a temporary
 * folder (or the one keepIn names, with an index of backups and clips that outlives the process),
 * lists them newest first and hands them back. Answers are JSON {code, msg, data}; a backup
 * request without a token gets code 401 (clips without one are kept under the empty token).
 */
package com.elvator.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public final class CloudStandIn
{
	private static final Map<String, TreeMap<Integer, JSONObject>> clips = new HashMap<String, TreeMap<Integer, JSONObject>>();
	/** id, token, type, name, time, size; the file is the folder's entry named by the id. */
	private static final List<JSONObject> backups = new ArrayList<JSONObject>();
	private static Path folder;

	private CloudStandIn()
	{
	}

	static void register(LocalServer server)
	{
		server.context("/cloud/api/", CloudStandIn::handle);
	}

	/** Keeps the backups and clips in dir from now on: those stored there before are loaded, each change is written there. */
	public static synchronized void keepIn(Path dir) throws IOException
	{
		folder = Files.createDirectories(dir);
		Path index = dir.resolve("index.json");
		if (!Files.exists(index))
			return;
		JSONObject saved = JSON.parseObject(Files.readString(index));
		for (Object backup : saved.getJSONArray("backups"))
			backups.add((JSONObject) backup);
		JSONObject tokens = saved.getJSONObject("clips");
		for (String token : tokens.keySet())
		{
			for (Object clip : tokens.getJSONArray(token))
				clips.computeIfAbsent(token, t -> new TreeMap<Integer, JSONObject>()).put(((JSONObject) clip).getInteger("id"), (JSONObject) clip);
		}
	}

	private static void save() throws IOException
	{
		if (folder == null)
			return;
		JSONObject tokens = new JSONObject();
		for (Map.Entry<String, TreeMap<Integer, JSONObject>> stored : clips.entrySet())
			tokens.put(stored.getKey(), stored.getValue().values());
		JSONObject saved = new JSONObject();
		saved.put("backups", backups);
		saved.put("clips", tokens);
		Files.writeString(folder.resolve("index.json"), saved.toJSONString());
	}

	/** The clips stored under token: id, type, content. */
	public static synchronized List<JSONObject> clips(String token)
	{
		return clips.containsKey(token) ? new ArrayList<JSONObject>(clips.get(token).values()) : new ArrayList<JSONObject>();
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = LocalServer.params(exchange);
		String token = params.get("token");
		if (path.equals("/cloud/api/auth/login.do"))
		{
			answer(exchange, 200, null, UUID.nameUUIDFromBytes(String.valueOf(params.get("package")).getBytes("UTF-8")).toString());
		}
		else if (path.startsWith("/cloud/api/sync/") && (token == null || token.isEmpty() || token.equals("null")))
		{
			answer(exchange, 401, "未登录", null);
		}
		else if (path.equals("/cloud/api/cloud/addorupdateclip.do"))
		{
			TreeMap<Integer, JSONObject> stored = clips.computeIfAbsent(token == null || token.equals("null") ? "" : token, t -> new TreeMap<Integer, JSONObject>());
			String id = params.get("id");
			int key = id != null && id.matches("\\d+") ? Integer.parseInt(id) : stored.isEmpty() ? 1 : stored.lastKey() + 1;
			JSONObject clip = new JSONObject();
			clip.put("id", key);
			clip.put("type", params.get("type"));
			clip.put("content", params.get("content"));
			stored.put(key, clip);
			save();
			answer(exchange, 200, null, key);
		}
		else if (path.equals("/cloud/api/sync/list.do"))
		{
			JSONArray list = new JSONArray();
			for (JSONObject backup : backups)
			{
				if (backup.getString("token").equals(token) && backup.getString("type").equals(params.get("type")))
					list.add(0, shown(backup));
			}
			answer(exchange, 200, null, list);
		}
		else if (path.equals("/cloud/api/sync/upload.do"))
		{
			if (folder == null)
				folder = Files.createTempDirectory("cloud-backups");
			byte[] data = exchange.getRequestBody().readAllBytes();
			JSONObject backup = new JSONObject();
			backup.put("id", backups.size() + 1);
			backup.put("token", token);
			backup.put("type", params.get("type"));
			backup.put("name", params.get("name"));
			backup.put("time", System.currentTimeMillis());
			backup.put("size", data.length);
			Files.write(folder.resolve(backup.getString("id")), data);
			backups.add(backup);
			save();
			answer(exchange, 200, null, shown(backup));
		}
		else if (path.equals("/cloud/api/sync/download.do"))
		{
			String id = params.get("id");
			JSONObject backup = id != null && id.matches("\\d+") && Integer.parseInt(id) >= 1 && Integer.parseInt(id) <= backups.size() ? backups.get(Integer.parseInt(id) - 1) : null;
			if (backup != null && backup.getString("token").equals(token))
				LocalServer.send(exchange, 200, "application/octet-stream", Files.readAllBytes(folder.resolve(id)));
			else
				LocalServer.send(exchange, 404, "text/plain", "no such backup".getBytes(StandardCharsets.UTF_8));
		}
		else
		{
			LocalServer.send(exchange, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A backup as listed: without its token. */
	private static JSONObject shown(JSONObject backup)
	{
		JSONObject shown = new JSONObject(new HashMap<String, Object>(backup));
		shown.remove("token");
		return shown;
	}

	private static void answer(HttpExchange exchange, int code, String msg, Object data) throws IOException
	{
		JSONObject answer = new JSONObject();
		answer.put("code", code);
		answer.put("msg", msg);
		answer.put("data", data);
		LocalServer.send(exchange, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
	}
}
