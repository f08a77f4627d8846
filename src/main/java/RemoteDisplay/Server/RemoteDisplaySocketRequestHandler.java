/*
 * Serves one accepted client connection on its own thread. run reads bytes until the closing
 * RemoteDisplayRequest tag, passes the text to processRequest and then closes the socket.
 * processRequest reads the Action element: Ping gets an OK reply, and DisplayOrder builds an order
 * from the Order element and hands it to the parent manager before replying OK. sendReply wraps
 * Status and Message in a RemoteDisplayReply document, writes it as UTF-8 and closes the stream.
 * Errors are passed to the parent's raiseException.
 */
package RemoteDisplay.Server;

import RemoteDisplay.Common.ByteVector;
import RemoteDisplay.Common.DisplayOrder;
import RemoteDisplay.Common.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;

public class RemoteDisplaySocketRequestHandler extends Thread 
{ 	
	RemoteDisplayManagerImpl          parentModule; 
    Socket                          socket             = null;
	
	public RemoteDisplaySocketRequestHandler(RemoteDisplayManagerImpl module, Socket client)
	{
		parentModule = module;
		socket       = client;
	}
		
    /* 
	 * This thread run method will read and process a remote display request
	 */
	public void run()
	{
		try 
		{
			// read the request XML from the socket
			String data = readSocketBytes(socket, "RemoteDisplayRequest");

			// check if the data is null, not return any output, close the socket and exit
			if (data == null)
			{
				// close the socket
				if (!socket.isClosed())
				{
					socket.close();
				}
				
				// and just quit
				return;
			}

			// compressed is passed as false, and processRequest never reads the flag.
			processRequest(data, false);
		} 
		catch (Exception e) 
		{
			parentModule.raiseException(e);
		}			 
		
		try 
		{
			// Reached after normal processing or after a caught exception, so the socket is closed
			// in both cases.
			socket.close();
		} 
		catch(Exception e) 
		{
			parentModule.raiseException(e);
		}
	}

	// read XML bytes from socket
	public String readSocketBytes(Socket socket, String tag) throws Exception
	{
		String endTag = "</" + tag + ">";
		
		ByteVector            bytes      = new ByteVector();
		BufferedInputStream   br         = new BufferedInputStream(socket.getInputStream());
		boolean               done       = false;
		// The buffer only caps the size of one read, not the size of the whole request.
		int                   size       = 32000;
		byte                  buffer[]   = new byte[size];
		
		try
		{
			while (!done)
			{
				int count = br.read(buffer);

				if (count > -1)
				{
					bytes.appendBytes(buffer, count);	

					// Reading stops only when nothing more is buffered and the end tag is found. A
					// request split across two packets with the tag in the second one keeps the
					// loop going.
					done = (br.available() == 0);				
					
					// keep reading until the end tag has been received
					
					if (done)
					{
						// Searches all bytes collected so far, so an end tag split between two
						// reads is still found.
						int end = bytes.find(endTag);						
						
						if (end < 0)
							done = false;						
					}
				}
				else
				{
					// connection closed before the end tag arrived
					return null;
				}
			}
		}
		catch(Exception e)
		{
			parentModule.raiseException(e);
			return null;
		}
		// Bytes are decoded only after all reads, so a multibyte UTF-8 character split between
		// reads still decodes correctly.
		return new String(bytes.toBytes(), "UTF-8");
	}


    public void sendReply(String reply, String status) throws IOException
    {
		try
		{
			StringBuffer replyXML = new StringBuffer();
			
			// add the headers -------------------------------
			replyXML.append("<RemoteDisplayReply>\n");

			replyXML.append("  <Status>" + status + "</Status>\n");

			// reply is inserted without escaping, so callers pass ready-made XML such as
			// <Data></Data>.
			replyXML.append("  <Message>" + reply + "</Message>\n");

			replyXML.append("</RemoteDisplayReply>\n");
			
			OutputStream  bout  = new BufferedOutputStream(socket.getOutputStream());
			
			OutputStreamWriter out = new OutputStreamWriter(bout,"UTF8");

			out.write(replyXML.toString());

			out.flush();
			
			out.close();
		}
		catch(Exception e)
		{
			 parentModule.raiseException(e);
		}
		catch(Throwable t)
		{
			// If writing fails with OutOfMemoryError, one more attempt is made with an empty
			// message and that name as the status.
			if (t.toString().contains("OutOfMemoryError"))
			    sendReply("", "OutOfMemoryError");
		}
    }

    /**
     * Writes the StringBuffer body between the header and the closing tags instead of joining
     * everything into one string first.
     */
    public void sendReply(StringBuffer reply, String status) throws IOException
    {
		try
		{
			StringBuffer replyXML = new StringBuffer();
			
			// add the headers -------------------------------
			replyXML.append("<RemoteDisplayReply>\n");

			replyXML.append("  <Status>" + status + "</Status>\n");

			replyXML.append("  <Message>");

			StringBuffer replyXMLEnd = new StringBuffer();
			
			replyXMLEnd.append("</Message>\n");

			replyXMLEnd.append("</RemoteDisplayReply>\n");
			
			OutputStream  bout  = new BufferedOutputStream(socket.getOutputStream());
			
			OutputStreamWriter out = new OutputStreamWriter(bout,"UTF8");

			out.write(replyXML.toString());
			
			out.write(reply.toString());

			out.write(replyXMLEnd.toString());
			
			out.flush();
			
			out.close();
		}
		catch(Exception e)
		{
			 parentModule.raiseException(e);
		}
		catch(Throwable t)
		{
			if (t.toString().contains("OutOfMemoryError"))
			    sendReply("", "OutOfMemoryError");
		}
    }

    public void processRequest(String requestXml, boolean compressed)
    {
		// extract action from request XML
		System.out.println("processRequest:\n" + requestXml);
		// Action is looked up inside the RemoteDisplayRequest element, while Order below is looked
		// up in the whole request text.
		String   serverRequest = Utility.getElement("RemoteDisplayRequest", requestXml);
		String   serverAction  = Utility.getElement("Action", serverRequest);
		
		parentModule.output("processRequest: " + serverAction + "\n");
		
		// do Ping process here
		if (serverAction.compareToIgnoreCase("Ping") == 0) 
		{
			try 
			{
				 // send the reply packed in the result.
				 String result = "OK";
				 String reply  = "<Data></Data>\r\n";
				 sendReply(reply, result);
			} 
			catch(IOException ex) 
			{
				parentModule.raiseException(ex);
			}
		}
		else
		if (serverAction.compareToIgnoreCase("DisplayOrder") == 0) 
		{
			try 
			{
				String orderXml = Utility.getElement("Order", requestXml);
				// The order is displayed before the OK reply is sent, so the client gets OK only
				// after displayOrder has returned.
				DisplayOrder order = new DisplayOrder(orderXml);
				parentModule.displayOrder(order);
				
				 // send the reply packed in the result.
				 String result = "OK";
				 String reply  = "<Data></Data>\r\n";
				 sendReply(reply, result);
			} 
			catch(IOException ex) 
			{
				parentModule.raiseException(ex);
			}
		}
		
						
    }
}
