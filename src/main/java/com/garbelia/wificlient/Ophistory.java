/*
 * Represents one operation-history record and converts it to and from JSON. toJSONObject writes
 * the eight fields under keys that match their names, toJSONString turns that object into text,
 * and toOfOpHistory parses text back into a record.
 */
package com.garbelia.wificlient;

import com.garbelia.minifamily.utils.MyDate;

import org.json.JSONException;
import org.json.JSONObject;

public class Ophistory {
    private String     opname;
    private String     opsubname;
    private Integer    type;
    private Integer    value;
    private String     tag;
    private String     comment;
    private String     optime;
    private Integer    point;
    public String getOpname() {
        return opname;
    }
    public void setOpname(String opname) {
        this.opname = opname;
    }
    public String getOpsubname() {
        return opsubname;
    }
    public void setOpsubname(String opsubname) {
        this.opsubname = opsubname;
    }
    public Integer getType() {
        return type;
    }
    public void setType(Integer type) {
        this.type = type;
    }
    public Integer getValue() {
        return value;
    }
    public void setValue(Integer value) {
        this.value = value;
    }

    public Integer getPoint() {
        return point;
    }
    public void setPoint(Integer point) {
        this.point = point;
    }
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getOptime() {
        return optime;
    }

    public void setOptime(String optime) {
        this.optime = optime;
    }

    /**
     * Null and zero-length strings count as empty; a string of only spaces does not.
     */
    public boolean isEmpty(String str){
        if(str == null || str.length() <=0)
            return true;
        return false;
    }

    public JSONObject toJSONObject(){
        try {
            final JSONObject o  = new JSONObject();
            // org.json's put with a null value removes the key, so unset fields are left out of
            // the output instead of being written as null.
            o.put("opname" , opname);
            o.put("opsubname" , opsubname);
            o.put("type" , type);
            o.put("value" , value);
            o.put("tag" , tag);
            o.put("comment" , comment);
            o.put("point" , point);
            // The current date goes only into the JSON; the optime field itself stays empty.
            o.put("optime" , isEmpty(optime) ? MyDate.getDateEN() : optime);
            return o;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Ophistory toOfOpHistory(final String jsonOpHistory) {
        Ophistory op = null;
        try {
            final JSONObject jsonObject = new JSONObject(jsonOpHistory);
            if (jsonObject != null) {
                op = new Ophistory();
                // isNull is true for a missing key or a JSON null, so those become "" or 0.
                op.setOpname(jsonObject.isNull("opname") ? "" : jsonObject.getString("opname"));
                op.setOpsubname(jsonObject.isNull("opsubname") ? "" : jsonObject.getString("opsubname"));
                op.setComment(jsonObject.isNull("comment") ? "" : jsonObject.getString("comment"));
                // getInt throws on a value it cannot convert, such as "abc"; op already exists, so
                // a partly filled record is returned, with later fields left null.
                op.setPoint(jsonObject.isNull("point") ? 0 : jsonObject.getInt("point"));
                op.setType(jsonObject.isNull("type") ? 0 : jsonObject.getInt("type"));
                op.setValue(jsonObject.isNull("value") ? 0 : jsonObject.getInt("value"));
                op.setTag(jsonObject.isNull("tag") ? "" : jsonObject.getString("tag"));
                op.setOptime(jsonObject.isNull("optime") ? "" : jsonObject.getString("optime"));
            }
        } catch (JSONException e) {
            // Text that cannot be parsed at all throws in the constructor, so op is still null
            // here.
            e.printStackTrace();
        }
        return op;
    }

    public String toJSONString(){
        final JSONObject js = toJSONObject();
        // instanceof is false for null, so a failed conversion yields "".
        return js instanceof JSONObject ? js.toString() : "";
    }

}
