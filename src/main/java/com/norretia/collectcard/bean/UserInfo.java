package com.norretia.collectcard.bean;

import java.io.Serializable;

/**
 * 用户信息, parsed by Gson from main/home; field names are the JSON keys. Serializable throughout,
 * since it is passed as an intent extra and UserBean keeps a CertificationBean.
 */
public class UserInfo implements Serializable {

    private int code;
    private String message;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {

        /**
         * Every nested class must stay Serializable too; one that is not makes writing the object
         * throw NotSerializableException.
         */
        private UserBean user;
        private BalanceBean balance;
        /**
         * Null when the user has never started a certification.
         */
        private CertificationBean certification;

        public UserBean getUser() {
            return user;
        }

        public BalanceBean getBalance() {
            return balance;
        }

        public CertificationBean getCertification() {
            return certification;
        }

        public static class UserBean implements Serializable {

            private String id;
            private String phone;
            /**
             * Stored as sent; nothing here reads it.
             */
            private String app_key;

            public String getId() {
                return id;
            }

            public String getPhone() {
                return phone;
            }

            public String getApp_key() {
                return app_key;
            }
        }

        public static class BalanceBean implements Serializable {

            /**
             * The balance as text, so no rounding happens here.
             */
            private String account;

            public String getAccount() {
                return account;
            }
        }

        /**
         * state: 0 not certified, 1 certified, 2 failed.
         */
        public static class CertificationBean implements Serializable {

            /**
             * Gson leaves state at 0 when the key is missing, which reads the same as not
             * certified.
             */
            private int state;
            private String name;
            private String id_card_no;

            public int getState() {
                return state;
            }

            public String getName() {
                return name;
            }

            /**
             * The full number as sent; CommonUtil.reNo gives the masked form for display.
             */
            public String getId_card_no() {
                return id_card_no;
            }
        }
    }
}
