/*
 * Shows a full-screen splash image over the Unity player view and removes it later. onCreate
 * stores the player and calls OpenSplash, which decodes an asset image into an ImageView added to
 * the player. CloseSplash removes that view and recycles the bitmap. A lazily created shared
 * instance holds this state. Destroy only drops the static reference, so the splash must be closed
 * first, as AndroidUtils.CloseSplash does.
 */
package com.game.gamelib.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;

import java.io.InputStream;

public class SplashMgr
{
    /**
     * OpenSplash does nothing while this is set, so repeated calls add at most one view.
     */
    private ImageView m_splashView = null;
    private Bitmap m_splashBmp = null;

    UnityPlayer m_unityPlayer;
    private static SplashMgr mInstance = null;

    public static SplashMgr self()
    {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (mInstance == null)
        {
            synchronized (SplashMgr.class)
            {
                if (mInstance == null)
                {
                    mInstance = new SplashMgr();
                }
            }
        }
        return mInstance;
    }

    public static boolean HasInstance()
    {
        if (mInstance == null)
            return false;
        return true;
    }

    public void Destroy()
    {
        // Only the static reference is cleared, and the view and bitmap are left as they are. The
        // next self() call builds a new instance with no player stored.
        mInstance = null;
    }

    /**
     * Must run before OpenSplash or CloseSplash, because both add or remove views through the
     * player stored here.
     */
    public void onCreate(UnityPlayer player, Bundle savedInstanceState)
    {
        m_unityPlayer = player;
        OpenSplash();
    }

    public void OpenSplash()
    {
        try
        {
            if (m_splashView == null)
            {
                // If the asset is missing, open throws, the catch below prints it, and no view is
                // added.
                InputStream is = UnityPlayer.currentActivity.getAssets().open("bin/Data/splash.png");
                if (is != null)
                {
                    m_splashView = new ImageView(UnityPlayer.currentActivity);
                    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    m_splashView.setLayoutParams(params);
                    // The white shows while the bitmap decodes.
                    m_splashView.setBackgroundColor(Color.WHITE);
                    m_splashView.setScaleType(ImageView.ScaleType.CENTER); //不缩放，居中
                    // The view is added before decoding. If decodeStream returns null, the white
                    // view stays up with no image until CloseSplash.
                    m_unityPlayer.addView(m_splashView);

                    m_splashBmp = BitmapFactory.decodeStream(is);
                    is.close();

                    m_splashView.setImageBitmap(m_splashBmp);
                    // The scale type changes from CENTER to CENTER_CROP once the image is set. The
                    // bitmap is then scaled to cover the whole player, and its overflow is cropped
                    // evenly on both sides.
                    m_splashView.setScaleType(ImageView.ScaleType.CENTER_CROP); //图片缩放，裁剪，居中
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * A second call finds both fields null and does nothing.
     */
    public void CloseSplash()
    {

        try
        {
            if (m_splashView != null)
            {
                m_unityPlayer.removeView(m_splashView);
                m_splashView = null;
            }
            if (m_splashBmp != null)
            {
                // The bitmap is recycled only after the view is detached, so nothing on screen
                // still draws its freed pixels.
                m_splashBmp.recycle();
                m_splashBmp = null;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
