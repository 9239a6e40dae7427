/*
 * Backs a list view with Money entries, showing each amount followed by "元" in a money_item row. A
 * row the list passes back is reused; otherwise a new one is inflated with no parent.
 */
package com.tordevia.tangshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.bean.Money;

import java.util.List;

public class MoneyAdapter extends BaseAdapter {

    List<Money> moneyList;

    Context context;

    public MoneyAdapter(List<Money> moneyList, Context context) {
        this.moneyList = moneyList;
        this.context = context;
    }


    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return moneyList == null ? 0 : moneyList.size();
    }

    @Override
    public Object getItem(int i) {
        return moneyList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        LayoutInflater factory = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = factory.inflate(R.layout.money_item, null);
        }
        TextView money = convertView.findViewById(R.id.money);

        // The amount is joined as text, so an amount of 50 shows as "50元".
        money.setText(moneyList.get(i).getMoney() + "元");

        return convertView;
    }
}
