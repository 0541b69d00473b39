/*
 * Holds the parsed reply to a room history request: MucHistoryProvider adds messages to the list
 * or sets the error. isOK is true only for a result-type IQ with no error, and getChildElementXML
 * writes an empty query element in the history namespace.
 */
package com.garbelia.minixmpp.iqhandler;

import com.garbelia.minixmpp.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * 历史消息请求的应答: the messages found, or an error.
 */
public class MucHistory extends IQ {

    private final List<IMMessage> mucMessageList = new ArrayList<IMMessage>();
    private MucHistoryError mucHistoryError;

    /**
     * True for a result that carries no error element.
     */
    public boolean isOK() {
        return getType() == IQ.Type.RESULT && mucHistoryError == null;
    }

    public List<IMMessage> getMucMessageList() {
        return mucMessageList;
    }

    public MucHistoryError getMucHistoryError() {
        return mucHistoryError;
    }

    void setMucHistoryError(MucHistoryError mucHistoryError) {
        this.mucHistoryError = mucHistoryError;
    }

    @Override
    public String getChildElementXML() {
        return "<" + RoomMsgFilter.ELEMENT + " xmlns=\"" + RoomMsgFilter.NAMESPACE + "\"/>";
    }
}
