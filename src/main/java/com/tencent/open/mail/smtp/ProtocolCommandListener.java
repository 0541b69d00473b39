package com.tencent.open.mail.smtp;

import org.apache.commons.net.ProtocolCommandEvent;

import java.util.EventListener;

/**
 * Protocol command listener interface.
 */
public interface ProtocolCommandListener extends EventListener
{
    /**
     * Called when a protocol command was sent.
     * 
     * @param commandEvent
     *            The ProtocolCommandEvent fired.
     */
    void protocolCommandSent(ProtocolCommandEvent commandEvent);

    /**
     * Called when a reply to a protocol command was received.
     * 
     * @param commandEvent
     *            The ProtocolCommandEvent fired.
     */
    void protocolReplyReceived(ProtocolCommandEvent commandEvent);
}
