package RemoteDisplay.Server;

import RemoteDisplay.Common.DisplayOrder;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteDisplayManager extends Remote
{
	// This method displays an order on screen
	public void displayOrder(DisplayOrder order) throws RemoteException;
	
	// This method updates order list box with an order has just been fired but does not display order
	public void displayOrderFired(DisplayOrder order) throws RemoteException;
	
}
