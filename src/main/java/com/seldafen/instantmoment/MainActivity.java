/*
 * Runs the photo editing screen, where a picked photo is dressed with a filter, frame, background,
 * pin sticker, caption and date, then rotated, saved or shared. onCreate wires every button. Most
 * edits are index fields that step through a fixed list of drawables and wrap back to zero. Saving
 * and sharing both render the rel_save layout into a randomly named PNG under
 * Pictures/InstantMoment; saving also adds it to the media store and then opens a result dialog.
 * Photos come back through onActivityResult: a camera shot is read from the path kept in static
 * fields just before the capture intent starts, and a gallery pick is shown from its Uri.
 * Interstitial ads are requested on creation and on many actions, and each is shown as soon as it
 * loads.
 */
package com.seldafen.instantmoment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.icu.text.SimpleDateFormat;
import android.icu.util.Calendar;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.woalk.apps.lib.colorpicker.ColorPickerDialog;
import com.woalk.apps.lib.colorpicker.ColorPickerSwatch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Locale;

/**
 * All edit state lives in instance fields, except the camera path fields. Those are static, so
 * every instance in the process shares them, and they are written just before the capture intent
 * starts.
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity
{
	/**
	 * Request code passed to requestPermissions; onRequestPermissionsResult reacts only when this
	 * same value comes back.
	 */
	private static final int REQUEST_PERMISSIONS = 10;
	/**
	 * File handed to the camera app as its output, built from str_Camera_Photo_ImagePath.
	 */
	private static File photoFile;
	public static String str_SaveFolderName;
	private static File cameraDirectory;
	private static final int CAMERA_REQUEST = 1888;
	/**
	 * Full path the camera app is told to write to; onActivityResult decodes the shot from here.
	 * It holds the empty string until the camera button is first pressed.
	 */
	static String str_Camera_Photo_ImagePath = "";
	/**
	 * Request code for a gallery pick; Take_Photo below marks a camera shot, and the two values
	 * must stay different so onActivityResult can tell the results apart.
	 */
	private static final int SELECT_PICTURE = 1;
	String selectedImagePath,filemanagerstring,imagePath,filename,Logo,logo;
	ImageView photo;
	private static int Take_Photo = 2;
	Button btn_new,btn_save,btn_home,btn_text,btn_filter,btn_rotate,btn_sticker,btn_frame,btn_bg
    ,btn_color;
	int storeposition=0;
	Intent intent=null;
	public static GridView gridview;
	public static ImageView imageView;
	private static String str_randomnumber = "";
	static String str_Camera_Photo_ImageName = "";
	TextView txt_polaroid,txt_moment,txt_date,txt_save;
	ImageView img_filter,img_frame;
	Cursor cursor;
	int column_index,drawable;
	private Bitmap bmp;
	RelativeLayout rel_save;
	LinearLayout bingkai_polaroid,bingkai_polaroid0,rel_photo;
	ImageView img_bg,img_pin;
	Bitmap bitmap;
	ProgressBar pb;

	File file;
	/**
	 * Each of these counts clicks on its button: the click handler steps it, sets the drawable for
	 * the new value, and resets it to 0 on the last entry so the next click starts the list again.
	 */
	int backgroundIndex;
	int filterIndex;
	int frameIndex;
	int stickerIndex;
	/**
	 * Steps 0, 1, 2 and back to 0 on each long press of the text button; 1 selects one font and 2
	 * the other.
	 */
	int fontIndex=0;
	/**
	 * Preference key under which the caption typed in the text dialog is kept between openings.
	 */
	private String mKey_caption = "key_favorite_software";      // for Text 1
	private String mKey_date = "key_favorite_software2";  // for Text 2
	SharedPreferences sp;
	SharedPreferences sp2;
	/**
	 * Last color chosen in the picker, passed back in as the current choice when the picker opens
	 * again; it starts as black.
	 */
	int mSelectedColor = Color.BLACK;

	/**
	 * Replaced by a fresh instance on every loadInterstitialAd call.
	 */
	private InterstitialAd mInterstitialAd;
	private AdView mAdView;

	/**
	 * The activity itself, used by the anonymous listeners to build dialogs and toasts.
	 */
	final Context context = this;



	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// The ad library is initialized before the first interstitial request below.
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		loadInterstitialAd();

		pb = (ProgressBar)findViewById(R.id.progressBar1);
		pb.setVisibility(View.INVISIBLE);

		txt_polaroid = (TextView)findViewById(R.id.txt_polaroid);
		Typeface tf = Typeface.createFromAsset(getAssets(), "upc.ttf");
		txt_polaroid.setTypeface(tf);


		// The activity's own preference file; the editor made here is captured by the text
		// dialog's OK handler, which writes the caption through it.
		sp = getPreferences(MODE_PRIVATE);
		final SharedPreferences.Editor editor = sp.edit();

		txt_moment = (TextView)findViewById(R.id.txt_moment);
		txt_date= (TextView) findViewById(R.id.txt_date);
		// Formats the current day as abbreviated weekday, day of month, two-digit month and
		// two-digit year, in the device locale; the same string also seeds the date box of the
		// text dialog.
		SimpleDateFormat dateF = new SimpleDateFormat("EEE, d /MM /yy",
				Locale.getDefault());
		String date = dateF.format(Calendar.getInstance().getTime());
		txt_date.setText(date);

		Typeface tf2 = Typeface.createFromAsset(getAssets(), "tapes.ttf");
		txt_date.setTypeface(tf2);
		txt_moment.setTypeface(tf2);

		photo =(ImageView)findViewById(R.id.photo);
		// This cast requires the photo view's layout drawable to be a BitmapDrawable; any other
		// drawable type fails here during creation.
		bmp = ((BitmapDrawable) photo.getDrawable()).getBitmap();

		rel_save= (RelativeLayout)findViewById(R.id.rel_save);

		btn_home =(Button)findViewById(R.id.btn_home);
		btn_home.setOnClickListener(new OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				// Returns to FirstScreen with the transition animation turned off, then closes
				// this screen so it is not left on the back stack.
				Intent homeIntent = new Intent(getBaseContext(),FirstScreen.class);
				startActivity(homeIntent);
				overridePendingTransition(0,0);
				finish();
			}
		});

		//Show progress while saving
		btn_save =(Button)findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				pb.setVisibility(View.VISIBLE);
				loadInterstitialAd();

				// The progress bar hides at 3000 ms. The save, its toast and the result dialog
				// follow at 3500 ms.
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run() {
						pb.setVisibility(View.INVISIBLE);
					}
				}, 3000);

				// Both runnables go on the main thread's queue, so save() and the dialog run on
				// the UI thread after the delay, not on a worker.
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run() {
						// On a failed write only the failure toast appears, and no result dialog
						// is built.
						if (!save())
						{
							Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
							return;
						}
						Toast.makeText(getApplicationContext(), "Image saved...", Toast.LENGTH_SHORT).show();
						// An editor that was left in the meantime can no longer show a dialog.
						if (isFinishing())
						{
							return;
						}
						Dialog dialog_sc = new Dialog(context, R.style.full_screen_dialog);

						dialog_sc.requestWindowFeature(Window.FEATURE_LEFT_ICON);
						dialog_sc.setContentView(R.layout.save_layout);
						Window window = dialog_sc.getWindow();
						WindowManager.LayoutParams wlp = window.getAttributes();
						wlp.gravity = Gravity.CENTER;
						// Clearing the blur flag keeps the screen behind the full-screen dialog
						// unblurred.
						wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
						window.setAttributes(wlp);
						dialog_sc.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
						dialog_sc.setTitle("");

						// A banner is loaded inside the dialog's own layout, separate from the
						// interstitial requested right after.
						AdRequest adRequest = new AdRequest.Builder().build();
						AdView mAdView = (AdView) dialog_sc.findViewById(R.id.adView);
						mAdView.loadAd(adRequest);
						loadInterstitialAd();

						txt_save=(TextView)dialog_sc.findViewById(R.id.text_save);
						// On the first save txt_save is still null while save() runs, so this line
						// is what fills in the shown path for the new dialog.
						txt_save.setText("/storage/emulated/0/Pictures/InstantMoment/" + filename);

						ImageView img_share =(ImageView)dialog_sc.findViewById(R.id.image_share);
						img_share.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								shareIt();
								// shareIt turns the drawing cache on, and it is turned off again
								// here once the share has been started.
								rel_save.setDrawingCacheEnabled(false);
								loadInterstitialAd();

							}
						});
						dialog_sc.setCancelable(true);
						dialog_sc.setOnCancelListener(new DialogInterface.OnCancelListener()
						{
							@Override
							public void onCancel(DialogInterface dialog)
							{
								dialog_sc.dismiss();

							}
						});

						dialog_sc.show();
					}
				}, 3500);
			}
		});

		btn_new =(Button)findViewById(R.id.btn_new);
		btn_new.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadInterstitialAd();
				//Pick a new photo from the camera or the gallery
				final AlertDialog alertDialog_cam= new AlertDialog.Builder(
						MainActivity.this).create();
				// The window's content is replaced only after show(), so the cam_layout buttons
				// take the place of the built dialog's content.
				alertDialog_cam.show();

				alertDialog_cam.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				Window win = alertDialog_cam.getWindow();
				win.setContentView(R.layout.cam_layout);
				final Button from_cam = (Button)win.findViewById(R.id.btn_cam);
				from_cam.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The shot goes straight into the public Pictures folder, created here if
						// missing, under a random base-32 name with a .jpg extension.
						str_SaveFolderName=Environment.getExternalStorageDirectory().getAbsolutePath()
								+"/Pictures";
						str_randomnumber = nextSessionId();
						cameraDirectory = new File(str_SaveFolderName);
						if (!cameraDirectory.exists())
						{
							cameraDirectory.mkdirs();
						}
						str_Camera_Photo_ImageName = str_randomnumber + ".jpg";
						str_Camera_Photo_ImagePath = str_SaveFolderName + "/"
								+ str_randomnumber + ".jpg";
						System.err.println(" str_Camera_Photo_ImagePath  "+str_Camera_Photo_ImagePath);
						photoFile = new File(str_Camera_Photo_ImagePath);

						// The camera app writes the full-size image to photoFile. Only a RESULT_OK
						// reply with code Take_Photo (2) makes onActivityResult load it back.
						startActivityForResult(
								new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
										MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile)), Take_Photo);
						System.err.println("f  "+photoFile);
						alertDialog_cam.dismiss();
					}
				});
				Button from_gal = (Button)win.findViewById(R.id.btn_gal);
				from_gal.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Any app that can return an image may answer; the reply arrives with code
						// SELECT_PICTURE (1) and carries the picked Uri.
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(Intent.createChooser(intent,
								"Select Picture"), SELECT_PICTURE);
						alertDialog_cam.dismiss();
					}
				});

			}
		});

		btn_text =(Button)findViewById(R.id.btn_text);
		btn_text.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadInterstitialAd();
				// Change quote/description
				final AlertDialog alertDialog= new AlertDialog.Builder(
						MainActivity.this).create();

				alertDialog.show();

				// Clearing these flags lets the EditTexts of the custom layout receive focus and
				// open the soft keyboard inside an AlertDialog.
				alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				Window win = alertDialog.getWindow();
				win.setContentView(R.layout.edit_text);
				final EditText et_1 = (EditText)win.findViewById(R.id.editText1);
				et_1.setOnEditorActionListener(new TextView.OnEditorActionListener()
				{

					@Override
					public boolean onEditorAction(TextView v, int actionId,
												  KeyEvent event)
					{

						// An IME action arrives with a null event, so only a real Enter key event
						// hides the keyboard here.
						if (event != null&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
						{
							InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							in.hideSoftInputFromWindow(et_1.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
						}
						// Returning false leaves the editor action to the default handling as
						// well.
						return false;
					}
				});
				//RETRIEVE TEXT WHEN DIALOG IS OPENED AGAIN
				String savedCaption = sp.getString(mKey_caption, "");
				// The caption comes back from preferences, so it survives closing the dialog and
				// restarting the screen.
				et_1.setText(savedCaption);
				final EditText et_2 = (EditText)win.findViewById(R.id.editText2);
				et_2.setOnEditorActionListener(new TextView.OnEditorActionListener()
				{

					@Override
					public boolean onEditorAction(TextView v, int actionId,
												  KeyEvent event)
					{
						if (event != null&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
						{
							InputMethodManager in2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							in2.hideSoftInputFromWindow(et_2.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
						}
						return false;
					}
				});
				// The date box starts from the date formatted in onCreate, not from what txt_date
				// shows now; unlike the caption, an edited date is not written to preferences.
				et_2.setText(date);

				Button btn_ok =(Button)win.findViewById(R.id.btn_oke);
				btn_ok.setOnClickListener(new View.OnClickListener()
				{
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v)
					{
						// The caption is shown and stored in one step; apply() writes the
						// preference in the background.
						txt_moment.setText(et_1.getText().toString());
						editor.putString(mKey_caption, et_1.getText().toString());
						editor.apply();
						InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						in.hideSoftInputFromWindow(et_1.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						txt_date.setText(et_2.getText().toString());
						InputMethodManager in2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						in2.hideSoftInputFromWindow(et_2.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

						alertDialog.dismiss();
					}
				});
			}
		});

		//Change font
		btn_text.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				// Each long press moves to the other font: index 1 loads one face, index 2 loads
				// the other and resets the index.
				fontIndex++;
				if(fontIndex == 1)
				{
					Typeface tf = Typeface.createFromAsset(getAssets(), "otto.ttf");
					txt_date.setTypeface(tf);
					txt_moment.setTypeface(tf);
				}
				if(fontIndex == 2)
				{
					Typeface tf2 = Typeface.createFromAsset(getAssets(), "tapes.ttf");
					txt_date.setTypeface(tf2);
					txt_moment.setTypeface(tf2);

					fontIndex = 0;
				}

				// Returning true consumes the long press, so the short-click text dialog does not
				// also open.
				return true;
			}
		});

		//Choose font color
		btn_color = (Button) findViewById(R.id.btn_color);
		btn_color.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// Twelve colors are offered, and the last choice is passed in as the selected one.
				ColorPickerDialog dialog = ColorPickerDialog.newInstance(
						"",
						new int[]{Color.BLACK, Color.RED, Color.rgb(26, 102, 0), Color.BLUE, Color.CYAN, Color.MAGENTA, Color.WHITE, Color.YELLOW, Color.GRAY, Color.LTGRAY, Color.DKGRAY, Color.rgb(102, 26, 0)},
						mSelectedColor,
						4,
						2
				);
				dialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
					@Override
					public void onColorSelected(int color) {
						// The chosen color is kept so the next picker opens on it, and applied to
						// both the caption and the date.
						mSelectedColor = color;
						txt_moment.setTextColor(color);
						txt_date.setTextColor(color);
					}
				});
				dialog.show(getFragmentManager(), "some_tag");
			}

		});

		img_filter =(ImageView)findViewById(R.id.filter);
		btn_filter= (Button) findViewById(R.id.btn_filter);
		btn_filter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Seven steps: six tinted overlays, then a seventh one and a reset to 0, so the
				// eighth click shows the first tint again.
				filterIndex++;
				if(filterIndex == 1)
				{
					img_filter.setBackgroundResource(R.drawable.filter_b);
				}
				if(filterIndex == 2)
				{
					img_filter.setBackgroundResource(R.drawable.filter_j);
				}
				if(filterIndex == 3)
				{
					img_filter.setBackgroundResource(R.drawable.filter_p);
				}
				if(filterIndex == 4)
				{
					img_filter.setBackgroundResource(R.drawable.filter_r);
				}
				if(filterIndex == 5)
				{
					img_filter.setBackgroundResource(R.drawable.filter_y);
				}
				if(filterIndex == 6)
				{
					img_filter.setBackgroundResource(R.drawable.filter_n);
				}
				if(filterIndex == 7)
				{
					img_filter.setBackgroundResource(R.drawable.filter_no);
					filterIndex = 0;
				}

			}
		});

		//Rotate photo
		rel_photo = (LinearLayout)findViewById(R.id.rel_photo);
		bingkai_polaroid =(LinearLayout)findViewById(R.id.bingkai_polaroid);
		bingkai_polaroid0 =(LinearLayout)findViewById(R.id.bingkai_polaroid0);
		img_frame =(ImageView)findViewById(R.id.img_frame);
		btn_rotate = (Button)findViewById(R.id.btn_rotate);
		btn_rotate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final AlertDialog alertDialog_rotate= new AlertDialog.Builder(
						MainActivity.this).create();

				alertDialog_rotate.show();

				alertDialog_rotate.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				Window win = alertDialog_rotate.getWindow();
				win.setContentView(R.layout.size_layout);
				// The rotate panel sits at the bottom of the screen and spans its full width.
				win.setGravity(Gravity.BOTTOM);
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.copyFrom(alertDialog_rotate.getWindow().getAttributes());
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				alertDialog_rotate.getWindow().setAttributes(lp);
				TextView tv= (TextView)win.findViewById(R.id.textView1);
				tv.setText("Rotate");
				final SeekBar seekBar = (SeekBar)win.findViewById(R.id.seekBar1);
				seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener ()
				{

					@Override
					public void onStopTrackingTouch(SeekBar sb) {

					}

					@SuppressLint("NewApi")
					@Override
					public void onStartTrackingTouch(SeekBar sb) {
						// Touching the bar makes all three layouts visible before they start to
						// turn.
						rel_photo.setVisibility(View.VISIBLE);
						bingkai_polaroid.setVisibility(View.VISIBLE);
						bingkai_polaroid0.setVisibility(View.VISIBLE);
					}

					@SuppressLint("NewApi")
					@Override
					public void onProgressChanged(SeekBar sb, int progress,
												  boolean fromUser) {
						// The bar's progress is used directly as the angle in degrees for all
						// three layouts, so they turn together around their own pivots.
						rel_photo.setRotation(progress);
						bingkai_polaroid.setRotation(progress);
						bingkai_polaroid0.setRotation(progress);
					}
				});
				TextView txt_ok =(TextView)win.findViewById(R.id.text_ok);
				txt_ok.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						alertDialog_rotate.dismiss();
					}
				});
			}
		});

		//Add sticker : pin
		img_pin = (ImageView)findViewById(R.id.pin);
		img_pin.setVisibility(View.INVISIBLE);
		btn_sticker = (Button)findViewById(R.id.btn_sticker);
		btn_sticker.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the pin: odd clicks show it, even clicks hide it and reset the count.
				stickerIndex++;
				if(stickerIndex == 1)
				{
					img_pin.setVisibility(View.VISIBLE);
				}
				if(stickerIndex == 2)
				{
					img_pin.setVisibility(View.INVISIBLE);
					stickerIndex = 0;
				}

			}
		});


		//Add frame
		btn_frame = (Button)findViewById(R.id.btn_frame);
		btn_frame.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Seventeen frames in turn; an interstitial is requested when the index reaches 1,
				// 4, 13 and 17, and 17 resets the index so the next click is frame 1 again.
				frameIndex++;
				if(frameIndex == 1)
				{
					img_frame.setBackgroundResource(R.drawable.frame_polaroid12);
					loadInterstitialAd();

				}
				if(frameIndex == 2)
				{
					img_frame.setBackgroundResource(R.drawable.frame_polaroid11);

				}
				if(frameIndex == 3)
				{
					img_frame.setBackgroundResource(R.drawable.frame_polaroid10);

				}

				if(frameIndex == 4)
				{
					img_frame.setBackgroundResource(R.drawable.frame_polaroid4);
					loadInterstitialAd();
				}

				if(frameIndex == 5)
				{
					img_frame.setBackgroundResource(R.drawable.frame_polaroid5);
				}
				if(frameIndex == 6)
				{
					img_frame.setBackgroundResource(R.drawable.frame_polaroid6);
				}
				if(frameIndex == 7)
				{
					img_frame.setBackgroundResource(R.drawable.frame_polaroid7);
				}
				if(frameIndex == 8)
				{
					img_frame.setBackgroundResource(R.drawable.frame_polaroid8);
				}
				if(frameIndex == 9)
				{
					img_frame.setBackgroundResource(R.drawable.frame_polaroid9);
				}
				if(frameIndex == 10)
				{
					img_frame.setBackgroundResource(R.drawable.frame_polaroid3);
				}

				if(frameIndex == 11)
				{
					img_frame.setBackgroundResource(R.drawable.frame_polaroid2);

				}
				if(frameIndex == 12)
				{
					img_frame.setBackgroundResource(R.drawable.frame_polaroid13);

				}
				if(frameIndex == 13)
				{
					img_frame.setBackgroundResource(R.drawable.frame_polaroid14);
					loadInterstitialAd();

				}

				if(frameIndex == 14)
				{
					img_frame.setBackgroundResource(R.drawable.frame_polaroid15);
				}
				if(frameIndex == 15)
				{
					img_frame.setBackgroundResource(R.drawable.frame_polaroid16);
				}
				if(frameIndex == 16)
				{
					img_frame.setBackgroundResource(R.drawable.frame_polaroid17);
				}

				if(frameIndex == 17)
				{
					img_frame.setBackgroundResource(R.drawable.frame_polaroid);
					loadInterstitialAd();
					frameIndex = 0;
				}

			}
		});

		img_bg = (ImageView)findViewById(R.id.img_bg);
		btn_bg =(Button)findViewById(R.id.btn_background);
		btn_bg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Eight backgrounds in turn; ads are requested at steps 1 and 6, and step 8 resets
				// the index to 0.
				backgroundIndex++;
				if(backgroundIndex == 1)
				{
					img_bg.setBackgroundResource(R.drawable.bgw1);
					loadInterstitialAd();
				}
				if(backgroundIndex == 2)
				{
					img_bg.setBackgroundResource(R.drawable.bgw2);
				}
				if(backgroundIndex == 3)
				{
					img_bg.setBackgroundResource(R.drawable.bgw3);
				}
				if(backgroundIndex == 4)
				{
					img_bg.setBackgroundResource(R.drawable.bgw4);
				}
				if(backgroundIndex == 5)
				{
					img_bg.setBackgroundResource(R.drawable.bgw5);
				}
				if(backgroundIndex == 6)
				{
					img_bg.setBackgroundResource(R.drawable.bgw6);
					loadInterstitialAd();
				}
				if(backgroundIndex == 7)
				{
					img_bg.setBackgroundResource(R.drawable.bgw7);
				}
				if(backgroundIndex == 8)
				{
					img_bg.setBackgroundResource(R.drawable.bgw8);
					backgroundIndex = 0;
				}

			}
		});

		// Runs last in onCreate, so every listener is already wired when the permission prompt
		// appears.
		requestStoragePermission();
	}

	/**
	 * Returns true once the PNG is written and added to the media store, and false on any
	 * exception along the way. The name it wrote, with its extension, is left in filename for the
	 * result dialog.
	 */
	public boolean save()
	{
		rel_save = (RelativeLayout)findViewById(R.id.rel_save);
		// With the cache enabled, getDrawingCache returns a bitmap of rel_save and everything
		// drawn inside it as it looks now.
		rel_save.setDrawingCacheEnabled(true);

		// A fresh random base-32 id of up to ten characters per save, so repeated saves do not
		// overwrite each other.
		String name = nextSessionId();

		//get the cache
		Bitmap bitmap = rel_save.getDrawingCache();
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/Pictures/InstantMoment");

		// Creates Pictures/InstantMoment and any missing parents; if the folders already exist
		// this does nothing.
		myDir.mkdirs();
		file = new File (myDir, name + ".png");

		// A file with the same random name would be replaced rather than appended to.
		if (file.exists ())
		{
			file.delete ();
		}

		try
		{
			if(!file.exists())
			{
				file.createNewFile();
			}
			FileOutputStream ostream = new FileOutputStream(file);
			try
			{
				// PNG is lossless, so the quality argument of 10 does not reduce the saved image.
				bitmap.compress(Bitmap.CompressFormat.PNG, 10, ostream);
			}
			finally
			{
				ostream.close();
			}
			//insert and show the saved image
			// The id never contains '/', so lastIndexOf returns -1 and the whole id is kept.
			// filename holds the id with the ".png" extension, as written.
			filename = name.substring(name.lastIndexOf("/")+1) + ".png";
			// txt_save still points at the previous result dialog's view on later saves, so that
			// view is updated here before the new dialog sets its own.
			if (txt_save != null)
			{
				txt_save.setText("/storage/emulated/0/Pictures/InstantMoment/" + filename);
			}
			// Copies the image into the MediaStore so it shows up in the gallery. A failure here
			// lands in the catch below after the PNG is already on disk, and the save is reported
			// as failed.
			MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Writes the current rel_save rendering to its own new PNG, independent of any earlier save,
	 * and offers it through the system share chooser. That file is not added to the media store,
	 * and a failed write returns without sharing.
	 */
	private void shareIt()
	{
		//Share the saved image
		rel_save = (RelativeLayout)findViewById(R.id.rel_save);
		rel_save.setDrawingCacheEnabled(true);

		// Gets a new random name, so each share leaves one more PNG in the folder.
		String name = nextSessionId();

		//get the cache
		Bitmap bitmap = rel_save.getDrawingCache();
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/Pictures/InstantMoment");

		myDir.mkdirs();
		file = new File (myDir, name + ".png");

		if (file.exists ())
		{
			file.delete ();
		}

		try
		{
			if(!file.exists())
			{
				file.createNewFile();
			}
			FileOutputStream ostream = new FileOutputStream(file);
			try
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 10, ostream);
			}
			finally
			{
				ostream.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		// The share intent carries the written file as a file Uri in EXTRA_STREAM, with empty
		// subject and text.
		Uri uri = Uri.fromFile(file);
		Intent i = new Intent();
		i.setAction(Intent.ACTION_SEND);
		i.setType("image/*");
		i.putExtra(Intent.EXTRA_SUBJECT,"");
		i.putExtra(Intent.EXTRA_TEXT,"");
		i.putExtra(Intent.EXTRA_STREAM,uri);

		try
		{
			//this is the intent that will pick the right intent for your image
			startActivity(Intent.createChooser(i, "Share photo"));
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(context, "No App Available", Toast.LENGTH_SHORT).show();

		}
	}

	private void requestStoragePermission()
	{
		// The request runs when any of the three permissions is denied. Only when all of them
		// are granted is nothing requested.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED
				||ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED)
		{

			// Should we show an explanation? (no rationale is shown)
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.READ_EXTERNAL_STORAGE))
			{
			}

			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
			}

			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.CAMERA))
			{
			}

			// All three permissions are asked for in one prompt, in the order read, write, camera,
			// under REQUEST_PERMISSIONS.
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.CAMERA},
					REQUEST_PERMISSIONS);

			//After this point you wait for callback in onRequestPermissionsResult(int, String[], int[]) overriden method
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		if (requestCode == REQUEST_PERMISSIONS)
		{
			// Only the first result, which is READ_EXTERNAL_STORAGE in the request order, chooses
			// the message; the write and camera answers are not checked. An empty array, as
			// returned when the request is interrupted, gives the denial toast.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				Toast.makeText(this, "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
			} else
			{
				Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Builds a new interstitial, requests an ad for it, and shows it as soon as it loads. Many
	 * buttons call this, so one session can request many ads.
	 */
	private void loadInterstitialAd()
	{
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mInterstitialAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				super.onAdLoaded();

				// The listener reads the field, not the instance it was attached to, so a later
				// call that replaces the field changes which ad is checked and shown.
				if (mInterstitialAd.isLoaded())
				{
					mInterstitialAd.show();
				}
			}

			@Override
			public void onAdFailedToLoad(int i)
			{
				super.onAdFailedToLoad(i);
			}
		});

		AdRequest adRequest = new AdRequest.Builder()
				.build();
		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Cancelled or failed picks change nothing. A camera result decodes the file written to the
	 * stored path, and a gallery result shows the returned Uri directly.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			if (requestCode == Take_Photo)
			{
				// The path comes from the static field set when the camera was launched, since the
				// capture intent returns no data of its own here.
				String str_path = str_Camera_Photo_ImagePath;
				if(str_path != null)
				{
					Bitmap cameraPhoto = decodeScaled(new File(str_path));
					photo.setImageBitmap(cameraPhoto);
				}

			}
			else if(requestCode == SELECT_PICTURE)
			{
				// The resolved file path is kept in selectedImagePath, while the picture itself is
				// set from the Uri, so a null path does not stop the display.
				Uri selectedImageUri = data.getData();
				selectedImagePath = getPath(selectedImageUri);
				photo.setImageURI(selectedImageUri);
			}
		}

	}

	/**
	 * Reads the image size first without decoding pixels, then decodes the whole file and scales
	 * it down to the size found by the loop. It returns null when memory runs out during that
	 * decode.
	 */
	private Bitmap decodeScaled(File f0)
	{
		Bitmap b = null;
		int IMAGE_MAX_SIZE = 1024;
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Bounds-only decoding fills outWidth and outHeight without allocating the pixel buffer.
		o.inJustDecodeBounds = true;
		o.inDither = false;
		o.inPurgeable = true;
		o.inInputShareable = true;
		try (FileInputStream in = new FileInputStream(f0))
		{
			BitmapFactory.decodeStream(
					in, null, o);
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		int width_tmp = o.outWidth;
		int height_tmp = o.outHeight;
		int scale = 1;
		// Both sides are divided by 1.5 (truncated) until each would drop under 1024 on the next
		// step, so both end below 1536. A 4000x3000 photo goes to 2666x2000, then 1777x1333, then
		// 1184x888, and stops there.
		while (true)
		{
			if (width_tmp / 1.5 < IMAGE_MAX_SIZE
					&& height_tmp / 1.5 < IMAGE_MAX_SIZE)
			{
				break;
			}
			width_tmp = (int) (width_tmp / 1.5);
			height_tmp = (int) (height_tmp / 1.5);
			scale = (int) (scale * 1.5);
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inDither = false;
		o2.inPurgeable = true;
		o2.inInputShareable = true;
		try (FileInputStream in = new FileInputStream(f0))
		{
			// The full image is decoded at its original size before createScaledBitmap shrinks it
			// to width_tmp by height_tmp with filtering.
			Bitmap bm = BitmapFactory.decodeStream(
					in, null, null);
			System.out.println(" IW " + width_tmp);
			System.out.println("IHH " + height_tmp);
			b = Bitmap.createScaledBitmap(bm, width_tmp, height_tmp, true);
		}
		catch (OutOfMemoryError e)
		{
			// After an out-of-memory error b stays null, and the caller then sets a null bitmap on
			// the photo view, which clears it.
			e.printStackTrace();
			System.gc();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return b;
	}

	@SuppressWarnings("deprecation")
	public String getPath(Uri uri)
	{
		// A null Uri gives a null path; otherwise the media store's DATA column is tried first.
		String path = null;
		if (uri == null) {
			return path;
		} else {
			String[] projection = { MediaStore.Images.Media.DATA };

			// managedQuery ties the cursor to the activity lifecycle. When no cursor, no data
			// column or no row comes back, the Uri's own path is used instead.
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if (cursor != null && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0
					&& cursor.moveToFirst()) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// Only the first row is read.
				path = cursor.getString(column_index);
			} else {
				path = uri.getPath();
			}
		}
		return path;
	}

	/**
	 * Builds a random non-negative number of up to 50 bits and writes it in base 32 with digits
	 * 0-9 and a-v, which is at most ten characters; for example the value 1023 gives "vv".
	 */
	public String nextSessionId()
	{
		SecureRandom random = new SecureRandom();
		return new BigInteger(50, random).toString(32);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Back opens a confirmation dialog instead of leaving the screen straight away.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Exit App ?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener()
					{
						@SuppressWarnings("deprecation")
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Closing this activity is all that "Yes" does; it does not open
							// FirstScreen.
							finish();
						}

					}).setNegativeButton("Home", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// "Home" opens FirstScreen without a transition animation and closes
							// this screen, the same way the home button does.
							Intent homeIntent = new Intent(getBaseContext(),FirstScreen.class);
							startActivity(homeIntent);
							overridePendingTransition(0,0);
							finish();
						}
					}).show();
		}
		// Back is handled here; every other key goes on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}
}
