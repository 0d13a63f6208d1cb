/*
 * Shows a cropped image as a draggable foreground over a blurred copy of the same image, lets the
 * user adjust brightness, scale and rotation, then flattens both layers into a PNG in the gallery.
 * The source is either the first image passed in the intent or a bitmap taken from
 * CropImageActivity. On first layout, loadImage snapshots the crop view into editBitmap and
 * centres it on the preview through its image matrix. The seek bars, rotate button and drag
 * gesture each change that matrix and then recompute imageRect, which the other handlers read for
 * pivots, bounds and hit tests. mixBitmap snapshots both views, composes them and calls
 * saveBitmap2file, which switches the screen to the share and rate layout.
 */
package com.zendalia.magiclockscreenmaster.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.deb.jump.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zendalia.magiclockscreenmaster.HjApplication;
import com.zendalia.magiclockscreenmaster.utils.CommonInfoProducer;
import com.zendalia.magiclockscreenmaster.utils.DebugLog;
import com.zendalia.magiclockscreenmaster.utils.DisplayUtils;
import com.zendalia.magiclockscreenmaster.weight.HjImageView;
import com.soundcloud.android.crop.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.devio.takephoto.model.TImage;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HjResultActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	private static String logTag = HjResultActivity.class.getSimpleName();
	/**
	 * Static, so it is shared by every instance; loadImage and setNetCropBitmap assign it and
	 * onDestroy recycles it.
	 */
	private static Bitmap netCropBitmap;

	private ImageView backgroundImage;
	private RelativeLayout normalLayout;
	private RelativeLayout customLayout;
	private HjImageView cropView;
	private ImageView previewImage;
	/**
	 * Mutable snapshot of the crop view, taken once on first layout; every matrix change maps its
	 * bounds to refresh imageRect.
	 */
	private Bitmap editBitmap;

	private RelativeLayout titleLayout;
	private RelativeLayout editFrame;
	private ImageView brightnessButton;
	private ImageView scaleButton;
	private RelativeLayout voiceButtonLayout;

	private ImageView closeButton;
	private ImageView customButton;
	private ImageView mixButton;
	private ImageView rotateButton;
	private SeekBar brightnessSeekBar;
	private SeekBar scaleSeekBar;

	private int mode = 1;
	/**
	 * Reused scratch values: first the crop view size, then each scale change overwrites them with
	 * imageRect's current size.
	 */
	private int imageWidth = 0;
	private int imageHeight = 0;
	/**
	 * Size of the background view, read on first layout; it bounds dragging, sets the fit scale
	 * and sizes the saved bitmap.
	 */
	private int viewWidth = 0;
	private int viewHeight = 0;

	/**
	 * Axis-aligned bounds of the displayed foreground in preview coordinates, recomputed after
	 * every matrix change.
	 */
	private RectF imageRect = new RectF();
	/**
	 * The layout listener is never removed and runs on every layout pass, so this flag limits the
	 * snapshot and centring to the first pass.
	 */
	private boolean matrixInitialized = false;

	private boolean mixing = false;

	/**
	 * Last non-zero value of each seek bar, restored whenever that bar is shown again.
	 */
	private int brightnessProgress = 50;
	private int scaleProgress = 70;

	// path of the last saved image
	private String savedImagePath;

	private ImageView savedImage;
	private ImageView notNowButton;
	private LinearLayout shareLayout;
	private LinearLayout rateLayout;
	private LinearLayout shareOnlyLayout;

	ArrayList<TImage> images;
	/**
	 * 2 selects the intent's image list as the source; any other value selects the
	 * CropImageActivity bitmap.
	 */
	private int imageType;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(com.qipai.bananak9qipai.R.layout.hj_result_layout);
		voiceButtonLayout = findViewById(R.id.search_voice_btn);
		com.soundcloud.android.a_2.a(voiceButtonLayout, this);
		backgroundImage = findViewById(R.id.image);
		cropView = findViewById(R.id.parentPanel);
		previewImage = findViewById(R.id.percent);
		titleLayout = findViewById(R.id.showTitle);
		editFrame = findViewById(R.id.search_edit_frame);
		brightnessButton = findViewById(R.id.select_dialog_listview);
		scaleButton = findViewById(R.id.spacer);
		brightnessSeekBar = findViewById(R.id.notification_main_column_container);
		scaleSeekBar = findViewById(R.id.spread);
		closeButton = findViewById(R.id.search_close_btn);
		customButton = findViewById(R.id.showCustom);
		mixButton = findViewById(R.id.search_src_text);
		rotateButton = findViewById(R.id.search_go_btn);
		customLayout = findViewById(R.id.none);
		normalLayout = findViewById(R.id.normal);
		savedImage = normalLayout.findViewById(R.id.packed);
		notNowButton = normalLayout.findViewById(R.id.never);
		shareLayout = normalLayout.findViewById(R.id.notification_background);
		rateLayout = normalLayout.findViewById(R.id.middle);
		DebugLog.logDebug(logTag, CommonInfoProducer.getInstance(this).getChannelId() + "--"
				+ (!CommonInfoProducer.getInstance(this).getChannelId().equals("77777")));
		// When the channel id differs from this value, the separate share and rate entries are
		// hidden and the single share entry is shown and wired to onClick.
		if (!CommonInfoProducer.getInstance(this).getChannelId().equals("77777a")) {
			shareOnlyLayout = normalLayout.findViewById(R.id.notification_main_column);
			shareOnlyLayout.setOnClickListener(this);
			rateLayout.setVisibility(View.GONE);
			shareLayout.setVisibility(View.GONE);
			shareOnlyLayout.setVisibility(View.VISIBLE);
		}

		notNowButton.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		rateLayout.setOnClickListener(this);

		brightnessButton.setOnClickListener(this);
		scaleButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		customButton.setOnClickListener(this);
		mixButton.setOnClickListener(this);
		rotateButton.setOnClickListener(this);
		customLayout.setOnClickListener(this);
		previewImage.setOnTouchListener(this);
		// Must be read before loadImage, which reads images when the type is 2.
		imageType = getIntent().getIntExtra("image_type", 1);
		if (imageType == 2) {
			images = (ArrayList<TImage>) getIntent().getSerializableExtra("images");
		}
		loadImage();
		brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
				// Progress 0 is skipped, so the last filter stays. Each RGB channel is multiplied
				// by progress/128: 128 leaves colours unchanged, and the default 50 gives about
				// 0.39, darkening the blurred background.
				if (i != 0) {
					brightnessProgress = i;
					float brightness = seekBar.getProgress() / 128f;
					ColorMatrix colorMatrix = new ColorMatrix();
					colorMatrix.setScale(brightness, brightness, brightness, 1f);
					ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
					backgroundImage.setColorFilter(colorMatrixColorFilter);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		scaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

				if (i != 0) {
					scaleProgress = i;
					// Works on a copy of the current image matrix so the new scale composes with
					// earlier drags and rotations.
					Matrix matrix = new Matrix();
					matrix.set(previewImage.getImageMatrix());
					imageWidth = (int) (imageRect.right - imageRect.left);
					imageHeight = (int) (imageRect.bottom - imageRect.top);
					float scaleWidth = viewWidth * 1.0f / imageWidth * 1.0f;
					float scaleHeight = viewHeight * 1.0f / imageHeight * 1.0f;
					// The fit scale is the smaller ratio, so the image fits inside the view;
					// multiplying by progress/100 aims at that percentage of the fitted size.
					// Example: view 1080 wide, image 540 wide gives 2.0, and at progress 70 it
					// becomes 1.4, so the width becomes 756, 70% of 1080.
					float scale = scaleWidth <= scaleHeight ? scaleWidth : scaleHeight;
					scale = scale * i / 100.0f;
					float scalePxX, scalePxY;
					if (scale >= 0) {
						// The pivot sits on the edge that growth would push past the view, so the
						// image grows away from it; otherwise it is the image centre. Example:
						// left 100, width 540, scale 1.4 gives 100 − 216 ≤ 0, so the pivot is the
						// left edge.
						if (imageRect.left - imageWidth * (scale - 1) <= 0) {
							scalePxX = imageRect.left;
						} else if (imageRect.right + imageWidth * (scale - 1) >= viewWidth) {
							scalePxX = imageRect.right;
						} else {
							scalePxX = imageRect.left + imageWidth / 2;
						}

						if (imageRect.top - imageHeight * (scale - 1) <= 0) {
							scalePxY = imageRect.top;
						} else if (imageRect.bottom + imageHeight * (scale - 1) >= viewHeight) {
							scalePxY = imageRect.bottom;
						} else {
							scalePxY = imageRect.top + imageHeight / 2;
						}
					} else {
						scalePxX = imageRect.left + imageWidth / 2;
						scalePxY = imageRect.top + imageHeight / 2;
					}
					// Because the fit scale is taken from the current size, repeated changes do
					// not compound: from width 756, progress 50 gives 1080/756 × 0.5 ≈ 0.714, back
					// to width 540.
					matrix.postScale(scale, scale, scalePxX, scalePxY);
					previewImage.setImageMatrix(matrix);
					// Maps the bitmap's full bounds through the new matrix so imageRect matches
					// what is on screen.
					imageRect.set(0, 0, editBitmap.getWidth(), editBitmap.getHeight());
					matrix.mapRect(imageRect);
					Log.d(logTag, imageRect.left + "--" + imageRect.top + "--" + imageRect.right + "--" + imageRect.bottom);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
	}

	/**
	 * Sets the blurred background, loads the foreground source again and waits for layout before
	 * taking sizes. With no source bitmap no listener is added, and viewWidth and viewHeight stay
	 * 0.
	 */
	private void loadImage() {
		backgroundImage.setImageBitmap(loadScaledBitmap());
		Bitmap cropBitmap;
		if (imageType == 2) {
			cropBitmap = BitmapFactory.decodeFile(new File(images.get(0).getOriginalPath()).getAbsolutePath());
		} else {
			netCropBitmap = CropImageActivity.getNetCropBitmap();
			cropBitmap = netCropBitmap;
		}
		if (cropBitmap != null) {
			// Passes MainActivity's static bitmap and the loaded source to the crop view; the
			// snapshot below captures what it draws.
			cropView.setImageAndMask(MainActivity.mCropBitmap, cropBitmap);
			cropView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (!matrixInitialized) {
						Matrix matrix = new Matrix();
						cropView.active = true;
						cropView.setDrawingCacheEnabled(true);
						Bitmap bitmap = cropView.getDrawingCache();
						// The cache is copied while caching is on, so editBitmap is a separate
						// mutable bitmap that does not depend on the view's cache.
						editBitmap = bitmap.copy(bitmap.getConfig(), true);
						cropView.setDrawingCacheEnabled(false);
						previewImage.setImageBitmap(editBitmap);
						imageWidth = cropView.getWidth();
						imageHeight = cropView.getHeight();
						viewWidth = backgroundImage.getWidth();
						viewHeight = backgroundImage.getHeight();

						matrix.set(previewImage.getImageMatrix());
						// Integer halves of the size difference centre the snapshot. Example: view
						// 1080×1920 and crop view 800×800 give a shift of 140, 560 and imageRect
						// 140,560–940,1360.
						matrix.postTranslate((viewWidth - imageWidth) / 2, (viewHeight - imageHeight) / 2);
						previewImage.setImageMatrix(matrix);
						imageRect.set(0, 0, editBitmap.getWidth(), editBitmap.getHeight());
						matrix.mapRect(imageRect);
						Log.d(logTag, imageRect.left + "--" + imageRect.top + "--" + imageRect.right + "--" + imageRect.bottom);
						matrixInitialized = true;
					}


				}
			});
		}
	}

	/**
	 * Decodes the same source as loadImage on its own, then blurs it with radius 10; when there is
	 * no source it returns null.
	 */
	private Bitmap loadScaledBitmap() {
		Bitmap cropBitmap;
		if (imageType == 2) {
			cropBitmap = BitmapFactory.decodeFile(new File(images.get(0).getOriginalPath()).getAbsolutePath());
		} else {
			cropBitmap = CropImageActivity.getNetCropBitmap();
		}

		if (cropBitmap != null) {
			return BitmapBlur.blurBitmap(cropBitmap, 10);
		} else {
			return cropBitmap;
		}
	}

	private void hideSeekBars() {
		brightnessSeekBar.setVisibility(View.GONE);
		scaleSeekBar.setVisibility(View.GONE);
	}

	/**
	 * A null argument is ignored, so an earlier bitmap is kept.
	 */
	public static void setNetCropBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			netCropBitmap = bitmap;
		}
	}

	public void mixBitmap() {
		// The guard is cleared once the save has ended, so repeated taps don't start overlapping
		// saves and a failed save can be tried again.
		if (mixing) {
			Toast.makeText(HjResultActivity.this, getResources().getString(com.qipai.bananak9qipai.R.string.hj_saving), Toast.LENGTH_SHORT).show();
		} else {
			mixing = true;

			// Each view's drawing cache is copied before caching is turned off, giving bitmaps
			// that outlive the cache.
			previewImage.setDrawingCacheEnabled(true);
			Bitmap foreground = previewImage.getDrawingCache();
			foreground = foreground.copy(foreground.getConfig(), true);
			previewImage.setDrawingCacheEnabled(false);

			backgroundImage.setDrawingCacheEnabled(true);
			Bitmap background = backgroundImage.getDrawingCache();
			background = background.copy(background.getConfig(), true);
			backgroundImage.setDrawingCacheEnabled(false);
			Bitmap target;
			// Relies on viewWidth and viewHeight from the first layout pass. The background is
			// drawn first and the preview over it, both at the origin, because the preview already
			// carries the user's transforms.
			target = Bitmap.createBitmap(viewWidth, viewHeight, background.getConfig());
			Canvas canvas = new Canvas(target);
			canvas.drawBitmap(background, 0, 0, null);
			canvas.drawBitmap(foreground, 0, 0, null);

			Bundle bundle = new Bundle();
			bundle.putString("WallpaperSave", "");
			FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
			// The event name comes from getAppCuid; the bundle key marks this event as a save.
			analytics.logEvent(CommonInfoProducer.getInstance(this).getAppCuid(), bundle);
			if (saveBitmap2file(target)) {
				Toast.makeText(HjResultActivity.this, getResources().getString(com.qipai.bananak9qipai.R.string.hj_saved), Toast.LENGTH_SHORT).show();
			}
			mixing = false;
		}
	}

	/**
	 * Writes the bitmap to a millisecond-timestamped PNG, registers it with the media store and
	 * scanner, then switches to the result layout. It returns false only if creating or writing
	 * the stream throws; the boolean from compress is not checked.
	 */
	public boolean saveBitmap2file(Bitmap bmp) {
		String dateTaken = System.currentTimeMillis() + "";
		// Builds DCIM/Camera under external storage; the directory is not created here, so opening
		// the stream fails if it is absent.
		String galleryPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;

		Log.d(logTag, "galleryPath :" + galleryPath);
		String filename = null;
		File file = null;
		FileOutputStream fos = null;
		try {
			file = new File(galleryPath, dateTaken + ".png");
			filename = file.toString();

			Log.d(logTag, "fileName :" + filename);
			// Recorded before the write; a failed write returns false before the result layout
			// with the share actions shows.
			savedImagePath = filename;
			fos = new FileOutputStream(filename);

			if (null != fos) {
				// PNG is lossless, so the quality value 90 has no effect on the output.
				bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Runs only after the write succeeded; the file path is passed as the media store entry's
		// title.
		MediaStore.Images.Media.insertImage(getContentResolver(), bmp, filename, null);
		// notify to system:load the new saved  file!
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		sendBroadcast(intent);

		// Hides the editing controls and the preview and shows the layout with the saved thumbnail
		// and its actions.
		normalLayout.setVisibility(View.VISIBLE);
		titleLayout.setVisibility(View.GONE);
		editFrame.setVisibility(View.GONE);
		previewImage.setVisibility(View.GONE);
		hideSeekBars();

		// Thumbnail options: corners rounded by 7 dp, cropped to fit, with a placeholder until the
		// file loads.
		ImageOptions imageOptions = new ImageOptions.Builder().setRadius(DisplayUtils.dpToPx(7)).setCrop(true)
				.setLoadingDrawable(HjApplication.getMyContext().getResources().getDrawable(com.qipai.bananak9qipai.R.drawable.hj_placeholder)).build();
		x.image().bind(savedImage, filename, imageOptions);


		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.select_dialog_listview:
				// Toggles this bar; showing it hides the other bar so at most one is visible. Both
				// branches leave the other buttons unselected.
				if (brightnessSeekBar.isShown()) {
					brightnessSeekBar.setVisibility(View.GONE);
					brightnessButton.setSelected(false);
				} else {
					brightnessSeekBar.setVisibility(View.VISIBLE);
					scaleSeekBar.setVisibility(View.GONE);
					// Restoring the stored value puts the bar back where the user left it before
					// any further change.
					brightnessSeekBar.setProgress(brightnessProgress);
					brightnessButton.setSelected(true);
				}
				scaleButton.setSelected(false);
				rotateButton.setSelected(false);
				break;
			case R.id.spacer:
				if (scaleSeekBar.isShown()) {
					scaleSeekBar.setVisibility(View.GONE);
					scaleButton.setSelected(false);
				} else {
					scaleSeekBar.setVisibility(View.VISIBLE);
					brightnessSeekBar.setVisibility(View.GONE);
					scaleSeekBar.setProgress(scaleProgress);
					scaleButton.setSelected(true);
				}
				brightnessButton.setSelected(false);
				rotateButton.setSelected(false);
				break;
			case R.id.showCustom:
				// Hides the editing chrome when it is showing and shows the custom layout; tapping
				// that layout (case none) restores the chrome.
				if (titleLayout.isShown()) {
					titleLayout.setVisibility(View.GONE);
					editFrame.setVisibility(View.GONE);
					hideSeekBars();
				}
				customLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.search_src_text:
				// save the mixed image
				mixBitmap();
				break;
			case R.id.search_go_btn:
				rotateButton.setSelected(true);
				brightnessButton.setSelected(false);
				scaleButton.setSelected(false);
				Matrix matrix = new Matrix();
				Log.d(logTag, imageRect.left + "--" + imageRect.top + "--" + imageRect.right + "--" + imageRect.bottom);
				// The pivot is imageRect's centre, so the image turns in place.
				float px = imageRect.left + (imageRect.right - imageRect.left) / 2;
				float py = imageRect.top + (imageRect.bottom - imageRect.top) / 2;
				matrix.set(previewImage.getImageMatrix());
				// A positive angle turns clockwise. Example: bounds 0,0–600,400 with centre
				// 300,200 become 100,−100–500,500, swapping width and height.
				matrix.postRotate(90, px, py);
				previewImage.setImageMatrix(matrix);
				imageRect.set(0, 0, editBitmap.getWidth(), editBitmap.getHeight());
				matrix.mapRect(imageRect);
				DebugLog.logDebug(logTag, imageRect.left + "--" + imageRect.top + "--" + imageRect.right + "--" + imageRect.bottom);
				hideSeekBars();
				break;
			case R.id.search_close_btn:
				finish();
				break;
			case R.id.none:
				if (customLayout.isShown()) {
					titleLayout.setVisibility(View.VISIBLE);
					editFrame.setVisibility(View.VISIBLE);
					customLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.middle:
				rateNow(this);
				break;
			case R.id.never:
				finish();
				break;
			case R.id.notification_background:
				if (savedImagePath != null) {
					shareImg(savedImagePath);

				}
				break;
			case R.id.notification_main_column:
				if (savedImagePath != null) {
					shareImg(savedImagePath);
				}
				break;
			default:
				break;
		}
	}

	private float downX;
	private float downY;

	/**
	 * 1 while a drag that began inside the image is active, 0 otherwise.
	 */
	private int dragState = 0;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				// Dragging starts only if the press lands inside the image. Coordinates are taken
				// relative to the preview, the same space as imageRect.
				if (imageRect.contains(downX, downY)) {
					DebugLog.logDebug(logTag, imageRect.left + "--" + imageRect.top + "--" + imageRect.right + "--" + imageRect.bottom);
					dragState = 1;
				}
				DebugLog.logDebug(logTag, "ACTION_DOWN :" + downX + "--" + downY);
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragState == 1) {
					float dx = event.getX() - downX;
					float dy = event.getY() - downY;
					// Each delta is clamped so the image stays inside the view: with left at 10
					// and dx −30, dx becomes −10 and left lands on 0. The right and bottom checks
					// run last, so they win when the image is larger than the view.
					if (imageRect.left + dx <= 0) {
						dx = -imageRect.left;
					}
					if (imageRect.top + dy <= 0) {
						dy = -imageRect.top;
					}
					if (imageRect.right + dx >= viewWidth) {
						dx = viewWidth - imageRect.right;
					}
					if (imageRect.bottom + dy >= viewHeight) {
						dy = viewHeight - imageRect.bottom;
					}
					Matrix matrix = new Matrix();
					matrix.set(previewImage.getImageMatrix());
					matrix.postTranslate(dx, dy);
					previewImage.setImageMatrix(matrix);
					imageRect.set(0, 0, editBitmap.getWidth(), editBitmap.getHeight());
					matrix.mapRect(imageRect);
					DebugLog.logDebug(logTag, imageRect.left + "--" + imageRect.top + "--" + imageRect.right + "--" + imageRect.bottom);
					// The reference point moves with every event, so each move applies only the
					// distance since the previous event.
					downX = event.getX();
					downY = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				DebugLog.logDebug(logTag, "ACTION_UP");
				dragState = 0;
				// downX and downY hold the last touch point; releasing outside the image deselects
				// all tool buttons and hides both bars.
				if (!imageRect.contains(downX, downY)) {
					scaleButton.setSelected(false);
					brightnessButton.setSelected(false);
					rotateButton.setSelected(false);
					hideSeekBars();
				}
				break;
		}
		// Returning true consumes ACTION_DOWN, which is needed to keep receiving the move and up
		// events of the same gesture.
		return true;
	}


	/**
	 * Opens the app's store page with the intent restricted to the store package, in a new task.
	 */
	public void rateNow(Context context) {
		try {
			Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.wallpaper"));
			rateIntent.setPackage("com.android.vending");
			rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(rateIntent);
		} catch (Exception e) {
			// If that launch throws, for example because the store app is absent, the same page is
			// opened with an unrestricted view intent.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.wallpaper")));
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}





	// share screenshot

	public void shareImg(String filepath) {
		Uri uri = null;
		// From Android N on, file URIs passed to other apps throw, so a FileProvider content URI
		// is used; the authority must match the provider declared in the manifest.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(HjResultActivity.this, "com.qipai.bananak9qipai.fileprovider", new File(filepath));
		} else {
			uri = Uri.fromFile(new File(filepath));

		}
		Intent share = new Intent(Intent.ACTION_SEND);
		//把文件插入到Intent中
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_STREAM, uri);
		// Lets the chosen app read the content URI without holding storage permission.
		share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(share, "分享"));

		Bundle bundle = new Bundle();
		bundle.putString("WallpaperShare", "");
		FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
		analytics.logEvent(CommonInfoProducer.getInstance(this).getAppCuid(), bundle);

	}

	@Override
	protected void onDestroy() {
		// Recycles the static source bitmap and the snapshot. Any exception, such as a null field
		// when no image was loaded, is swallowed; editBitmap is recycled only if the first recycle
		// does not throw.
		super.onDestroy();
		try {
			netCropBitmap.recycle();
			netCropBitmap = null;
			editBitmap.recycle();
			editBitmap = null;
		} catch (Exception e) {
		}
	}
}
