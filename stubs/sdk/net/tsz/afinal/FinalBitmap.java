// Replacement for afinal's FinalBitmap, written for this app: loads pictures through xUtils'
// BitmapUtils, with the same loading and failed images.
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

public class FinalBitmap {
	private final BitmapUtils loader;

	private FinalBitmap(Context context) {
		loader = new BitmapUtils(context);
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public void configLoadingImage(int resId) {
		loader.configDefaultLoadingImage(resId);
	}

	public void configLoadfailImage(int resId) {
		loader.configDefaultLoadFailedImage(resId);
	}

	public void display(ImageView view, String url) {
		loader.display(view, url);
	}
}
