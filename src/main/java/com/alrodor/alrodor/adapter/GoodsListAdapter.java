/*
 * Shows the shop's goods as recycled rows with picture, price, stock, sales, a distribution tag
 * and a hidden tool bar holding edit, delete, preview, share and on/off-sale actions. Tapping a
 * row opens its tool bar. holder_chosen remembers the single open holder, so at most one bar is
 * visible at a time. Edit and preview start activities with the item id or the item page URL.
 * Share and the delete progress dialog go through OnGoodsListListener. The on-sale toggle and
 * delete call ItemAPI, and on success they remove the item from the shared _itemList and refresh
 * the list.
 */
package com.alrodor.alrodor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrodor.alrodor.API.ItemAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.WebViewActivity;
import com.alrodor.alrodor.activity.goods.GoodsEditActivity;
import com.alrodor.alrodor.config.Config;
import com.alrodor.alrodor.entity.ItemInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter extends BaseAdapter {

    private Context _context;
    private List<ItemInfo> _itemList;

    /**
     * Must be non-null before share or delete is tapped, because both call it without a check.
     */
    private OnGoodsListListener _listener;

    /**
     * Holder whose tool bar is currently open, or null when every bar is collapsed.
     */
    private ViewHolder holder_chosen;

    /**
     * Implemented by the host to share an item and to show and hide the progress dialog around a
     * delete.
     */
    public interface OnGoodsListListener {
        public void onShareContent(String content, String picUrl,
                                   String title, String url);

        public void showProgressDialog();
        public void dismissDialog();
    }

    public GoodsListAdapter(List<ItemInfo> itemList, Context context, OnGoodsListListener listener) {
        _itemList = itemList;
        _context = context;
        _listener = listener;
    }

    /**
     * Appends to the same list given to the constructor, so the caller's list grows too; the
     * refresh makes the new rows appear.
     */
    public void addItemList(List<ItemInfo> itemInfoList) {
		_itemList.addAll(itemInfoList);
		this.notifyDataSetChanged();
	}

    @Override
    public int getCount() {
        return _itemList.size();
    }

    @Override
    public Object getItem(int i) {
        return _itemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // The ListView passes back a scrolled-off row for reuse; its holder is kept in the view
        // tag so the findViewById lookups run once per row.
        if(view==null){
            holder=new ViewHolder();

            view= LayoutInflater.from(_context).inflate(R.layout.goods_list_good,null);
            holder.image=(ImageView)view.findViewById(R.id.good_image);
            holder.imageTag=(ImageView)view.findViewById(R.id.image_tag);
            holder.name=(TextView)view.findViewById(R.id.good_name);
            holder.price=(TextView)view.findViewById(R.id.good_price);
            holder.stock=(TextView)view.findViewById(R.id.good_stock);
            holder.sales=(TextView)view.findViewById(R.id.good_sales);
            holder.layoutItem=(LinearLayout)view.findViewById(R.id.good_layout);

            holder.layoutTool=(LinearLayout) view.findViewById(R.id.good_layout_tool);
            holder.layoutEdit=(LinearLayout)view.findViewById(R.id.good_layout_edit);
            holder.layoutDelete=(LinearLayout)view.findViewById(R.id.good_layout_delete);
            holder.layoutReview=(LinearLayout)view.findViewById(R.id.good_layout_review);
            holder.layoutShare=(LinearLayout)view.findViewById(R.id.good_layout_share);
            //添加上下架
            holder.layoutnotonsale=(LinearLayout)view.findViewById(R.id.good_layout_not_onsale);
            holder.IsOnSale_Edit=(EditText)view.findViewById(R.id.set_IsOnSale_edit);

            holder.imgTool=(ImageView)view.findViewById(R.id.good_img_tool);
            view.setTag(holder);


        }
        else {
            holder=(ViewHolder)view.getTag();
        }

        // Declared final so the click listeners below capture the item of this bind, not of a
        // later reuse.
        final ItemInfo item=_itemList.get(i);

        //添加上下架
        if (item.isOnSale()==1){
            holder.IsOnSale_Edit.setText("下架");
        }
        else{
            holder.IsOnSale_Edit.setText("上架");
        }

        if (item.isDistrubution()==1){
            holder.imageTag.setVisibility(View.VISIBLE);
            holder.imageTag.setImageDrawable(_context.getResources().getDrawable(R.drawable.good_distribue));
        }
        else {
            holder.imageTag.setVisibility(View.GONE);
        }

        holder.name.setText(item.getItemName());
        // Item page address built from the item id and the current shop id; it is used both for
        // preview and in the shared text.
        final String itemUrl = "http://www.store.example/index.php?c=item&goods_id="
                + item.getItemId() + "&shop_id="
                + Config.getShopid() + "&isappshared=1";

        // A recycled holder may come from a row that was open, so every bind starts collapsed.
        holder.imgTool.setImageResource(R.drawable.click_down_zj);
        holder.layoutTool.setVisibility(View.GONE);
        // Clears the open marker when its holder is reused; otherwise, if row 3 is open and its
        // holder is rebound to row 10, the first tap on row 10 would hit the collapse branch and
        // leave it shut.
        if (holder_chosen == holder) {
            holder_chosen = null;
        }
        // Sets the placeholder before the asynchronous load so a recycled row does not briefly
        // show the previous item's picture.
        holder.image.setImageResource(R.drawable.default_item);

        DisplayImageOptions options=new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.default_item)
                .showImageOnFail(R.drawable.default_item)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        ImageLoader imageLoader=ImageLoader.getInstance();
        imageLoader.displayImage(item.getItemPicture()+"!middle", holder.image, options);
        holder.price.setText("￥"+String.valueOf(item.getItemPrice()));
        holder.stock.setText(String.valueOf(item.getItemNumber()));

        holder.sales.setText(String.valueOf(item.getSaleNumber()));
        final ViewHolder holder1=holder;
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Three cases: nothing open opens this row; tapping the open row closes it;
                // tapping another row closes the old bar and opens this one.
                if(holder_chosen==null){
                    holder_chosen=holder1;
                    holder_chosen.layoutTool.setVisibility(View.VISIBLE);
                    holder_chosen.imgTool.setImageResource(R.drawable.click_up_zj);
                }else if(holder_chosen==holder1){
                    holder_chosen.layoutTool.setVisibility(View.GONE);
                    holder_chosen.imgTool.setImageResource(R.drawable.click_down_zj);
                    holder_chosen=null;
                }else{
                    holder_chosen.layoutTool.setVisibility(View.GONE);
                    holder_chosen.imgTool.setImageResource(R.drawable.click_down_zj);
                    holder_chosen=holder1;
                    holder_chosen.layoutTool.setVisibility(View.VISIBLE);
                    holder_chosen.imgTool.setImageResource(R.drawable.click_up_zj);
                }

            }
        });
        holder.layoutEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(_context,GoodsEditActivity.class);
                i.putExtra("goodid",item.getItemId());
                _context.startActivity(i);
            }
        });

        holder.layoutReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(_context,WebViewActivity.class);
                i.putExtra("url",itemUrl);
                _context.startActivity(i);
            }
        });

        holder.layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = item.getItemName()+"仅售"+item.getItemPrice()+"元,还不快来看看！ "+itemUrl;
                _listener.onShareContent(content,item.getItemPicture(),item.getItemName(),itemUrl);
            }
        });

        //添加上下架
        holder.layoutnotonsale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag before the request so the new state is what gets sent; a failure
                // reply flips it back.
                if(item.isOnSale()==1){
                    item.setOnSale(0);
                }else{
                    item.setOnSale(1);
                }
                CustomProgressUtil.show(_context, _context.getString(R.string.loading),
                                        false, null);
                // The progress dialog is dismissed first in the callback, whatever the return
                // code.
                ItemAPI.editItemOnSale(_context, item.getItemId(), item.isOnSale(), new ItemAPI.OnEditItemOnSaleListener() {
                    @Override
                    public void onEditItemOnSale(int returnCode) {
                        CustomProgressUtil.dismissProgressDialog();
                        if (returnCode == 1) {

                            // On success the item leaves this list whichever way it was flipped,
                            // and the toast reports the new state read from the already-flipped
                            // flag.
                            _itemList.remove(item);
                            notifyDataSetChanged();

                            if (item.isOnSale()==0) {
                                Toast.makeText(_context, _context.getString(R.string.account_goods_not_onsale),
                                               Toast.LENGTH_LONG).show();
                            }
                            else{
                                Toast.makeText(_context, _context.getString(R.string.account_goods_onsale),
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Restores the value from before the tap so the row keeps showing the
                            // server's state.
                            item.setOnSale(item.isOnSale()==1 ? 0 : 1);
                            Toast.makeText(_context, _context.getString(R.string.account_op_fail),
                                           Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        holder.layoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder=new AlertDialog.Builder(_context);
                builder.setTitle(_context.getString(R.string.confirm_delete_item));
                builder.setPositiveButton(_context.getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The API takes a list of ids; this delete sends one, the item in this
                        // row.
                        List<String> itemIdList = new ArrayList<String>();
                        itemIdList.add(item.getItemId());
                        _listener.showProgressDialog();
                        // action 3: delete
                        ItemAPI.managerItemInfo(_context, 3, itemIdList,
                                                new ItemAPI.OnManagerItemInfoListener() {
                            @Override
                            public void onManagerItemInfo(int returnCode) {
                                _listener.dismissDialog();
                                // Only a return code of 1 removes the row; any other code keeps it
                                // and shows the failure toast.
                                if (returnCode == 1) {
                                    _itemList.remove(item);
                                    notifyDataSetChanged();
                                } else {
                                    Toast.makeText(_context, _context.getString(R.string.fail_to_delete_item), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }});
                builder.setNegativeButton(_context.getString(R.string.cancel), null);
                AlertDialog alert=builder.create();
                alert.show();
            }
        });
        return view;
    }

    private class ViewHolder{
        public ImageView image;
        public ImageView imageTag;
        public TextView name;
        public TextView price;
        public TextView stock;
        public TextView sales;
        public LinearLayout layoutItem;
        public LinearLayout layoutEdit;
        public LinearLayout layoutDelete;
        public LinearLayout layoutReview;
        public LinearLayout layoutShare;
        public LinearLayout layoutTool;
        public ImageView imgTool;
        //上下架
        public EditText IsOnSale_Edit;
        public LinearLayout layoutnotonsale;
    }
}
