/*
 * Draws the 27 index letters stacked evenly down the view and turns a press or drag into a jump in
 * the attached ListView. onDraw and onTouchEvent use the same slot height: the view height divided
 * by the letter count. onDraw uses it to place each letter, and onTouchEvent uses it to map a
 * touch's y back to a letter. selectLetter then finds that letter among the adapter's sections and
 * moves the list to the section's first position. Touches change nothing until setListView has
 * been called.
 */
package app.zenronia.teme.activity.subpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 联系人列表右侧的字母索引: 按下或滑过某个字母时, 列表跳到该字母分组的第一行.
 * 列表的 adapter 须实现 SectionIndexer, 其 getSections 返回各分组的字母.
 */
public class Sidebar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private Paint paint;
	private ListView listView;

	public Sidebar(Context context) {
		super(context);
		init();
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal slot, and its baseline sits a quarter slot above the slot's
		// bottom; e.g. a 540px view gives 20px slots, so "A" is drawn at y=15 and "B" at y=35.
		float itemHeight = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 1) - itemHeight / 4, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every action returns true, so the view keeps receiving the whole gesture; only DOWN and
		// MOVE pick a letter.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			int index = (int) (event.getY() / (getHeight() / (float) LETTERS.length));
			// A drag can leave the view, so the index is clamped; with 20px slots, y=-30 gives -1
			// and becomes 0 ("A"), and y=560 gives 28 and becomes 26 ("#").
			index = Math.max(0, Math.min(LETTERS.length - 1, index));
			selectLetter(LETTERS[index]);
			return true;
		default:
			return true;
		}
	}

	/**
	 * 跳到该字母的分组; 没有这个分组, 或页面没有给它列表时(如邀请联系人页)不动
	 */
	private void selectLetter(String letter) {
		if (listView == null) {
			return;
		}
		// The adapter must implement SectionIndexer or this cast throws; sections are matched with
		// equals, so only section objects equal to the letter string are found.
		SectionIndexer indexer = (SectionIndexer) listView.getAdapter();
		Object[] sections = indexer.getSections();
		for (int i = 0; i < sections.length; i++) {
			if (letter.equals(sections[i])) {
				listView.setSelection(indexer.getPositionForSection(i));
				return;
			}
		}
	}
}
