package com.cydadex.inspec.wxapi;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.ByteArrayOutputStream;

public class Util {

    /**
     * PNG bytes of bmp, or JPEG bytes when the PNG is over the share thumbnail limit. needRecycle
     * recycles bmp afterwards.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (output.size() > WXMediaMessage.THUMB_LENGTH_LIMIT) {
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, output);
        }
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
