package RemoteDisplay.Server;

import RemoteDisplay.Common.Configuration;
import RemoteDisplay.Common.DisplayOrder;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

public class RemoteDisplayManagerImpl extends UnicastRemoteObject implements RemoteDisplayManager 
{
   public static String                routeTablePath = null;
   public DisplayOrderFrame            orderDisplayFrame = null;

   public int port = 0;   

   public RemoteDisplayManagerImpl() throws RemoteException
   {
	   super();
	   
	   setup();
   }
   
   public RemoteDisplayManagerImpl(boolean gui) throws RemoteException
   {
	   super();
	   
	   if (gui)
	       setup();
	   else
           setupSilent();
   }
   
   public RemoteDisplayManagerImpl(int port) throws RemoteException
   {
	   super();
	   
       this.port = port;
	   setupSocket();
   }

   public void setup()
   {
	try 
	{
        orderDisplayFrame  = new DisplayOrderFrame(true);
        orderDisplayFrame.setVisible(true);
	} 
	catch (Exception e) 
	{
		e.printStackTrace();
	}
   }

   public void setupSilent()
   {
	try 
	{
        orderDisplayFrame  = new DisplayOrderFrame(true);
        orderDisplayFrame.setVisible(false);
	} 
	catch (Exception e) 
	{
		e.printStackTrace();
	}
   }
   
   public void setupSocket()
   {
	try 
	{
         orderDisplayFrame  = new DisplayOrderFrame(true);
         orderDisplayFrame.setVisible(true);
         orderDisplayFrame.logOutput("\nSocket setup - Port = " + port);
         
         // create the socket listener and start it so it listens for clients
         RemoteDisplaySSLSocketListener serverListener = new RemoteDisplaySSLSocketListener(this, port);
         // create a new thread to listen on a socket
         Thread listenerThread = new Thread(serverListener);
         listenerThread.start();
     } 
	 catch (Exception e) 
	 {
		e.printStackTrace();
	 }
   }


   public void raiseException(Exception ex)
   {
       StackTraceElement[] traces = ex.getStackTrace();
       int len = traces.length;
       String logText = ex.getLocalizedMessage();
       for (int i = 0; i < len; i++ )
       {
            logText += traces[i] + "\n";
       }
       output(logText);
   }

   public void output(String text)
   {
       orderDisplayFrame.logOutput(text);
   }

   /**
    * Registers the given remote object to the given
    * RMI name. Creates the RMI register if it is necessary.
    *
    * @param name RMI name of the remote object.
    * @param obj the remote object to be registered.
    * @param create <code>true</code> if the RMI register
    *               needs to be created, otherwise <code>false</code>.
    */
   public static void registerToRegistry
           (String name, Remote obj, boolean create)
           throws RemoteException, MalformedURLException
   {
       if (name == null) {
         throw new IllegalArgumentException("registration name can not be null");
       }

       try {
        // if running again means there is already an RMI registrar running so
        // rebind is used here instead of bind and create
         Naming.rebind(name, obj);
       }
       catch (RemoteException ex) {
         if (!create) throw ex;
         Registry r = LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
         r.rebind(name, obj);
       }
   }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args)
    {
	 try 
	 {
        routeTablePath = args[0];
        // A Port in RemoteDisplay.cfg also starts the TLS socket service on it.
        int port = new Configuration().getPort();
        RemoteDisplayManagerImpl obj = (port > 0) ? new RemoteDisplayManagerImpl(port) : new RemoteDisplayManagerImpl();
        registerToRegistry("RemoteDisplayManagerImpl", obj, true);
	 }
	 catch (RemoteException ex) 
	 {
        ex.printStackTrace();
     }
     catch (MalformedURLException ex) 
	 {
        ex.printStackTrace();
     }
    }

	
	// DisplayOrder constructor XML format of order info are passed in
	// This method displays an order on screen
	public void displayOrder(DisplayOrder order) throws RemoteException
	{
		orderDisplayFrame.displayOrder(order);
	}
   
	// This method updates order list box with an order that has just been fired but does not display order
	public void displayOrderFired(DisplayOrder order) throws RemoteException
	{
		orderDisplayFrame.displayOrderFired(order);
	}
   
}
