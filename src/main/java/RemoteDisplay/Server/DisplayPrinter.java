/*
 * Holds the print settings for one station: font, reroute and monitor flags, a category list,
 * whether SKUs print, an accumulated exclude-group string and an optional PrintService. Both
 * constructors set isReroute from the name, and only the first one defaults printSKU to true.
 * setExcludeGroup adds each new value to the ones stored before.
 */
package RemoteDisplay.Server;

import java.util.ArrayList;

import javax.print.PrintService;

public class DisplayPrinter 
{
	public String    	          name;	                   // this is the station name of the printer
	public String                 fontName;
    public int                    fontSize;
    public boolean                isReroute;
    public boolean                isMonitor;
    public String                 monitorStation;
    public ArrayList              categories;
    public boolean                printSKU;
    public String                 excludeGroup;
    
    // this is the printer that is to be used (if preferable)
    public PrintService           printService = null;
    
    
    public DisplayPrinter(String xName, String xFontName, int xFontSize, PrintService xPrintService)
    {
    	name         = xName;
    	fontName     = xFontName;
    	fontSize     = xFontSize;
    	categories   = new ArrayList();
    	// Any name containing '>' counts as a reroute, so "A>B" gives true; a null name throws
    	// here.
    	isReroute    = (name.indexOf('>') >= 0);
    	printSKU     = true; 
    	
    	// A null argument leaves printService at its null initializer.
    	if (xPrintService != null)
    		printService = xPrintService;
    }
    
    public DisplayPrinter(String xName, String xFontName, int xFontSize, PrintService xPrintService, boolean xPrintSKU)
    {
    	name         = xName;
    	fontName     = xFontName;
    	fontSize     = xFontSize;
    	categories   = new ArrayList();
    	isReroute    = (name.indexOf('>') >= 0);
    	printSKU     = xPrintSKU; 
    	
    	printService = xPrintService;
    }
    
    public void setExcludeGroup(String exclude)
    {
    	 // Calls with "X" and then "Y" give "X||Y". A null or empty current value is replaced
    	 // outright, so the stored string never starts with "||".
    	 if ((excludeGroup != null) && (!excludeGroup.isEmpty()))
    	 {
    		 excludeGroup = excludeGroup + "||" + exclude;
    	 }
    	 else
    		 excludeGroup = exclude;
    }
}
