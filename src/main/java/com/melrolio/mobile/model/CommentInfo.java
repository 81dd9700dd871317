/*
 * Holds one product review as a plain mutable bean. It carries ids tying the review to a goods
 * item, an order and a member, along with grade, status and reply fields and the review text. It
 * also has eight numbered image slots, each with a file name, an original, a small and a thumbnail
 * string and a file value. Every getter returns its field unchanged except getContent, which turns
 * null into an empty string, and every setter stores its argument without checks. No field is
 * derived from another, so the slots, img, imgPath and imageList are kept consistent only by
 * whoever fills them.
 */
package com.melrolio.mobile.model;

import java.util.List;

/**
 * 评论
 * @item comment_id 评论id
 * @item goods_id 商品id
 * @item member_id 会员id
 * @item content 评论内容
 * @item reply 回复内容
 * @item img 晒单的
 */
public class CommentInfo {

    /**
     * The numeric ids default to 0 when never set, and nothing in this class validates them.
     */
    private int comment_id;
    private int goods_id;
    private int order_id;
    private int member_id;
    private String ip;
    /**
     * type and status are plain ints with no constants or checks here, so each value means
     * whatever the code that sets it intends.
     */
    private int type;
    private int status;
    private String reply;
    private int replystatus;
    /**
     * replytime and dateline are ints, so they cannot hold a value above 2147483647.
     */
    private int replytime;
    private int grade;
    private int dateline;
    /**
     * In the first image slot the image_file value is typed String, unlike slots 2 to 8.
     */
    private String image_file_name_1;
    private String image_original_1;
    private String image_small_1;
    private String image_thumbnail_1;
    private String image_file_1;
    private String image_file_name_2;
    private String image_original_2;
    private String image_small_2;
    private String image_thumbnail_2;
    /**
     * Slots 2 to 8 repeat the same five fields but type image_file as Object. A caller reading
     * image_file for these slots must check or cast the value before using it as text.
     */
    private Object image_file_2;
    private String image_file_name_3;
    private String image_original_3;
    private String image_small_3;
    private String image_thumbnail_3;
    private Object image_file_3;
    private String image_file_name_4;
    private String image_original_4;
    private String image_small_4;
    private String image_thumbnail_4;
    private Object image_file_4;
    private String image_file_name_5;
    private String image_original_5;
    private String image_small_5;
    private String image_thumbnail_5;
    private Object image_file_5;
    private String image_file_name_6;
    private String image_original_6;
    private String image_small_6;
    private String image_thumbnail_6;
    private Object image_file_6;
    private String image_file_name_7;
    private String image_original_7;
    private String image_small_7;
    private String image_thumbnail_7;
    private Object image_file_7;
    private String image_file_name_8;
    private String image_original_8;
    private String image_small_8;
    private String image_thumbnail_8;
    private Object image_file_8;
    private String content;
    /**
     * Kept apart from the numbered slots; no code here splits it or fills the slots from it.
     */
    private String img;
    /**
     * A wildcard-typed list; the getter returns this same reference, so changes a caller makes to
     * it show on this object.
     */
    private List<?> imageList;
    /**
     * Set separately from the slot fields and from img; nothing here derives it from them.
     */
    private String imgPath;//展示出来的图片

    public int getComment_id() {
        return comment_id;
    }

    /**
     * Null content reads as an empty string, so display needs no null check, while setContent
     * still stores null as given.
     */
    public String getContent() {
        return content==null?"":content;
    }

