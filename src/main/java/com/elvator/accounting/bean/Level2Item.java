/*
 * Holds one service record and renders it as text: an item line (service, count, commission,
 * client) and a description line (remark, date). Joined together, they give the speech string. The
 * item line changes with showServe and serveTypeId, so callers set showServe before the item is
 * shown.
 */
package com.elvator.accounting.bean;

import com.elvator.accounting.AccountingUtils;
import com.elvator.common.ListItem;
import com.elvator.support.Fusion;

public class Level2Item extends ListItem {

	private String cdate;
	private String mClientName;
	private String mServeRemark;
	private int id;
	private String serveName;
	private float serveNum;
	private float deduct;
	private boolean showServe;
	private int serveTypeId;

	/**
	 * The payment argument is stored as deduct. showServe is not a constructor parameter and
	 * starts out false.
	 */
	public Level2Item(String cdate, String mClientName, String mServeRemark,
			int id, float serveNum, float payment, String serveName,
			int serveTypeId) {
		this.cdate = cdate;
		this.mClientName = mClientName;
		this.mServeRemark = mServeRemark;
		this.id = id;
		this.serveName = serveName;
		this.serveNum = serveNum;
		this.deduct = payment;
		this.serveTypeId = serveTypeId;
	}

	public String getCdate() {
		return cdate;
	}

	public String getContentDetail() {
		return getSpeakString();
	}

	public float getDeduct() {
		return deduct;
	}

	@Override
	protected String getDescription() {
		// The remark prefix is added only when the remark is non-empty. The date is always
		// appended.
		StringBuilder sb = new StringBuilder();
		if (!Fusion.isEmpty(mServeRemark))
			sb.append("备注：").append(mServeRemark).append("，");
		sb.append(cdate);
		return sb.toString();
	}

	public int getId() {
		return id;
	}

	@Override
	protected String getItem() {
		StringBuilder sb = new StringBuilder();
		if (showServe) {
			sb.append(serveName).append("，");
		}
		// The count is shown only when serveTypeId is above 0. Records with a zero or negative
		// type id show only the commission.
		if (serveTypeId > 0) {
			sb.append(AccountingUtils.formatAmount(serveNum)).append("次，");
		}
		// The commission shown is serveNum times deduct, not deduct alone. For example, 2 × 15.5
		// gives "提成31元".
		sb.append("提成").append(AccountingUtils.formatAmount(serveNum * deduct))
				.append("元");
		// The "匿名客户" client name is left out of the text. Any other name, including null, is
		// appended.
		if (!"匿名客户".equals(mClientName))
			sb.append("，客户：").append(mClientName);
		return sb.toString();
	}

	public String getServeName() {
		return serveName;
	}

	public float getServeNum() {
		return serveNum;
	}

	public int getServeTypeId() {
		return serveTypeId;
	}

	@Override
	protected String getSpeakString() {
		// getContentDetail returns this same string, so both always match.
		return getItem() + "，" + getDescription();
	}

	public String getmClientName() {
		return mClientName;
	}

	public String getmServeRemark() {
		return mServeRemark;
	}

	public boolean isShowServe() {
		return showServe;
	}

	public void setCdate(String cdate) {
		this.cdate = cdate;
	}

	public void setDeduct(float deduct) {
		this.deduct = deduct;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setServeName(String serveName) {
		this.serveName = serveName;
	}

	public void setServeNum(float serveNum) {
		this.serveNum = serveNum;
	}

	public void setServeTypeId(int serveTypeId) {
		this.serveTypeId = serveTypeId;
	}

	public void setShowServe(boolean showServe) {
		this.showServe = showServe;
	}

	public void setmClientName(String mClientName) {
		this.mClientName = mClientName;
	}

	public void setmServeRemark(String mServeRemark) {
		this.mServeRemark = mServeRemark;
	}
}
