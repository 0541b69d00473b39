/*
 * Holds four strings and an int resource id, and moves them across Android Parcels. writeToParcel
 * writes code, light, voice, name and then resid, and CREATOR reads them back in that same order
 * through the setters, so the two sequences must stay aligned. Each setter returns the value it
 * just stored. cloneString joins the text fields into one comma-separated line.
 */
package com.garbelia.minixmpp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ScriptsParcelable implements Parcelable {

    /**
     * The defaults are empty strings and 0, so an object from the no-arg constructor has non-null
     * fields until the setters run.
     */
    private String _code = "";
    private String _light = "";
    private String _voice = "";
    private String _name = "";
    private int _resid = 0x0;

    public ScriptsParcelable() {
    }

    public ScriptsParcelable(String code, String light, String voice, String name, int resid) {
        _code = code;
        _voice = voice;
        _light = light;
        _name = name;
        _resid = resid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel. Swapping two writeString calls would not
        // fail; it would silently exchange those fields on the receiving side, because both are
        // strings.
        dest.writeString(_code);
        dest.writeString(_light);
        dest.writeString(_voice);
        dest.writeString(_name);
        dest.writeInt(_resid);
    }

    public static final Parcelable.Creator<ScriptsParcelable> CREATOR = new Creator<ScriptsParcelable>() {
        @Override
        public ScriptsParcelable createFromParcel(Parcel source) {
            // The fields are filled through the setters in write order: code, light, voice, name,
            // then resid.
            ScriptsParcelable buttonPropertyBean = new ScriptsParcelable();
            buttonPropertyBean.setCode(source.readString());
            buttonPropertyBean.setLight(source.readString());
            buttonPropertyBean.setVoice(source.readString());
            buttonPropertyBean.setName(source.readString());
            buttonPropertyBean.setResId(source.readInt());
            return buttonPropertyBean;
        }

        @Override
        public ScriptsParcelable[] newArray(int size) {
            return new ScriptsParcelable[size];
        }
    };

    public String getCode() {
        return _code;
    }

    public String getVoice() {
        return _voice;
    }

    public String getLight() {
        return _light;
    }

    public String getName() {
        return _name;
    }

    public int getResId() {
        return _resid;
    }

    public String setCode(String value) {
        _code = value;
        return value;
    }

    public String setVoice(String value) {
        _voice = value;
        return value;
    }

    public String setLight(String value) {
        _light = value;
        return value;
    }

    public String setName(String value) {
        _name = value;
        return value;
    }

    public int setResId(int value) {
        _resid = value;
        return value;
    }

    /**
     * The result leaves out resid. Name "a", code "b", light "c" and voice "d" give "a,b,c,d". A
     * comma inside any field makes the result ambiguous to split.
     */
    public String cloneString() {
        return _name + "," + _code + "," + _light + "," + _voice;
    }
}
