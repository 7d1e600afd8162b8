/*
 * Parcelable holder for a card entry: top image URL, bank name, bank number, id and an int state,
 * so it can travel whole in an Intent or Bundle.
 */
package com.norretia.collectcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CardBean implements Parcelable {
    private String mTopUrl;
    private String mBankName;
    private String mBankNumber;
    private String mId;
    private int mState;
    public String getId() {
        return mId;
    }
    
    public void setId(String id) {
        mId = id;
    }
    
    public int getState() {
        return mState;
    }
    
    public void setState(int state) {
        mState = state;
    }
    
    public String getTopUrl() {
        return mTopUrl;
    }
    
    public void setTopUrl(String topUrl) {
        mTopUrl = topUrl;
    }
    
    public String getBankName() {
        return mBankName;
    }
    
    public void setBankName(String bankName) {
        mBankName = bankName;
    }
    
    public String getBankNumber() {
        return mBankNumber;
    }
    
    public void setBankNumber(String bankNumber) {
        mBankNumber = bankNumber;
    }
    
    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Writes four strings, then the int. The Parcel constructor must read them in exactly this
     * order, because a Parcel keeps no field names and one mismatch shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mTopUrl);
        dest.writeString(this.mBankName);
        dest.writeString(this.mBankNumber);
        dest.writeString(this.mId);
        dest.writeInt(this.mState);
    }

    public CardBean() {
    }

    /**
     * Rebuilds an instance by reading the values back in write order; it is reached through
     * CREATOR.
     */
    protected CardBean(Parcel in) {
        this.mTopUrl = in.readString();
        this.mBankName = in.readString();
        this.mBankNumber = in.readString();
        this.mId = in.readString();
        this.mState = in.readInt();
    }

    /**
     * The Android framework looks up this static CREATOR to unparcel CardBean; newArray only
     * allocates an array of the given size, filled with nulls.
     */
    public static final Parcelable.Creator<CardBean> CREATOR = new Parcelable.Creator<CardBean>() {
        @Override
        public CardBean createFromParcel(Parcel source) {
            return new CardBean(source);
        }

        @Override
        public CardBean[] newArray(int size) {
            return new CardBean[size];
        }
    };
}
