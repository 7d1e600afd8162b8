/*
 * Part of a small stand-in for the app's server (the backend behind RetrofitRequestInterface's
 * "-1/app/" paths), written from how the app calls it; it is not the real server. This class is
 * the catalogue read by Gson from the seed file stubserver/seed.json on the classpath.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Seed {
    List<Type> types;
    List<Operator> operators;
    List<Product> products;
    List<Face> faces;
    Map<String, String> provinces;
    List<Bank> banks;
    Withdraw withdraw;
    List<Notice> notices;
    Notice welcome;

    static class Type {
        long id;
        String name;
    }

    static class Operator {
        long id;
        String operator_code;
        String operator_name;
        String news;
        String remarks;
        List<Long> types;
    }

    /** A product name of an operator; is_province means its faces are priced per province. */
    static class Product {
        String operator_code;
        String name;
        boolean is_province;
    }

    /** A face value (SKU); province_code is "" for nationwide faces; discount is in 1/10000. */
    static class Face {
        long id;
        String operator_code;
        String name;
        String province_code;
        int face_value;
        int discount;
        String background;
        int state;
        String card_no_exp;
        String card_pwd_exp;
        int only_card_pwd;
    }

    static class Bank {
        long id;
        String name;
        String sImgUrl;
        int state;
    }

    /** Bank withdrawals below max_quota pay commission; Alipay has a daily quota. */
    static class Withdraw {
        String max_quota;
        String commission;
        String alipay_daily_quota;
        String alipay_image;
    }

    static class Notice {
        long id;
        String title;
        String body;
        String updateTime;
    }

    /** The images the catalogue names ("img/..." paths that the stand-in serves), each once. */
    List<String> images() {
        List<String> all = new ArrayList<>();
        for (Face f : faces) {
            if (!all.contains(f.background)) {
                all.add(f.background);
            }
        }
        for (Bank b : banks) {
            all.add(b.sImgUrl);
        }
        all.add(withdraw.alipay_image);
        return all;
    }

    Operator operator(String code) {
        for (Operator o : operators) {
            if (o.operator_code.equals(code)) {
                return o;
            }
        }
        return null;
    }

    Product product(String operatorCode, String name) {
        for (Product p : products) {
            if (p.operator_code.equals(operatorCode) && p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    Face face(long id) {
        for (Face f : faces) {
            if (f.id == id) {
                return f;
            }
        }
        return null;
    }

    Bank bank(String name) {
        for (Bank b : banks) {
            if (b.name.equals(name)) {
                return b;
            }
        }
        return null;
    }

    String provinceName(String code) {
        if (code == null || code.isEmpty()) {
            return "全国";
        }
        String name = provinces.get(code);
        return name == null ? code : name;
    }
}
