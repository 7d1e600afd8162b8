/*
 * Part of a small stand-in for the app's server (the backend behind RetrofitRequestInterface's
 * "-1/app/" paths), written from how the app calls it; it is not the real server. This class is
 * one submitted batch of cards (a 货单) and its cards, kept in memory.
 */
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

class Order {
    // Card states, indexed by Card.state; the arrays below give what the app sees for each.
    static final int WAIT = 0, TRADING = 1, SUCCESS = 2, MISMATCH = 3, FAIL = 4, REVOKED = 5;
    static final String[] NAMES = {"wait", "trading", "success", "mismatch", "fail", "revoked"};
    /** card_state_code / state_code; 4 is shown by the app as plain business_state text. */
    static final int[] CODES = {0, 0, 1, 2, 3, 4};
    static final String[] TEXTS = {"待售中", "交易中", "交易成功", "面额不符", "交易失败", "已撤回"};
    /** recordList card_state filter values; revoked cards are listed only under "all". */
    static final String[] FILTERS = {"0", "5", "1", "2", "3", null};
    /** Index in get_order_list progress: fail, discrepancy, success, trading, frozen, wait. */
    static final int[] PROGRESS = {5, 3, 2, 1, 0, -1};

    long id;
    String orderNo;
    User user;
    Seed.Face face;
    long addTime;
    final List<Card> cards = new ArrayList<>();

    static class Card {
        long id;
        Order order;
        String no;
        String pwd;
        int discount;
        int state = WAIT;
        /** 1 = may complain (when failed), 2 = complained. */
        int complaint = 1;
        long settleTime;

        /** Recycle price at the asked discount: face value × discount / 10000. */
        BigDecimal price() {
            return new BigDecimal(order.face.face_value).multiply(new BigDecimal(discount))
                    .divide(new BigDecimal(10000), 2, RoundingMode.HALF_UP);
        }
    }
}
