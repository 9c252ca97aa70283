/*
 * Holds a language option's name, language, country and content strings. Implementing Parcelable
 * lets it be passed between Android components.
 */
package com.zennolor.mobile.silunews.util.language;

import android.os.Parcel;
import android.os.Parcelable;

public class LanguageInfo implements Parcelable {
    public String name;
    public String language;
    public String country;
    public String content;

    public LanguageInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, or the fields come
        // back shifted.
        dest.writeString(this.name);
        dest.writeString(this.language);
        dest.writeString(this.country);
        dest.writeString(this.content);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    protected LanguageInfo(Parcel in) {
        this.name = in.readString();
        this.language = in.readString();
        this.country = in.readString();
        this.content = in.readString();
    }

    /**
     * The Parcelable contract requires this static CREATOR field to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<LanguageInfo> CREATOR = new Parcelable.Creator<LanguageInfo>() {
        @Override
        public LanguageInfo createFromParcel(Parcel source) {
            return new LanguageInfo(source);
        }

        @Override
        public LanguageInfo[] newArray(int size) {
            return new LanguageInfo[size];
        }
    };
}
