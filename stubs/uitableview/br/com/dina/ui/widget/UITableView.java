// Replacement for the android-ui-tableview library's UITableView (br.com.dina.ui), which no
// registry serves: a vertical list of rows, text rows or given views, built in code on commit();
// a tap on a row reports the row's index to the click listener.
package br.com.dina.ui.widget;

import java.util.ArrayList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import br.com.dina.ui.model.ViewItem;

public class UITableView extends LinearLayout {

	public interface ClickListener {
		void onClick(int index);
	}

	private final ArrayList<View> rows = new ArrayList<View>();
	private ClickListener clickListener;

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addBasicItem(String title) {
		TextView row = new TextView(getContext());
		row.setText(title);
		row.setPadding(20, 20, 20, 20);
		rows.add(row);
	}

	public void addViewItem(ViewItem item) {
		rows.add(item.getView());
	}

	public void setClickListener(ClickListener listener) {
		clickListener = listener;
	}

	public void commit() {
		removeAllViews();
		for (int i = 0; i < rows.size(); i++) {
			final int index = i;
			View row = rows.get(i);
			row.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (clickListener != null)
						clickListener.onClick(index);
				}
			});
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
