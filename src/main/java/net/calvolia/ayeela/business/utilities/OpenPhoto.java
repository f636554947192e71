package net.calvolia.ayeela.business.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import net.calvolia.ayeela.R;
import net.calvolia.ayeela.business.glideModule.GlideApp;

/**
 * Shows a photo full size in a popup over the anchor's window: the bitmap when one is given, else
 * the image at url. The layout's close view dismisses it.
 */
public class OpenPhoto {

    public OpenPhoto(Context context, int layout, View anchor, String url, Bitmap bitmap) {
        View view = LayoutInflater.from(context).inflate(layout, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        ImageView photo = view.findViewById(R.id.photo);
        if (bitmap != null) {
            photo.setImageBitmap(bitmap);
        } else {
            GlideApp.with(context).load(url).fitCenter().into(photo);
        }
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
