package com.norretia.collectcard.bean;

import java.io.Serializable;

/**
 * 运营商, filled by hand from ajax/get_product_operator; passed between screens as an intent
 * extra. The "全部" entry has id "-1" and code "".
 */
public class CarrierBean implements Serializable {

    /**
     * Serializable so the bean can travel as an intent extra; every field must stay serializable,
     * and all three are String.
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
