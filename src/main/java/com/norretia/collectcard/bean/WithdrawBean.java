/*
 * Carries one withdrawal target: bank details, a type, an id, a limit amount and a selected flag,
 * read and written through plain getters and setters. It also flattens itself into a Parcel so
 * Android can pass it between components. writeToParcel and the Parcel constructor form a pair
 * that must handle the fields in the same order. CREATOR is the entry point the platform uses to
 * rebuild instances from a Parcel.
 */
package com.norretia.collectcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WithdrawBean implements Parcelable {

    private String mTopUrl;
    private String mBankName;
    private String mBankNumber;
    private int mType;
    private String mId;
    private String mLimitMoney;
    /**
     * Selected flag; it is parceled too, so a rebuilt copy keeps it.
     */
    private boolean mIsChecked;
    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }
    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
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

    public String getLimitMoney() {
        return mLimitMoney;
    }

    public void setLimitMoney(String limitMoney) {
        mLimitMoney = limitMoney;
    }
    public WithdrawBean() {
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format: the Parcel constructor reads the same seven values
        // in the same order, so a new field must be added at the same position in both methods.
        dest.writeString(this.mTopUrl);
        dest.writeString(this.mBankName);
        dest.writeString(this.mBankNumber);
        dest.writeInt(this.mType);
        dest.writeString(this.mId);
        dest.writeString(this.mLimitMoney);
        // The boolean goes out as byte 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.mIsChecked ? (byte) 1 : (byte) 0);
    }

    protected WithdrawBean(Parcel in) {
        this.mTopUrl = in.readString();
        this.mBankName = in.readString();
        this.mBankNumber = in.readString();
        this.mType = in.readInt();
        this.mId = in.readString();
        this.mLimitMoney = in.readString();
        this.mIsChecked = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<WithdrawBean> CREATOR = new Creator<WithdrawBean>() {
        @Override
        public WithdrawBean createFromParcel(Parcel source) {
            return new WithdrawBean(source);
        }

        @Override
        public WithdrawBean[] newArray(int size) {
            return new WithdrawBean[size];
        }
    };
}
