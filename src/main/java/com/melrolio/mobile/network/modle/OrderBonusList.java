/*
 * Holds a list of Bonus objects with an integer aggreeNum beside it. The count is not derived from
 * the list, and accessors store and return references directly.
 */
package com.melrolio.mobile.network.modle;

import com.melrolio.mobile.model.Bonus;

import java.util.List;

public class OrderBonusList {
    private int aggreeNum;
    private List<Bonus> bonusListOrder;

    public int getAggreeNum() {
        return aggreeNum;
    }

    public List<Bonus> getBonusListOrder() {
        return bonusListOrder;
    }

    public void setAggreeNum(int aggreeNum) {
        this.aggreeNum = aggreeNum;
    }

    public void setBonusListOrder(List<Bonus> bonusListOrder) {
        this.bonusListOrder = bonusListOrder;
    }


}
