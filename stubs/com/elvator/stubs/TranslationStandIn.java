/*
 * Stands in for the Youdao translation server (http://fanyi.youdao.com/translate?doctype=json&i=...,
 * served by LocalServer). A real translation is not to be had here: it looks up the words of the
 * text in a small two-way Chinese-English table (longest match first), passes what it does not know
 * through unchanged, and answers in Youdao's JSON form: one {"src","tgt"} entry a non-blank line
 * under "translateResult", none for a blank text.
 */
package com.elvator.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TranslationStandIn
{
	private static final String[] TABLE = {"你好", "hello", "世界", "world", "我们", "we", "我", "I", "你", "you",
			"爱", "love", "是", "is", "很", "very", "好", "good", "今天", "today", "天气", "weather", "朋友", "friend",
			"谢谢", "thanks", "文件", "file", "编辑器", "editor", "书", "book", "中国", "China", "学习", "study"};
	private static final Map<String, String> ZH_EN = new HashMap<String, String>();
	private static final Map<String, String> EN_ZH = new HashMap<String, String>();

	static
	{
		for (int i = 0; i < TABLE.length; i += 2)
		{
			ZH_EN.put(TABLE[i], TABLE[i + 1]);
			EN_ZH.put(TABLE[i + 1].toLowerCase(Locale.ROOT), TABLE[i]);
		}
	}

	private TranslationStandIn()
	{
	}

	static void register(LocalServer server)
	{
		server.context("/translate", TranslationStandIn::handle);
	}

	private static void handle(HttpExchange exchange) throws IOException
	{
		String text = LocalServer.params(exchange).getOrDefault("i", "");
		boolean chinese = text.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN);
		JSONArray result = new JSONArray();
		for (String line : text.split("\n"))
		{
			if (!line.trim().isEmpty())
			{
				JSONObject entry = new JSONObject(true);
				entry.put("src", line);
				entry.put("tgt", chinese ? toEnglish(line) : toChinese(line));
				JSONArray paragraph = new JSONArray();
				paragraph.add(entry);
				result.add(paragraph);
			}
		}
		JSONObject answer = new JSONObject(true);
		answer.put("type", chinese ? "ZH_CN2EN" : "EN2ZH_CN");
		answer.put("errorCode", 0);
		answer.put("translateResult", result);
		LocalServer.send(exchange, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
	}

	/** Known words, longest first, become English words; unknown runs pass through; words are spaced. */
	private static String toEnglish(String line)
	{
		List<String> pieces = new ArrayList<String>();
		StringBuilder unknown = new StringBuilder();
		for (int i = 0; i < line.length(); )
		{
			String word = null;
			for (int end = Math.min(line.length(), i + 3); end > i && word == null; end--)
			{
				word = ZH_EN.get(line.substring(i, end));
				if (word != null)
				{
					i = end;
				}
			}
			if (word == null)
			{
				unknown.append(line.charAt(i++));
				continue;
			}
			if (unknown.length() > 0)
			{
				pieces.add(unknown.toString().trim());
				unknown.setLength(0);
			}
			pieces.add(word);
		}
		pieces.add(unknown.toString().trim());
		pieces.removeIf(String::isEmpty);
		return String.join(" ", pieces).replaceAll(" +(?=[，。！？,.!?])", "");
	}

	/** Known words become Chinese ones, unknown words pass through; no space is left between Chinese words. */
	private static String toChinese(String line)
	{
		Matcher words = Pattern.compile("[A-Za-z]+").matcher(line);
		StringBuffer out = new StringBuffer();
		while (words.find())
		{
			String word = EN_ZH.get(words.group().toLowerCase(Locale.ROOT));
			words.appendReplacement(out, Matcher.quoteReplacement(word == null ? words.group() : word));
		}
		words.appendTail(out);
		return out.toString().replaceAll("(?<=\\p{IsHan}) +(?=\\p{IsHan})", "");
	}
}
