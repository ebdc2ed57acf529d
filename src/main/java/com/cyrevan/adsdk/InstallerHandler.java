/*
 * Handler that, on any message, unregisters the installer's broadcast receiver from its context
 * and clears the field. A second message then finds null and does nothing.
 */
package com.cyrevan.adsdk;

import android.os.Handler;
import android.os.Message;

import com.cyrevan.sdk.io.AppInstaller;

public final class InstallerHandler extends Handler
{
  private AppInstaller installer;

  public InstallerHandler ( AppInstaller installer )
  {
    super ( );
    this.installer = installer;
  }

  @Override
  public final void handleMessage ( final Message message )
  {
    super.handleMessage ( message );
    if ( this.installer.receiver != null )
    {
      this.installer.context.unregisterReceiver ( this.installer.receiver );
      this.installer.receiver = null;
    }
  }

}
