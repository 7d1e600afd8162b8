/*
 * Plain holder with string content, code, id, remark and news fields plus a boolean selection
 * flag, each read and written through a getter and setter.
 */
package com.norretia.collectcard.bean;

public class ClassifySecondBean {

    /**
     * content : 移动
     * code : yd
     * id : 3
     * remark:移动
     */

    private String mContent;
    private String mCode;
    private String mId;
    /**
     * Selection state lives on the bean itself, so a list keeps it per entry rather than per row
     * position; it starts false.
     */
    private boolean mSelect;
    private String mRemark;
    private String mNews;
    public String getNews() {
        return mNews;
    }
    
    public void setNews(String news) {
        mNews = news;
    }
    
    public String getRemark() {
        return mRemark;
    }
    
    public void setRemark(String remark) {
        mRemark = remark;
    }
    
    public String getCode() {
        return mCode;
    }
    
    public void setCode(String code) {
        mCode = code;
    }
    
    public boolean isSelect() {
        return mSelect;
    }
    
    public void setSelect(boolean select) {
        mSelect = select;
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
    
}
