/*
 * Backs a product list in one of two modes: Goods rows, set by the List<Goods> constructor or
 * setData overload, or Food rows, set by the Food constructor or setData overload. Each row's buy
 * button or cart icon carries its own Goods or Food as the view tag and shares the single listener
 * passed in. The listener therefore reads the item from the tag rather than from getItem. Image
 * options and the title typeface are built once in the constructor and reused for every row.
 */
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
import com.telmelio.store.entity.Food;
import com.telmelio.store.entity.Goods;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.Urls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter extends BaseAdapter{
    private List<Goods> data;
    /** The older lists' rows (FoodListActivity, FoodListActivityOld, GoodListActivityOld) instead of data. */
    private List<Food> foods;
    private Context ctx;
    private View.OnClickListener myListener;
    /**
     * Shared by both row kinds; the same loading placeholder shows while loading, for an empty URI
     * and on failure, and images are cached in memory and on disc.
     */
    DisplayImageOptions options;
    //设置字体
 	Typeface fontFace;
    
    
    public GoodsListAdapter(Context ctx,List<Goods> data,View.OnClickListener myListener){
    	this.data = data;
    	this.ctx = ctx;
    	this.myListener = myListener;
    	options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.showImageOnLoading(R.mipmap.loading492)
				.showImageForEmptyUri(R.mipmap.loading492)
				.showImageOnFail(R.mipmap.loading492)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
    	// Loaded once here from assets and applied only to the Goods row title.
    	fontFace = Typeface.createFromAsset(ctx.getAssets(), "fonts/fgh.TTF");
    }
    
    /**
     * The older lists: Food rows whose cart icon (img_item_shoppcar_id) hands its Food to
     * myListener.
     */
    public GoodsListAdapter(Context ctx, ArrayList<Food> foods, View.OnClickListener myListener) {
        // The cast picks the Goods constructor, so data stays null while options and the font
        // still get built, and foods is set afterwards.
        this(ctx, (List<Goods>) null, myListener);
        this.foods = foods;
    }

    /**
     * Replaces the Food rows and redraws; the Goods list is left as it is.
     */
    public void setData(ArrayList<Food> foods) {
        this.foods = foods;
        this.notifyDataSetChanged();
    }

    /**
     * 刷新数据
     * @param data
     */
    public void setData(List<Goods> data)
    {
        this.data = data;
        this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount()
    {
        // A Goods list is counted when present, else the Food list, else zero.
        return data != null ? data.size() : foods != null ? foods.size() : 0;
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
    	// Food rows take their own layout and skip the holder path below.
    	if (foods != null)
    		return foodView(foods.get(position), convertView);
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
        holder.yixiao_id.setText(data.get(position).getBrief()==null?"":data.get(position).getBrief());
        // The price is converted to double and shaped by Constant.formatPrice after the ￥ sign.
        holder.price.setText("￥"+Constant.formatPrice(data.get(position).getPrice().doubleValue()));
        holder.titleText.setText(data.get(position).getGoodsName());
        // Color, version and specifications are combined by Constant.dealArray into one line.
        String specifications = Constant.dealArray(data.get(position).getColor(), data.get(position).getVersion(),data.get(position).getSpecifications());
        holder.tv_spec.setText(specifications);
        holder.titleText.setTypeface(fontFace);
        // Goods image paths get Urls.IMGHENDER in front, while Food images in foodView are used as
        // given.
        ImageLoader.getInstance().displayImage(Urls.IMGHENDER+data.get(position).getImage(), holder.img, options);
        return convertView;
    }
    
    /**
     * Looks its views up on every bind, without a holder. The spec line shows the first
     * attribute's value, or nothing when the attribute list is null or empty, and the price is
     * appended after ￥ as getPrice returns it.
     */
    private View foodView(Food food, View convertView) {
        if (convertView == null)
            convertView = View.inflate(ctx, R.layout.item_food_list, null);
        ImageView cart = (ImageView) convertView.findViewById(R.id.img_item_shoppcar_id);
        cart.setTag(food);
        cart.setOnClickListener(myListener);
        ((TextView) convertView.findViewById(R.id.tv_goods_title)).setText(food.getGoods_name());
        ((TextView) convertView.findViewById(R.id.tv_spec)).setText(food.getGoods_attr() == null
                || food.getGoods_attr().isEmpty() ? "" : food.getGoods_attr().get(0).getAttr_value());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + food.getPrice());
        ImageLoader.getInstance().displayImage(food.getGoods_img(), (ImageView) convertView.findViewById(R.id.img_goods), options);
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
