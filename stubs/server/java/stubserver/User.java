/*
 * Part of a small stand-in for the app's server (the backend behind RetrofitRequestInterface's
 * "-1/app/" paths), written from how the app calls it; it is not the real server. This class is
 * one account with its balance, certification, bound accounts, bills and messages, kept in memory.
 */
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

class User {
    long id;
    String phone;
    String passwordHash;
    String appKey;
    BigDecimal balance = new BigDecimal("0.00");
    /** null = never certified, 1 = certified, 2 = failed (app's certification.state). */
    Integer certState;
    String certName = "";
    String certIdNo = "";
    final List<Account> accounts = new ArrayList<>();
    final List<Bill> bills = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final List<String[]> opinions = new ArrayList<>();

    /** A bound withdrawal account: type 0 bank card, 1 Alipay. */
    static class Account {
        long id;
        int type;
        String operatorName;
        String image;
        String number;
    }

    /** A withdrawal; stateCode 0 = 转账中, 1 = 成功, 2 = 失败. */
    static class Bill {
        long id;
        int type;
        String operatorName;
        String accountNo;
        BigDecimal amount;
        BigDecimal commission;
        int stateCode;
        long time;
        String withdrawalNo;
        String thirdId = "";
    }

    static class Message {
        long id;
        String title;
        String body;
        long time;
    }
}
