/*
 * A RelativeLayout that holds a GridView and a hidden progress footer pinned to the bottom edge,
 * built once by init from either constructor. Adapter, item click listener and column count are
 * passed straight to the inner grid. Callers toggle the footer with showFooterView and
 * hideFooterView.
 */
package com.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.dallenix.yellowpagesapp.R;

public class FooterableGridView extends RelativeLayout{
	
	private GridView mGridView;
	
	private ViewGroup loadMoreLayout;

	public FooterableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FooterableGridView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		
		mGridView = new GridView(getContext());
		LayoutParams gridlp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		// The grid is placed above the sibling whose id is progressView_holder, so a shown footer
		// does not cover the bottom rows.
		gridlp.addRule(ABOVE, R.id.progressView_holder);
		mGridView.setLayoutParams(gridlp);
		// Three columns by default; callers can change this later through setNumColumns.
		setNumColumns(3);
		// Inflated with a null parent, so it gets no layout params from a container and they are
		// set explicitly below.
		loadMoreLayout = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.progress_view, null);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_HORIZONTAL);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		loadMoreLayout.setLayoutParams(lp);
		// The footer starts GONE, so RelativeLayout lays the grid out as if the footer were absent
		// until showFooterView is called.
		loadMoreLayout.setVisibility(GONE);
		addView(mGridView);
		addView(loadMoreLayout);
		
		
	}
	
	
	
	public void setAdapter(ListAdapter adapter) {
		mGridView.setAdapter(adapter);
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener itemclick) {
		mGridView.setOnItemClickListener(itemclick);
	}
	
	public void setNumColumns(int num){
		mGridView.setNumColumns(num);
	}
	
	public GridView getGridView(){
		return mGridView;
	}
	
	public void hideFooterView(){
		loadMoreLayout.setVisibility(View.GONE);
	}
	
	public void showFooterView(){
		loadMoreLayout.setVisibility(View.VISIBLE);
	}
	
	
	

}
