/*
 * Stand-in for the colour picker library, which no registry here serves: a small working
 * replacement. A swatch is a square of one colour; the selected one is marked with a tick, and
 * a tap hands its colour to the listener.
 */
package com.woalk.apps.lib.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class ColorPickerSwatch extends TextView
{
	public interface OnColorSelectedListener
	{
		void onColorSelected(int color);
	}

	public ColorPickerSwatch(Context context, final int color, boolean checked,
			final OnColorSelectedListener listener)
	{
		super(context);
		setBackgroundColor(color);
		setGravity(Gravity.CENTER);
		setSelected(checked);
		if (checked)
		{
			setText("\u2713");
			setTextColor(Color.luminance(color) > 0.5f ? Color.BLACK : Color.WHITE);
		}
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onColorSelected(color);
			}
		});
	}
}
