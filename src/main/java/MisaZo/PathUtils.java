/*
 * Gives the JVM temp directory, and joins a parent and a file name into one path using the
 * platform separator.
 */
package MisaZo;

import java.io.File;

class PathUtils {
  static public String tempDir() {
    return System.getProperty("java.io.tmpdir");
  }
  
  static public String join(String parent, String file) {
    if (parent == null || parent.length() == 0)
      return file;
    else if (file == null || file.length() == 0)
      return parent;
    else if ((file.startsWith("\\")) || (file.startsWith("/"))) {
      // A file starting with a slash or backslash is returned unchanged, and the parent is
      // ignored.
      return file;
    }
    
    String path = parent.replaceAll("\\\\", "/");
    file = file.replaceAll("\\\\", "/");
    
    if (!path.endsWith("/"))
      path += "/";
    path += file;
    // Backslashes in the separator are escaped because replaceAll treats them as special. On
    // Windows, "a\b" joined with "c" becomes "a/b/c" and then "a\b\c".
    path = path.replaceAll("/", File.separator.replaceAll("\\\\", "\\\\\\\\"));
    return path;
  }
}
