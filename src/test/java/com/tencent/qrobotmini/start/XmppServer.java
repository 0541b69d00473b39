package com.tencent.qrobotmini.start;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.MUCModule;
import org.apache.vysper.xmpp.modules.extension.xep0077_inbandreg.InBandRegistrationModule;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.SessionState;
import org.apache.vysper.xmpp.server.XMPPServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The XMPP server that the Wi-Fi app and robot talk through: Apache Vysper on loopback, with
 * in-memory accounts, in-band registration (XEP-0077), multi-user chat with private messages
 * (XEP-0045, rooms on conference.DOMAIN) and PLAIN auth without TLS.
 */
public final class XmppServer {

    public static final String DOMAIN = "localhost";

    private static XmppServer running;

    public final String host = InetAddress.getLoopbackAddress().getHostAddress();
    public final int port;
    /** Streams opened so far, by any client. */
    public static final AtomicInteger streams = new AtomicInteger();
    private final LoopbackEndpoint endpoint;
    private final AccountManagement accounts;

    private XmppServer() throws Exception {
        XMPPServer server = new XMPPServer(DOMAIN);
        server.setStorageProviderRegistry(new MemoryStorageProviderRegistry());
        // Vysper builds its TLS context at start: an empty key store, since no client uses TLS
        KeyStore keys = KeyStore.getInstance("JKS");
        keys.load(null, null);
        ByteArrayOutputStream store = new ByteArrayOutputStream();
        keys.store(store, "none".toCharArray());
        server.setTLSCertificateInfo(new ByteArrayInputStream(store.toByteArray()), "none");
        endpoint = new LoopbackEndpoint();
        server.addEndpoint(endpoint);
        server.start();
        server.getServerRuntimeContext().getServerFeatures().setStartTLSRequired(false);
        server.addModule(new InBandRegistrationModule());
        server.addModule(new MUCModule("conference"));
        port = endpoint.acceptor.getLocalAddress().getPort();
        accounts = (AccountManagement) server.getServerRuntimeContext().getStorageProvider(AccountManagement.class);
        // whitespace keepalive (RFC 6120, 4.6.1) on logged-in streams, every 2 s
        ScheduledExecutorService keepalive = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "xmpp-keepalive");
            t.setDaemon(true);
            return t;
        });
        keepalive.scheduleWithFixedDelay(() -> {
            for (IoSession session : endpoint.acceptor.getManagedSessions().values()) {
                SessionContext context = (SessionContext) session.getAttribute(XmppIoHandlerAdapter.ATTRIBUTE_VYSPER_SESSION);
                if (context != null && context.getState() == SessionState.AUTHENTICATED) {
                    session.write(IoBuffer.wrap(new byte[] {' '}));
                }
            }
        }, 2, 2, TimeUnit.SECONDS);
    }

    /** Adds an account, as an earlier registration would have. */
    public void addAccount(String name, String password) {
        try {
            accounts.addUser(EntityImpl.parse(name + "@" + DOMAIN), password);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server once per process. */
    public static synchronized XmppServer start() {
        if (running == null) {
            try {
                running = new XmppServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    /** Cuts the TCP connections of an account, as a lost network does; tells how many it cut. */
    public int drop(String account) {
        int dropped = 0;
        for (IoSession session : endpoint.acceptor.getManagedSessions().values()) {
            SessionContext context = (SessionContext) session.getAttribute(XmppIoHandlerAdapter.ATTRIBUTE_VYSPER_SESSION);
            if (context != null && context.getInitiatingEntity() != null
                    && account.equalsIgnoreCase(context.getInitiatingEntity().getNode())) {
                session.close(true);
                dropped++;
            }
        }
        return dropped;
    }

    /** Vysper's TCP endpoint, bound to the loopback address on a free port. */
    private static final class LoopbackEndpoint implements Endpoint {
        private ServerRuntimeContext context;
        private NioSocketAcceptor acceptor;

        @Override
        public void setServerRuntimeContext(ServerRuntimeContext serverRuntimeContext) {
            context = serverRuntimeContext;
        }

        @Override
        public void start() throws IOException {
            acceptor = new NioSocketAcceptor();
            DefaultIoFilterChainBuilder filters = new DefaultIoFilterChainBuilder();
            filters.addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
            acceptor.setFilterChainBuilder(filters);
            XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter() {
                @Override
                public void sessionCreated(IoSession session) throws Exception {
                    super.sessionCreated(session);
                    streams.incrementAndGet();
                    // loopback only: the stream counts as secured, as on Vysper's BOSH endpoint,
                    // so that SASL PLAIN is offered without STARTTLS
                    ((SessionStateHolder) session.getAttribute(ATTRIBUTE_VYSPER_SESSIONSTATEHOLDER))
                            .setState(SessionState.ENCRYPTED);
                }
            };
            handler.setServerRuntimeContext(context);
            acceptor.setHandler(handler);
            acceptor.setReuseAddress(true);
            acceptor.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        }

        @Override
        public void stop() {
            acceptor.unbind();
        }
    }
}
