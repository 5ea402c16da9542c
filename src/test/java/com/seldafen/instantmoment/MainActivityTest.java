/*
 * Runs the app under Robolectric from its launch intent to the editor, and checks each editor
 * action by clicking its views and then reading what follows: dialogs, toasts, started intents and
 * files on the emulated external storage. startEditor sets the editor field, which click, view and
 * assertShows all read, so every test calls it first, and calling it again stands for a restart.
 * Camera and gallery tests register MediaProvider under the media authority so that the editor's
 * media lookups reach a test picture. Save tests move the main looper's clock forward so that the
 * delayed save and its dialog run.
 */
package com.seldafen.instantmoment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Each job of the app, run as a user runs it: from the launcher, with clicks on its buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * The Robolectric application: its package manager gives the launch intent, and its shadow
	 * grants permissions and turns on the check that an activity exists.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Replaced on each startEditor call, so after a restart the helpers act on the newest editor,
	 * not on the finished one.
	 */
	private MainActivity editor;

	/**
	 * Runs before each test, so the date that the editor formats matches the new Date() in the
	 * assertions.
	 */
	@Before
	public void setUp()
	{
		// The host's clock starts in 1970; a device's shows today.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	/**
	 * Takes the same path as startOpensHomeScreenThenTheEditor, without its checks; each call
	 * builds a fresh home screen and editor.
	 */
	private MainActivity startEditor() throws Exception
	{
		// StartApp.open takes the activity class from the intent's component and builds the
		// activity through setup, so it is created, started and resumed before it returns.
		Activity home = StartApp.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		home.findViewById(R.id.btn_start).performClick();
		// The home button's click only records the editor intent on the home screen's shadow;
		// popping it here and opening it is what actually starts the editor.
		editor = (MainActivity) StartApp.open(shadowOf(home).getNextStartedActivity());
		// The storage and camera permission request that the editor makes on start.
		shadowOf(editor).getNextStartedActivity();
		// Popping the permission request leaves the started-activity queue empty, so later
		// getNextStartedActivity calls see only what a test's own clicks start;
		// adsServeNothingAndTheEditorGoesOn depends on this when it expects null.
		return editor;
	}

	/**
	 * Idling the main looper after the click runs any posted work, such as showing a dialog, so
	 * that ShadowDialog.getLatestDialog finds it.
	 */
	private void click(int id)
	{
		editor.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private <T extends View> T view(int id)
	{
		return editor.findViewById(id);
	}

	/**
	 * Compares pixels with sameAs, so a drawable loaded again here matches the shown one by its
	 * content, whichever object the view holds; both must be BitmapDrawable or the cast throws.
	 */
	private void assertShows(int drawableId, Drawable shown)
	{
		Bitmap expected = ((BitmapDrawable) editor.getDrawable(drawableId)).getBitmap();
		assertTrue(expected.sameAs(((BitmapDrawable) shown).getBitmap()));
	}

	/**
	 * Depth-first and root first, with children in index order; it fills and returns the given
	 * list, so callers pass a new list and take get(0) as the first match in that order.
	 */
	private static <T extends View> List<T> find(View root, Class<T> type, List<T> found)
	{
		if (type.isInstance(root))
		{
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				find(((ViewGroup) root).getChildAt(i), type, found);
			}
		}
		return found;
	}

	/**
	 * listFiles gives null while the folder is absent, and that becomes an empty array, so count
	 * checks read 0 before the first save.
	 */
	private static File[] savedPictures()
	{
		File[] files = new File(Environment.getExternalStorageDirectory(), "Pictures/InstantMoment").listFiles();
		return files == null ? new File[0] : files;
	}

	/** The system's media provider, as far as the camera and the gallery ask it: it holds one picture. */
	public static class MediaProvider extends ContentProvider
	{
		/**
		 * The file that each query row names and that openFile opens; galleryWithPicture sets it.
		 */
		File picture;
		/** The columns that a query gets, the asked ones when null, and whether the picture's row is left out. */
		String[] columns;
		boolean empty;

		/**
		 * Returning true lets Robolectric.setupContentProvider register the provider.
		 */
		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras)
		{
			// A scan of a file is answered with the file's own Uri.
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			// With columns set to DISPLAY_NAME alone, a request for a path column finds none, yet
			// the row still carries the path as its one value.
			MatrixCursor cursor = new MatrixCursor(columns == null ? projection : columns);
			if (!empty)
			{
				// The row has exactly one value, so the projection or the columns must have
				// exactly one column, or MatrixCursor rejects the row.
				cursor.addRow(new Object[] {picture.getPath()});
			}
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
		{
			// The Uri and the mode are ignored: every content Uri opens the same picture,
			// read-only.
			return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}

	/**
	 * The fonts are checked with assertSame, which relies on createFromAsset handing back the same
	 * Typeface object for an asset each time under this runner.
	 */
	@Test
	public void startOpensHomeScreenThenTheEditor() throws Exception
	{
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity home = StartApp.open(launch);
		assertTrue(home instanceof FirstScreen);
		home.findViewById(R.id.btn_start).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(home.isFinishing());

		editor = (MainActivity) StartApp.open(next);
		TextView date = view(R.id.txt_date);
		assertSame(Typeface.createFromAsset(app.getAssets(), "upc.ttf"), ((TextView) view(R.id.txt_polaroid)).getTypeface());
		assertSame(Typeface.createFromAsset(app.getAssets(), "tapes.ttf"), date.getTypeface());
		// The pattern gives a short weekday name, the day without padding, then a two-digit month
		// and a two-digit year, each after " /".
		assertEquals(new SimpleDateFormat("EEE, d /MM /yy", Locale.getDefault()).format(new Date()), date.getText().toString());
		assertShows(R.drawable.photo_default, ((ImageView) view(R.id.photo)).getDrawable());
		assertEquals(View.INVISIBLE, view(R.id.progressBar1).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.pin).getVisibility());
	}

	/**
	 * With nothing granted, the editor asks for three permissions in one request; feeding back
	 * that request's own code with all granted or all denied picks one of the two toasts.
	 */
	@Test
	public void permissionsAreAskedWhenAllDeniedAndTheAnswerIsShown() throws Exception
	{
		startEditor();
		String[] asked = shadowOf(editor).getLastRequestedPermission().requestedPermissions;
		assertEquals(3, asked.length);
		int code = shadowOf(editor).getLastRequestedPermission().requestCode;
		int granted = PackageManager.PERMISSION_GRANTED;
		int denied = PackageManager.PERMISSION_DENIED;

		editor.onRequestPermissionsResult(code, asked, new int[] {granted, granted, granted});
		assertEquals("Permission granted now you can read the storage", ShadowToast.getTextOfLatestToast());
		editor.onRequestPermissionsResult(code, asked, new int[] {denied, denied, denied});
		assertEquals("Oops you just denied the permission", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Holding only the two storage permissions still leads to a request that includes CAMERA; once
	 * all three are held, a new editor makes no request, so the shadow has none to return.
	 */
	@Test
	public void permissionsAreAskedUntilAllAreGranted() throws Exception
	{
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		startEditor();
		assertTrue(Arrays.asList(shadowOf(editor).getLastRequestedPermission().requestedPermissions)
				.contains(Manifest.permission.CAMERA));

		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		startEditor();
		assertNull(shadowOf(editor).getLastRequestedPermission());
	}

	/**
	 * Besides starting the capture, this checks the output target: a file Uri to a .jpg directly
	 * in Pictures on external storage, one level above where saves go.
	 */
	private Intent takePhoto()
	{
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		click(R.id.btn_new);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cam).performClick();
		Intent capture = shadowOf(editor).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("file", output.getScheme());
		File picture = new File(output.getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures"), picture.getParentFile());
		assertTrue(picture.getName().endsWith(".jpg"));
		return capture;
	}

	/**
	 * A 4000 by 3000 JPEG comes back shown at 1184 by 888, keeping its 4:3 ratio; these exact
	 * sizes are pinned, so any change to the editor's scaling must update them.
	 */
	@Test
	public void cameraPictureIsScaledDownAndShown() throws Exception
	{
		startEditor();
		Intent capture = takePhoto();
		File picture = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(picture))
		{
			Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
		Bitmap shown = ((BitmapDrawable) ((ImageView) view(R.id.photo)).getDrawable()).getBitmap();
		assertEquals(1184, shown.getWidth());
		assertEquals(888, shown.getHeight());
	}

	/**
	 * A cancelled result must leave the default photo in place, not an empty view.
	 */
	@Test
	public void cancelledCaptureLeavesThePhoto() throws Exception
	{
		startEditor();
		shadowOf(editor).receiveResult(takePhoto(), Activity.RESULT_CANCELED, null);
		assertShows(R.drawable.photo_default, ((ImageView) view(R.id.photo)).getDrawable());
	}

	/**
	 * Returns the chooser, not the inner GET_CONTENT intent, since receiveResult matches a result
	 * to the intent that was actually started.
	 */
	private Intent openGallery()
	{
		click(R.id.btn_new);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_gal).performClick();
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals("Select Picture", chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		return chooser;
	}

	/**
	 * Writes a 30 by 20 PNG to the cache and returns the registered provider, so a test can set
	 * columns or empty before opening the gallery.
	 */
	private MediaProvider galleryWithPicture() throws Exception
	{
		File picture = new File(app.getCacheDir(), "beach.png");
		try (FileOutputStream out = new FileOutputStream(picture))
		{
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		MediaProvider gallery = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		gallery.picture = picture;
		return gallery;
	}

	/**
	 * The last Uri segment does not matter, because openFile ignores the Uri; a shown size of 30
	 * by 20 proves that the written picture was the one loaded.
	 */
	private void assertPickedPictureShown(Intent chooser)
	{
		shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Drawable shown = ((ImageView) view(R.id.photo)).getDrawable();
		assertEquals(30, shown.getIntrinsicWidth());
		assertEquals(20, shown.getIntrinsicHeight());
	}

	@Test
	public void galleryPictureIsShown() throws Exception
	{
		startEditor();
		galleryWithPicture();
		assertPickedPictureShown(openGallery());
	}

	/**
	 * In both cases the provider yields no usable path, once with no path column and once with no
	 * row, yet the picture is still shown, so the editor reached it through openFile, the
	 * provider's only other way to it.
	 */
	@Test
	public void galleryPictureIsShownWhenTheProviderGivesNoPath() throws Exception
	{
		startEditor();
		galleryWithPicture().columns = new String[] {MediaStore.Images.Media.DISPLAY_NAME};
		assertPickedPictureShown(openGallery());

		startEditor();
		galleryWithPicture().empty = true;
		assertPickedPictureShown(openGallery());
	}

	private Dialog openTextDialog()
	{
		click(R.id.btn_text);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The dialog opens with an empty caption and the shown date; OK applies both and closes; after
	 * finish and a new editor, the caption field holds the last caption, so it outlives the
	 * activity.
	 */
	@Test
	public void captionAndDateAreSetAndCaptionIsKeptAfterRestart() throws Exception
	{
		startEditor();
		Dialog dialog = openTextDialog();
		EditText text1 = dialog.findViewById(R.id.editText1);
		EditText text2 = dialog.findViewById(R.id.editText2);
		assertEquals("", text1.getText().toString());
		assertEquals(((TextView) view(R.id.txt_date)).getText().toString(), text2.getText().toString());
		text1.setText("Beach day");
		text2.setText("Sun, 1 /06 /25");
		dialog.findViewById(R.id.btn_oke).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("Beach day", ((TextView) view(R.id.txt_moment)).getText().toString());
		assertEquals("Sun, 1 /06 /25", ((TextView) view(R.id.txt_date)).getText().toString());

		editor.finish();
		startEditor();
		assertEquals("Beach day", ((EditText) openTextDialog().findViewById(R.id.editText1)).getText().toString());
	}

	/**
	 * Both texts start in tapes, so the first long press gives otto and each press after that
	 * swaps back.
	 */
	@Test
	public void longPressOnTextSwitchesFontBackAndForth() throws Exception
	{
		startEditor();
		Typeface otto = Typeface.createFromAsset(app.getAssets(), "otto.ttf");
		Typeface tapes = Typeface.createFromAsset(app.getAssets(), "tapes.ttf");
		for (Typeface expected : new Typeface[] {otto, tapes, otto})
		{
			view(R.id.btn_text).performLongClick();
			assertSame(expected, ((TextView) view(R.id.txt_moment)).getTypeface());
			assertSame(expected, ((TextView) view(R.id.txt_date)).getTypeface());
		}
	}

	/**
	 * The picker is found as the first GridLayout under the dialog's decor view; 12 swatches in 4
	 * columns make 3 rows.
	 */
	private GridLayout openColorPicker()
	{
		click(R.id.btn_color);
		View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		GridLayout swatches = find(content, GridLayout.class, new ArrayList<>()).get(0);
		assertEquals(4, swatches.getColumnCount());
		assertEquals(12, swatches.getChildCount());
		return swatches;
	}

	@Test
	public void chosenColourColoursTheTextsAndIsMarkedNextTime() throws Exception
	{
		startEditor();
		GridLayout swatches = openColorPicker();
		// At first the swatch at index 0 is the selected one; index 1 is red.
		assertTrue(swatches.getChildAt(0).isSelected());
		swatches.getChildAt(1).performClick();
		// Idling lets the dismiss that the swatch's click makes take effect before isShowing is
		// read.
		ShadowLooper.idleMainLooper();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Color.RED, ((TextView) view(R.id.txt_moment)).getCurrentTextColor());
		assertEquals(Color.RED, ((TextView) view(R.id.txt_date)).getCurrentTextColor());

		swatches = openColorPicker();
		assertFalse(swatches.getChildAt(0).isSelected());
		assertTrue(swatches.getChildAt(1).isSelected());
	}

	/**
	 * Goes through the list twice, so the second pass proves the wrap: with 7 filters, the 8th
	 * click shows filter_b again.
	 */
	private void assertCycle(int buttonId, int shownId, int... drawables)
	{
		for (int round = 0; round < 2; round++)
		{
			for (int drawable : drawables)
			{
				click(buttonId);
				assertShows(drawable, view(shownId).getBackground());
			}
		}
	}

	@Test
	public void filterCyclesAndWraps() throws Exception
	{
		startEditor();
		// filter_no, the state with no filter, is the last of the cycle, reached on the 7th click.
		assertCycle(R.id.btn_filter, R.id.filter, R.drawable.filter_b, R.drawable.filter_j, R.drawable.filter_p,
				R.drawable.filter_r, R.drawable.filter_y, R.drawable.filter_n, R.drawable.filter_no);
	}

	/**
	 * The seek bar's progress is set directly, and 30 turns the photo and both frame layers by 30
	 * degrees; text_ok only closes the dialog.
	 */
	@Test
	public void rotateTurnsThePhotoAndBothFrameLayers() throws Exception
	{
		startEditor();
		click(R.id.btn_rotate);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
		assertEquals("Rotate", ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
		((SeekBar) dialog.findViewById(R.id.seekBar1)).setProgress(30);
		for (int layer : new int[] {R.id.rel_photo, R.id.bingkai_polaroid, R.id.bingkai_polaroid0})
		{
			assertEquals(30f, view(layer).getRotation(), 0f);
		}
		dialog.findViewById(R.id.text_ok).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void stickerShowsAndHidesThePin() throws Exception
	{
		startEditor();
		// The pin starts hidden, so each click flips it: shown, hidden, shown.
		for (int visibility : new int[] {View.VISIBLE, View.INVISIBLE, View.VISIBLE})
		{
			click(R.id.btn_sticker);
			assertEquals(visibility, view(R.id.pin).getVisibility());
		}
	}

	@Test
	public void frameCyclesThroughAllSeventeenAndWraps() throws Exception
	{
		startEditor();
		// The seventeen frames come in this fixed order, not in number order; the plain
		// frame_polaroid is the 17th, after which the cycle goes back to frame_polaroid12.
		assertCycle(R.id.btn_frame, R.id.img_frame, R.drawable.frame_polaroid12, R.drawable.frame_polaroid11,
				R.drawable.frame_polaroid10, R.drawable.frame_polaroid4, R.drawable.frame_polaroid5,
				R.drawable.frame_polaroid6, R.drawable.frame_polaroid7, R.drawable.frame_polaroid8,
				R.drawable.frame_polaroid9, R.drawable.frame_polaroid3, R.drawable.frame_polaroid2,
				R.drawable.frame_polaroid13, R.drawable.frame_polaroid14, R.drawable.frame_polaroid15,
				R.drawable.frame_polaroid16, R.drawable.frame_polaroid17, R.drawable.frame_polaroid);
	}

	@Test
	public void backgroundCyclesAndWraps() throws Exception
	{
		startEditor();
		// Eight backgrounds, bgw1 to bgw8, then back to bgw1.
		assertCycle(R.id.btn_background, R.id.img_bg, R.drawable.bgw1, R.drawable.bgw2, R.drawable.bgw3,
				R.drawable.bgw4, R.drawable.bgw5, R.drawable.bgw6, R.drawable.bgw7, R.drawable.bgw8);
	}

	/**
	 * After 3000 ms the progress bar is hidden but no file exists yet; the picture and its dialog
	 * appear within the next 500 ms, so a save needs the full 3500 ms.
	 */
	private Dialog save()
	{
		click(R.id.btn_save);
		assertEquals(View.VISIBLE, view(R.id.progressBar1).getVisibility());
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertEquals(View.INVISIBLE, view(R.id.progressBar1).getVisibility());
		assertEquals(0, savedPictures().length);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The PNG matches rel_save's size in pixels, an insert goes to the external images Uri, and
	 * the dialog names the file under Pictures/InstantMoment and holds an AdView.
	 */
	@Test
	public void saveWritesThePolaroidAsPngAndShowsWhere() throws Exception
	{
		startEditor();
		Dialog dialog = save();
		assertEquals("Image saved...", ShadowToast.getTextOfLatestToast());
		File[] saved = savedPictures();
		assertEquals(1, saved.length);
		BitmapFactory.Options png = new BitmapFactory.Options();
		png.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved[0].getPath(), png);
		assertEquals("image/png", png.outMimeType);
		assertEquals(view(R.id.rel_save).getWidth(), png.outWidth);
		assertEquals(view(R.id.rel_save).getHeight(), png.outHeight);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());

		assertTrue(dialog.isShowing());
		assertTrue(((TextView) dialog.findViewById(R.id.text_save)).getText().toString()
				.endsWith("/Pictures/InstantMoment/" + saved[0].getName()));
		assertTrue(dialog.findViewById(R.id.adView) instanceof AdView);
	}

	/**
	 * A plain file put where the InstantMoment folder belongs makes the write fail: a failure
	 * toast and no dialog at all.
	 */
	@Test
	public void saveThatCannotWriteSaysSoAndShowsNoPath() throws Exception
	{
		startEditor();
		File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/InstantMoment");
		folder.getParentFile().mkdirs();
		assertTrue(folder.createNewFile());
		save();
		assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowToast.showedToast("Image saved..."));
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	/**
	 * Leaving with Yes during the delay still lets the save write its one file, but no dialog with
	 * text_save appears afterwards.
	 */
	@Test
	public void saveGoesOnWithoutItsDialogWhenTheEditorIsLeft() throws Exception
	{
		startEditor();
		click(R.id.btn_save);
		pressBack().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
		assertEquals(1, savedPictures().length);
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.text_save));
	}

	/**
	 * Share writes a second file, apart from the saved one, and sends it through a chooser titled
	 * "Share photo"; the shared file must decode as a picture.
	 */
	@Test
	public void shareWritesACopyAndOffersIt() throws Exception
	{
		startEditor();
		Dialog dialog = save();
		File saved = savedPictures()[0];
		dialog.findViewById(R.id.image_share).performClick();
		assertEquals(2, savedPictures().length);
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share photo", chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertNotEquals(saved, shared);
		assertTrue(BitmapFactory.decodeFile(shared.getPath()) != null);
	}

	@Test
	public void shareWithNoAppSaysSo() throws Exception
	{
		startEditor();
		Dialog dialog = save();
		// With checkActivities on, starting an intent that no activity resolves throws, which the
		// editor answers with its toast.
		shadowOf(app).checkActivities(true);
		dialog.findViewById(R.id.image_share).performClick();
		assertEquals("No App Available", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Both the home screen's start and the editor's finish are needed; the home screen alone would
	 * leave the editor on the stack.
	 */
	private void assertOpensHomeAndCloses()
	{
		assertEquals(FirstScreen.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void homeOpensTheHomeScreen() throws Exception
	{
		startEditor();
		click(R.id.btn_home);
		assertOpensHomeAndCloses();
	}

	private AlertDialog pressBack()
	{
		// Only ACTION_DOWN is dispatched, so the exit dialog must come from the key-down.
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit App ?", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	/**
	 * Yes finishes the editor without starting anything; No opens the home screen and finishes; a
	 * volume key returns false, so it stays unhandled.
	 */
	@Test
	public void backAsksToExitYesClosesHomeGoesHome() throws Exception
	{
		startEditor();
		pressBack().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(editor.isFinishing());
		assertNull(shadowOf(editor).getNextStartedActivity());

		startEditor();
		pressBack().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertOpensHomeAndCloses();

		// Other keys, such as volume, are left to the system.
		startEditor();
		assertFalse(editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	/**
	 * No interstitial loads under this runner, so each step goes on at once: the only dialog shown
	 * is New's, which has the camera button, and no activity is started.
	 */
	@Test
	public void adsServeNothingAndTheEditorGoesOn() throws Exception
	{
		// Interstitials are asked for on start, at the first frame and background steps and on New.
		startEditor();
		click(R.id.btn_frame);
		click(R.id.btn_background);
		click(R.id.btn_new);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cam));
		assertNull(shadowOf(editor).getNextStartedActivity());
	}
}
