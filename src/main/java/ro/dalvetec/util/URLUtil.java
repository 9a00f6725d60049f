package ro.dalvetec.util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * URL utilities.
 */
public class URLUtil {

  /**
   * Gets the local file that a "file:" URL names, with its percent escapes decoded.
   * 
   * @param url A "file:" URL.
   * 
   * @return The absolute file, or null when the URL has a host part.
   */
  public static File getAbsoluteFileFromFileUrl(URL url) {
    if (url.getHost().length() > 0) {
      return null;
    }
    try {
      // "+" stays itself in a URL path, while URLDecoder would make it a space.
      return new File(URLDecoder.decode(url.getPath().replace("+", "%2B"), "UTF-8")).getAbsoluteFile();
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
