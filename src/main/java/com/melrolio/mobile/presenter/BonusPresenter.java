/*
 * Loads the user's coupons from the API and sorts them into two lists for separate pages.
 * loadBonuses shows a loading message and requests the coupon data. On receipt it passes the data
 * through classifyBonuses, which sets used, expired and type flags on each Bonus and merges six
 * server lists into a map keyed "normal" and "other". The view then gets that map plus the two
 * not-used counts taken straight from the response.
 */
package com.melrolio.mobile.presenter;

import com.melrolio.mobile.base.rx.ResponseCallback;
import com.melrolio.mobile.base.ui.BasePresenter;
import com.melrolio.mobile.base.ui.LoginRequiredView;
import com.melrolio.mobile.model.Bonus;
import com.melrolio.mobile.network.modle.Response;
import com.melrolio.mobile.network.modle.UserBonusReq;
import com.melrolio.mobile.base.rx.ApiSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 *  优惠券
 */

public class BonusPresenter extends BasePresenter<BonusPresenter.BonusView> {

    /**
     * The methods below reach the view through the inherited view field and the server through the
     * inherited api field.
     */
    public BonusPresenter(BonusView view) {
        attachView(view);
    }

    /**
     * 分类优惠券，将优惠券进行分类，用于分别显示在不同的页面当中
     * @param req
     * @return Map<String, List<Bonus>> normal表示普通优惠券 other表示需要编码的优惠券，两者均包括未使用的、已经使用过的和过期的
     */
    public Map<String, List<Bonus>> classifyBonuses(UserBonusReq req){

        // The Bonus objects from the request are changed in place, not copied, so the same
        // instances carry these flags in the returned lists. Type 0 marks the three normal lists.
        for (Bonus bonus : req.getBonusList()) {
            bonus.setExpired(false);
            bonus.setUsed(false);
            bonus.setAgreeByUserExpired();
            bonus.setType(0);
        }
        for (Bonus bonus : req.getUsedBonusList()) {
            bonus.setUsed(true);
            bonus.setExpired(false);
            bonus.setAgreeByUserExpired();
            bonus.setType(0);
        }

        for (Bonus bonus : req.getExpiredBonusList()) {
            bonus.setUsed(false);
            bonus.setExpired(true);
            bonus.setAgreeByUserExpired();
            bonus.setType(0);
        }
        // Each list is ordered unused, then used, then expired. If all six source lists are empty,
        // the result holds two empty lists rather than nulls.
        List<Bonus> normalBonusList = new ArrayList<Bonus>();
        normalBonusList.addAll(req.getBonusList());
        normalBonusList.addAll(req.getUsedBonusList());
        normalBonusList.addAll(req.getExpiredBonusList());

        // Type 1 marks the three need-coding lists, and the used and expired flags follow the same
        // pattern as above.
        for (Bonus bonus : req.getNeedCodingBonusList()) {
            bonus.setUsed(false);
            bonus.setExpired(false);
            bonus.setAgreeByUserExpired();
            bonus.setType(1);
        }
        for (Bonus bonus : req.getUsedNeedCodingBonusList()) {
            bonus.setUsed(true);
            bonus.setExpired(false);
            bonus.setAgreeByUserExpired();
            bonus.setType(1);
        }

        for (Bonus bonus : req.getExpiredNeedCodingBonusList()) {
            bonus.setUsed(false);
            bonus.setExpired(true);
            bonus.setAgreeByUserExpired();
            bonus.setType(1);
        }
        List<Bonus> otherBonusList = new ArrayList<Bonus>();
        otherBonusList.addAll(req.getNeedCodingBonusList());
        otherBonusList.addAll(req.getUsedNeedCodingBonusList());
        otherBonusList.addAll(req.getExpiredNeedCodingBonusList());

        // Keys are the literal strings "normal" and "other", so callers must read the map with
        // exactly these keys.
        Map<String, List<Bonus>> res = new HashMap<String, List<Bonus>>();
        res.put("normal", normalBonusList);
        res.put("other", otherBonusList);
        return res;
    }

    public void loadBonuses(){
        view.showLoading("加载优惠卷中");
        Observable<Response<UserBonusReq>> observable =  api.getUserBonus();
        ResponseCallback<UserBonusReq> callback = new ResponseCallback<UserBonusReq>(view, 112) {
            @Override
            public void onComplete() {
                view.hideLoading();
            }

            @Override
            public void onDataReceived(UserBonusReq data) {
                // The two counts passed to the view come from response fields, not from the sizes
                // of the classified lists.
                Map<String, List<Bonus>> bons = classifyBonuses(data);
                view.showBonuses(bons, data.getNotUsedBonusCount(), data.getNotUsedNeedCodingBonusCount());
            }

            @Override
            public void onNoLogin() {

            }

            @Override
            public void onFailure(Response<UserBonusReq> response) {
                view.showToast(response.getErrReason());
            }
        };

        subscribe(observable, new ApiSubscriber(callback));
    }





    public interface BonusView extends LoginRequiredView {
        void showBonuses(Map<String, List<Bonus>> bonuses, int notUsedCount,  int notUsedNeedCodingCount);
    }
}
