/*
 * Holds one day's totals of date, count and commission. It renders them as a single line that is
 * used both for display and for speech.
 */
package com.elvator.accounting.bean;

import com.elvator.accounting.AccountingUtils;
import com.elvator.common.ListItem;

import java.text.MessageFormat;

public class DayStatItem extends ListItem {

	private String date;
	private float stime;
	private float deduct;

	public String getDate() {
		return date;
	}

	public float getDeduct() {
		return deduct;
	}

	@Override
	protected String getItem() {
		// Both numbers go through formatAmount, so a whole count shows with no decimals. For
		// example, date, 3.0 and 12.5 give "date，3次，共... 提成12.5元" in the form "{date}，3次，提成12.5元".
		return MessageFormat.format("{0}，{1}次，提成{2}元", date,
				AccountingUtils.formatAmount(stime),
				AccountingUtils.formatAmount(deduct));
	}

	@Override
	protected String getSpeakString() {
		return getItem();
	}

	public float getStime() {
		return stime;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDeduct(float deduct) {
		this.deduct = deduct;
	}

	public void setStime(float stime) {
		this.stime = stime;
	}
}
