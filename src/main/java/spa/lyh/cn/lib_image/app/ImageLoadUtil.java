/*
 * Loads a URL or path into an ImageView through Glide, skipping a dead context and clearing the
 * view for an empty URL.
 */
package spa.lyh.cn.lib_image.app;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/** Loads a URL or local path into an ImageView with Glide; an empty one clears the view. */
public class ImageLoadUtil {

    public static void displayImage(Context context, String url, ImageView imageView) {
        displayImage(context, url, imageView, new RequestOptions());
    }

    public static void displayImage(Context context, String url, ImageView imageView, RequestOptions options) {
        // && binds tighter than ||, so the finishing and destroyed checks run only when the
        // context is an Activity; any other non-null Context goes on.
        if (context == null || context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        if (url == null || url.isEmpty()) {
            // Clearing cancels any pending Glide load for this view, so a late reply cannot put an
            // old image back.
            Glide.with(context).clear(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
