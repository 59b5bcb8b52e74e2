/*
 * Holds a category with a name, an image source, a cacode and a list of child categories, and both
 * levels implement Parcelable so they can travel in Intents or Bundles. Each level writes its
 * fields in writeToParcel and reads them back in its Parcel constructor in the same order, which
 * keeps each value in its own field. The child list is written and read through the child type's
 * own CREATOR.
 */
package com.galrevel.property.customer.order.analysis;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CategoryOneBean implements Parcelable {
    private String name;
    private String imgsrc;
    private String cacode;
    private List<CategoryTwoArrayBean> categoryTwoArray;

    public CategoryOneBean() {
    }

    /**
     * Reads in the exact order writeToParcel writes: name, imgsrc, cacode, then the list; swapping
     * two reads would put one string into another field.
     */
    protected CategoryOneBean(Parcel in) {
        name = in.readString();
        imgsrc = in.readString();
        cacode = in.readString();
        // createTypedArrayList pairs with writeTypedList, so a null list written out comes back as
        // null rather than as an empty list.
        categoryTwoArray = in.createTypedArrayList(CategoryTwoArrayBean.CREATOR);
    }

    /**
     * The Parcelable contract needs this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<CategoryOneBean> CREATOR = new Creator<CategoryOneBean>() {
        @Override
        public CategoryOneBean createFromParcel(Parcel in) {
            return new CategoryOneBean(in);
        }

        @Override
        public CategoryOneBean[] newArray(int size) {
            return new CategoryOneBean[size];
        }
    };

    public String getName() {
        return name;
    }
    public String getImgsrc() {
        return imgsrc;
    }
    public String getCacode() {
        return cacode;
    }
    public List<CategoryTwoArrayBean> getCategoryTwoArray() {
        return categoryTwoArray;
    }

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(imgsrc);
        dest.writeString(cacode);
        dest.writeTypedList(categoryTwoArray);
    }

    public static class CategoryTwoArrayBean implements Parcelable {
        private String name;
        private String imgsrc;
        private String cacode;

        public CategoryTwoArrayBean() {
        }

        /**
         * Must mirror the three writes in writeToParcel below, in the same order, because the
         * parent's list is rebuilt through this constructor.
         */
        protected CategoryTwoArrayBean(Parcel in) {
            name = in.readString();
            imgsrc = in.readString();
            cacode = in.readString();
        }

        public static final Creator<CategoryTwoArrayBean> CREATOR = new Creator<CategoryTwoArrayBean>() {
            @Override
            public CategoryTwoArrayBean createFromParcel(Parcel in) {
                return new CategoryTwoArrayBean(in);
            }

            @Override
            public CategoryTwoArrayBean[] newArray(int size) {
                return new CategoryTwoArrayBean[size];
            }
        };

        public String getName() {
            return name;
        }
        public String getImgsrc() {
            return imgsrc;
        }
        public String getCacode() {
            return cacode;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(imgsrc);
            dest.writeString(cacode);
        }
    }
}
