/*
 * Stand-in for the promotion-card module's view factory (outside module, not in this tree):
 * one plain text card that reports the AppLock function when tapped.
 */
package com.zaldetec.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetec.card.item.FunctionCardItem;

import taltetra.BaseHolder;

public class CardViewHolderFactory {

    public static RecyclerView.ViewHolder create(Context context, ViewGroup parent, int type) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setText("App Lock");
        return new CardHolder(view);
    }

    private static class CardHolder extends BaseHolder {
        CardHolder(View view) {
            super(view);
        }

        @Override
        public void bind(Object data) {
            if (!(data instanceof FunctionCardItem)) return;
            final FunctionCardItem item = (FunctionCardItem) data;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.listener != null) item.listener.onCardClick(FunctionCardItem.FUNCTION_APP_LOCK);
                }
            });
        }
    }
}
