/*
 * Parcelable record of one order's details: name, numeric face value, card number and secret, an
 * int state, a string business state, cost and real amounts, add and delivery times, carrier,
 * product, area, id and order number. Implementing Parcelable lets it travel whole in an Intent or
 * Bundle. The constructor that takes a Parcel and writeToParcel must stay in step field by field.
 */
package com.norretia.collectcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DetailBean implements Parcelable {

    private String mName;
    /**
     * The face value is the only amount held as a number; cost, real face value and real cost are
     * strings, so callers parse those before doing arithmetic.
     */
    private long mFaceValue;
    private String mCardNum;
    private String mCardSecret;
    /**
     * Int state read and written through getMstate and setMstate, kept separate from the string
     * state in mBussinessState.
     */
    private int mstate;
    private String mBussinessState;
    private String mCost;
    private String mRealFaceValue;
    private String mRealCost;
    private String mAddTime;
    private String mDeliveryTime;
    private String mCarrier;
    private String mProduct;
    private String mArea;
    private String mId;
    private String mOrderNum;
    public String getOrderNum() {
        return mOrderNum;
    }
    
    public void setOrderNum(String orderNum) {
        mOrderNum = orderNum;
    }
    
    public String getId() {
        return mId;
    }
    
    public void setId(String id) {
        mId = id;
    }
    
    public String getCarrier() {
        return mCarrier;
    }
    
    public void setCarrier(String carrier) {
        mCarrier = carrier;
    }
    
    public String getProduct() {
        return mProduct;
    }
    
    public void setProduct(String product) {
        mProduct = product;
    }
    
    public String getArea() {
        return mArea;
    }
    
    public void setArea(String area) {
        mArea = area;
    }

    public String getAddTime() {
        return mAddTime;
    }

    public void setAddTime(String addTime) {
        mAddTime = addTime;
    }

    public String getDeliveryTime() {
        return mDeliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        mDeliveryTime = deliveryTime;
    }

    public String getCost() {
        return mCost;
    }

    public void setCost(String cost) {
        mCost = cost;
    }

    public String getRealFaceValue() {
        return mRealFaceValue;
    }

    public void setRealFaceValue(String realFaceValue) {
        mRealFaceValue = realFaceValue;
    }

    public String getRealCost() {
        return mRealCost;
    }

    public void setRealCost(String realCost) {
        mRealCost = realCost;
    }
    
    public String getName() {
        return mName;
    }
    
    public void setName(String name) {
        mName = name;
    }
    
    public long getFaceValue() {
        return mFaceValue;
    }
    
    public void setFaceValue(long faceValue) {
        mFaceValue = faceValue;
    }
    
    public String getCardNum() {
        return mCardNum;
    }
    
    public void setCardNum(String cardNum) {
        mCardNum = cardNum;
    }
    
    public String getCardSecret() {
        return mCardSecret;
    }
    
    public void setCardSecret(String cardSecret) {
        mCardSecret = cardSecret;
    }
    
    public int getMstate() {
        return mstate;
    }
    
    public void setMstate(int mstate) {
        this.mstate = mstate;
    }
    
    public String getBussinessState() {
        return mBussinessState;
    }
    
    public void setBussinessState(String bussinessState) {
        mBussinessState = bussinessState;
    }
    
    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Writes sixteen values: the name, the long face value, two strings, the int state, then
     * eleven strings. The Parcel constructor reads them in the same sequence. A new field must go
     * at the same position in both, or every later field reads the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mName);
        dest.writeLong(this.mFaceValue);
        dest.writeString(this.mCardNum);
        dest.writeString(this.mCardSecret);
        dest.writeInt(this.mstate);
        dest.writeString(this.mBussinessState);
        dest.writeString(this.mCost);
        dest.writeString(this.mRealFaceValue);
        dest.writeString(this.mRealCost);
        dest.writeString(this.mAddTime);
        dest.writeString(this.mDeliveryTime);
        dest.writeString(this.mCarrier);
        dest.writeString(this.mProduct);
        dest.writeString(this.mArea);
        dest.writeString(this.mId);
        dest.writeString(this.mOrderNum);
    }

    public DetailBean() {
    }

    /**
     * Reads the fields back in write order. readLong and readInt must line up with writeLong and
     * writeInt, because reading a value at the wrong width misaligns everything after it.
     */
    protected DetailBean(Parcel in) {
        this.mName = in.readString();
        this.mFaceValue = in.readLong();
        this.mCardNum = in.readString();
        this.mCardSecret = in.readString();
        this.mstate = in.readInt();
        this.mBussinessState = in.readString();
        this.mCost = in.readString();
        this.mRealFaceValue = in.readString();
        this.mRealCost = in.readString();
        this.mAddTime = in.readString();
        this.mDeliveryTime = in.readString();
        this.mCarrier = in.readString();
        this.mProduct = in.readString();
        this.mArea = in.readString();
        this.mId = in.readString();
        this.mOrderNum = in.readString();
    }

    /**
     * The framework uses this creator to unparcel DetailBean; createFromParcel delegates to the
     * protected constructor, and newArray returns an empty array of the given size.
     */
    public static final Creator<DetailBean> CREATOR = new Creator<DetailBean>() {
        @Override
        public DetailBean createFromParcel(Parcel source) {
            return new DetailBean(source);
        }

        @Override
        public DetailBean[] newArray(int size) {
            return new DetailBean[size];
        }
    };
}
