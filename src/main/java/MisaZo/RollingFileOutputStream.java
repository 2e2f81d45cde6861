/*
 * Writes bytes to a file and, when a size limit and a '?' placeholder in the name are both given,
 * moves to a new numbered file each time the limit is reached. Every write adds to bytesWritten,
 * and reaching rolloverSize calls openFile, which closes the current stream and opens the next
 * name.
 */
package MisaZo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/*
 *  This is a class to handle output to a file.  This version
 *  allows for a rolling log that writes to a series of different
 *  file names based on the settings of max log file size.
 */
class RollingFileOutputStream extends OutputStream {

	OutputStream out = null;
	private boolean overwrite = false;
	private String fileName = "";
	private long rolloverSize = 0L;
	private long bytesWritten = 0L;
	private int fileIndex = 0;
	
	public RollingFileOutputStream(String filename,long fileSize, boolean overwrite) throws HttpException
	{
		rolloverSize = fileSize;
		if (filename.indexOf("?")<=0) rolloverSize = 0L; // no ? to number the files: rolling would only truncate this one
		fileName = filename;
		this.overwrite = overwrite;
		
		openFile(filename);
	}
	
	/**
	 * Replaces the first run of consecutive '?' with fileIndex left-padded with zeros to the run's
	 * length; e.g. "log???.txt" with index 7 gives "log007.txt", while index 1234 gives
	 * "log1234.txt" because padding never truncates.
	 */
	private void openFile(String filename) throws HttpException
	{
		try
		{
			if (out!=null) out.close();
		}
		catch (IOException ioe)
		{
			throw new HttpException(304, "Error closing file \"" + filename + "\".");
		}
		bytesWritten = 0L;
		if (rolloverSize>0L && filename.indexOf("?")>0)
		{
			int startIndex = filename.indexOf("?");
			int qcount = 0;
			
			for (int i=startIndex; i<filename.length(); i++)
				if (filename.charAt(i)=='?') qcount++;
				else break;
			
			String num = ""+fileIndex;
			while (qcount>num.length()) num = "0"+num;
			
			filename = filename.substring(0,startIndex) + num + filename.substring(startIndex+qcount);
			fileIndex++;
		}
		
		File f = new File(filename);
		boolean exists = f.exists();
		// With overwrite false, an existing file stops the open with error 8 rather than replacing
		// its contents.
		if (!overwrite && exists)
			throw new HttpException(8, "File \"" + filename + "\" exists and Overwrite is set to false.");
		
		try {
			out = new BufferedOutputStream(new FileOutputStream(filename));
		}
		catch(IOException ioe)
		{
			throw new HttpException(3, "Cannot create file \"" + filename + "\".");
		}
	}
	
	public void write(byte[] buffer) throws IOException
	{
		write(buffer,0,buffer.length);
	}

	/**
	 * Splits the request so no file gets more than rolloverSize bytes; e.g. limit 100, 90 already
	 * written, 25 requested: 10 go to the current file, the next file opens, then 15 go there.
	 */
	public void write(byte[] buffer, int offset, int length) throws IOException
	{
		if (buffer==null) throw new NullPointerException();
		if (offset<0 || offset>buffer.length || length<0 || offset+length>buffer.length || offset+length<0)
		{
			throw new IndexOutOfBoundsException();
		}
		if (length==0) return;
		
		while (length>0)
		{
			int numBytes = length;
			if (rolloverSize>0L)
			{
				numBytes = (int)Math.min(length,rolloverSize - bytesWritten);
			}
			
			out.write(buffer,offset,numBytes);
			offset += numBytes;
			length -= numBytes;
			bytesWritten += numBytes;

			if (rolloverSize>0L && bytesWritten>=rolloverSize)
			{
				openFile(fileName);
			}
		}
	}
	
	public void flush() throws IOException
	{
		out.flush();	
	}
	
	public void close() throws IOException
	{
		out.close();
	}
	
	/**
	 * Unlike the array write, this one rolls over before writing, so a file filled exactly by
	 * single bytes opens its successor only when the next byte arrives.
	 */
	public void write(int b) throws HttpException
	{
		if (rolloverSize>0L && bytesWritten>=rolloverSize)
		{
			openFile(fileName);
		}
		
		try
		{
			out.write(b);
		}
		catch(IOException ioe)
		{
			throw new HttpException(3, "Cannot create file \"" + fileName + "\".");
		}
		
		bytesWritten++;
	}
	
	/**
	 * Equals the number of numbered files opened so far, which is also the index the next file
	 * will get; stays 0 when rolling is off.
	 */
	public int getFileIndex()
	{
		return fileIndex;
	}
	
}
