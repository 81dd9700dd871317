/*
 * Holds the customer's invoice choice and lets it travel between Android components as a
 * Parcelable. The public constructor sets category, title and content, while the Parcel
 * constructor and writeToParcel copy all four fields.
 */
package com.melrolio.mobile.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Invoice choice. category 0 none, 1 personal, 2 company.
 */
public class Receipt implements Parcelable {

    /**
     * -1 means no invoice content has been chosen yet.
     */
    private int id = -1;
    private int category;
    private String title;
    private String content;

    /**
     * The id is left at its default here, so a new choice counts as having no content until setId
     * is called.
     */
    public Receipt(int category, String title, String content) {
        this.category = category;
        this.title = title;
        this.content = content;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected Receipt(Parcel in) {
        id = in.readInt();
        category = in.readInt();
        title = in.readString();
        content = in.readString();
    }

    /**
     * Android looks this field up by name to rebuild a Receipt from a Parcel, for example one
     * carried in an Intent or Bundle.
     */
    public static final Creator<Receipt> CREATOR = new Creator<Receipt>() {
        @Override
        public Receipt createFromParcel(Parcel in) {
            return new Receipt(in);
        }

        @Override
        public Receipt[] newArray(int size) {
            return new Receipt[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, category, title, content must match the Parcel constructor, which reads
        // them back by position; a new field has to go in at the same place in both.
        dest.writeInt(id);
        dest.writeInt(category);
        dest.writeString(title);
        dest.writeString(content);
    }
}
