package com.norretia.collectcard.bean;

/**
 * 产品名称, filled by hand from ajax/get_product_name; id is the position in that list.
 */
public class CardProductBean {

    /**
     * Only plain setters, no Gson: whoever parses the reply must set all three fields, or they
     * stay null.
     */
    private String mId;
    private String mName;
    private String mCode;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }
}
