/*
 * Parcelable album record: public fields hold album metadata, getCoverUrlBySize derives a cover
 * image address from mid and a requested size, equality and hashing use albumId alone, and
 * getLanguageIdByIdKey maps the numeric language code to a string resource. writeToParcel and
 * CREATOR must write and read the same fields in the same order.
 */
package com.tencent.qrobotmini.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.qrobotmini.buletooth.R;

import java.io.File;
import java.util.List;

/**
 * 专辑实体
 */
public class AlbumEntity implements Parcelable {
    public int albumId;
    public String name;// 专辑名称
    public int photoSize1;
    public int photoSize2;
    public int photoSize3;
    public String photoName;
    public String otherName;
    public int language;// 语言 0-国语,1-粤语,2-台语,3-日语,4-韩语,5-英语
    public String publicTime;
    /** 简介 */
    public String desc;
    public String categoryName;
    public String subCategoryName;

    /** 歌曲数量 */
    public int count;
    /** 专辑封面url参数 */
    public String mid;

    public int level;
    public String company;
    public String upc;

    public static final int SIZE_300 = 300;
    public static final int SIZE_180 = 180;
    public static final int SIZE_150 = 150;
    public static final int SIZE_90 = 90;
    public static final int SIZE_68 = 68;
    public static final int SIZE_58 = 58;
    public static final int SIZE_500 = 500;
    public static final String URL_COVER_PRE = "http://imgcache.qq.com/music/photo/mid_album_";

    /**
     * Per-size lookup of cover urls keyed by the size value; created lazily on the first
     * getCoverUrlBySize call with a usable mid, and never written to the parcel.
     */
    SparseArray<StringBuffer> urlCache;

    /**
     * Holder that pairs an album's tracks with its category chain; it is not carried in the
     * parcel.
     */
    public static class DetailData {
        public List<TrackEntity> tracks;
        public List<CategoryEntity> categoryHierarchy;
    }

    /** 封面 url */
    public String getCoverUrlBySize(int size) {
        // The empty string, not null, is returned whenever mid is null, empty or shorter than
        // three characters.
        String ret = "";
        if (!TextUtils.isEmpty(mid) && mid.length() > 2) {
            if (urlCache == null) {
                urlCache = new SparseArray<StringBuffer>();
            } else {
                // A non-empty entry stored for this size is returned as is; otherwise the url is
                // built below.
                StringBuffer temp = urlCache.get(size);
                if (!TextUtils.isEmpty(temp)) {
                    return temp.toString();
                }
                // 没有则生成
            }
            StringBuffer url = new StringBuffer();
            // The path is the prefix, the size, then mid's second-to-last and last characters as
            // two directory levels, then the full mid; for mid "abcd" and size 300 the tail is
            // 300/c/d/abcd.jpg, since File.separator is "/" on Android.
            url.append(URL_COVER_PRE)
                    .append(size)
                    .append(File.separator)
                    .append(mid.substring(mid.length() - 2, mid.length() - 1))
                    .append(File.separator)
                    .append(mid.substring(mid.length() - 1, mid.length()))
                    .append(File.separator)
                    .append(mid)
                    .append(".jpg");
            ret = url.toString();
        }
        return ret;
    }

    @Override public boolean equals(Object o) {
        // Only albumId counts, so two copies of one album compare equal even when their other
        // fields differ.
        return (o != null && (o instanceof AlbumEntity) && (((AlbumEntity) o).albumId == albumId));
    }

    @Override public int hashCode() {
        // Matches equals: albumId itself is the hash, so albums that are equal land in the same
        // hash bucket.
        return albumId;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format: level comes before count, unlike declaration order, and
        // createFromParcel reads them the same way, so any change has to be made in both places.
        dest.writeInt(albumId);
        dest.writeString(name);
        dest.writeInt(photoSize1);
        dest.writeInt(photoSize2);
        dest.writeInt(photoSize3);
        dest.writeString(photoName);
        dest.writeString(otherName);
        dest.writeInt(language);
        dest.writeString(publicTime);
        dest.writeString(desc);
        dest.writeString(categoryName);
        dest.writeString(subCategoryName);
        dest.writeInt(level);
        dest.writeInt(count);
        dest.writeString(mid);
        dest.writeString(company);
        dest.writeString(upc);
    }

    public static final Creator<AlbumEntity> CREATOR = new Creator<AlbumEntity>() {
        // Required by Parcelable.Creator for typed arrays; the elements start out null.
        @Override public AlbumEntity[] newArray(int size) {
            return new AlbumEntity[size];
        }

        @Override public AlbumEntity createFromParcel(Parcel source) {
            // Fields are read back in exactly the order writeToParcel wrote them; urlCache starts
            // null and is rebuilt on demand.
            AlbumEntity ret = new AlbumEntity();
            ret.albumId = source.readInt();
            ret.name = source.readString();
            ret.photoSize1 = source.readInt();
            ret.photoSize2 = source.readInt();
            ret.photoSize3 = source.readInt();
            ret.photoName = source.readString();
            ret.otherName = source.readString();
            ret.language = source.readInt();
            ret.publicTime = source.readString();
            ret.desc = source.readString();
            ret.categoryName = source.readString();
            ret.subCategoryName = source.readString();
            ret.level = source.readInt();
            ret.count = source.readInt();
            ret.mid = source.readString();
            ret.company = source.readString();
            ret.upc = source.readString();
            return ret;
        }
    };

    /**
     * 根据id获取语言ID
     */
    public static int getLanguageIdByIdKey(int id) {
        // Codes outside 0 to 5 fall back to the same resource as code 0, language_guoyu; for
        // example 1 yields language_yueyu and 5 yields language_yingyu.
        int ret = R.string.language_guoyu;
        switch (id) {
            case 0: {
                ret = R.string.language_guoyu;
                break;
            }
            case 5: {
                ret = R.string.language_yingyu;
                break;
            }
            case 4: {
                ret = R.string.language_hanyu;
                break;
            }
            case 3: {
                ret = R.string.language_riyu;
                break;
            }
            case 2: {
                ret = R.string.language_taiyu;
                break;
            }
            case 1: {
                ret = R.string.language_yueyu;
                break;
            }
            default: {
                ret = R.string.language_guoyu;
                break;
            }
        }
        return ret;
    }
}
