package com.telmelio.store.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelio.store.R;
import com.telmelio.store.entity.Goods;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.Urls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * The image options and the title typeface are built once per adapter and shared by every row.
 */
public class GoodsListAdapter extends BaseAdapter{
    private List<Goods> data;
    private Context ctx;
    private View.OnClickListener myListener;
    DisplayImageOptions options;
    //设置字体
 	Typeface fontFace;
    
    
    public GoodsListAdapter(Context ctx,List<Goods> data,View.OnClickListener myListener){
    	this.data = data;
    	this.ctx = ctx;
    	this.myListener = myListener;
    	// The same placeholder is used while loading, for an empty URI and on failure. Images are
    	// cached in memory and on disk. IN_SAMPLE_POWER_OF_2 decodes at a power-of-two subsample
    	// of the original size.
    	options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.showImageOnLoading(R.mipmap.loading492)
				.showImageForEmptyUri(R.mipmap.loading492)
				.showImageOnFail(R.mipmap.loading492)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
    	// The font is loaded here, once, instead of on each getView call.
    	fontFace = Typeface.createFromAsset(ctx.getAssets(), "fonts/fgh.TTF");
    }
    
    /**
     * 刷新数据
     * @param data
     */
    public void setData(List<Goods> data)
    {
        // The list reference is stored as given. A null list shows as zero rows through getCount.
        this.data = data;
        this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount()
    {
        return data == null ? 0 : data.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return null;
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	HolderView holder;
    	
    	if(convertView == null){
    		convertView = View.inflate(ctx, R.layout.activity_goods_list_item, null);
    		holder = new HolderView();
	        holder.img = (ImageView) convertView.findViewById(R.id.img_goods);
	        holder.titleText = (TextView) convertView.findViewById(R.id.tv_goods_title);
	        holder.btnListener = (Button) convertView.findViewById(R.id.bt_buy);
	        holder.price = (TextView) convertView.findViewById(R.id.tv_price);
	        holder.yixiao_id = (TextView) convertView.findViewById(R.id.yixiao_id);
	        holder.tv_spec = (TextView) convertView.findViewById(R.id.tv_spec);
	        convertView.setTag(holder);
    	}else{
    		holder = (HolderView) convertView.getTag();
    	}
    	//立即下单按钮 的 tag 设置为本item的商品
        holder.btnListener.setTag(data.get(position));
        holder.btnListener.setOnClickListener(myListener);
        // A null brief is shown as an empty string so a recycled row does not keep the old text.
        holder.yixiao_id.setText(data.get(position).getBrief()==null?"":data.get(position).getBrief());
        // The price is unboxed with doubleValue(), so a null price throws NullPointerException.
        holder.price.setText("￥"+Constant.formatDate(data.get(position).getPrice().doubleValue()));
        holder.titleText.setText(data.get(position).getGoodsName());
        String specifications = Constant.dealArray(data.get(position).getColor(), data.get(position).getVersion(),data.get(position).getSpecifications());
        holder.tv_spec.setText(specifications);
        holder.titleText.setTypeface(fontFace);
        // The image URL is the Urls.IMGHENDER prefix followed by the goods image path.
        ImageLoader.getInstance().displayImage(Urls.IMGHENDER+data.get(position).getImage(), holder.img, options);
        return convertView;
    }
    
    static class HolderView
    {
        ImageView img;
        TextView titleText;
        Button btnListener;
        TextView price;
        TextView yixiao_id;
        TextView tv_spec;
    }
    
}
