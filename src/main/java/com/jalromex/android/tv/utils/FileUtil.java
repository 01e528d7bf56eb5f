/*
 * Copies one file's bytes to another through buffered streams, overwriting the target.
 */
package com.jalromex.android.tv.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtil
{
  /**
   * Reads 5120-byte chunks until end of stream and flushes once at the end; exceptions propagate
   * to the caller.
   */
  public static void copyFile(File source, File target)
    throws IOException
  {
    BufferedInputStream sourceInputStream = null;
    BufferedOutputStream targetOutputStream = null;
    try
    {
     sourceInputStream = new BufferedInputStream(new FileInputStream(source));
      targetOutputStream = new BufferedOutputStream(new FileOutputStream(target));
      byte[] buffer = new byte[5120];
      int byteRead = 0;
      while (true)
      {
        byteRead = sourceInputStream.read(buffer);
        if (byteRead == -1)
        {
          targetOutputStream.flush();
          return;
        }
        targetOutputStream.write(buffer, 0, byteRead);
      }
    
    }
    finally
    {
      // Closes whichever streams were opened, even when a read or write fails; if the source
      // cannot be opened, the target is never created.
      if (sourceInputStream != null) {
        sourceInputStream.close();
      }
      if (targetOutputStream != null)
        targetOutputStream.close();
    }
  }
}
