/*
 * Describes the spec options of one goods entry: a have_spec flag, a default image, a product id,
 * and lists of SpecGroup and Product. The lists are returned as stored and stay null until set.
 */
package com.melrolio.mobile.network.modle;

import com.melrolio.mobile.model.Product;
import com.melrolio.mobile.model.SpecGroup;

import java.util.List;

public class GoodsSpec {
    private int have_spec;
    private String defaultimg;
    private int productid;
    private List<SpecGroup> specList;
    private List<Product> productList;



    /**
     * Never returns null: a missing defaultimg becomes an empty string, so the result can be used
     * without a null check.
     */
    public String getDefaultimg() {
        return defaultimg == null ? "" : defaultimg;
    }

    public List<Product> getProductList() {
        return productList;
    }

    public int getProductid() {
        return productid;
    }

    public List<SpecGroup> getSpecList() {
        return specList;
    }

    /**
     * Any nonzero have_spec counts as true; for example, 1 or 2 give true and only 0 gives false.
     * The raw int has a setter but no getter.
     */
    public boolean hasSpec() {
        return have_spec != 0;
    }

    public void setDefaultimg(String defaultimg) {
        this.defaultimg = defaultimg;
    }

    public void setHave_spec(int have_spec) {
        this.have_spec = have_spec;
    }

    public void setProductList(List<Product> productList) {
        this.productList = productList;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public void setSpecList(List<SpecGroup> specList) {
        this.specList = specList;
    }
}
