package MisaZo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.SocketException;

public class TempFileManager implements PlatformHooks {
	
  public void onSocketOpened(Socket sock, int id) throws SocketException {}
  
  public void onSocketClosed(Socket sock, int id) throws SocketException {}
  
  /**
  * Returns a temp file with a prefix of &quot;ipw&quot; that does not exist yet.
  * The file is placed in the given directory, or in the working directory if
  * the given directory is empty or does not exist.
  * @return a new temp file that does not exist yet
  * @throws CryptoException2 if no free file name is found
  */
  public File createTempFile(String directory) throws CryptoException2 {
    int hash = Thread.currentThread().hashCode();
    String dir = validateDirectory(directory);
    
    File file = new File(dir + "ipw" + hash + "0.tmp");
	    
    int count = 1;
    while (file.exists()) {
      if (count == 10000) {
        throw new CryptoException2(285, "Could not create temporary file.");
      }
      
      file = new File(dir + "ipw" + hash + "" + count++ + ".tmp");
    }
	    
    return file;
  }

  public File create(String directory) throws CryptoException2 {
    return createTempFile(directory);
  }

  /**
  * Appends a "/" to the path if necessary and returns it if the directory exists;
  * otherwise returns an empty string.
  */
  private String validateDirectory(String directory) throws CryptoException2 {
    String valid = "";
    if (directory != null && directory.length() > 0) {
      if (!directory.endsWith("/")) {
      	directory += "/";
      }
      
      if (new File(directory).exists()) {
      	valid = directory;
      } 
    }
    return valid;
  }
  
  /**
  * Returns a list of the temp files managed by the temp file manager.
  */
  public File[] listFiles() {
    return new File[0];
  }

  static int openCount = 0;

  /**
  * Opens the file for writing at the given offset, first truncating it to that length.
  */
  public RandomAccessFile openAtOffset(String path, long cursor) throws IOException {
    File file = new File(path);

    if (cursor == 0) {
      if (file.exists())
        file.delete();
      return new RandomAccessFile(path, "rw");
    }

    if (file.exists()) {
      File tmpFile = new File(path + (openCount++));
      file.renameTo(tmpFile);

      FileInputStream fis = new FileInputStream(tmpFile);
      FileOutputStream fos = new FileOutputStream(path);

      byte[] data = new byte[4096];
      int len;
      long offset = 0L;
      while (( len = fis.read(data)) != -1) {
        boolean last = ((offset + len) >= cursor); 
        fos.write(data, 0, (int)(last ? (cursor - offset) : len));
        if (last)
          break;
        offset += len;
      }
      fos.close();
      fis.close();
      tmpFile.delete();
    }

    RandomAccessFile rf = new RandomAccessFile(path, "rw");
    rf.seek(cursor);
    return rf;
  }

}
