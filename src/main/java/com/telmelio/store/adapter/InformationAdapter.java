/*
 * Binds news articles to list rows. Each row shows the modified time formatted by
 * Constant.timeOrDate, the title in two views, the content with HTML tags stripped, and an
 * optional picture loaded by ImageLoader. The adapter keeps the caller's list, and setData only
 * redraws, so the caller changes that list before calling it.
 */
package com.telmelio.store.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelio.store.R;
import com.telmelio.store.entity.Information;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.Urls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class InformationAdapter extends BaseAdapter{
	Context ctx;
	List<Information> data;

	public InformationAdapter(Context ctx, List<Information> data) {
		this.ctx = ctx;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h ;
		if (convertView == null) {
			h = new ViewHolder();
			convertView = View.inflate(ctx, R.layout.information_list_item,
					null);
			// Tagging before the lookups works because the holder's fields are filled on the same
			// object right after.
			convertView.setTag(h);
			h.tvDate = (TextView) convertView.findViewById(R.id.information_data);
			h.information_name = (TextView) convertView.findViewById(R.id.information_name);
			h.information_center = (TextView) convertView.findViewById(R.id.information_center);
			h.item_fragment_news_list_title_news1 = (TextView) convertView.findViewById(R.id.item_fragment_news_list_title_news1);
			h.ivPhoto1 = (ImageView) convertView.findViewById(R.id.item_fragment_news_list_photo_news1);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		
		h.tvDate.setText(Constant.timeOrDate(data.get(position).getGmtModified()));
		h.information_name.setText(data.get(position).getTitle());
		// Tags are removed first by Constant.removeHtmlTag; what remains still goes through
		// Html.fromHtml, which also turns entities into characters.
		h.information_center.setText(Html.fromHtml(Constant.removeHtmlTag(data.get(position).getContent())));
		h.item_fragment_news_list_title_news1.setText(data.get(position).getTitle());
		// A picture is loaded only for a non-empty article image path, prefixed with
		// Urls.IMGHENDER, and the view is then tagged with the article.
		if ((data.get(position).getArticleImg() != null && data.get(position).getArticleImg().length() > 0)) {
			
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.showImageOnLoading(R.mipmap.loading592)
					.showImageForEmptyUri(R.mipmap.loading592)
					.showImageOnFail(R.mipmap.loading592)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.build();
			ImageLoader.getInstance().displayImage(Urls.IMGHENDER+data.get(position).getArticleImg(),h.ivPhoto1, options);
			h.ivPhoto1.setTag(data.get(position));
			
		} else {
			// A recycled row may still have a load running for an earlier article, so that load is
			// cancelled before the placeholder is set and the tag cleared.
			ImageLoader.getInstance().cancelDisplayTask(h.ivPhoto1);
			h.ivPhoto1.setImageResource(R.mipmap.loading592);
			h.ivPhoto1.setTag(null);
		}
		return convertView;
	}
	
	/**
	 * Takes no list: it only tells the list to redraw from the list held since construction.
	 */
	public void setData(){
		this.notifyDataSetChanged();
	}
	
	static class ViewHolder {
		TextView tvDate;
		TextView information_name;
		TextView information_center;
		TextView item_fragment_news_list_title_news1;
		ImageView ivPhoto1;
	}
	
}
