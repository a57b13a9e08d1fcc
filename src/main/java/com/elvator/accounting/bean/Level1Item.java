/*
 * Holds the totals for one service type: the type id and name, the count, and the total
 * commission. getItem renders them as one line, and getSpeakString reuses that same line for
 * speech.
 */
package com.elvator.accounting.bean;

import com.elvator.accounting.AccountingUtils;
import com.elvator.common.ListItem;

import java.text.MessageFormat;

public class Level1Item extends ListItem {

    private int mTypeId;
    private float mCount;
    private float totalPayment;
    private String mTypename;

    /**
     * The payment argument is stored as totalPayment. Parameters and fields line up by position,
     * so swapping count and payment at a call site would swap the spoken figures.
     */
    public Level1Item(final int typeId, final float count, final float payment, final String typeName) {
        this.mTypeId = typeId;
        this.mCount = count;
        this.totalPayment = payment;
        this.mTypename = typeName;
    }

    @Override
    protected String getItem() {
        // For example, the name "维修" with count 2.0 and payment 30.0 produces "维修，2次，共提成30元".
        return MessageFormat.format("{0}，{1}次，共提成{2}元", mTypename, AccountingUtils.formatAmount(mCount), AccountingUtils.formatAmount(totalPayment));
    }

    @Override
    protected String getSpeakString() {
        return getItem();
    }

    public float getTotalPayment() {
        return totalPayment;
    }

    public float getmCount() {
        return mCount;
    }

    public int getmTypeId() {
        return mTypeId;
    }

    public String getmTypename() {
        return mTypename;
    }

    public void setTotalPayment(float totalPayment) {
        this.totalPayment = totalPayment;
    }

    public void setmCount(float mCount) {
        this.mCount = mCount;
    }

    public void setmTypeId(int mTypeId) {
        this.mTypeId = mTypeId;
    }

    public void setmTypename(String mTypename) {
        this.mTypename = mTypename;
    }
}
