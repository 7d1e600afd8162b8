/*
 * Plain data holder for one list record: name, id, face value, product name, order number, title,
 * time, sum and money as strings, two boolean flags for deletion and expansion, and six int
 * counters. Every field is reached only through its getter and setter, and nothing here derives
 * one field from another, so totals such as the sum are stored as given rather than computed from
 * the counters.
 */
package com.norretia.collectcard.bean;

public class RecordBean {
    private String mName;
    private String mId;
    /**
     * The deletable and expanded flags live on the record, so they follow the item rather than its
     * row position; both start false.
     */
    private boolean mIsDeleteAble;
    private String mFaceValue;
    private String mPName;
    private String mOrderNum;
    private boolean mIsExpand;
    private String mTitle;
    private String mTime;
    /**
     * Sum and money are strings, so callers must parse them before adding or comparing
     * numerically.
     */
    private String mSum;
    private String mMoney;
    /**
     * Six per-status counters, each 0 until its setter is called; no check here ties them to mSum.
     */
    private int mSuccess;
    private int mTrading;
    private int mDiscrepancy;
    private int mWait;
    private int mFail;
    private int mFrozen;
    public String getName() {
        return mName;
    }
    
    public void setName(String name) {
        mName = name;
    }
    
    public String getId() {
        return mId;
    }
    
    public void setId(String id) {
        mId = id;
    }
    
    public boolean isDeleteAble() {
        return mIsDeleteAble;
    }
    
    public void setDeleteAble(boolean deleteAble) {
        mIsDeleteAble = deleteAble;
    }
    
    public String getFaceValue() {
        return mFaceValue;
    }
    
    public void setFaceValue(String faceValue) {
        mFaceValue = faceValue;
    }
    
    public String getPName() {
        return mPName;
    }
    
    public void setPName(String PName) {
        mPName = PName;
    }
    
    public String getOrderNum() {
        return mOrderNum;
    }
    
    public void setOrderNum(String orderNum) {
        mOrderNum = orderNum;
    }
    
    public boolean isExpand() {
        return mIsExpand;
    }
    
    public void setExpand(boolean expand) {
        mIsExpand = expand;
    }
    
    public String getTitle() {
        return mTitle;
    }
    
    public void setTitle(String title) {
        mTitle = title;
    }
    
    public String getTime() {
        return mTime;
    }
    
    public void setTime(String time) {
        mTime = time;
    }
    
    public String getSum() {
        return mSum;
    }
    
    public void setSum(String sum) {
        mSum = sum;
    }
    
    public String getMoney() {
        return mMoney;
    }
    
    public void setMoney(String money) {
        mMoney = money;
    }
    
    public int getSuccess() {
        return mSuccess;
    }
    
    public void setSuccess(int success) {
        mSuccess = success;
    }
    
    public int getTrading() {
        return mTrading;
    }
    
    public void setTrading(int trading) {
        mTrading = trading;
    }
    
    public int getDiscrepancy() {
        return mDiscrepancy;
    }
    
    public void setDiscrepancy(int discrepancy) {
        mDiscrepancy = discrepancy;
    }
    
    public int getWait() {
        return mWait;
    }
    
    public void setWait(int wait) {
        mWait = wait;
    }
    
    public int getFail() {
        return mFail;
    }
    
    public void setFail(int fail) {
        mFail = fail;
    }
    
    public int getFrozen() {
        return mFrozen;
    }
    
    public void setFrozen(int frozen) {
        mFrozen = frozen;
    }
}
