/*
 * Holds the product-type reply as Gson fills it: a status code, a message and a list of id and
 * name pairs. The fields keep the JSON key names and have no setters, and a missing result key
 * leaves the list null.
 */
package com.norretia.collectcard.bean;

import java.util.List;

/**
 * 产品类型, parsed by Gson from ajax/get_product_type; field names are the JSON keys.
 */
public class TypeBean {

    private int code;
    private String message;
    private List<ResultBean> result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
