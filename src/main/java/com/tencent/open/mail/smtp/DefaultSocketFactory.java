/*
 * Creates plain TCP sockets, routing them through a proxy when one was given. Every connecting
 * overload branches the same way. With a proxy it builds an unconnected proxied socket, binds it
 * to the local address if one was supplied, then connects. Without one it uses the matching Socket
 * constructor, which connects at once. Only the no-argument overload returns an unconnected
 * socket.
 */
package com.tencent.open.mail.smtp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

/**
 * This class is the default implementation of the SocketFactory for
 * socket creation, optionally through a proxy.
 */
public class DefaultSocketFactory extends SocketFactory
{
    /**
     * Null means direct connections; it is fixed at construction and shared by every socket this
     * factory makes.
     */
    private final Proxy connProxy;

    public DefaultSocketFactory()
    {
        this(null);
    }

    public DefaultSocketFactory(Proxy proxy)
    {
        this.connProxy = proxy;
    }

    @Override
    public Socket createSocket()
        throws IOException
    {
        // The socket is returned unconnected in both branches, so the caller must connect it.
        if (connProxy != null) {
            return new Socket(connProxy);
        }

        return new Socket();
    }

    @Override
    public Socket createSocket(String host, int port)
        throws UnknownHostException, IOException
    {
        if (connProxy != null) {
            Socket sock = new Socket(connProxy);
            sock.connect(new InetSocketAddress(host, port));

            return sock;
        }

        return new Socket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress host, int port)
        throws IOException
    {
        if (connProxy != null) {
            Socket sock = new Socket(connProxy);
            sock.connect(new InetSocketAddress(host, port));

            return sock;
        }

        return new Socket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
        throws UnknownHostException, IOException
    {
        if (connProxy != null) {
            Socket sock = new Socket(connProxy);
            // Binding has to come before connect, because a connected socket is already bound.
            sock.bind(new InetSocketAddress(localHost, localPort));
            sock.connect(new InetSocketAddress(host, port));

            return sock;
        }

        return new Socket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
        throws IOException
    {
        if (connProxy != null) {
            Socket sock = new Socket(connProxy);
            sock.bind(new InetSocketAddress(localAddress, localPort));
            sock.connect(new InetSocketAddress(address, port));

            return sock;
        }

        return new Socket(address, port, localAddress, localPort);
    }
}
