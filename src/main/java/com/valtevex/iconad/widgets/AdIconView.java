package com.valtevex.iconad.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtevex.sdk.AlgorSdk;
import com.valtevex.sdk.bean.AdResoucesBean;
import com.valtevex.sdk.view.BaseAdIconView;

import java.util.List;

/**
 * The icon ad's view: the icon's video (BaseAdIconView's player, cover and click layer) in a
 * creative frame, its call to action below. A tap on either opens the interstitial of the ads the
 * icon links to.
 */
public class AdIconView extends BaseAdIconView {
    /** The CTA's colour for each style id. */
    private static final int[] STYLE_COLORS = {0xFF2E7D32, 0xFF1565C0, 0xFFEF6C00, 0xFF6A1B9A};
    // No initialisers: initView runs in the super constructor, before they would.
    private FrameLayout creative;
    private TextView cta_btn;
    private List<AdResoucesBean> data;

    public AdIconView(Context context) {
        super(context);
    }

    @Override
    public void initView(Context mContext) {
        LinearLayout column = new LinearLayout(mContext);
        column.setOrientation(LinearLayout.VERTICAL);
        creative = new FrameLayout(mContext);
        column.addView(creative);
        cta_btn = new TextView(mContext);
        cta_btn.setGravity(Gravity.CENTER);
        cta_btn.setTextColor(Color.WHITE);
        cta_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickVideoView();
            }
        });
        column.addView(cta_btn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(column);
    }

    /** Shows the icon (data's first ad) of placement pid; the rest of data is its interstitial. */
    public void show(String pid, List<AdResoucesBean> data, int styleId) {
        this.pid = pid;
        this.data = data;
        // The icon's video and CTA come from data's first ad only.
        addCustomView(getCustomVideoView(getContext(), data.get(0)));
        setCta_text(data.get(0).getCtabanner().getCta());
        // The CTA's colour comes from STYLE_COLORS, using styleId modulo its length.
        cta_btn.setBackgroundColor(STYLE_COLORS[styleId % STYLE_COLORS.length]);
    }

    @Override
    public void clickVideoView() {
        // Passes the whole of data, icon included, to the interstitial.
        AlgorSdk.ClickToInterstitial(getContext(), pid, data);
    }

    @Override
    public void addCustomView(View view) {
        creative.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCreativeLayoutParams(int width, int height) {
        // Sizes only the creative frame; the CTA keeps its own wrap-content height.
        creative.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    public void setCta_text(String text) {
        cta_btn.setText(text);
    }

    public String getCta_btn_text() {
        return cta_btn.getText().toString();
    }
}
