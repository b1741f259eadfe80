/*
 * Binds a list of video models to recycled list rows that show each video's name. getView keeps
 * the row's child views in a ViewHolder stored in the row tag, so findViewById runs only when a
 * new row is inflated. StringToBitMap turns a Base64 string into a Bitmap and returns null when it
 * cannot.
 */
package com.cyranex.activities.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyranex.activities.R;
import com.cyranex.activities.models.VideoListModel;

import java.io.File;
import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter implements View.OnClickListener {

	private static final String NULL = "(null)";
	private static final String TAG = VideoAdapter.class.getSimpleName();

	private ArrayList<VideoListModel> videos;
	private Context mContext;
	private LayoutInflater inflater;
	private int density;
	private File thambDir;

	public VideoAdapter(Context context, ArrayList<VideoListModel> videos) {
		this.videos = videos;
		this.mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count and items come from the list given to the constructor, which must not be null;
		// this class offers no way to replace that list.
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		if (position >= 0 && position < videos.size()) {
			return videos.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an id is not tied to a particular video.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder viewHolder = null;
		// A recycled view that lacks a ViewHolder tag is treated like a missing one, and a new row
		// is inflated.
		if (rowView == null || convertView.getTag() == null) {
			rowView = inflater.inflate(R.layout.video_adapter_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.albumtitle = (TextView) rowView
					.findViewById(R.id.albumtitle);
			viewHolder.albumdata = (TextView) rowView
					.findViewById(R.id.albumdata);
			
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}
		// fill data
		VideoListModel video = videos.get(position);
		// The list's get has no range check, so position must lie within the list; a null entry
		// leaves the recycled row's previous text in place.
		if (video != null) {
			viewHolder.albumtitle.setText(video.getVideoname());
			
			if(!TextUtils.isEmpty(video.getThumbPath())){
			 }
			}
		return rowView;
	}

	/**
	 * Decodes with Base64.DEFAULT and then BitmapFactory. Malformed Base64 throws
	 * IllegalArgumentException, which the catch turns into null. Bytes that are not a supported
	 * image format also give null, because decodeByteArray returns null for them.
	 */
	public Bitmap StringToBitMap(String encodedString) {
		try {
			byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(encodeByte, 0,
					encodeByte.length);
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
	}

	private static class ViewHolder {
		private TextView albumtitle;
		private TextView albumdata;
		private TextView albumdate;
	}

	@Override
	public void onClick(View v) {
	}

}
