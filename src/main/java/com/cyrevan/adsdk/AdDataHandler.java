/*
 * Parses one ad description XML with SAX and hands each parsed ad to the ad space's handler.
 * onDataReceived runs the parse. startElement builds an AdInfo from the attributes of each ad
 * element and makes it the current ad. characters appends the text of horizontal and vertical
 * elements to that ad, and endElement posts it inside a Message. currentTag carries the name of
 * the last opened element between these callbacks and is cleared on every close, so only text
 * directly inside a horizontal or vertical element is collected.
 */
package com.cyrevan.adsdk;

import android.graphics.Color;
import android.os.Message;
import android.util.Log;

import com.cyrevan.sdk.AdSpace;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class AdDataHandler extends DefaultHandler implements
    DataCallback
{
  /**
   * Starts as an empty string rather than null, so the equals checks in characters are safe before
   * the first element opens.
   */
  private String currentTag = "";

  private AdSpace    space;
  private AdInfo     currentAd;
  private final List ads       = new LinkedList ( );

  protected AdDataHandler ( final AdSpace s )
  {
    this.space = s;
  }

  @Override
  public final void characters ( final char[] ch , final int start ,
                                 final int length )
  {
    // SAX may split one element's text across several characters calls, so the text is appended
    // piece by piece rather than set once.
    if ( this.currentTag.equals ( "horizontal" ) )
    {
      String url = new String ( ch , start , length );
      this.currentAd.appendHorizontal ( url );
    }
    else if ( this.currentTag.equals ( "vertical" ) )
    {
      String url = new String ( ch , start , length );
      this.currentAd.appendVertical ( url );
    }
  }

  @Override
  public final void startElement ( final String namespaceURI ,
                                   final String localName , final String qName ,
                                   final Attributes attributes )
  {
    // localName is compared because the factory is namespace aware. Each attribute is read only
    // when present, and numeric ones go through Integer.parseInt, so a non-number throws
    // NumberFormatException and ends the parse in the catch of onDataReceived.
    if ( localName.equals ( "ad" ) )
    {
      AdInfo data = new AdInfo ();
      if ( attributes.getIndex ( "id" ) >= 0 )
      {
        data.setId ( Integer.parseInt ( attributes.getValue ( "id" ) ) );
      }
      if ( attributes.getIndex ( "state" ) >= 0 )
      {
        data
            .setState ( Integer.parseInt ( attributes.getValue ( "state" ) ) );
      }
      if ( attributes.getIndex ( "cid" ) >= 0 )
      {
        data.setCid ( Integer.parseInt ( attributes.getValue ( "cid" ) ) );
      }
      if ( attributes.getIndex ( "link" ) >= 0 )
      {
        String link = attributes.getValue ( "link" );
        // A link that starts with a slash gets a fixed base URL put in front; any other value is
        // kept as given.
        if ( link.startsWith ( "/" ) )
        {
          link = "http://static.adserver.example/ImgUpload/ads/" + link;
        }
        data.setLink ( link );
      }
      if ( attributes.getIndex ( "name" ) >= 0 )
      {
        data.setName ( attributes.getValue ( "name" ) );
      }
      if ( attributes.getIndex ( "type" ) >= 0 )
      {
        data.setType ( attributes.getValue ( "type" ) );
      }
      if ( attributes.getIndex ( "bordercolor" ) >= 0 )
      {
        data.setBorderColor ( Color.parseColor ( attributes
            .getValue ( "bordercolor" ) ) );
      }
      if ( attributes.getIndex ( "promptinfo" ) >= 0 )
      {
        data.setPromptInfo ( attributes.getValue ( "promptinfo" ) );
      }
      this.ads.add ( data );
      this.currentAd = data;
    }
    // Set for every element, ad included, so text inside ad but outside the image elements is
    // ignored.
    this.currentTag = localName;
  }

  @Override
  public final void endElement ( final String namespaceURI ,
                                 final String localName , final String qName )
  {
    if ( localName.equals ( "ad" ) )
    {
      // Posts the ad that was current when the ad element closes, under the key "data";
      // putSerializable works because AdInfo is Serializable.
      Message msg = new Message ();
      msg.getData ().putSerializable ( "data" , this.currentAd );
      this.space.adHandler.sendMessage ( msg );
    }
    this.currentTag = "";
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
      // Parse, configuration and I/O errors are logged and swallowed, and any ads posted before
      // the failure stay posted.
      Log.e ( "AdDataHandler" , e.getMessage () , e );
    }
  }

  @Override
  public final void onLoadFailed ()
  {
    Log.e ( "AdDataHandler" , "load ad data failure" );
  }
}
