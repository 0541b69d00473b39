package com.tencent.qrobotmini.model.support.feedback.smtp;

import java.util.EventListener;

import org.apache.commons.net.ProtocolCommandEvent;

/**
 * Observes the command/reply exchange. Both callbacks take a ProtocolCommandEvent.
 */
public interface ProtocolCommandListener extends EventListener
{

	/**
	 * This method is invoked <em>before</em> a protocol command is sent.
	 */
	void protocolCommandSent(ProtocolCommandEvent event);

	/**
	 * This method is invoked <em>after</em> a reply from the server is received.
	 */
	void protocolReplyReceived(ProtocolCommandEvent event);

}	// interface ProtocolCommandListener
