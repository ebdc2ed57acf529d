/*
 * Downloads a URL into a download subfolder of a given directory and updates a progress
 * notification as bytes arrive. download uses the shared tasks table to keep one running job per
 * name, cid and id. downloadFile then runs on the caller's thread. It returns the saved file's
 * absolute path, or null when the URL is malformed, a folder cannot be made, an old file cannot be
 * deleted or an I/O error occurs.
 */
package com.cyrevan.adsdk;

import android.app.PendingIntent;
import android.content.Context;

import com.cyrevan.sdk.AdLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

public final class AdDownloader
{
  private boolean                      downloading = false;
  /**
   * Keyed by "name|cid|id"; an entry exists only while its download runs.
   */
  private static Hashtable<String , AdDownloader> tasks       = new Hashtable<String , AdDownloader> ();

  public static String download ( Context context , String name , final int cid , final int id , final String url , final String path )
  {
    String ret = null;
    // Example: name "App", cid 3 and id 7 give the key "App|3|7".
    String key = name + "|" + cid + "|" + id;
    boolean hasTask = tasks.containsKey(key);
    // When a download with this key is already running, null comes back at once without waiting
    // for it.
    if (!hasTask)
    {
      AdDownloader downloader = new AdDownloader ();
      AdDownloader.tasks.put ( key, downloader );
      ret = downloader.downloadFile ( name , cid, id, url, path);
      // Removed once downloadFile returns, with a path or with null, so a later call with the same
      // key can start a new download.
      AdDownloader.tasks.remove ( key );
    }
    return ret;
  }

  private String downloadFile ( String name , final int cid , final int id , final String url , final String path )
  {
    String filename = null;
    URL location = null;
    try { location = new URL ( url ); } catch ( MalformedURLException e ) { return null; }
    // The file is named after the last path segment: "/files/v2/app.apk" gives "app.apk". A query
    // string stays in the name, because getFile includes it.
    String filepath = location.getFile ();
    int pos = filepath.lastIndexOf ( '/' );
    if ( pos >= 0 )
    {
      filepath = filepath.substring ( pos + 1 );
    }
    if ( filepath != null )
    {
      File dir = new File ( path );
      if ( dir.exists () || dir.mkdirs () )
      {
        dir = new File ( dir + "/download" );
        if ( dir.exists () || dir.mkdirs () )
        {
          File file = new File ( dir + "/" + filepath );
          // An existing file with the same name is deleted first; when that deletion fails,
          // nothing is downloaded and null is returned.
          if ( ! file.exists () || file.delete () )
          {
            InputStream stream = null;
            FileOutputStream output = null;
            try
            {
              URLConnection conn = location.openConnection ();
              // getContentLength gives -1 when the server does not send a length, and then
              // progress stays 0 below.
              int size = conn.getContentLength ();
              stream = conn.getInputStream ();
              String unit = "MB";
              // Uses the largest unit whose value is at least 1: 3,145,728 bytes give "3.00 MB",
              // 2,048 give "2.00 KB" and 500 give "500.00 B".
              double filesize = size / 1024.0 / 1024.0;
              if ( filesize < 1.0D )
              {
                filesize = size / 1024.0D;
                unit = "KB";
              }
              if ( filesize < 1.0D )
              {
                filesize = size;
                unit = "B";
              }
              String text = String.format ( "%.2f %s" , filesize , unit );
              if ( stream != null )
              {
                byte[] buff = new byte[ 4096 ];
                // The first update, at 0 percent, returns a PendingIntent that is passed back into
                // every later update.
                PendingIntent pendingIntent = AdLoader.getInstance ( ).updateDownloadNotification ( null , name , cid , id , 0 , text );
                
                output = new FileOutputStream ( file );
                int count = 0 , read = 0 , progress = 0 , pg = 0;
                while ( ( read = stream.read ( buff ) ) > 0 )
                {
                  output.write ( buff , 0 , read );
                  count += read;
                  // 用 long 计算，避免大文件时溢出
                  progress = size > 0 ? ( int ) ( ( long ) count * 100 / size ) : 0;
                  // Notifies only when the whole percentage changes, so each file yields at most
                  // one update per percent step.
                  if ( pg != progress )
                  {
                    AdLoader.getInstance ( ).updateDownloadNotification ( pendingIntent , name , cid, id, progress , text );
                    pg = progress;
                  }
                }
                stream.close ();
                output.close ();
                filename = file.getAbsolutePath ();
              }
            }
            catch ( IOException e )
            {
              // On failure both streams are closed quietly and the partial file is deleted before
              // null is returned.
              try { if ( stream != null ) stream.close (); if ( output != null ) output.close (); } catch ( IOException closing ) { }
              file.delete ();
            }
          }
        }
      }
    }
    return filename;
  }
}
