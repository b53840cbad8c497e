package com.braranex.tvexplorer.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.braranex.tvexplorer.R;

/**
 * A strip of the letters A to Z beside a list. Touching or sliding over a letter moves the list to
 * the first entry of that letter; the letter's character code is the section asked of the
 * list's SectionIndexer, and a letter with no entry (position -1) leaves the list where it is.
 */
public class AlphabateSideBar extends View {

	private static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private ListView listView;
	private SectionIndexer sectionIndexer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AlphabateSideBar(Context context) {
		this(context, null);
	}

	public AlphabateSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(getResources().getColor(R.color.alphabate_side_bar_text));
		paint.setTextSize(getResources().getDimension(R.dimen.alphabate_side_bar_text_size));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * The list to move and its sections; either may be null until the list has data.
	 */
	public void setListView(ListView listView, SectionIndexer sectionIndexer) {
		this.listView = listView;
		this.sectionIndexer = sectionIndexer;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
			return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
		}
		int index = (int) ((event.getY() - getPaddingTop()) * LETTERS.length / getLetterAreaHeight());
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		if (listView != null && sectionIndexer != null) {
			int position = sectionIndexer.getPositionForSection(LETTERS[index]);
			if (position >= 0) {
				listView.setSelection(position + listView.getHeaderViewsCount());
			}
		}
		return true;
	}

	private float getLetterAreaHeight() {
		return Math.max(1, getHeight() - getPaddingTop() - getPaddingBottom());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float letterHeight = getLetterAreaHeight() / LETTERS.length;
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		// Each letter's baseline sits so the letter is centred in its slot.
		float baselineShift = -(paint.ascent() + paint.descent()) / 2;
		for (int i = 0; i < LETTERS.length; i++) {
			float y = getPaddingTop() + letterHeight * i + letterHeight / 2 + baselineShift;
			canvas.drawText(String.valueOf(LETTERS[i]), x, y, paint);
		}
	}
}
