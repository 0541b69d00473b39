/*
 * A javax.net.SocketFactory that makes plain TCP sockets, optionally routed through a
 * java.net.Proxy fixed at construction. With no proxy, each method uses the Socket constructor
 * that connects at once. With a proxy, it creates Socket(proxy) and then binds and connects
 * explicitly, because those constructors take no proxy.
 */
package com.tencent.qrobotmini.model.support.feedback.smtp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

/**
 * The default socket factory for creating regular sockets.
 */
public class DefaultSocketFactory extends SocketFactory
{
	/**
	 * Null means direct connections; every createSocket overload checks this first.
	 */
	private final Proxy connProxy;



	public DefaultSocketFactory()
	{
		this(null);
	}	// constructor
	public DefaultSocketFactory(Proxy proxy)
	{
		this.connProxy = proxy;
	}	// constructor



	/**
	 * Creates an unconnected socket.
	 * 
	 * @return a new, unconnected `Socket'
	 * 
	 * @throws IOException in case of an error
	 */
	@Override
	public Socket createSocket() throws IOException
	{
		return (connProxy != null)
			? new Socket(connProxy)
			: new Socket();
	}	// createSocket




	@Override
	public Socket createSocket(String host, int port)
		throws UnknownHostException, IOException
	{
		Socket s;
		if (connProxy != null)
		{
			s = new Socket(connProxy);
			// On a failed connect the proxied socket is closed before the exception is rethrown,
			// so it is not leaked.
			try
			{
				s.connect(new InetSocketAddress(host, port));
			}
			catch (IOException e)
			{
				s.close();
				throw e;
			}
		}
		else
		{
			s = new Socket(host, port);
		}
		return s;
	}	// createSocket


	@Override
	public Socket createSocket(InetAddress address, int port)
		throws IOException
	{
		Socket s;
		if (connProxy != null)
		{
			s = new Socket(connProxy);
			s.connect(new InetSocketAddress(address, port));
		}
		else
		{
			s = new Socket(address, port);
		}
		return s;
	}	// createSocket


	@Override
	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort)
		throws UnknownHostException, IOException
	{
		Socket s;
		if (connProxy != null)
		{
			s = new Socket(connProxy);
			try
			{
				// Binding must come before connect, because connect binds the socket implicitly
				// and a later bind would throw.
				s.bind(new InetSocketAddress(localAddress, localPort));
				s.connect(new InetSocketAddress(host, port));
			}
			catch (IOException e)
			{
				s.close();
				throw e;
			}
		}
		else
		{
			s = new Socket(host, port, localAddress, localPort);
		}
		return s;
	}	// createSocket


	@Override
	public Socket createSocket(InetAddress address, int port,
			InetAddress localAddress, int localPort)
		throws IOException
	{
		Socket s;
		if (connProxy != null)
		{
			s = new Socket(connProxy);
			s.bind(new InetSocketAddress(localAddress, localPort));
			s.connect(new InetSocketAddress(address, port));
		}
		else
		{
			s = new Socket(address, port, localAddress, localPort);
		}
		return s;
	}	// createSocket

}
