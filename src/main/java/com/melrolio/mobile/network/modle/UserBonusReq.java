/*
 * Plain data holder for a user's coupons (Bonus) with no logic of its own: two counts of unused
 * coupons, paging values, and six lists. The lists are split by state (not used, used, expired)
 * and, for each state, by whether the coupon needs a scanned code. Every field keeps the Java
 * default (0 or null) until its setter is called, so callers must expect null lists on an instance
 * that was never filled.
 */
package com.melrolio.mobile.network.modle;

import com.melrolio.mobile.model.Bonus;

import java.util.List;

public class UserBonusReq {
    /**未使用的优惠券总数*/
    private int notUsedBonusCount;
    /**未使用的需要扫码才能领取的优惠券总数*/
    private int notUsedNeedCodingBonusCount;
    /**
     * Stored and returned as given; nothing in this class relates it to page, pageSize or
     * totalCount.
     */
    private int now;
    /**
     * Held as a String while pageSize and totalCount are ints, so callers must convert it
     * themselves if they compute with it.
     */
    private String page;
    private int pageSize;
    private int totalCount;
    /**
     * The plain list of not-used coupons; needCodingBonusList holds the not-used ones that need a
     * code.
     */
    private List<Bonus> bonusList;
    private List<Bonus> needCodingBonusList;
    /**
     * Used coupons, split the same way as the not-used pair above.
     */
    private List<Bonus> usedBonusList;
    private List<Bonus> usedNeedCodingBonusList;
    /**
     * Expired coupons, again split into plain and code-needing lists.
     */
    private List<Bonus> expiredBonusList;
    private List<Bonus> expiredNeedCodingBonusList;

    public int getNotUsedBonusCount() {
        return notUsedBonusCount;
    }

    public int getNotUsedNeedCodingBonusCount() {
        return notUsedNeedCodingBonusCount;
    }

    public int getNow() {
        return now;
    }

    public String getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<Bonus> getBonusList() {
        return bonusList;
    }

    public List<Bonus> getNeedCodingBonusList() {
        return needCodingBonusList;
    }

    public List<Bonus> getUsedBonusList() {
        return usedBonusList;
    }

    public List<Bonus> getUsedNeedCodingBonusList() {
        return usedNeedCodingBonusList;
    }

    public List<Bonus> getExpiredBonusList() {
        return expiredBonusList;
    }

    public List<Bonus> getExpiredNeedCodingBonusList() {
        return expiredNeedCodingBonusList;
    }

    public void setNotUsedBonusCount(int notUsedBonusCount) {
        this.notUsedBonusCount = notUsedBonusCount;
    }

    public void setNotUsedNeedCodingBonusCount(int notUsedNeedCodingBonusCount) {
        this.notUsedNeedCodingBonusCount = notUsedNeedCodingBonusCount;
    }

    public void setNow(int now) {
        this.now = now;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Each list setter keeps the caller's list reference rather than a copy, so later changes to
     * that list show up through the getter.
     */
    public void setBonusList(List<Bonus> bonusList) {
        this.bonusList = bonusList;
    }

    public void setNeedCodingBonusList(List<Bonus> needCodingBonusList) {
        this.needCodingBonusList = needCodingBonusList;
    }

    public void setUsedBonusList(List<Bonus> usedBonusList) {
        this.usedBonusList = usedBonusList;
    }

    public void setUsedNeedCodingBonusList(List<Bonus> usedNeedCodingBonusList) {
        this.usedNeedCodingBonusList = usedNeedCodingBonusList;
    }

    public void setExpiredBonusList(List<Bonus> expiredBonusList) {
        this.expiredBonusList = expiredBonusList;
    }

    public void setExpiredNeedCodingBonusList(List<Bonus> expiredNeedCodingBonusList) {
        this.expiredNeedCodingBonusList = expiredNeedCodingBonusList;
    }
}
