/*
 * Backs a list view with card pairs, showing each pair's key as the card number and its value as
 * the nickname in a collect_item row. getView reuses a recycled row when one is passed in,
 * otherwise inflates a new one, and rewrites both text fields every time so a reused row never
 * keeps another card's data.
 */
package com.tordevia.tangshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.bean2.StringPair;

import java.util.List;

public class CollectCardAdapter extends BaseAdapter{

	/**
	 * Null, empty and whitespace-only text all count as blank; the null test comes first so trim
	 * is never called on null.
	 */
	private static boolean isBlank(String text){
		if (   null == text
				|| "".equals(text)
				|| "".equals(text.trim())
				)  return true;

		return false;
	}


	private List<StringPair> cards;
	private Context context;
	
	public CollectCardAdapter(List<StringPair> cards, Context context) {
		super();
		this.cards = cards;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list is treated as an empty list rather than failing.
		return cards == null ? 0:cards.size();
	}

	@Override
	public Object getItem(int pos) {
		return cards.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		LayoutInflater factory = LayoutInflater.from(this.context);
		if (view == null) {
			// Inflated without a parent, so the row is built only from its own layout file.
			view = factory.inflate(R.layout.collect_item, null);
		}
		TextView cardno = view.findViewById(R.id.cardno);
		cardno.setText(cards.get(pos).getKey());
		TextView nick = view.findViewById(R.id.nick);
		String nickname = cards.get(pos).getValue();
		// A blank nickname clears the recycled view's earlier text.
		if (!isBlank(nickname)){

				nick.setText(nickname);

		} else {
			nick.setText("");
		}
		return view;
	}
}
