/*
 * Fills person-menu rows with a label and an icon, and shows the id_view element only at positions
 * 0, 2 and 5.
 */
package com.norlenia.hiyougo.adapter;

import android.content.Context;
import android.view.View;

import com.norlenia.hiyougo.R;
import com.norlenia.hiyougo.productsbean.PersonBean;

import java.util.List;

public class PersonRecyclerAdapter extends CommonAdapter<PersonBean> {

    public PersonRecyclerAdapter(Context context, List<PersonBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    public PersonRecyclerAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    /**
     * The "" + item.getStr() concatenation turns a null label into the text "null". Every other
     * position sets id_view to GONE, so a row never keeps the visibility from an earlier bind.
     */
    @Override
    public void convert(ViewHolder helper, PersonBean item, int position) {
        helper.setText(R.id.id_tv_item_person, ""+item.getStr());
        helper.setImageResource(R.id.id_iv_item_person, item.getRes());
        switch (position){
            case 0:
                helper.setVisible(R.id.id_view,View.VISIBLE);
                break;
            case 2:
                helper.setVisible(R.id.id_view,View.VISIBLE);
                break;
            case 5:
                helper.setVisible(R.id.id_view,View.VISIBLE);
                break;
           default:
               helper.setVisible(R.id.id_view,View.GONE);
        }
    }

    /**
     * Left empty; binding happens in the overload that also takes the position.
     */
    @Override
    public void convert(ViewHolder helper, PersonBean item) {

    }
}
