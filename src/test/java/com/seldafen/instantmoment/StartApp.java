package com.seldafen.instantmoment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here, as the launcher does: from the package's
 * launch intent. It presses the home screen's button and writes what the editor then shows to
 * target/instantmoment.png. Run it with the command that the README gives.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	static Activity open(Intent intent) throws ClassNotFoundException
	{
		Class<? extends Activity> type =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void start() throws Exception
	{
		// The host's clock starts in 1970; set it to this machine's, as a device's would be.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		Application app = RuntimeEnvironment.getApplication();
		Activity home = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		home.findViewById(R.id.btn_start).performClick();
		Activity editor = open(shadowOf(home).getNextStartedActivity());

		View screen = editor.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File out = new File("target/instantmoment.png");
		try (FileOutputStream stream = new FileOutputStream(out))
		{
			shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("The editor as it shows: " + out.getAbsolutePath());
	}
}
