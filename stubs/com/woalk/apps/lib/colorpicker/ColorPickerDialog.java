/*
 * Stand-in for the colour picker library, which no registry here serves: a small working
 * replacement built in code. It shows the colours as swatches in a grid of the given number of
 * columns, each swatch size times 24dp wide; a tap on one reports its colour and closes the
 * dialog.
 */
package com.woalk.apps.lib.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.GridLayout;

public class ColorPickerDialog extends DialogFragment
		implements ColorPickerSwatch.OnColorSelectedListener
{
	private static final String KEY_TITLE = "title";
	private static final String KEY_COLORS = "colors";
	private static final String KEY_SELECTED_COLOR = "selected_color";
	private static final String KEY_COLUMNS = "columns";
	private static final String KEY_SIZE = "size";
	private static final int SWATCH_UNIT_DP = 24;
	private static final int SWATCH_MARGIN_DP = 4;

	private ColorPickerSwatch.OnColorSelectedListener listener;

	public static ColorPickerDialog newInstance(String title, int[] colors, int selectedColor,
			int columns, int size)
	{
		Bundle args = new Bundle();
		args.putString(KEY_TITLE, title);
		args.putIntArray(KEY_COLORS, colors);
		args.putInt(KEY_SELECTED_COLOR, selectedColor);
		args.putInt(KEY_COLUMNS, columns);
		args.putInt(KEY_SIZE, size);
		ColorPickerDialog dialog = new ColorPickerDialog();
		dialog.setArguments(args);
		return dialog;
	}

	public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener)
	{
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		float density = getResources().getDisplayMetrics().density;
		int edge = Math.round(SWATCH_UNIT_DP * args.getInt(KEY_SIZE) * density);
		int margin = Math.round(SWATCH_MARGIN_DP * density);
		GridLayout grid = new GridLayout(getActivity());
		grid.setColumnCount(args.getInt(KEY_COLUMNS));
		for (int color : args.getIntArray(KEY_COLORS))
		{
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.width = edge;
			params.height = edge;
			params.setMargins(margin, margin, margin, margin);
			grid.addView(new ColorPickerSwatch(getActivity(), color,
					color == args.getInt(KEY_SELECTED_COLOR), this), params);
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle(args.getString(KEY_TITLE))
				.setView(grid)
				.create();
	}

	@Override
	public void onColorSelected(int color)
	{
		if (listener != null)
		{
			listener.onColorSelected(color);
		}
		dismiss();
	}
}
