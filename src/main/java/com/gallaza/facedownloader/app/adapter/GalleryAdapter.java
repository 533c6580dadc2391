/*
 * Feeds a gallery widget one tile per file name, reusing a recycled tile when it is given one and
 * filling the tile's image with a 150 by 150 thumbnail read from the directory plus the name. The
 * array and the folder are fixed at construction, and positions index straight into the array.
 */
package com.gallaza.facedownloader.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gallaza.facedownloader.app.file.FileUtil;
import com.gallaza.facedownloaderfree.R;

public class GalleryAdapter extends BaseAdapter {
	
	private Context context = null;
	private String[] fileNames = null;
	private String directory = null;
	
	/**
	 * The directory is joined to each name with no separator, so it must end with one: "/x/" plus
	 * "a.png" gives "/x/a.png".
	 */
	public GalleryAdapter(Context context, String[] fileNames, String directory) {
		this.context = context;
		this.fileNames = fileNames;
		this.directory = directory;
	}

	public int getCount() {
		return fileNames.length;
	}

	public Object getItem(int position) {
		return fileNames[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View tile = convertView;
		// A recycled convertView skips inflation, and only its image is replaced.
		if (tile == null) tile = LayoutInflater.from(context).inflate(R.layout.imagetile, parent, false);
		ImageView image = (ImageView) tile.findViewById(R.id.grid_item_image);
		image.setImageBitmap(FileUtil.getThumbnailImage(directory + fileNames[position], 150, 150));
		return tile;
	}
}
