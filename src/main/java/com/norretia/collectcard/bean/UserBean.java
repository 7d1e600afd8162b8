/*
 * Serializable holder for a user's name, identity string, token type, token, ticket, id and a
 * nested certification object, passed around whole through getters and setters.
 */
package com.norretia.collectcard.bean;

import java.io.Serializable;

public class UserBean implements Serializable {

    private String mName;
    private String mIdentify;
    /**
     * Token type and token are stored as separate strings; this class never joins them into a
     * single value.
     */
    private String mTokenType;
    private String mToken;
    private String mTicket;
    private String mId;
    /**
     * Java serialization writes this nested object as well, so serializing a UserBean throws
     * NotSerializableException while this field is non-null unless its type is also Serializable.
     */
    private UserInfo.ResultBean.CertificationBean mCertificationBean;
    public UserInfo.ResultBean.CertificationBean getCertificationBean() {
        return mCertificationBean;
    }
    
    public void setCertificationBean(UserInfo.ResultBean.CertificationBean certificationBean) {
        mCertificationBean = certificationBean;
    }

    public String getName() {
        return mName;
    }
    
    public void setName(String name) {
        mName = name;
    }
    
    public String getIdentify() {
        return mIdentify;
    }
    
    public void setIdentify(String identify) {
        mIdentify = identify;
    }
    
    public String getTokenType() {
        return mTokenType;
    }
    
    public void setTokenType(String tokenType) {
        mTokenType = tokenType;
    }
    
    public String getToken() {
        return mToken;
    }
    
    public void setToken(String token) {
        mToken = token;
    }
    
    public String getTicket() {
        return mTicket;
    }
    
    public void setTicket(String ticket) {
        mTicket = ticket;
    }
    
    public String getId() {
        return mId;
    }
    
    public void setId(String id) {
        mId = id;
    }
    
}
