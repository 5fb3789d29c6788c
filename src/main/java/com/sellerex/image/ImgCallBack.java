/*
 * Callback that hands a loaded bitmap back together with its target ImageView.
 */
package com.sellerex.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
	public void resultImgCall(ImageView imgView, Bitmap bitmap);
	
}
