/*
 * A simple drawing editor that saves a finger drawing into a note's picture. onCreate takes a
 * mutable copy of startPicture, which subclasses override. DrawView paints strokes into that
 * shared bitmap. The Save menu item compresses the bitmap to the "path" extra and reopens the note
 * with the same extras the storage browser sends.
 */
package com.belronor.ireademo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The draw editor on Samsung devices: a finger draws lines on the white abg picture. Save writes
 * the drawing as JPEG to the "path" extra (the note's pic.jpg) and opens read_note_customize for
 * "record_number", which builds the medium copy and thumbnail from it.
 */
public class SPen_Example_SAMMEditor extends Activity {

	private Bitmap picture;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Decoded bitmaps can be immutable and a Canvas needs a mutable one, hence the copy; it
		// must be set before DrawView is built, since the view's Canvas wraps it at construction.
		picture = startPicture().copy(Bitmap.Config.ARGB_8888, true);
		setContentView(new DrawView(this));
	}

	// The picture the canvas starts from.
	protected Bitmap startPicture() {
		return BitmapFactory.decodeStream(getResources().openRawResource(R.raw.abg));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_spen, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.save) {
			// try-with-resources closes the stream even when compress or the write fails.
			try (OutputStream outStream = new FileOutputStream(getIntent().getStringExtra("path"))) {
				// Quality 100 is the highest JPEG setting; the bitmap keeps its own size.
				picture.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			} catch (IOException e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
				// On a failed save the editor stays open with the drawing intact.
				return true;
			}
			Intent pic = new Intent(this, read_note_customize.class);
			pic.putExtra("record_number", getIntent().getStringExtra("record_number"));
			pic.putExtra("picture", "picture");
			pic.putExtra("from", "sdcard");
			startActivity(pic);
			finish();
		}
		// Every item is reported as handled, save or not.
		return true;
	}

	// Shows the picture; each finger stroke is drawn into it when the finger lifts.
	class DrawView extends View {
		/**
		 * The stroke in progress, drawn over the bitmap by onDraw until the finger lifts.
		 */
		private final Path path = new Path();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		/**
		 * Strokes drawn here change picture itself, which is what Save writes out.
		 */
		private final Canvas canvas = new Canvas(picture);

		DrawView(Context context) {
			super(context);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(8);
		}

		@Override
		protected void onDraw(Canvas c) {
			c.drawBitmap(picture, 0, 0, null);
			c.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path.moveTo(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				path.lineTo(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				path.lineTo(event.getX(), event.getY());
				// Committing the stroke into the bitmap before resetting the path keeps earlier
				// strokes once the path is cleared.
				canvas.drawPath(path, paint);
				path.reset();
				break;
			}
			invalidate();
			// Returning true for ACTION_DOWN is what makes the view receive the following MOVE and
			// UP events.
			return true;
		}
	}
}
