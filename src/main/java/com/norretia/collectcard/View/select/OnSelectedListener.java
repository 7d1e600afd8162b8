/*
 * Callback given to the card selector through BottomDialog; it receives the chosen type, classify,
 * product, area and denomination together in one call.
 */
package com.norretia.collectcard.View.select;

import com.norretia.collectcard.bean.AreaBean;
import com.norretia.collectcard.bean.CardProductBean;
import com.norretia.collectcard.bean.ClassifySecondBean;
import com.norretia.collectcard.bean.DenominationBean;
import com.norretia.collectcard.bean.TypeBean;

public interface OnSelectedListener {
    void onSelected(TypeBean.ResultBean type, ClassifySecondBean classify, CardProductBean product, AreaBean area, DenominationBean denomination);
}
