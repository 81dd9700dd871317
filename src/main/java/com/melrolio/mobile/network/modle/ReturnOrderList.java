/*
 * Holds one page of ExchangeItem results with paging data: page as a String, pageSize and
 * totalCount as ints. Nothing is computed or checked, so resultList's size need not match
 * pageSize.
 */
package com.melrolio.mobile.network.modle;

import com.melrolio.mobile.model.viewModel.ExchangeItem;

import java.util.List;

public class ReturnOrderList {
    private String page;
    private int pageSize;
    private int totalCount;
    private List<ExchangeItem> resultList;

    public String getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<ExchangeItem> getResultList() {
        return resultList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setResultList(List<ExchangeItem> resultList) {
        this.resultList = resultList;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

}
