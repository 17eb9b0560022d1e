/*
 * Shows video previews from the ArrayList passed in, counting and indexing that list directly. A
 * new cell is inflated only when no recycled view is given. In that case four fixed icons are
 * loaded from the app's icon folder, and the five per-video views are kept in a CellHolder set as
 * the cell's tag. Every call, new or recycled, reads the holder back and fills the thumbnail,
 * caption and counts for the position.
 */
package com.dallenix.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallenix.data.GrathicFetcher;
import com.dallenix.data.items.VideoItem;
import com.dallenix.yellowpagesapp.R;

import java.util.ArrayList;

public class VideosPreviewsAdapters extends BaseAdapter {

	private Context context;
	private String appID;
	private String iconPath;
	private LayoutInflater inflator;
	private ArrayList<VideoItem> videoItems;

	public VideosPreviewsAdapters(Context context, String appID, ArrayList<VideoItem> videoItems) {
		this.context = context;
		this.videoItems = videoItems;
		this.appID = appID;
		iconPath = GrathicFetcher.getIconsPath(this.appID);
		inflator = (LayoutInflater) this.context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return videoItems.size();
	}

	@Override
	public VideoItem getItem(int position) {
		return videoItems.get(position);
	}

	/**
	 * Returns 0 for every position, so item IDs do not tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CellHolder cellHolder;
		if (convertView == null) {
			convertView = inflator.inflate(R.layout.video_list_item, null);
			cellHolder = new CellHolder();
		
			// These icons are the same for every video, so they are set only on inflation and stay
			// on recycled cells.
			ImageView overlayImage = (ImageView) convertView.findViewById(R.id.overlayImage);
			overlayImage.setImageDrawable(Drawable.createFromPath(iconPath + "video_glare.png"));
			
			ImageView playbackImage = (ImageView) convertView.findViewById(R.id.playbackIconImage);
			playbackImage.setImageDrawable(Drawable.createFromPath(iconPath + "play.png"));
			
			ImageView likeImage = (ImageView) convertView.findViewById(R.id.likeIconImage);
			likeImage.setImageDrawable(Drawable.createFromPath(iconPath + "like_thumb.png"));
			
			ImageView commentImage = (ImageView) convertView.findViewById(R.id.commentIconImage);
			commentImage.setImageDrawable(Drawable.createFromPath(iconPath + "light_small_comments.png"));
			
			cellHolder.thumbnailImage = (ImageView) convertView.findViewById(R.id.thumbnailImage);
			cellHolder.captionText = (TextView) convertView.findViewById(R.id.captionText);
			cellHolder.playbackContText = (TextView) convertView.findViewById(R.id.playbackCountText);
			cellHolder.likeCountText = (TextView) convertView.findViewById(R.id.likeCountText);
			cellHolder.commentCountText = (TextView) convertView.findViewById(R.id.commentCountText);
			
			convertView.setTag(cellHolder);
		} 
		// Read back from the tag for both new and recycled cells, so the binding below follows a
		// single path.
		cellHolder = (CellHolder) convertView.getTag();
		// The thumbnail is decoded from a local file path on every bind. Drawable.createFromPath
		// returns null when the file cannot be read, which leaves the view empty.
		cellHolder.thumbnailImage.setImageDrawable(Drawable.createFromPath(videoItems
				.get(position).getThumbnailFilePath()));
		cellHolder.captionText.setText(videoItems.get(position)
				.getCaption());
		// The count is shown as stored with a "k" suffix, with no scaling: 12 displays as "12k".
		cellHolder.playbackContText.setText(videoItems.get(position)
				.getPlaybackCount()+"k");
		cellHolder.likeCountText.setText(""+videoItems.get(position)
				.getLikeCount());
		cellHolder.commentCountText.setText(""+videoItems.get(position)
				.getCommentCount());
		return convertView;
	}

	private static class CellHolder {
		public ImageView thumbnailImage;
		public TextView captionText;
		public TextView playbackContText;
		public TextView likeCountText;
		public TextView commentCountText;
	}

}
