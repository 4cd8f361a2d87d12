/*
 * Stand-in for the photo editor SDK's FeatherActivity, which no registry here serves. It has no
 * editing tools: it writes the picture it is given (the intent's data) to the "output" Uri as the
 * "output-format" at "output-quality" asks, then returns RESULT_OK.
 */
package com.aviary.android.feather.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FeatherActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bitmap picture = BitmapFactory.decodeFile(getIntent().getData().getPath());
		Uri output = getIntent().getParcelableExtra("output");
		int result = RESULT_CANCELED;

		if (picture != null) {
			try (OutputStream outStream = new FileOutputStream(output.getPath())) {
				picture.compress(Bitmap.CompressFormat.valueOf(getIntent().getStringExtra("output-format")),
						getIntent().getIntExtra("output-quality", 100), outStream);
				result = RESULT_OK;
			} catch (IOException e) {
			}
			picture.recycle();
		}
		setResult(result);
		finish();
	}
}
