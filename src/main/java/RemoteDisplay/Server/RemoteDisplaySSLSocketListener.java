package RemoteDisplay.Server;

import java.io.FileInputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class RemoteDisplaySSLSocketListener implements Runnable 
{
    RemoteDisplayManagerImpl parentModule;
    SSLContext ssl_ctx = null;
    int                        port;

	public RemoteDisplaySSLSocketListener(RemoteDisplayManagerImpl parent, int port)
	{
		parentModule = parent;
		this.port    = port;
	}
	
	public void listen()
	{
		boolean quit = false;
		try 
		{
			// setup Java to trust the client certificates in server trust store
			KeyStore trustStore = KeyStore.getInstance("JKS");
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			FileInputStream trustStoreStream = new FileInputStream(System.getProperty("user.dir") + "/serverTrustStore.jks");
			trustStore.load(trustStoreStream, "KEYSTORE_PASSWORD".toCharArray());
			trustManagerFactory.init(trustStore);

			// setup server keystore for use by the server so it can offer its certificate to clients
			KeyStore keyStore = KeyStore.getInstance("JKS");
			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			FileInputStream keyStoreStream = new FileInputStream(System.getProperty("user.dir") + "/server.jks");
			keyStore.load(keyStoreStream, "KEYSTORE_PASSWORD".toCharArray());
			keyManagerFactory.init(keyStore,"KEYSTORE_PASSWORD".toCharArray());

			// create the ssl context using TLS and stores in class variable
			ssl_ctx = SSLContext.getInstance("TLS");
			ssl_ctx.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);

			// setup the SSL listener
			SSLServerSocketFactory   socketFactory = ssl_ctx.getServerSocketFactory();
			SSLServerSocket          socket        = (SSLServerSocket) socketFactory.createServerSocket(port);
			// a client must offer a certificate that the server trust store holds
			socket.setNeedClientAuth(true);

			// until server is quit open connection to listener and call handlers to process request

			parentModule.output("\nListening on port " + port + "\n");
			while (!quit)
			{                   
				SSLSocket    client  = null;
				try
				{
					client = (SSLSocket)socket.accept();

					// created a handler socket and create a thread for it
					RemoteDisplaySocketRequestHandler  requestHandler = new RemoteDisplaySocketRequestHandler(parentModule, client);

					// start the thread
					requestHandler.start();
				}
				catch(Exception e)
				{
					if (client != null)
						client.close();
				}
			} 
			// exit the application once listening stops
			System.exit(0);
		}
		catch(Exception e)
		{
			parentModule.raiseException(e);
		} 
	}

	@Override
	public void run() 
	{
		listen();
	}

}
