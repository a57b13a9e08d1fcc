/*
 * A named set of separator characters shown as a list entry, with an enabled flag and a domain
 * flag. getReg turns the separator characters into a regular expression character class.
 * getDescription and getSpeakString show and speak the separators with the enabled state.
 * PROPERTY_FILTER keeps JSON output from fastjson to the four fields of this class.
 */
package com.elvator.editor;

import com.alibaba.fastjson.serializer.PropertyFilter;
import com.elvator.common.AppUtils;
import com.elvator.common.ListItem;

public class SplitMode extends ListItem {
	private String name;
	private String seperator;
	private boolean valid = true;
	private boolean domain;

	public SplitMode(String name, String sep, boolean domain) {
		this.name = name;
		this.seperator = sep;
		this.domain = domain;
	}

	@Override
	protected String getDescription() {
		return (valid ? "已启用。" : "未启用。") + seperator;
	}

	@Override
	protected String getItem() {
		return name;
	}

	public String getName() {
		return name;
	}

	private static final String[] specials = { "\\", "$", "(", ")", "*", "+",
			"-", ".", "[", "]", "?", "^", "{", "}", "|" };

	/**
	 * Builds a character class that always includes a newline. For the separator ",." the result
	 * is "[,\.\n]", matching a comma, a dot or a newline.
	 */
	public String getReg() {
		String sep = this.seperator;
		if (!sep.contains("\n")) {
			sep += "\n";
		}

		// The backslash comes first in specials, so backslashes added for later characters are not
		// escaped a second time; escaping "-" stops it from being read as a range.
		for (String s : SplitMode.specials) {
			if (sep.contains(s)) {
				sep = sep.replace(s, "\\" + s);
			}
		}

		return "[" + sep + "]";
	}

	public String getSeperator() {
		return seperator;
	}

	@Override
	protected String getSpeakString() {
		StringBuilder sb = new StringBuilder();
		sb.append(name).append(",").append(valid ? "已启用" : "已停用").append(",");
		for (int i = 0; i < seperator.length(); i++) {
			// Each separator character is spoken through describeChar, so spaces and punctuation
			// can be heard.
			sb.append(AppUtils.describeChar(seperator.charAt(i)));
		}

		return sb.toString();
	}

	public SplitMode() {
	};

	public boolean isDomain() {
		return domain;
	}

	public boolean isValid() {
		return valid;
	}

	public void setDomain(boolean domain) {
		this.domain = domain;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSeperator(String seperator) {
		this.seperator = seperator;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	// 序列化时只保留本类自身的属性
	public static final PropertyFilter PROPERTY_FILTER = new PropertyFilter() {
		@Override
		public boolean apply(Object object, String name, Object value) {
			// Only these four property names pass, so properties inherited from ListItem are left
			// out of the JSON.
			return "name".equals(name) || "seperator".equals(name)
					|| "domain".equals(name) || "valid".equals(name);
		}
	};
}
