/*
 * Lists delivery areas as checkbox rows and stores each row's choice in its AddressInfo select
 * flag, so the caller can read the result back from the list it passed in. A flag of 1 means
 * chosen and 2 means not chosen or unavailable. The constructor first flags every area named in
 * the select array, including rows not yet drawn. getView then greys out and disables areas named
 * in allParts, re-enables and ticks areas named in select, and sets the checkbox from the flag.
 * The checkbox listener writes each user toggle back into the same shared AddressInfo objects.
 */
package com.alrodor.alrodor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alrodor.alrodor.R;
import com.alrodor.alrodor.entity.AddressInfo;

import java.util.ArrayList;
import java.util.List;

public class FreightAreaAdapter extends BaseAdapter {

    private Context _context;
    private LayoutInflater layoutInflater;
    private List<AddressInfo> _addressInfos;
    /**
     * Names of areas already ticked in the template; each is matched against AddressInfo names by
     * exact string equality.
     */
    String[] select;
    /**
     * Names of areas drawn greyed out and disabled; the constructor replaces this empty list, and
     * a null argument would make getView throw at size().
     */
    ArrayList<String>allParts=new ArrayList<String>();
    public FreightAreaAdapter(Context context,List<AddressInfo> addressInfos,String[] mselect,ArrayList<String>mallParts){
        this._context=context;
        layoutInflater=LayoutInflater.from(context);
        this._addressInfos=addressInfos;
        this.select=mselect;
        this.allParts=mallParts;
        //标记模板中已经勾选的地区，未显示的行也要标记
        for (int i=0;i<addressInfos.size();i++){
            for (int j=0;j<mselect.length;j++){
                if (mselect[j].equals(addressInfos.get(i).getName())){
                    // Only ever raises the flag to 1, so entries not named in mselect keep
                    // whatever flag they arrived with.
                    addressInfos.get(i).setSelect(1);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return _addressInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return _addressInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new row on every call and ignores the recycled view, so no holder is stored
        // as a tag and each row starts from the layout's default checkbox state.
        ViewHolder holder=new ViewHolder();
        view=LayoutInflater.from(_context).inflate(R.layout.shopinfo_freight_area_layout, null);

        holder.textAre=(TextView)view.findViewById(R.id.area_name);
        holder.checkAre=(CheckBox)view.findViewById(R.id.select_area);

        final AddressInfo addressInfo=_addressInfos.get(i);
        holder.textAre.setText(addressInfo.getName());
        //对已添加过区域的进行灰色处理，不能再选择。
        for (int m=0;m<allParts.size();m++){
            if (allParts.get(m).equals(addressInfo.getName())){
                holder.checkAre.setButtonDrawable(_context.getResources().getDrawable(R.drawable.check_3));
                // Setting 2 here matches the value the listener uses for an unchecked box.
                addressInfo.setSelect(2);
                holder.checkAre.setEnabled(false);


            }

        }
        //设置模板中已经勾选的地区。，并将其存标记已经勾选
        for (int j=0;j<select.length;j++){
            if (select[j].equals(addressInfo.getName())){
                // This loop runs after the allParts loop, so a name found in both lists ends up
                // enabled with the normal selector rather than greyed out.
                holder.checkAre.setEnabled(true);
                holder.checkAre.setButtonDrawable(_context.getResources().getDrawable(R.drawable.check_selector));
                // Unless the first entry's mark is 1, a template area is forced to checked with
                // flag 1 on every bind; when it is 1, the stored flag alone decides below.
                if(_addressInfos.get(0).getMark()!=1){
                    holder.checkAre.setChecked(true);
                    addressInfo.setSelect(1);
                }
            }
        }

        // A flag of 0 matches neither branch and leaves the freshly inflated checkbox in its
        // layout default.
        if (addressInfo.getSelect()==1){
           holder.checkAre.setChecked(true);
        }
        else if (addressInfo.getSelect()==2){
            holder.checkAre.setChecked(false);
        }

        // The listener is attached after the setChecked calls above, so those calls do not fire it
        // and only user taps write back.
        holder.checkAre.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {

                    addressInfo.setSelect(1);
                }
                else {
                    addressInfo.setSelect(2);
                }

            }
        });
        return view;
    }
    private class ViewHolder{
        public TextView textAre;
        public CheckBox checkAre;
    }
}
