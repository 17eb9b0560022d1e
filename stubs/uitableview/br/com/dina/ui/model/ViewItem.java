// Replacement for the android-ui-tableview library's ViewItem (br.com.dina.ui), which no registry
// serves: a row of a UITableView made of a given view.
package br.com.dina.ui.model;

import android.view.View;

public class ViewItem {

	private final View view;

	public ViewItem(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}
}
