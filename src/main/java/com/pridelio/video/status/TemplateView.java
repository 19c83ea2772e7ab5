/*
 * A frame that inflates the native_template layout and fills it from a UnifiedNativeAd.
 * setNativeAd writes the headline, body and call to action, and sets the icon when the ad has one.
 * It then registers each view with the UnifiedNativeAdView and attaches the ad last.
 */
package com.pridelio.video.status;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.status.video.radheradhestatus.R;

public class TemplateView extends FrameLayout {

    private UnifiedNativeAdView nativeAdView;
    private TextView headline;
    private TextView body;
    private Button callToAction;
    private ImageView icon;

    /**
     * Only this two-argument constructor exists, which is the one layout inflation calls.
     */
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.native_template, this);
        nativeAdView = findViewById(R.id.native_ad_view);
        headline = findViewById(R.id.ad_headline);
        body = findViewById(R.id.ad_body);
        callToAction = findViewById(R.id.ad_call_to_action);
        icon = findViewById(R.id.ad_icon);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        callToAction.setText(nativeAd.getCallToAction());
        // Without an icon, the view keeps whatever drawable it showed before.
        if (nativeAd.getIcon() != null) {
            icon.setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        nativeAdView.setHeadlineView(headline);
        nativeAdView.setBodyView(body);
        nativeAdView.setCallToActionView(callToAction);
        nativeAdView.setIconView(icon);
        // The ad is attached after the asset views are registered, so the ad view knows which
        // views show which asset.
        nativeAdView.setNativeAd(nativeAd);
    }
}
