/*
 * Carries a sub-tag name and its genre id, and lets them pass between Android components as a
 * Parcelable. writeToParcel writes name then genreId, and the Parcel constructor reads them back
 * in that same order. Equality and hashing look only at the name.
 */
package com.fenvarix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GenreSubTag extends Model implements Parcelable
{
    private String name;
    private int genreId;

    public GenreSubTag()
    {
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them. Swapping the order, or adding a
     * field on only one side, would put values into the wrong fields.
     */
    public GenreSubTag(Parcel in)
    {
        name = in.readString();
        genreId = in.readInt();
    }

    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeInt(genreId);
    }
    public static final Creator CREATOR = new Creator()
    {
        @Override
        public GenreSubTag createFromParcel(Parcel source)
        {
            return new GenreSubTag(source);
        }

        @Override
        public GenreSubTag[] newArray(int size)
        {
            return new GenreSubTag[size];
        }
    };

    /**
     * Compares only name, so two tags with the same name but different genreId are equal. A null
     * name equals only another null name.
     */
    @Override
    public boolean equals(Object object)
    {
        boolean isEqual= false;
        if (object != null && object instanceof GenreSubTag)
        {
            String otherName = ((GenreSubTag) object).name;
            isEqual= (this.name == null ? otherName == null : this.name.equals(otherName));
        }

        return isEqual;
    }

    /**
     * Hashes only name to stay consistent with equals. A null name hashes to 0.
     */
    @Override
    public int hashCode()
    {
        return name == null ? 0 : name.hashCode();
    }
}
