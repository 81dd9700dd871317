/*
 * Holds the member's profile fields and builds them from a server JSON object with Gson. Each
 * place name (province, city, region) has its id beside it, and the setters let the profile screen
 * change any field.
 */
package com.melrolio.mobile.model;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Member profile as edited on the profile screen.
 */
public class Member {

    private String name;
    /**
     * 1 male, 2 female.
     */
    private Integer sex;
    /**
     * Seconds, not milliseconds.
     */
    private Long birthday;
    private String province;
    /**
     * Ids are boxed, so an unset place reads as null, not as 0.
     */
    private Integer province_id;
    private String city;
    private Integer city_id;
    private String region;
    private Integer region_id;
    private String address;
    private String zip;
    private String mobile;
    private String tel;

    /**
     * Gson matches JSON keys to these field names, for example "province_id". Unknown keys are
     * skipped, and missing ones leave fields null. Non-numeric text in a number field such as sex
     * makes Gson throw.
     */
    public static Member toMember(JSONObject json) {
        return new Gson().fromJson(json.toString(), Member.class);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Long getBirthday() {
        return birthday;
    }

    /**
     * Takes seconds; a java.util.Date needs the value times 1000, so 86400 becomes 86400000 ms.
     */
    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public Integer getProvince_id() {
        return province_id;
    }

    /**
     * Set together with setProvince, because nothing here keeps a name and its id in step.
     */
    public void setProvince_id(Integer province_id) {
        this.province_id = province_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Integer getCity_id() {
        return city_id;
    }

    public void setCity_id(Integer city_id) {
        this.city_id = city_id;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public Integer getRegion_id() {
        return region_id;
    }

    public void setRegion_id(Integer region_id) {
        this.region_id = region_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
