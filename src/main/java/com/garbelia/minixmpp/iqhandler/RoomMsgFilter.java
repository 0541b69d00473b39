/*
 * Builds a GET IQ that asks the history service for room messages. The setters fill fields that
 * getChildElementXML writes as child elements of the query, in a fixed order. A null text field is
 * left out and every value is XML-escaped. The two slot numbers are always written, as 0 when
 * never set.
 */
package com.garbelia.minixmpp.iqhandler;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 房间历史消息请求 (服务器插件 muc:getter:history)
 *
 * Asks for the messages of a room sent before stamp, slots beginSlot to endSlot inclusive,
 * newest first. The reply is parsed by MucHistoryProvider.
 */
public class RoomMsgFilter extends IQ {

    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "muc:getter:history";

    private String username;
    private String stamp;
    private String roomId;
    private String roomPassword;
    private int beginSlot;
    private int endSlot;

    public RoomMsgFilter() {
        setType(IQ.Type.GET);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomPassword(String roomPassword) {
        this.roomPassword = roomPassword;
    }

    public void setBeginSlot(int beginSlot) {
        this.beginSlot = beginSlot;
    }

    public void setEndSlot(int endSlot) {
        this.endSlot = endSlot;
    }

    @Override
    public String getChildElementXML() {
        StringBuilder xml = new StringBuilder();
        xml.append('<').append(ELEMENT).append(" xmlns=\"").append(NAMESPACE).append("\">");
        append(xml, "username", username);
        append(xml, "stamp", stamp);
        append(xml, "roomid", roomId);
        append(xml, "password", roomPassword);
        // Slots go out as decimal text, e.g. beginSlot 0 and endSlot 19 give
        // <begin>0</begin><end>19</end>.
        append(xml, "begin", String.valueOf(beginSlot));
        append(xml, "end", String.valueOf(endSlot));
        xml.append("</").append(ELEMENT).append('>');
        return xml.toString();
    }

    /**
     * Writes <name>value</name> with the value escaped, e.g. roomid with value a&b gives
     * <roomid>a&amp;b</roomid>; a null value writes nothing.
     */
    private static void append(StringBuilder xml, String name, String value) {
        if (value != null) {
            xml.append('<').append(name).append('>').append(StringUtils.escapeForXML(value))
                    .append("</").append(name).append('>');
        }
    }
}
