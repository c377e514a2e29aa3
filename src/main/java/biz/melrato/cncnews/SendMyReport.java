/*
 * Activity for writing and sending a report: text fields, photo and video attachments shown in a
 * two-column grid, and a header that slides away as the user drags the content up. The camera and
 * picker methods start other activities with request codes 100 to 400, and onActivityResult routes
 * each result to one of the add methods. Each add method appends a JSON entry to attachments and
 * resizes the grid. startUpload either hands the first attachment's path to FileUploadTask behind
 * a progress dialog or, with nothing attached, calls submitReport, which posts the fields and
 * attachment link text through MyNetworkRequest. Once a video is attached, videoAttached blocks
 * further video until resetVideoAttached clears it.
 */
package biz.melrato.cncnews;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.animation.view.ViewAnimator;
import com.animation.view.ViewTranslationCompat;
import com.android.volley.my.MyNetworkRequest;
import com.kishore.gallery.app.Gallery;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SendMyReport extends ActivityController {

	/**
	 * Intent extra key sent to the in-app Gallery: pickPhotos sets it false and pickVideo sets it
	 * true.
	 */
	private final String singleKey = "isSingle";

	/*
	 * View Binding
	 */

	View contentView;
	private View headerView;
	private View footerView;
	Toolbar toolbar;

	/**
	 * Header and footer bounds, captured on the first dispatched touch and reused from then on;
	 * touches inside them skip all drag handling.
	 */
	private Rect headerRect;
	private Rect footerRect;

	private ImageView cameraButton;
	private ImageView videoCameraButton;
	private ImageView photoGalleryButton;
	private ImageView videoGalleryButton;

	RecyclerView recyclerView;
	MediaAdapter adapter;

	EditText nameField;
	EditText emailField;
	EditText phoneField;
	EditText titleField;
	EditText descriptionField;

	private Button submitButton;

	/*
	 * Layout dragging parameters
	 */

	int maxHeight;
	/**
	 * contentView height moves between maxHeight - collapseOffset (header fully shown) and
	 * maxHeight (header hidden by collapseOffset); this class never assigns either value, so both
	 * stay 0 until set.
	 */
	int collapseOffset;
	/**
	 * contentView height when the current drag started or was rebased; adjustLayoutHeight
	 * subtracts the drag delta from it.
	 */
	private int startHeight;

	/**
	 * Last delta passed to adjustLayoutHeight; the next ACTION_MOVE adds it to the raw touch y.
	 */
	private float dragOffset;
	private float touchStartY;
	private final static int NONE = 0;
	private final static int DRAGGING_UP = 1;
	private final static int DRAGGING_DOWN = 2;
	/**
	 * Switching between DRAGGING_UP and DRAGGING_DOWN rebases the drag, so the new direction
	 * starts from the current height.
	 */
	private int dragMode = NONE;

	/*
	 * Other vars
	 */

	private int halfScreenWidth;

	/**
	 * Camera output Uri; for request codes 100 and 200 onActivityResult adds the item from this
	 * field, not from the result intent.
	 */
	Uri pendingUri;
	FileUploadTask uploadTask;
	UploadProgressDialog progressDialog;

	/**
	 * Becomes true only after a video item is added; captureVideo, pickVideo and onActivityResult
	 * refuse another video while it is true.
	 */
	boolean videoAttached = false;

	/**
	 * Each entry holds isVideo, path, and gallery (false for camera captures, true for picked
	 * media).
	 */
	ArrayList<JSONObject> attachments = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.send_my_report);

		/*
		 * Toolbar setup
		 */

		toolbar = (Toolbar) findViewById(R.id.actionbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setTitle(getString(R.string.send_my_report));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		/*
		 * View finding
		 */

		headerView = findViewById(R.id.header);
		footerView = findViewById(R.id.footer);
		contentView = findViewById(R.id.content);

		/*
		 * View binding
		 */

		toolbar.getViewTreeObserver().addOnGlobalLayoutListener(
				new LayoutHeightAdjuster(this));

		// Target width for bitmaps decoded by decodeSampledBitmap.
		halfScreenWidth = AppUtils.getInstance().getScreenWidth(this) / 2;

		cameraButton = (ImageView) findViewById(R.id.btnCamera);
		videoCameraButton = (ImageView) findViewById(R.id.btnVideoCamera);
		photoGalleryButton = (ImageView) findViewById(R.id.btnPhotoGallery);
		videoGalleryButton = (ImageView) findViewById(R.id.btnVideoGallery);
		submitButton = (Button) findViewById(R.id.btnSubmit);

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		// Two columns; each add method sets the grid height to one row per two attachments.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
		recyclerView.setHasFixedSize(false);

		nameField = (EditText) findViewById(R.id.txtName);
		phoneField = (EditText) findViewById(R.id.txtPhone);
		titleField = (EditText) findViewById(R.id.txtTitle);
		descriptionField = (EditText) findViewById(R.id.txtDescription);

		emailField = (EditText) findViewById(R.id.txtEmail);
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		AccountManager manager = AccountManager.get(this);
		Account[] accounts = manager.getAccounts();
		// Pre-fills the email field with the first account name matching the email pattern; if
		// none matches, the field stays empty.
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				String emails = account.name;
				emailField.setText(emails);
				break;
			}
		}

		View v = (View) findViewById(R.id.openMail);
		AppUtils.getInstance().setTouchFeedback(v, false);
		v.setOnClickListener(new ReportEmailClickListener(this));

		v = (View) cameraButton;
		v.setOnClickListener(new ReportMediaClickListener(this));
		AppUtils.getInstance().setTouchFeedback(v, false);

		v = (View) videoCameraButton;
		v.setOnClickListener(new ReportPickClickListener(this));
		AppUtils.getInstance().setTouchFeedback(v, false);

		v = (View) photoGalleryButton;
		v.setOnClickListener(new ReportClearClickListener(this));
		AppUtils.getInstance().setTouchFeedback(v, false);

		v = (View) videoGalleryButton;
		v.setOnClickListener(new ReportRemoveClickListener(this));
		AppUtils.getInstance().setTouchFeedback(v, false);

		v = (View) submitButton;
		AppUtils.getInstance().setTouchFeedback(v, false);
		submitButton.setOnClickListener(new ReportSubmitClickListener(this));

		// Runs after every view is found, so the font reaches the whole content tree.
		TypefaceManager.getInstance().applyFont(this,
				getWindow().getDecorView().findViewById(android.R.id.content));

	}

	/**
	 * Set as the selection listener on the adapter when the first attachment creates it.
	 */
	private MediaListListener mediaListener = new ReportListCallback(this);

	/**
	 * Set as the cancel listener on every upload progress dialog that startUpload shows.
	 */
	UploadCancelListener pickerCallback = new ReportUploadCancelListener(this);

	/**
	 * Shows progress, then sends one string request built from the form fields and the attachment
	 * list; an exception from any step is caught here.
	 */
	final void submitReport() {

		showProgress();

		try {

			String photoLinks = "";
			String videoLinks = "";

			if (attachments.size() > 0)
				for (int i = 0; i < attachments.size(); i++) {
					JSONObject item = attachments.get(i);
					// Only the file's last path segment goes into the text: my_report_video takes
					// it three times, my_report_image once, so /sdcard/Pictures/App/IMG_1.jpg
					// contributes IMG_1.jpg.
					if (item.getBoolean("isVideo")) {
						String videoName = new File(item.getString("path"))
								.getName();
						String videoLink = String.format(
								getString(R.string.my_report_video), videoName,
								videoName, videoName);
						videoLinks = videoLinks + videoLink;
					} else {
						String photoName = new File(item.getString("path"))
								.getName();
						String photoLink = String.format(
								getString(R.string.my_report_image), photoName);
						photoLinks = photoLinks + photoLink;
					}
				}

			HashMap<String, String> params = new HashMap<String, String>();

			// Photo links, video links and description fill my_report_content in that order;
			// appending "" turns each Editable into a String.
			String content = String.format(
					getString(R.string.my_report_content), photoLinks,
					videoLinks, descriptionField.getText() + "");

			// Keys are AppState.labels entries by index; the video links are sent inside content
			// and again as a separate parameter.
			params.put(AppState.labels[10], titleField.getText()
					+ "");
			params.put(AppState.labels[14], content);

			params.put(AppState.labels[20],
					nameField.getText() + "");
			params.put(AppState.labels[21],
					emailField.getText() + "");
			params.put(AppState.labels[22],
					phoneField.getText() + "");
			params.put(AppState.labels[23], videoLinks);

			boolean isHtml = false;

			// The URL is two AppState.labels entries joined; the listeners receive this activity.
			MyNetworkRequest
					.getInstance()
					.makeStringRequest(
							this,
							AppState.labels[56]
									+ AppState.labels[26],
							null, params, new ReportSuccessListener(this),
							new ReportErrorListener(this), isHtml);

		} catch (Exception e) {
		}
	}

	/**
	 * Appends a camera file as a non-gallery item, creates or refreshes the adapter, resizes the
	 * grid, then asks the media scanner to index the file.
	 */
	private void addCapturedItem(Uri fileUri, boolean isVideo) {
		try {

			JSONObject item = new JSONObject();

			item.put("isVideo", isVideo);
			item.put("path", fileUri.getPath());
			item.put("gallery", false);

			attachments.add(item);

			// The adapter is created with the first attachment and reused after; later adds only
			// notify it.
			if (adapter == null) {
				adapter = new MediaAdapter(this, this, attachments);
				adapter.setSelectionListener(mediaListener);
				recyclerView.setAdapter(adapter);
			} else
				adapter.notifyDataSetChanged();

			// One description_height per two items: 3 attachments give ceil(1.5) = 2 rows, so the
			// grid is 2 × description_height pixels tall.
			int rowCount = (int) Math.ceil(attachments.size() / 2.0f);

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView
					.getLayoutParams();
			layoutParams.height = rowCount
					* getResources()
							.getDimensionPixelSize(R.dimen.description_height);
			recyclerView.setLayoutParams(layoutParams);

			// Scanning lets the media store pick up the new file; MediaScanLogger receives the
			// callback.
			MediaScannerConnection.scanFile(this,
					new String[] { fileUri.getPath() }, null,
					new MediaScanLogger(this));

		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Resolves a single Uri from the system picker (used below API 11) to a file path, then adds
	 * it as a gallery item and resizes the grid as addCapturedItem does.
	 */
	private void addMediaFromUri(Uri fileUri, boolean isVideo) {
		try {

			String thumbPath = null;
			String mediaPath = null;

			if (isVideo) {
				Uri uri = fileUri;
				Cursor managedCursor = getContentResolver().query(uri, null,
						null, null, null);
				// For video, the first column of the picked row is cut after its last ':' and used
				// as a MediaStore video _id; a value "video:42" gives "42", whose DATA column
				// becomes the path.
				managedCursor.moveToFirst();
				String idx = managedCursor.getString(0);
				int lastIndex = idx.lastIndexOf(":");
				idx = idx.substring(lastIndex + 1);
				managedCursor.close();
				managedCursor = getContentResolver().query(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
						"_id = ? ", new String[] { idx }, null);
				managedCursor.moveToFirst();
				thumbPath = managedCursor.getString(managedCursor
						.getColumnIndex(MediaStore.Video.Media.DATA));
				mediaPath = thumbPath;
				managedCursor.close();
			} else 
				if (fileUri != null) {
					String filePath = null;
					String projection[] = { MediaStore.Images.Media.DATA };
					// For images, the DATA column gives the path; if the query returns no cursor,
					// the Uri's own path is used.
					Cursor cursor = managedQuery(fileUri, projection, null,
							null, null);
					if (cursor != null) {
						int columnIndex = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						filePath = cursor.getString(columnIndex);
						mediaPath = filePath;
					} else {
						filePath = fileUri.getPath();
						mediaPath = filePath;
					}
				}

			JSONObject item = new JSONObject();

			item.put("isVideo", isVideo);
			item.put("path", mediaPath);
			item.put("gallery", true);

			attachments.add(item);

			if (adapter == null) {
				adapter = new MediaAdapter(this, this, attachments);
				adapter.setSelectionListener(mediaListener);
				recyclerView.setAdapter(adapter);
			} else
				adapter.notifyDataSetChanged();

			int rowCount = (int) Math.ceil(attachments.size() / 2.0f);

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView
					.getLayoutParams();
			layoutParams.height = rowCount
					* getResources()
							.getDimensionPixelSize(R.dimen.description_height);
			recyclerView.setLayoutParams(layoutParams);

		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Adds each path in the "all_path" array from the in-app Gallery, all with the same isVideo
	 * flag; if the extra is absent, iterating the null array throws and the catch leaves the list
	 * and grid unchanged.
	 */
	@SuppressLint("NewApi")
	private void addGalleryItems(Intent data, boolean isVideo) {

		try {

			String[] paths = data.getStringArrayExtra("all_path");

			for (String string : paths) {
				JSONObject item = new JSONObject();
				item.put("isVideo", isVideo);
				item.put("path", string);
				item.put("gallery", true);
				attachments.add(item);
			}
			if (adapter == null) {
				adapter = new MediaAdapter(this, this, attachments);
				adapter.setSelectionListener(mediaListener);
				recyclerView.setAdapter(adapter);
			} else
				adapter.notifyDataSetChanged();

			int rowCount = (int) Math.ceil(attachments.size() / 2.0f);

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView
					.getLayoutParams();
			layoutParams.height = rowCount
					* getResources()
							.getDimensionPixelSize(R.dimen.description_height);
			recyclerView.setLayoutParams(layoutParams);

		} catch (Exception e) {
		}

	}

	/**
	 * Request codes match the starters: 100 photo capture, 200 video capture, 300 photo gallery,
	 * 400 video gallery; results that are not RESULT_OK add nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		if (requestCode == 100) {// Image Capture
			if (resultCode == RESULT_OK) {
				addCapturedItem(pendingUri, false);
			}
		} else if (requestCode == 200) {// Video Capture

			// The early returns for a cancel or a second video skip the videoAttached assignment
			// below, so the flag is set only after a video is added.
			if (resultCode == RESULT_OK) {

				if (!videoAttached) {
					addCapturedItem(pendingUri, true);
				} else
					return;

			} else {
				return;

			}

			videoAttached = true;

		} else if (requestCode == 300) {// Image Gallery

			if (resultCode == RESULT_OK) {

				// Below API 11 the system picker returns one Uri in getData(); from API 11 the
				// in-app Gallery returns an array of paths.
				if (Build.VERSION.SDK_INT < 11) {

					Uri selectedImagePath = data.getData();
					addMediaFromUri(selectedImagePath, false);

				} else {

					addGalleryItems(data, false);

				}
			} else {
				return;
			}

		} else if (requestCode == 400) {// Video Gallery

			if (resultCode == RESULT_OK) {

				if (!videoAttached) {

					if (Build.VERSION.SDK_INT < 11) {
						Uri selectedImageUri = data.getData();
						addMediaFromUri(selectedImageUri, true);
					} else {
						addGalleryItems(data, true);
					}
				} else
					return;

			} else {
				return;
			}

			videoAttached = true;

		}
	}

	/*
	 * Layout dragging handler
	 */

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// Resizes contentView and slides the header with vertical moves, then on release snaps to
		// header fully shown or fully hidden; the event always reaches super at the end, so child
		// views still get it.
		try {

			// Taken from the views' positions at the first touch and never refreshed.
			if (headerRect == null) {
				headerRect = new Rect(headerView.getLeft(),
						headerView.getTop(), headerView.getRight(),
						headerView.getBottom());
			}

			if (footerRect == null) {
				footerRect = new Rect(footerView.getLeft(),
						footerView.getTop(), footerView.getRight(),
						footerView.getBottom());
			}

			if (headerRect.contains((int) event.getX(), (int) event.getY())
					|| footerRect.contains((int) event.getX(),
							(int) event.getY())) {
				// Not allowed to drag by header and footer
				return super.dispatchTouchEvent(event);
			}

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// A new gesture starts from the current height with no offset and no direction.
			case MotionEvent.ACTION_DOWN:
				touchStartY = event.getY();
				dragOffset = 0;
				startHeight = contentView.getLayoutParams().height;
				dragMode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				float dragY = event.getY() + dragOffset;
				float deltaY = dragY - touchStartY;
				// Movement is halved: 100 px of finger travel changes the height by 50 px.
				deltaY = deltaY * (float) 0.5;

				// With the header fully shown, only upward drags apply; a positive delta moves the
				// start point and is dropped, and a change from DRAGGING_DOWN rebases the drag
				// first.
				if (ViewTranslationCompat.getTranslationY(headerView) == 0) {
					if (dragMode == DRAGGING_DOWN) {
						touchStartY = event.getY();
						dragOffset = 0;
						startHeight = contentView.getLayoutParams().height;
					}

					dragMode = DRAGGING_UP;

					if (deltaY > 0) {
						touchStartY = event.getY();
						deltaY = 0;
					}
				} else if (ViewTranslationCompat.getTranslationY(headerView) == -collapseOffset) {
					if (dragMode == DRAGGING_UP) {
						touchStartY = event.getY();
						dragOffset = 0;
						startHeight = contentView.getLayoutParams().height;
					}

					dragMode = DRAGGING_DOWN;

					if (deltaY < 0) {
						touchStartY = event.getY();
						deltaY = 0;
					}

				}

				if (deltaY != 0) {
					if (adjustLayoutHeight(deltaY)) {
						// Header translation follows the height: with maxHeight 1000 and
						// collapseOffset 200, height 800 gives 0 and height 950 gives -150.
						ViewTranslationCompat.setTranslationY(headerView, maxHeight
								- contentView.getLayoutParams().height
								- collapseOffset);
						// At either end the start y moves to the current touch, so the next delta
						// is measured from here.
						if (ViewTranslationCompat.getTranslationY(headerView) == 0
								|| ViewTranslationCompat.getTranslationY(headerView) == -collapseOffset) {
							touchStartY = event.getY();
						}

					}
				}

				break;
			case MotionEvent.ACTION_UP:

				if (ViewTranslationCompat.getTranslationY(headerView) == 0
						|| ViewTranslationCompat.getTranslationY(headerView) == -collapseOffset) {
					// Already settled, ignore
					break;
				}

				// Snaps to the nearer end: with collapseOffset 200, translation -80 is above -100
				// and brings the header back, while -130 hides it; the height changes at once and
				// the header animates.
				if (ViewTranslationCompat.getTranslationY(headerView) > -(collapseOffset / 2)) {

					try {

						contentView.getLayoutParams().height = maxHeight
								- collapseOffset;
						contentView.requestLayout();

						ViewAnimator.animate(headerView).cancel();
						ViewAnimator.animate(headerView).translationY(0f).withDefaults().start();

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {

					try {

						contentView.getLayoutParams().height = maxHeight;
						contentView.requestLayout();

						ViewAnimator.animate(headerView).cancel();
						ViewAnimator.animate(headerView).translationY(-collapseOffset)
								.withDefaults()
								.start();

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				break;
			}
		} catch (Exception e) {
			e.getMessage();
		}

		return super.dispatchTouchEvent(event);
	}

	/**
	 * Sets the height to startHeight minus the delta, clamped to maxHeight -
	 * collapseOffset..maxHeight, and returns true if it changed; once the height is at a bound,
	 * further drag past it returns false and the caller leaves the header alone. With startHeight
	 * 800, delta -150 gives 950.
	 */
	private boolean adjustLayoutHeight(float dragY) {

		try {
			// Stored before clamping, so the raw delta feeds the next move.
			dragOffset = dragY;

			int h = (int) ((float) startHeight - dragOffset);

			if (h > maxHeight) {
				if (contentView.getLayoutParams().height < maxHeight) {
					contentView.getLayoutParams().height = maxHeight;
					contentView.requestLayout();
					return true;
				}
			} else if (h < maxHeight - collapseOffset) {
				if (contentView.getLayoutParams().height > (maxHeight - collapseOffset)) {
					contentView.getLayoutParams().height = maxHeight
							- collapseOffset;
					contentView.requestLayout();
					return true;
				}
			} else {
				contentView.getLayoutParams().height = (int) ((float) startHeight - dragOffset);
				contentView.requestLayout();
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/*
	 * Media helpers
	 */

	private static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		// Returns a new, filtered bitmap; for 90 or 270 degrees the width and height are swapped.
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * Starts decodeSampledBitmap with a multiplier of 1; the result can be null when decoding
	 * throws.
	 */
	Bitmap decodeBitmap(String path) {
		return decodeSampledBitmap(path, 1);
	}

	private Bitmap decodeSampledBitmap(String path, int sampleMultiplier) {
		// Retries with a larger sample size while decoding runs out of memory
		while (true) {
			Bitmap bitmap;
			try {
				// This pass only fills in the image dimensions; no pixels are decoded.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				int reqWidth = halfScreenWidth;
				int height = options.outHeight;
				int width = options.outWidth;
				int inSampleSize;
				if (height <= 0 && width <= reqWidth) {
					inSampleSize = 1;
				} else {
					inSampleSize = Math.round(height / 0.0F);
					// A 2000 px wide image against a 540 px target gives 3.7, rounded to 4.
					int widthRatio = Math.round((float) width / reqWidth);
					if (inSampleSize >= widthRatio) {
						inSampleSize = widthRatio;
					}
				}
				// Each OutOfMemoryError raises the multiplier by one, so a base sample of 2 is
				// retried as 4, then 6.
				options.inSampleSize = inSampleSize * sampleMultiplier;
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(path, options);
				try {
					// EXIF orientations 3, 6 and 8 turn the bitmap by 180, 90 and 270 degrees;
					// other values, or an IOException reading EXIF, keep it as decoded.
					switch (new ExifInterface(path).getAttributeInt(
							"Orientation", 1)) {
					case 3:
						bitmap = rotateBitmap(bitmap, 180.0F);
						break;
					case 6:
						bitmap = rotateBitmap(bitmap, 90.0F);
						break;
					case 8:
						bitmap = rotateBitmap(bitmap, 270.0F);
						break;
					default:
						break;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			} catch (OutOfMemoryError e) {
				sampleMultiplier++;
				continue;
			}
			return bitmap;
		}
	}

	/**
	 * Builds a file under the public Pictures directory in a folder named after the app: type 1
	 * gives IMG_<yyyyMMdd_HHmmss>.jpg, type 2 VID_<yyyyMMdd_HHmmss>.mp4, any other type null. Two
	 * calls within one second get the same name.
	 */
	private Uri getOutputMediaFileUri(int type) {
		File mediaFile = null;
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				getString(R.string.app_name));
		if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
					Locale.getDefault()).format(new Date());
			if (type == 1) {
				mediaFile = new File(mediaStorageDir.getPath()
						+ File.separator + "IMG_" + timeStamp + ".jpg");
			} else if (type == 2) {
				mediaFile = new File(mediaStorageDir.getPath()
						+ File.separator + "VID_" + timeStamp + ".mp4");
			}
		}
		// Without a folder to write in there is no file, and the camera gets no output Uri.
		return mediaFile == null ? null : Uri.fromFile(mediaFile);
	}

	/**
	 * The unit index is floor(log1024(size)): 1536 gives 1 and "1.5KB", 500 gives "500byte", with
	 * no space before the unit. For 0, and for 1024^5 or more, the index falls outside units and
	 * "N/A" is returned.
	 */
	static String readableFileSize(long size) {
		String result = "N/A";
		try {
			String[] units = { "byte", "KB", "MB", "GB", "TB" };
			int digitGroups = (int) (Math.log10(size) / Math.log10(1024.0));
			result = new DecimalFormat("#,##0.#").format(size
					/ Math.pow(1024.0, digitGroups))
					+ units[digitGroups];
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Any character counts, so a field holding only spaces passes.
	 */
	static boolean hasText(EditText field) {
		return field.length() > 0;
	}

	void resetVideoAttached() {
		videoAttached = false;
	}

	/**
	 * Description and attachments are optional.
	 */
	boolean isFormFilled() {
		return hasText(nameField) && hasText(emailField)
				&& hasText(phoneField) && hasText(titleField);
	}

	/**
	 * With no attachments the report is submitted at once; otherwise a progress dialog for the
	 * attachment count is shown and a FileUploadTask starts with the first path, taking the extra
	 * argument 1 only when there are several attachments.
	 */
	void startUpload() {
		if (attachments.size() == 1) {
			progressDialog = new UploadProgressDialog(this, this,
					attachments.size(), false);
			progressDialog.setCancelListener(pickerCallback);
			progressDialog.show();
			try {
				String path = attachments.get(0).getString("path");
				uploadTask = new FileUploadTask(this, path, true);
				uploadTask.execute();
			} catch (Exception e) {
			}
		} else if (attachments.size() > 1) {
			progressDialog = new UploadProgressDialog(this, this,
					attachments.size(), true);
			progressDialog.setCancelListener(pickerCallback);
			progressDialog.show();
			try {
				String path = attachments.get(0).getString("path");
				uploadTask = new FileUploadTask(this, path, true, 1);
				uploadTask.execute();
			} catch (Exception e) {
			}
		} else {
			submitReport();
		}
	}

	/**
	 * The camera writes to a new IMG file; "output" is the MediaStore.EXTRA_OUTPUT key, and
	 * pendingUri keeps the same Uri for onActivityResult.
	 */
	void capturePhoto() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		pendingUri = getOutputMediaFileUri(1);
		intent.putExtra("output", pendingUri);
		startActivityForResult(intent, 100);
	}

	/**
	 * Request code 200; videoQuality 1 asks for high quality. While a video is attached, the
	 * fail_add_video warning is shown instead.
	 */
	void captureVideo() {
		if (!videoAttached) {
			Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
			pendingUri = getOutputMediaFileUri(2);
			intent.putExtra("android.intent.extra.videoQuality", 1);
			intent.putExtra("output", pendingUri);
			startActivityForResult(intent, 200);
		} else {
			new CustomAlertDialog(this, getString(R.string.warning),
					getString(R.string.fail_add_video), (byte) 0).show();
		}
	}

	/**
	 * Below API 11 a system chooser picks one image; from API 11 the in-app Gallery allows
	 * several. Both use request code 300.
	 */
	void pickPhotos() {
		try {
			if (Build.VERSION.SDK_INT < 11) {
				Intent intent = new Intent("android.intent.action.PICK",
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				intent.setAction("android.intent.action.GET_CONTENT");
				intent.putExtra("set-title", "Title");
				intent.putExtra("set-subtitle", "Subtitle");
				startActivityForResult(
						Intent.createChooser(intent, "Gallery Picker"), 300);
			} else {
				Intent intent = new Intent(this, Gallery.class);
				intent.setType("image/*");
				intent.putExtra(singleKey, false);
				startActivityForResult(intent, 300);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same as pickPhotos but for video with request code 400 and single selection, and refused
	 * with a warning while a video is attached.
	 */
	void pickVideo() {
		try {
			if (!videoAttached) {
				if (Build.VERSION.SDK_INT < 11) {
					Intent intent = new Intent();
					intent.setType("video/*");
					intent.setAction("android.intent.action.GET_CONTENT");
					startActivityForResult(
							Intent.createChooser(intent, "Video Picker"), 400);
				} else {
					Intent intent = new Intent(this, Gallery.class);
					intent.setType("video/*");
					intent.putExtra(singleKey, true);
					startActivityForResult(intent, 400);
				}
			} else {
				new CustomAlertDialog(this, getString(R.string.warning),
						getString(R.string.fail_add_video), (byte) 0).show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The email field and videoAttached are left as they are; with the list empty the row count is
	 * 0, so the grid height becomes 0.
	 */
	void clearForm() {
		nameField.setText("");
		phoneField.setText("");
		titleField.setText("");
		descriptionField.setText("");
		if (attachments != null) {
			attachments.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
				int rowCount = (int) Math.ceil(attachments.size() / 2.0f);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView
						.getLayoutParams();
				layoutParams.height = rowCount
						* getResources().getDimensionPixelSize(
								R.dimen.description_height);
				recyclerView.setLayoutParams(layoutParams);
			}
		}
	}

}
