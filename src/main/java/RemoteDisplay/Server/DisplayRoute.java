/*
 * Serializable record that maps a category to a server and a printer.
 */
package RemoteDisplay.Server;

import java.io.Serializable;

public class DisplayRoute implements Serializable 
{
    public String                 category;
    public String                 server;
    public String                 printer;
	
	public DisplayRoute(String xCategory, String xServer, String xPrinter)
	{
		category                    = xCategory;
		server                      = xServer;
		printer                     = xPrinter;
	}
	
	public DisplayRoute()
	{
		
	}
	
	public boolean isForwarded()
	{
		// A route counts as forwarded whenever server is non-empty; a null server, as the
		// no-argument constructor leaves it, throws.
		return (server.length() > 0);
	}
	

}
