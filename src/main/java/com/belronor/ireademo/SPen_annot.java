/*
 * Opens the drawing editor on an existing picture: startPicture decodes the "path" file and scales
 * it to the spen_w by spen_h extras, which must be integer strings.
 */
package com.belronor.ireademo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The annotation editor: as the draw editor, but the canvas starts from the picture at "path",
 * scaled to spen_w x spen_h.
 */
public class SPen_annot extends SPen_Example_SAMMEditor {

	@Override
	protected Bitmap startPicture() {
		return Bitmap.createScaledBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")),
				Integer.parseInt(getIntent().getStringExtra("spen_w")),
				Integer.parseInt(getIntent().getStringExtra("spen_h")), true);
	}
}
