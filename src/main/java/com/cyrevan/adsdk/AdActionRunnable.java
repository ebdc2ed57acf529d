package com.cyrevan.adsdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;

import com.cyrevan.sdk.AdActivity;
import com.cyrevan.sdk.AdLoader;

public final class AdActionRunnable
  implements Runnable
{
  private AdLoader loader;
  private final AdInfo ad;

  public AdActionRunnable(AdLoader paramAdLoader, AdInfo paramAdInfo)
  {
    this.loader = paramAdLoader;
    this.ad = paramAdInfo;
  }

  final public void run()
  {
    // A null ad does nothing: no link is resolved and no activity is started.
    if (this.ad == null)
      return;
    String mType = ad.getType();
    String mLink = AdLoader.resolveLink(this.loader, this.ad.getLink(), mType, this.ad.getCid(), this.ad.getId());

    int mCid = ad.getCid();
    int mId = ad.getId();
    String mName = ad.getName();

    // The placeholders are replaced in the resolved link. For example, with id 7 and cid 3, a link
    // ending in a=#adid&c=#cid becomes a=7&c=3.
    mLink = mLink.replace("#adid", Integer.toString(this.ad.getId())).replace("#cid", Integer.toString(this.ad.getCid()));

    // only the types shown in AdActivity carry a bundle
    Bundle mBundle = null;
    if ((mType.equals("open")) || (mType.equals("regist")) || (mType.equals("install"))) {
        mBundle = new Bundle();
        mBundle.putString("Name", mName);
        mBundle.putString("Type", mType);
        mBundle.putInt("Cid", mCid);
        mBundle.putInt("Id", mId);
        mBundle.putString("Link", mLink);
        mBundle.putInt("ProductType",Constants.adProductType);
    }
      
    // Open and regist start AdActivity the same way with Action 0. Install uses Action 1 and also
    // adds userdownload from Constants.
    if (mType.equals("open")) {
        Intent mIntent = new Intent(this.loader.context.getApplicationContext(), AdActivity.class);
        mBundle.putInt("Action", 0);
        mIntent.putExtras(mBundle);
        this.loader.context.startActivity(mIntent);
    } else if (mType.equals("regist")) {
        Intent mIntent = new Intent(this.loader.context.getApplicationContext(), AdActivity.class);
        mBundle.putInt("Action", 0);
        mIntent.putExtras(mBundle);
        this.loader.context.startActivity(mIntent);
    } else if (mType.equals("install")) {
        mBundle.putInt("userdownload", Constants.userDownload);
        Intent mIntent = new Intent(this.loader.context.getApplicationContext(), AdActivity.class);
        mBundle.putInt("Action", 1);
        mIntent.putExtras(mBundle);
        this.loader.context.startActivity(mIntent);
    } else if (mType.equals("call")) {
        // For call ads the number is the ad's raw link, not the resolved one. A number that fails
        // isGlobalPhoneNumber starts nothing.
        String mNumber = this.ad.getLink();
        if (PhoneNumberUtils.isGlobalPhoneNumber(mNumber)) {
            Intent mIntent;
            // callDirectly chooses the intent. CALL places the call at once, while DIAL only fills
            // the dialer with the number.
            if (!this.loader.options.callDirectly) {
                mIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + mNumber));
            } else {
                mIntent = new Intent("android.intent.action.CALL", Uri.parse("tel://" + mNumber));
            }
            this.loader.context.startActivity(mIntent);
        }
    }
    if (AdLoader.getListener(this.loader) != null)
      AdLoader.getListener(this.loader);
  }
}
