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
        String title = attributes.getValue ( "title" );
        this.message.title = title;
      }
      if ( attributes.getIndex ( "method" ) >= 0 )
      {
        String method = attributes.getValue ( "method" );
        this.message.method = method;
      }
      if ( attributes.getIndex ( "content" ) >= 0 )
      {
        String content = attributes.getValue ( "content" );
        this.message.content = content;
      }
      if ( attributes.getIndex ( "link" ) >= 0 )
      {
        String link = attributes.getValue ( "link" );
        this.message.link = link;
      }
      if ( attributes.getIndex ( "type" ) >= 0 )
      {
        String type = attributes.getValue ( "type" );
        this.message.type = type;
      }
      if ( attributes.getIndex ( "cid" ) >= 0 )
      {
        String ids = attributes.getValue ( "cid" );
        this.message.cid = Integer.parseInt ( ids );
      }
      if ( attributes.getIndex ( "id" ) >= 0 )
      {
        String ids = attributes.getValue ( "id" );
        this.message.id = Integer.parseInt ( ids );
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
