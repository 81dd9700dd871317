/*
 * Holds one page of SubOrder results with the integers page, pageSize and totalCount. Nothing is
 * derived here, so any page count is computed outside this class; totalCount 45 with pageSize 10
 * would give 5 pages by ceiling division.
 */
package com.melrolio.mobile.network.modle;

import com.melrolio.mobile.model.SubOrder;

import java.util.List;

public class SubOrderRep {
    private List<SubOrder> suborderList;
    private int page;
    private int pageSize;
    private int totalCount;

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<SubOrder> getSuborderList() {
        return suborderList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSuborderList(List<SubOrder> suborderList) {
        this.suborderList = suborderList;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
