/*
 * Turns a history reply into a MucHistory by walking the pull parser from the query's start tag to
 * its matching end tag. Each message element becomes an IMMessage marked as history with status 1.
 * An error element sets the reply's error, and a later one replaces it. The user name given at
 * construction tells own messages from others.
 */
package com.garbelia.minixmpp.iqhandler;

import com.garbelia.minixmpp.model.IMMessage;
import com.garbelia.minixmpp.util.DateUtil;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 解析历史消息应答
 *
 * The query holds &lt;message id="" from="nick" jid="" stamp="UTC stamp"&gt;body&lt;/message&gt;
 * elements, or one &lt;error code=""&gt;text&lt;/error&gt;. A message from userName is typed 1
 * (own), any other 2.
 */
public class MucHistoryProvider implements IQProvider {

    private final String userName;

    public MucHistoryProvider(String userName) {
        this.userName = userName;
    }

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        MucHistory history = new MucHistory();
        // The loop ends only on an end tag at this same depth, so the end tags of nested message
        // and error elements do not stop it.
        int depth = parser.getDepth();
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if ("message".equals(parser.getName())) {
                IMMessage message = new IMMessage();
                String from = parser.getAttributeValue(null, "from");
                message.setPacketID(parser.getAttributeValue(null, "id"));
                message.setFromNickName(from);
                message.setFromSubJid(parser.getAttributeValue(null, "jid"));
                // The UTC stamp becomes local text in the default form; a missing or unparsable
                // stamp gets the current time.
                message.setTime(DateUtil.date2Str(DateUtil.formatXMPPStamp(parser.getAttributeValue(null, "stamp"))));
                message.setMsgType(from != null && from.equals(userName) ? 1 : 2);
                message.setHistroy(1);
                message.setStatus(1);
                // nextText reads the body and consumes the message's end tag, so the loop goes on
                // with the next sibling.
                message.setContent(parser.nextText());
                history.getMucMessageList().add(message);
            } else if ("error".equals(parser.getName())) {
                String code = parser.getAttributeValue(null, "code");
                history.setMucHistoryError(new MucHistoryError(code == null ? -1 : Integer.parseInt(code), parser.nextText()));
            }
        }
        return history;
    }
}
