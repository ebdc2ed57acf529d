package com.cyrevan.adsdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrevan.sdk.AdActivity;
import com.cyrevan.sdk.AdLoader;

import java.io.UnsupportedEncodingException;

final class AdWebViewClient extends WebViewClient {
	private AdWebView2 adView;

	AdWebViewClient(AdWebView2 paramAdWebView2) {
		this.adView = paramAdWebView2;
	}

	/**
	 * Every path returns true, so the WebView never loads a URL on its own. Ordinary links are
	 * loaded explicitly at the end.
	 */
	final public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
		String mURL;
		if (paramString.startsWith("tel:")) {
			Intent mIntent = new Intent("android.intent.action.DIAL", Uri.parse(paramString));
			this.adView.context.startActivity(mIntent);
		} else {
			// links of the form "<url>#<type>|<name>|<cid>|<id>" start an install
			if (paramString.indexOf("#install") > 0) {
				try {
					// Decoding errors are swallowed and the raw string is kept, so the split below
					// still runs on it.
					byte[] mDecodeURL = URLUtil.decode(paramString.getBytes());
					paramString = new String(mDecodeURL, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				} catch (IllegalArgumentException e) {
				}
				String[] mDecode = paramString.split("#");
				// Example: page#install|App|12|34 gives URL page, type install, name App, cid 12
				// and id 34. Any other number of # or | parts falls through to ordinary loading.
				if (mDecode.length == 2) {
					mURL = mDecode[0];
					String[] mParam = mDecode[1].split("\\|");
					if (mParam.length == 4) {
						int mAction = 1;
						String mType = mParam[0];
						String mName = mParam[1];
						int mCid = 0;
						int mId = 0;
						// the id is only read when the cid could be parsed
						try {
							mCid = Integer.parseInt(mParam[2]);
							try {
								mId = Integer.parseInt(mParam[3]);
							} catch (Exception e) {
							}
						} catch (Exception e) {
						}
		                int mProductType = Constants.adProductType;

						Bundle mBundle = new Bundle();

						mBundle.putString("Name", mName);
						mBundle.putString("Type", mType);
						mBundle.putInt("Cid", mCid);
						mBundle.putInt("Id", mId);
						mBundle.putString("Link", mURL);
						// userdownload is fixed at 1 here, while AdActionRunnable takes it from
						// Constants.
						mBundle.putInt("userdownload", 1);
		                mBundle.putInt("Action", mAction);
		                mBundle.putInt("ProductType",mProductType);

						Intent mIntent = new Intent(this.adView.context.getApplicationContext(), AdActivity.class);
						mIntent.putExtras(mBundle);
						this.adView.context.startActivity(mIntent);

						return true;
					}
				}
			}

			// The fragment is read from the clicked URL when it has a #, otherwise from the page's
			// original URL.
			String mCurURL = this.adView.getOriginalUrl();
			if (paramString.indexOf("#") > 0) {
				mCurURL = paramString;
			}

			// tracking data is passed as "<url>#<adId>|<productId>|<params>"
			if ((mCurURL != null) && (mCurURL.indexOf("#") > 0)) {
				String[] mDecode = mCurURL.split("#");
				if (mDecode.length == 2) {
					String[] mParam = mDecode[1].split("\\|");
					// A parse failure in either number leaves all three view fields unchanged.
					// adId is parsed into a local first, and productId is the first field written.
					if (mParam.length == 3) {
						try {
							int mAdId = Integer.parseInt(mParam[0]);
							this.adView.productId = Integer.parseInt(mParam[1]);
							this.adView.adId = mAdId;
							this.adView.clickParams = mParam[2];
						} catch (Exception e) {
						}
					}
				}
			}

			if ((this.adView.adId > 0) && (this.adView.productId > 0)) {
				// clickCount keeps growing for the view's lifetime. The report appends the count
				// and the clicked URL encoded by ByteEncoder, as in params&clicknum=2&url=....
				this.adView.clickCount += 1;
				byte[] mParams = paramString.getBytes();
				String mClickParams = this.adView.clickParams + "&clicknum=" + this.adView.clickCount + "&url=" + ByteEncoder.encode(mParams, 0, mParams.length);

				AdLoader.getInstance().report(4, mClickParams, this.adView.adId, this.adView.productId, 0);
			}

			paramWebView.loadUrl(paramString);
		}
		return true;
	}
}
