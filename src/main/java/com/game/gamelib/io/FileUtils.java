/*
 * Reads and copies files packed in the app's assets through the current Unity activity's
 * AssetManager. ReadAssetFileBytes loads one asset into memory. CopyAssets copies an asset
 * directory tree to the file system recursively. CopyAssetsSync runs that copy on a new thread and
 * then calls its callback on that same thread. IO errors are only printed, never thrown to the
 * caller.
 */
package com.game.gamelib.io;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils
{

    /**
     * Returns null if the asset cannot be opened or read. Otherwise it returns the whole asset as
     * one array, collected in 1024-byte chunks.
     */
    public static byte[] ReadAssetFileBytes(String filename)
    {
        Activity l_activity = UnityPlayer.currentActivity;
        byte[] l_bytes = null;
        try
        {
            byte[] l_buffer = new byte[1024];
            InputStream inputStream = l_activity.getAssets().open(filename);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int read;
            while ((read = inputStream.read(l_buffer)) > 0)
            {
                outputStream.write(l_buffer, 0, read);
            }
            outputStream.close();
            inputStream.close();

            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns
            // everything written before the close.
            l_bytes = outputStream.toByteArray();

        } catch (IOException e)
        {
            e.printStackTrace();
        }

        return l_bytes;
    }

    /**
     * A path whose listing has entries is treated as a directory. An empty listing is treated as a
     * file, so an empty asset directory goes to the file branch, where open fails and the catch
     * prints the error.
     */
    public static void CopyAssets(String oldPath, String newPath)
    {
        Activity l_activity = UnityPlayer.currentActivity;
        try
        {
            String[] fileNames = l_activity.getAssets().list(oldPath);
            if (fileNames.length > 0)//如果是目录
            {
                File file = new File(newPath);
                file.mkdirs();//如果文件夹不存在，则递归
                for (String fileName : fileNames)
                {
                    // Example: if "cfg" holds "Data/a.png", then CopyAssets("cfg", "out") recurses
                    // to ("cfg/Data", "out/Data") and then to ("cfg/Data/a.png",
                    // "out/Data/a.png").
                    CopyAssets(oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else //如果是文件
            {
                // try-with-resources closes both streams even when a read or write throws.
                // FileOutputStream truncates an existing destination file, so it is overwritten.
                try (InputStream is = l_activity.getAssets().open(oldPath);
                     FileOutputStream fos = new FileOutputStream(new File(newPath)))
                {
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1)//循环从输入流读取 buffer字节
                    {
                        fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                    }
                    fos.flush();//刷新缓冲区
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once. callback runs on the worker thread, not the UI thread, and it runs even if
     * the copy failed, because CopyAssets catches its own exceptions.
     */
    public static void CopyAssetsSync(final String oldPath, final String newPath, final Runnable callback)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                CopyAssets(oldPath, newPath);
                callback.run();
            }
        }).start();
    }
}
