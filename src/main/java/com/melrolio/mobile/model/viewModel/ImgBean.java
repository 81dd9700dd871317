/*
 * Describes one cell in an image list: either a chosen image path or the add-button placeholder,
 * as told by isAddBut.
 */
package com.melrolio.mobile.model.viewModel;

public class ImgBean {

     private  boolean isAddBut = false;

    private String path;


    public ImgBean( String path) {
        this.isAddBut = false;
        this.path = path;
    }


    /**
     * Leaves path null, so code reading getPath must handle null for add-button items.
     */
    public ImgBean(boolean isAddBut) {
        this.isAddBut = isAddBut;
    }

    public boolean isAddBut() {
        return isAddBut;
    }


    public void setAddBut(boolean addBut) {
        isAddBut = addBut;
    }

    public String getPath() {
        return path ;
    }
    public void setPath(String path) {
        this.path = path;
    }


}
