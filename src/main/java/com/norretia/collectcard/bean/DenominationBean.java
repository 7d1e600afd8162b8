/*
 * Serializable holder for one face-value option: amounts kept as strings, a selection flag, an
 * image URL, an int state, the card number and password strings mCardNoExp and mCardPwdExp, and
 * carrier and province data. Because it is Serializable, it can be put whole into an Intent or
 * Bundle.
 */
package com.norretia.collectcard.bean;

import java.io.Serializable;

public class DenominationBean implements Serializable {
    /**
     * Money, discount and hand price are strings, so any arithmetic on them needs parsing first;
     * each stays null until its setter runs.
     */
    private String mMoney;
    private String mDiscount;
    private String mHandPrice;
    private String mId;
    /**
     * Selection flag stored per item, false until setSelect(true) is called.
     */
    private boolean mIsSelect;
    private String mUrl;
    private int mState;
    private String mCardNoExp;
    private String mCardPwdExp;
    /**
     * Stored as an int rather than a boolean, so getIsOnlyPwd returns the raw number and callers
     * compare it themselves.
     */
    private int mIsOnlyPwd;
    /**
     * mHasProvince, mCarrierCode and mPcode default to false and null until set.
     */
    private boolean mHasProvince;
    private String mCarrierCode;
    private String mPcode;
    public String getPcode() {
        return mPcode;
    }
    
    public void setPcode(String pcode) {
        mPcode = pcode;
    }
    
    public String getCarrierCode() {
        return mCarrierCode;
    }
    
    public void setCarrierCode(String carrierCode) {
        mCarrierCode = carrierCode;
    }
    
    public boolean isHasProvince() {
        return mHasProvince;
    }
    
    public void setHasProvince(boolean hasProvince) {
        mHasProvince = hasProvince;
    }
    
    public int getIsOnlyPwd() {
        return mIsOnlyPwd;
    }
    
    public void setIsOnlyPwd(int isOnlyPwd) {
        mIsOnlyPwd = isOnlyPwd;
    }
    
    public String getCardNoExp() {
        return mCardNoExp;
    }
    
    public void setCardNoExp(String cardNoExp) {
        mCardNoExp = cardNoExp;
    }
    
    public String getCardPwdExp() {
        return mCardPwdExp;
    }
    
    public void setCardPwdExp(String cardPwdExp) {
        mCardPwdExp = cardPwdExp;
    }
    
    public int getState() {
        return mState;
    }
    
    public void setState(int state) {
        mState = state;
    }
    
    public String getUrl() {
        return mUrl;
    }
    
    public void setUrl(String url) {
        mUrl = url;
    }
    
    public boolean isSelect() {
        return mIsSelect;
    }
    
    public void setSelect(boolean select) {
        mIsSelect = select;
    }
    
    public String getId() {
        return mId;
    }
    
    public void setId(String id) {
        mId = id;
    }
    
    public String getMoney() {
        return mMoney;
    }
    
    public void setMoney(String money) {
        mMoney = money;
    }
    
    public String getDiscount() {
        return mDiscount;
    }
    
    public void setDiscount(String discount) {
        mDiscount = discount;
    }
    
    public String getHandPrice() {
        return mHandPrice;
    }
    
    public void setHandPrice(String handPrice) {
        mHandPrice = handPrice;
    }
}
