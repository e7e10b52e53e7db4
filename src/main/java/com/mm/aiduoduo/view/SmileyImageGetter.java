/*
 * Supplies drawables for images in Html-rendered text. Each source is first looked up as a file
 * under the smiley cache directory. If that file is absent or unreadable, the source is fetched
 * through the app's image loader. The loader's completion callback writes the bitmap to the cache
 * path and sizes a BitmapDrawable with ImageZoom against the screen size, using the bitmapDrawable
 * field shared with getDrawable.
 */
package com.mm.aiduoduo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;

import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.AiduoduoAppConst;
import com.mm.aiduoduo.util.ImageHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.IOException;

public class SmileyImageGetter implements Html.ImageGetter {
	private Context context;
	private BitmapDrawable bitmapDrawable = null;
	
	public SmileyImageGetter(Context context) {
		this.context = context;
	}

	@Override
	public Drawable getDrawable(final String source){
		final int w = AiduoduoApp.getScreenWidth();
		final int h = AiduoduoApp.getScreenHeight();
		
		final String cachePath = smileyPath(source);
		// createFromPath returns null when the file is missing or cannot be decoded, which sends
		// the source to the loader branch.
		Drawable d = cachePath != null ? Drawable.createFromPath(cachePath) : null; 
		if(d!=null){
			// Cached images are drawn at a fixed 35 by 35 pixels.
			d.setBounds(0, 0, 35, 35); 
		}
		else {
			bitmapDrawable = null;
			AiduoduoApp.imageLoader.loadImage(source, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
					//将图片保存为一个文件
					if (cachePath != null) {
						ImageHelper.write(bmp, cachePath);
					}
					
					if(bmp!=null && !"".equals(bmp)){
						bitmapDrawable = new BitmapDrawable(bmp);
						ImageZoom iz = new ImageZoom();
						int dw = bmp.getWidth();
						int dh = bmp.getHeight();
						// Width and height are each reduced by 20 before being passed with the
						// screen size. For example, a 100x60 bitmap passes 80 and 40.
						iz.zoomImage(dw - 20, dh - 20, w, h);
						bitmapDrawable.setBounds(0, 0, iz.getWidth(), iz.getHeight());
					}
					else {
						bitmapDrawable.setBounds(0, 0, 0, 0);
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
			d = this.bitmapDrawable;
		}
		return d;
	}

	public static String smileyPath(String source) {
		String base = String.valueOf(AiduoduoAppConst.CACHE_DIR_SMILEY);
		String path = base + "/" + source;
		try {
			String baseDir = new File(base + "/").getCanonicalPath();
			String prefix = baseDir.endsWith(File.separator) ? baseDir : baseDir + File.separator;
			// Canonical paths resolve .. segments, so a source such as ../x that lands outside the
			// cache directory yields null, and no cache file is read or written for it.
			if (new File(path).getCanonicalPath().startsWith(prefix)) {
				return path;
			}
		} catch (IOException e) {
		}
		return null;
	}

}
