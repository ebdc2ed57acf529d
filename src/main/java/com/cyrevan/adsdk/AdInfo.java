/*
 * Serializable value object for one ad, filled in by the XML parser and sent across threads inside
 * a Message bundle. Plain fields hold the id, cid, link, type, name and border colour. The
 * horizontal and vertical image text builds up in StringBuilders because the parser may deliver it
 * in pieces, and the getters return the joined string.
 */
package com.cyrevan.adsdk;

import java.io.Serializable;

public final class AdInfo implements Serializable
{
  /**
   * Explicit serialVersionUID keeps the serialized form stable while the fields stay the same.
   */
  private static final long serialVersionUID = 4341766006642591747L;
  private int          id              = 0;
  private int          cid             = 0;
  private String       link            = "";
  private String       type            = "";
  private String       name            = "";
  /**
   * Stays 0 when the ad element has no bordercolor attribute.
   */
  private int          borderColor     = 0;
  /**
   * Starts empty, so getHorizontal returns "" when no horizontal text was parsed.
   */
  private StringBuilder horizontal       = new StringBuilder ();
  private StringBuilder vertical         = new StringBuilder ();

  public final void setPromptInfo ( final String promptinfo )
  {
  }

  public final int getId ()
  {
    return this.id;
  }

  public final void setId ( final int id )
  {
    this.id = id;
  }

  public final int getCid ()
  {
    return this.cid;
  }

  public final void setCid ( final int cid )
  {
    this.cid = cid;
  }

  public final String getLink ()
  {
    return this.link;
  }

  public final void setLink ( final String link )
  {
    this.link = link;
  }

  public final void setType ( final String type )
  {
    this.type = type;
  }

  public final String getType ()
  {
    return this.type;
  }

  public final void setState ( final int state )
  {
  }

  public final void appendHorizontal ( final String image )
  {
    this.horizontal.append ( image );
  }

  public final String getHorizontal ()
  {
    return this.horizontal.toString ();
  }

  public final void appendVertical ( final String image )
  {
    this.vertical.append ( image );
  }

  public final String getVertical ()
  {
    return this.vertical.toString ();
  }

  public final void setName ( final String name )
  {
    this.name = name;
  }

  public final String getName ()
  {
    return this.name;
  }

  public final void setBorderColor ( final int color )
  {
    this.borderColor = color;
  }

  public final int getBorderColor ()
  {
    return this.borderColor;
  }
}
