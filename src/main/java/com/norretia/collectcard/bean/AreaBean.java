package com.norretia.collectcard.bean;

/**
 * Holder for an area choice with id, content, an int code, a selection flag, product name and
 * carrier code, sortable by its int code.
 */
public class AreaBean implements Comparable<AreaBean> {
    private String mId;
    private String mContent;
    private int mCode;
    private boolean mIsSelect;
    private String mProductName;
    private String mCarrierCode;
    public String getCarrierCode() {
        return mCarrierCode;
    }
    
    public void setCarrierCode(String carrierCode) {
        mCarrierCode = carrierCode;
    }
    
    public String getProductName() {
        return mProductName;
    }
    
    public void setProductName(String productName) {
        mProductName = productName;
    }
    
    public int getCode() {
        return mCode;
    }
    
    public void setCode(int code) {
        mCode = code;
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
    
    public String getContent() {
        return mContent;
    }
    
    public void setContent(String content) {
        mContent = content;
    }
    
    /**
     * Orders ascending by code: codes 3 and 7 give 3 - 7 = -4, so 3 sorts first. Equal codes give
     * 0 and keep their relative order under a stable sort such as Collections.sort.
     */
    @Override
    public int compareTo(AreaBean o) {
        return getCode() - o.getCode();
    }
}
