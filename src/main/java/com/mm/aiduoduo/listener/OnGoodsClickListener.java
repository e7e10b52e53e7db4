/*
 * Opens B2_ProductDetailActivity for a product on click, but only when good_id is a non-empty
 * string made only of digits. The two constructors differ only in whether a title is stored. A
 * missing title leaves the "good_title" extra off.
 */
package com.mm.aiduoduo.listener;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mm.aiduoduo.activity.B2_ProductDetailActivity;

public class OnGoodsClickListener extends AbstractClickListener {

    private String good_id;
    private String good_title;

    /**
     * Leaves good_title null, so onClick sends no title extra.
     */
    public OnGoodsClickListener(Context context ,String good_id){
        this.context=context;
        this.good_id=good_id;
    }

    public OnGoodsClickListener(Context context ,String good_id ,String good_title){
        this.context=context;
        this.good_id=good_id;
        this.good_title=good_title;
    }

    @Override
    public void onClick(View view) {
        // TextUtils.isEmpty also covers null. "123" passes, while "", "12a" or "-5" fall through
        // to the toast.
        if(!TextUtils.isEmpty(good_id) && TextUtils.isDigitsOnly(good_id)) {
            Intent intent = new Intent(context, B2_ProductDetailActivity.class);
            intent.putExtra("good_id", ""+good_id );
            if (good_title!=null){
                intent.putExtra("good_title", good_title );
            }
            context.startActivity(intent);
        }else {
            Toast.makeText(context, "没有找到商品ID.", Toast.LENGTH_SHORT).show();
        }
    }
}