    public int getDateline() {
        return dateline;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public int getGrade() {
        return grade;
    }

    /**
     * Returns null when no list was set; unlike getContent, there is no empty default.
     */
    public List<?> getImageList() {
        return imageList;
    }

    public String getImage_file_1() {
        return image_file_1;
    }

    public Object getImage_file_2() {
        return image_file_2;
    }

    public Object getImage_file_3() {
        return image_file_3;
    }

    public Object getImage_file_4() {
        return image_file_4;
    }

    public Object getImage_file_5() {
        return image_file_5;
    }

    public Object getImage_file_6() {
        return image_file_6;
    }

    public Object getImage_file_7() {
        return image_file_7;
    }

    public Object getImage_file_8() {
        return image_file_8;
    }

    public String getImage_file_name_1() {
        return image_file_name_1;
    }

    public String getImage_file_name_2() {
        return image_file_name_2;
    }

    public String getImage_file_name_3() {
        return image_file_name_3;
    }

    public String getImage_file_name_4() {
        return image_file_name_4;
    }

    public String getImage_file_name_5() {
        return image_file_name_5;
    }

    public String getImage_file_name_6() {
        return image_file_name_6;
    }

    public String getImage_file_name_7() {
        return image_file_name_7;
    }

    public String getImage_file_name_8() {
        return image_file_name_8;
    }

    public String getImage_original_1() {
        return image_original_1;
    }

    public String getImage_original_2() {
        return image_original_2;
    }

    public String getImage_original_3() {
        return image_original_3;
    }

    public String getImage_original_4() {
        return image_original_4;
    }

    public String getImage_original_5() {
        return image_original_5;
    }

    public String getImage_original_6() {
        return image_original_6;
    }

    public String getImage_original_7() {
        return image_original_7;
    }

    public String getImage_original_8() {
        return image_original_8;
    }

    public String getImage_small_1() {
        return image_small_1;
    }

    public String getImage_small_2() {
        return image_small_2;
    }

    public String getImage_small_3() {
        return image_small_3;
    }

    public String getImage_small_4() {
        return image_small_4;
    }

    public String getImage_small_5() {
        return image_small_5;
    }

    public String getImage_small_6() {
        return image_small_6;
    }

    public String getImage_small_7() {
        return image_small_7;
    }

    public String getImage_small_8() {
        return image_small_8;
    }

    public String getImage_thumbnail_1() {
        return image_thumbnail_1;
    }

    public String getImage_thumbnail_2() {
        return image_thumbnail_2;
    }

    public String getImage_thumbnail_3() {
        return image_thumbnail_3;
    }

    public String getImage_thumbnail_4() {
        return image_thumbnail_4;
    }

    public String getImage_thumbnail_5() {
        return image_thumbnail_5;
    }

    public String getImage_thumbnail_6() {
        return image_thumbnail_6;
    }

    public String getImage_thumbnail_7() {
        return image_thumbnail_7;
    }

    public String getImage_thumbnail_8() {
        return image_thumbnail_8;
    }

    public String getImg() {
        return img;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getIp() {
        return ip;
    }

    public int getMember_id() {
        return member_id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public String getReply() {
        return reply;
    }

    public int getReplystatus() {
        return replystatus;
    }

    public int getReplytime() {
        return replytime;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDateline(int dateline) {
        this.dateline = dateline;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to that list are seen through
     * getImageList.
     */
    public void setImageList(List<?> imageList) {
        this.imageList = imageList;
    }

    public void setImage_file_1(String image_file_1) {
        this.image_file_1 = image_file_1;
    }

    public void setImage_file_2(Object image_file_2) {
        this.image_file_2 = image_file_2;
    }

    public void setImage_file_3(Object image_file_3) {
        this.image_file_3 = image_file_3;
    }

    public void setImage_file_4(Object image_file_4) {
        this.image_file_4 = image_file_4;
    }

    public void setImage_file_5(Object image_file_5) {
        this.image_file_5 = image_file_5;
    }

    public void setImage_file_6(Object image_file_6) {
        this.image_file_6 = image_file_6;
    }

    public void setImage_file_7(Object image_file_7) {
        this.image_file_7 = image_file_7;
    }

    public void setImage_file_8(Object image_file_8) {
        this.image_file_8 = image_file_8;
    }

    public void setImage_file_name_1(String image_file_name_1) {
        this.image_file_name_1 = image_file_name_1;
    }

    public void setImage_file_name_2(String image_file_name_2) {
        this.image_file_name_2 = image_file_name_2;
    }

    public void setImage_file_name_3(String image_file_name_3) {
        this.image_file_name_3 = image_file_name_3;
    }

    public void setImage_file_name_4(String image_file_name_4) {
        this.image_file_name_4 = image_file_name_4;
    }

    public void setImage_file_name_5(String image_file_name_5) {
        this.image_file_name_5 = image_file_name_5;
    }

    public void setImage_file_name_6(String image_file_name_6) {
        this.image_file_name_6 = image_file_name_6;
    }

    public void setImage_file_name_7(String image_file_name_7) {
        this.image_file_name_7 = image_file_name_7;
    }

    public void setImage_file_name_8(String image_file_name_8) {
        this.image_file_name_8 = image_file_name_8;
    }

    public void setImage_original_1(String image_original_1) {
        this.image_original_1 = image_original_1;
    }

    public void setImage_original_2(String image_original_2) {
        this.image_original_2 = image_original_2;
    }

    public void setImage_original_3(String image_original_3) {
        this.image_original_3 = image_original_3;
    }

    public void setImage_original_4(String image_original_4) {
        this.image_original_4 = image_original_4;
    }

    public void setImage_original_5(String image_original_5) {
        this.image_original_5 = image_original_5;
    }

    public void setImage_original_6(String image_original_6) {
        this.image_original_6 = image_original_6;
    }

    public void setImage_original_7(String image_original_7) {
        this.image_original_7 = image_original_7;
    }

    public void setImage_original_8(String image_original_8) {
        this.image_original_8 = image_original_8;
    }

    public void setImage_small_1(String image_small_1) {
        this.image_small_1 = image_small_1;
    }

    public void setImage_small_2(String image_small_2) {
        this.image_small_2 = image_small_2;
    }

    public void setImage_small_3(String image_small_3) {
        this.image_small_3 = image_small_3;
    }

    public void setImage_small_4(String image_small_4) {
        this.image_small_4 = image_small_4;
    }

    public void setImage_small_5(String image_small_5) {
        this.image_small_5 = image_small_5;
    }

    public void setImage_small_6(String image_small_6) {
        this.image_small_6 = image_small_6;
    }

    public void setImage_small_7(String image_small_7) {
        this.image_small_7 = image_small_7;
    }

    public void setImage_small_8(String image_small_8) {
        this.image_small_8 = image_small_8;
    }

    public void setImage_thumbnail_1(String image_thumbnail_1) {
        this.image_thumbnail_1 = image_thumbnail_1;
    }

    public void setImage_thumbnail_2(String image_thumbnail_2) {
        this.image_thumbnail_2 = image_thumbnail_2;
    }

    public void setImage_thumbnail_3(String image_thumbnail_3) {
        this.image_thumbnail_3 = image_thumbnail_3;
    }

    public void setImage_thumbnail_4(String image_thumbnail_4) {
        this.image_thumbnail_4 = image_thumbnail_4;
    }

    public void setImage_thumbnail_5(String image_thumbnail_5) {
        this.image_thumbnail_5 = image_thumbnail_5;
    }

    public void setImage_thumbnail_6(String image_thumbnail_6) {
        this.image_thumbnail_6 = image_thumbnail_6;
    }

    public void setImage_thumbnail_7(String image_thumbnail_7) {
        this.image_thumbnail_7 = image_thumbnail_7;
    }

    public void setImage_thumbnail_8(String image_thumbnail_8) {
        this.image_thumbnail_8 = image_thumbnail_8;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    /**
     * The int setters store any value, including negatives, without a range check.
     */
    public void setReplystatus(int replystatus) {
        this.replystatus = replystatus;
    }

    public void setReplytime(int replytime) {
        this.replytime = replytime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }
}
