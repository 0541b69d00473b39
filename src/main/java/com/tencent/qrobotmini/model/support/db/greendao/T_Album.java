/*
 * Plain entity for one album row: a nullable Long key, boxed number and text columns, and a getter
 * and setter for each. getImagerUrl also builds a cover image address from a prefix, a pixel size
 * and the last two characters of Falbum_mid. It uses those two characters as two directory levels.
 */
package com.tencent.qrobotmini.model.support.db.greendao;

import android.text.TextUtils;

import java.io.File;

public class T_Album {

    /**
     * Boxed, so it can be null before the row is stored.
     */
    private Long id;
    /**
     * The column values are boxed too, so a missing value stays null instead of becoming 0.
     */
    private Integer Falbum_id;
    private String Falbum_name;
    private Integer Fphoto1;
    private Integer Fphoto2;
    private Integer Fphoto3;
    private String Fphoto_name;
    private Integer Flanguage;
    private String Falbum_desc;
    private String Fsinger_all;
    private String Fother_name;
    private String Fpublic_time;
    private String Falbum_mid;
    private Integer Fmovie;
    private String Fupc;
    private String Fcompany_name;
    
    // the system property qrmini.cover.url points the covers elsewhere
    private static final String URL_COVER_PRE = System.getProperty("qrmini.cover.url", "http://imgcache.qq.com/music/photo/")
            + "mid_album_";
    /**
     * Sizes that callers pass to getImagerUrl. The method does not check them, so any int goes
     * into the path.
     */
    public static final int IMAGE_URL_SIZE_58 = 58;
    public static final int IMAGE_URL_SIZE_68 = 68;
    public static final int IMAGE_URL_SIZE_90 = 90;
    public static final int IMAGE_URL_SIZE_150 = 150;
    public static final int IMAGE_URL_SIZE_180 = 180;
    public static final int IMAGE_URL_SIZE_300 = 300;
    public static final int IMAGE_URL_SIZE_500 = 500;

    /**
     * Leaves every field null.
     */
    public T_Album() {
    }

    public T_Album(Long id) {
        this.id = id;
    }

    /**
     * Arguments are positional in field order, and several share a type (Fphoto1 to Fphoto3, and
     * the String columns), so swapping two of them still compiles.
     */
    public T_Album(Long id, Integer Falbum_id, String Falbum_name, Integer Fphoto1, Integer Fphoto2, Integer Fphoto3, String Fphoto_name, Integer Flanguage, String Falbum_desc, String Fsinger_all, String Fother_name, String Fpublic_time, String Falbum_mid, Integer Fmovie, String Fupc, String Fcompany_name) {
        this.id = id;
        this.Falbum_id = Falbum_id;
        this.Falbum_name = Falbum_name;
        this.Fphoto1 = Fphoto1;
        this.Fphoto2 = Fphoto2;
        this.Fphoto3 = Fphoto3;
        this.Fphoto_name = Fphoto_name;
        this.Flanguage = Flanguage;
        this.Falbum_desc = Falbum_desc;
        this.Fsinger_all = Fsinger_all;
        this.Fother_name = Fother_name;
        this.Fpublic_time = Fpublic_time;
        this.Falbum_mid = Falbum_mid;
        this.Fmovie = Fmovie;
        this.Fupc = Fupc;
        this.Fcompany_name = Fcompany_name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getFalbum_id() {
        return Falbum_id;
    }

    public void setFalbum_id(Integer Falbum_id) {
        this.Falbum_id = Falbum_id;
    }

    public String getFalbum_name() {
        return Falbum_name;
    }

    public void setFalbum_name(String Falbum_name) {
        this.Falbum_name = Falbum_name;
    }

    public Integer getFphoto1() {
        return Fphoto1;
    }

    public void setFphoto1(Integer Fphoto1) {
        this.Fphoto1 = Fphoto1;
    }

    public Integer getFphoto2() {
        return Fphoto2;
    }

    public void setFphoto2(Integer Fphoto2) {
        this.Fphoto2 = Fphoto2;
    }

    public Integer getFphoto3() {
        return Fphoto3;
    }

    public void setFphoto3(Integer Fphoto3) {
        this.Fphoto3 = Fphoto3;
    }

    public String getFphoto_name() {
        return Fphoto_name;
    }

    public void setFphoto_name(String Fphoto_name) {
        this.Fphoto_name = Fphoto_name;
    }

    public Integer getFlanguage() {
        return Flanguage;
    }

    public void setFlanguage(Integer Flanguage) {
        this.Flanguage = Flanguage;
    }

    public String getFalbum_desc() {
        return Falbum_desc;
    }

    public void setFalbum_desc(String Falbum_desc) {
        this.Falbum_desc = Falbum_desc;
    }

    public String getFsinger_all() {
        return Fsinger_all;
    }

    public void setFsinger_all(String Fsinger_all) {
        this.Fsinger_all = Fsinger_all;
    }

    public String getFother_name() {
        return Fother_name;
    }

    public void setFother_name(String Fother_name) {
        this.Fother_name = Fother_name;
    }

    public String getFpublic_time() {
        return Fpublic_time;
    }

    public void setFpublic_time(String Fpublic_time) {
        this.Fpublic_time = Fpublic_time;
    }

    /**
     * getImagerUrl builds the cover path from this value.
     */
    public String getFalbum_mid() {
        return Falbum_mid;
    }

    public void setFalbum_mid(String Falbum_mid) {
        this.Falbum_mid = Falbum_mid;
    }

    public Integer getFmovie() {
        return Fmovie;
    }

    public void setFmovie(Integer Fmovie) {
        this.Fmovie = Fmovie;
    }

    public String getFupc() {
        return Fupc;
    }

    public void setFupc(String Fupc) {
        this.Fupc = Fupc;
    }

    public String getFcompany_name() {
        return Fcompany_name;
    }

    public void setFcompany_name(String Fcompany_name) {
        this.Fcompany_name = Fcompany_name;
    }

    // 参数为图片长度，宽度一样
    public String getImagerUrl(int size) {
        // A null or empty mid, or a mid of one or two characters, returns "" instead of a URL.
        if (TextUtils.isEmpty(Falbum_mid) || Falbum_mid.length() <= 2) {
            return "";
        }

        StringBuffer picUrl = new StringBuffer();
        // The path is the prefix, the size, the second-to-last character of the mid, its last
        // character, then the whole mid plus .jpg. The prefix comes from the system property, read
        // once when the class loads, so later changes to it are not seen. Example: size 300 and
        // mid "001AbCd" give prefix + "300/C/d/001AbCd.jpg", since File.separator is / on Android.
        picUrl.append(URL_COVER_PRE).append(size).append(File.separator);
        picUrl.append(Falbum_mid.substring(
                Falbum_mid.length() - 2, Falbum_mid.length() - 1)).append(
                File.separator);
        picUrl.append(Falbum_mid.substring(
                Falbum_mid.length() - 1, Falbum_mid.length()))
                .append(File.separator);
        picUrl.append(Falbum_mid);
        picUrl.append(".jpg");
        return picUrl.toString();
    }

}
