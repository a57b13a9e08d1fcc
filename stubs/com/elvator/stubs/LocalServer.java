/*
 * Stands in for the servers the app reaches over HTTP and HTTPS: one local server (com.sun.net.httpserver)
 * on this machine's loopback address, answering HTTPS on port 8080 (cloud.example) and 443 (updates.example's
 * update check), plain HTTP on port 80 (the update's download, the translation host); stubs/hosts points
 * those host names here. The HTTPS ports use the key in the keystore that the host trusts
 * (-Djavax.net.ssl.trustStore=stubs/localserver.p12, a self-signed certificate for both names). start() runs it
 * once per process with the cloud, translation and update stand-ins' paths; others add theirs with context(). The
 * sockets are kept in the system properties, so a fresh Robolectric sandbox (a new copy of this
 * class) takes them over with its own handlers.
 */
package com.elvator.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LocalServer
{
	private static LocalServer instance;
	private static final String KEY = LocalServer.class.getName();
	private final List<HttpServer> servers;
	private final Set<String> paths = new HashSet<String>();

	@SuppressWarnings("unchecked")
	private LocalServer(long waitMillis) throws IOException
	{
		synchronized (System.getProperties())
		{
			List<HttpServer> running = (List<HttpServer>) System.getProperties().get(KEY);
			if (running == null)
			{
				running = new ArrayList<HttpServer>();
				try
				{
					HttpsConfigurator tls = new HttpsConfigurator(tlsContext());
					for (int port : new int[] {8080, 80, 443})
						running.add(bind(port, port == 80 ? null : tls, waitMillis));
				}
				catch (IOException e)
				{
					for (HttpServer server : running)
						server.stop(0);
					throw e;
				}
				System.getProperties().put(KEY, running);
			}
			servers = running;
		}
	}

	/**
	 * Binds port, with TLS when tls isn't null. Another process (a second test run or host driver) may
	 * hold the port for a while: wait up to waitMillis.
	 */
	private static HttpServer bind(int port, HttpsConfigurator tls, long waitMillis) throws IOException
	{
		for (int tries = 0; ; tries++)
		{
			try
			{
				InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
				HttpServer server = tls == null ? HttpServer.create(address, 0) : HttpsServer.create(address, 0);
				if (tls != null)
					((HttpsServer) server).setHttpsConfigurator(tls);
				server.start();
				return server;
			}
			catch (BindException e)
			{
				if (tries * 500L >= waitMillis)
					throw e;
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException stop)
				{
					throw e;
				}
			}
		}
	}

	/** A TLS context with the key of the keystore the host trusts. */
	private static SSLContext tlsContext() throws IOException
	{
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore")))
		{
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, password);
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			return context;
		}
		catch (GeneralSecurityException e)
		{
			throw new IOException(e);
		}
	}

	/** The running server, started on the first call with the cloud's paths; waits up to two minutes for the ports. */
	public static synchronized LocalServer start()
	{
		return start(120000);
	}

	/** As start(), waiting at most waitMillis for ports another process holds. */
	public static synchronized LocalServer start(long waitMillis)
	{
		if (instance == null)
		{
			try
			{
				instance = new LocalServer(waitMillis);
			}
			catch (IOException e)
			{
				throw new IllegalStateException("local server: " + e, e);
			}
			CloudStandIn.register(instance);
			TranslationStandIn.register(instance);
			UpdateStandIn.register(instance);
		}
		return instance;
	}

	/** Answers requests under path (on every port) with handler; a path this copy already added is kept as it is. */
	public synchronized LocalServer context(String path, HttpHandler handler)
	{
		if (paths.add(path))
		{
			for (HttpServer server : servers)
			{
				try
				{
					server.removeContext(path);
				}
				catch (IllegalArgumentException e)
				{
					// not there yet
				}
				server.createContext(path, handler);
			}
		}
		return this;
	}

	/** The query's and, for a form post, the body's name=value pairs, decoded as UTF-8. */
	public static Map<String, String> params(HttpExchange exchange) throws IOException
	{
		Map<String, String> params = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded"))
			parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		return params;
	}

	private static void parse(String text, Map<String, String> params)
	{
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&"))
		{
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}
