/*
 * Holds the withdrawal bill list response: a status code and message, then a result holding a page
 * object with the total item count and the list of bills. There are only getters, so every value
 * comes from deserialization, and a key missing from the JSON leaves its field at null or 0.
 */
package com.norretia.collectcard.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 提现账单, parsed by Gson from ajax/withdrawalList; field names are the JSON keys.
 */
public class BillBean {

    /**
     * Stays 0 when the key is missing, since Gson leaves absent primitive fields at their default.
     */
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

    public static class ResultBean {

        private PageBean page;
        /**
         * Null, not empty, when the response has no order_list key, so iterating it needs a null
         * check.
         */
        private List<OrderListBean> order_list;

        public PageBean getPage() {
            return page;
        }

        public List<OrderListBean> getOrder_list() {
            return order_list;
        }

        public static class PageBean {

            /**
             * Stays 0 if the key is absent. page itself is null when the response has no page
             * object.
             */
            private int total_items;

            public int getTotal_items() {
                return total_items;
            }
        }

        /**
         * One bill; passed to BillDetailActivity as an intent extra.
         */
        public static class OrderListBean implements Serializable {

            /**
             * Every field is a String or an int, so the bean can be written into an intent extra
             * through Serializable without further work.
             */
            private String operator_name;
            private String day;
            private String time;
            /**
             * amount and commission keep the exact strings the server sends, so parsing does no
             * rounding.
             */
            private String amount;
            private int state_code;
            private String state;
            private String account_no;
            private String commission;
            private String withdrawal_no;
            private String third_withdrawal_id;

            public String getOperator_name() {
                return operator_name;
            }

            public String getDay() {
                return day;
            }

            public String getTime() {
                return time;
            }

            public String getAmount() {
                return amount;
            }

            public int getState_code() {
                return state_code;
            }

            public String getState() {
                return state;
            }

            public String getAccount_no() {
                return account_no;
            }

            public String getCommission() {
                return commission;
            }

            public String getWithdrawal_no() {
                return withdrawal_no;
            }

            public String getThird_withdrawal_id() {
                return third_withdrawal_id;
            }
        }
    }
}
