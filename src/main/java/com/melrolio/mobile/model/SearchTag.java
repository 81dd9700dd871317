/*
 * Holds one search tag: a boxed id that may be null, its name and a last-used time, set at
 * construction or through setters.
 */
package com.melrolio.mobile.model;

public class SearchTag {
    private Long id;
    private String name;
    private long lastTime;

    /**
     * The no-argument constructor leaves id and name null and lastTime zero.
     */
    public SearchTag(){}

    public SearchTag(Long id, String name, long lastTime) {
        this.id = id;
        this.name = name;
        this.lastTime = lastTime;
    }

    public Long getId() {
        return this.id;
    }

    public long getLastTime() {
        return this.lastTime;
    }

    public String getName() {
        return this.name;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setName(String name) {
        this.name = name;
    }
}
