/*
 * Holds the reply of the today-count request as Gson fills it: a status code and a message, plus a
 * result with three counts. Each count has its money amount beside it, kept as text, and there is
 * also a transferred amount. There are only getters, because Gson writes the private fields
 * directly, so renaming a field breaks its JSON mapping.
 */
package com.norretia.collectcard.bean;

/**
 * 今日统计, parsed by Gson from ajax/get_today_count; field names are the JSON keys. Each count
 * has its amount beside it: success/success_money, error/error_money, incorrect/incorrect_money.
 */
public class CountBean {

    private int code;
    private String message;
    /**
     * Null when the reply carries no result object.
     */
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

    public static class ResultBean {

        /**
         * A key missing from the JSON leaves its count at 0 and its amount null.
         */
        private int success;
        private String success_money;
        private int error;
        private String error_money;
        private int incorrect;
        private String incorrect_money;
        private String transferred_money;

        public int getSuccess() {
            return success;
        }

        public String getSuccess_money() {
            return success_money;
        }

        public int getError() {
            return error;
        }

        public String getError_money() {
            return error_money;
        }

        public int getIncorrect() {
            return incorrect;
        }

        public String getIncorrect_money() {
            return incorrect_money;
        }

        public String getTransferred_money() {
            return transferred_money;
        }
    }
}
