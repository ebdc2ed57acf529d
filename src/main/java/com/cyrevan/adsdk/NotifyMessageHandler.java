/*
 * Parses a notification message XML with SAX and passes the result to AdLoader.showNotifyMessage.
 * startElement copies each attribute that is present on a message element into the handler's
 * single NotifyMessage, and endElement hands that object over when the element closes.
 * onDataReceived runs the parse and logs any failure.
 */
package com.cyrevan.adsdk;

import android.util.Log;

import com.cyrevan.sdk.AdLoader;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class NotifyMessageHandler extends DefaultHandler implements
    DataCallback
{
  /**
   * One object is reused for all message elements. A second message overwrites only the fields it
   * carries, keeps the rest, and the same object is shown again.
   */
  private NotifyMessage message;

  public NotifyMessageHandler ()
  {
    this.message = new NotifyMessage ();
  }

  @Override
  public final void startElement ( final String namespaceURI ,
                                   final String localName , final String qName ,
                                   final Attributes attributes )
  {
    if ( localName.equals ( "message" ) )
    {
      if ( attributes.getIndex ( "title" ) >= 0 )
      {
        this.message.title = attributes.getValue ( "title" );
      }
      if ( attributes.getIndex ( "method" ) >= 0 )
      {
        this.message.method = attributes.getValue ( "method" );
      }
      if ( attributes.getIndex ( "content" ) >= 0 )
      {
        this.message.content = attributes.getValue ( "content" );
      }
      if ( attributes.getIndex ( "link" ) >= 0 )
      {
        this.message.link = attributes.getValue ( "link" );
      }
      if ( attributes.getIndex ( "type" ) >= 0 )
      {
        this.message.type = attributes.getValue ( "type" );
      }
      if ( attributes.getIndex ( "cid" ) >= 0 )
      {
        // cid and id go through Integer.parseInt; a non-numeric value throws and ends the parse,
        // so that message is never shown.
        this.message.cid = Integer.parseInt ( attributes.getValue ( "cid" ) );
      }
      if ( attributes.getIndex ( "id" ) >= 0 )
      {
        this.message.id = Integer.parseInt ( attributes.getValue ( "id" ) );
      }
    }
  }

  @Override
  public final void endElement ( final String namespaceURI ,
                                 final String localName , final String qName )
  {
    if ( localName.equals ( "message" ) )
    {
      AdLoader.getInstance ().showNotifyMessage ( this.message );
    }
  }

  @Override
  public final void onDataReceived ( final InputStream data )
  {
    try
    {
      SAXParserFactory factory = SAXParserFactory.newInstance ();
      factory.setNamespaceAware ( true );
      SAXParser parser = factory.newSAXParser ();
      // parse blocks until the stream is read to the end and calls startElement and endElement on
      // this thread.
      parser.parse ( data , this );
    }
    catch ( Exception e )
    {
      Log.e ( "NotifyMessageHandler" , e.getMessage () , e );
    }
  }

  @Override
  public final void onLoadFailed ()
  {
    Log.e ( "NotifyMessageHandler" , "load ad space data failure" );
  }
}
