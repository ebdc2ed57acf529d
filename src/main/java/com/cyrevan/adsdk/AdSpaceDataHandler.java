/*
 * Parses the ad space XML with SAX. It applies space-level settings and starts one ad data load
 * for each listed ad. For each ad element with an id it builds a URL from that id and the loader's
 * ad format, then passes an AdDataHandler to AdLoader.loadData, which does the ad parsing in later
 * callbacks. The space element's attributes set colours, the refresh interval, static AdSpace
 * modes and, when an upgrade is flagged, the static upgrade fields in Constants.
 */
package com.cyrevan.adsdk;

import android.graphics.Color;
import android.util.Log;

import com.cyrevan.sdk.AdLoader;
import com.cyrevan.sdk.AdSpace;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class AdSpaceDataHandler extends DefaultHandler implements
    DataCallback
{
  private AdSpace space;
  /**
   * Gets each requested ad id appended, in document order.
   */
  private List    adIds =  new LinkedList ( );

  public AdSpaceDataHandler ( final AdSpace s )
  {
    this.space = s;
  }

  @Override
  public final void startElement ( final String namespaceURI ,
                                   final String localName , final String qName ,
                                   final Attributes attributes )
  {
    if ( localName.equals ( "ad" ) )
    {
      if ( attributes.getIndex ( "id" ) >= 0 )
      {
        // Ad elements without an id are skipped. A non-numeric id throws and stops the rest of the
        // parse.
        int id = Integer.parseInt ( attributes.getValue ( "id" ) );
        String path = CountdownOverlay.formatPath ( id );
        String format = AdLoader.getInstance ().getAdFormat ();
        // The id becomes a path segment through CountdownOverlay.formatPath, and the format name
        // plus ".xml" ends the URL.
        String url = "http://static.adserver.example/file/ad" + path + "/" + format + ".xml";
        // Each ad gets its own AdDataHandler, so no parse state is shared between ads.
        AdLoader.getInstance ().loadData ( url , 2 , new AdDataHandler ( this.space ) );
        this.adIds.add ( Integer.valueOf ( id ) );
      }
    }
    if ( localName.equals ( "space" ) )
    {
      if ( attributes.getIndex ( "background" ) >= 0 )
      {
        // Color.parseColor throws IllegalArgumentException on a value it cannot read. The catch in
        // onDataReceived then takes it, and the remaining attributes are skipped.
        int background = Color.parseColor ( attributes
            .getValue ( "background" ) );
        this.space.setAdBackgroundColor ( background );
      }
      if ( attributes.getIndex ( "bordercolor" ) >= 0 )
      {
        int bc = Color
            .parseColor ( attributes.getValue ( "bordercolor" ) );
        this.space.setAdBorderColor ( bc );
      }
      if ( attributes.getIndex ( "fontcolor" ) >= 0 )
      {
        int fc = Color.parseColor ( attributes.getValue ( "fontcolor" ) );
        this.space.setAdFontColor ( fc );
      }
      if ( attributes.getIndex ( "state" ) >= 0 )
      {
        AdSpace.setState ( Integer.parseInt ( attributes
            .getValue ( "state" ) ) );
      }
      if ( attributes.getIndex ( "downmode" ) >= 0 )
      {
        AdSpace.setDownMode ( Integer.parseInt ( attributes
            .getValue ( "downmode" ) ) );
      }
      // The attribute is read under the name refeshtime exactly as written; the XML must use that
      // spelling.
      if ( attributes.getIndex ( "refeshtime" ) >= 0 )
      {
        this.space.setInterval ( Integer.parseInt ( attributes
            .getValue ( "refeshtime" ) ) );
      }
      if ( attributes.getIndex ( "isonpush" ) >= 0 )
      {
        int isonpush = Integer.parseInt ( attributes
            .getValue ( "isonpush" ) );
        AdSpace.setPushState ( isonpush );
      }
      // Upgrade fields are read only when isonupgrade parses to exactly 1; otherwise Constants
      // keeps the values it already had.
      if ( attributes.getIndex ( "isonupgrade" ) >= 0
          && Integer.parseInt ( attributes.getValue ( "isonupgrade" ) ) == 1 )
      {
        if ( attributes.getIndex ( "filepath" ) >= 0 )
        {
          Constants.upgradeFilePath = attributes.getValue ( "filepath" );
        }
        if ( attributes.getIndex ( "version" ) >= 0 )
        {
          Constants.upgradeVersion = Integer.parseInt ( attributes
              .getValue ( "version" ) );
        }
        if ( attributes.getIndex ( "upgradeinfo" ) >= 0 )
        {
          Constants.upgradeInfo = attributes.getValue ( "upgradeinfo" );
        }
      }
    }
  }

  @Override
  public final void endElement ( final String namespaceURI ,
                                 final String localName , final String qName )
  {
  }

  @Override
  public final void onDataReceived ( final InputStream data )
  {
    try
    {
      SAXParserFactory factory = SAXParserFactory.newInstance ();
      factory.setNamespaceAware ( true );
      SAXParser parser = factory.newSAXParser ();
      parser.parse ( data , this );
    }
    catch ( Exception e )
    {
      // Every exception logs the same appkey message and drops the exception itself, so the log
      // does not show which attribute failed.
      Log.e ( "AdSpaceDataHandler" , "Please check your appkey " );
    }
  }

  @Override
  public final void onLoadFailed ()
  {
    Log.e ( "AdSpaceDataHandler" , "load ad space data failure" );
  }
}
