/*
 * List adapter showing each Formula as its expression and a result line prefixed with "=". Row
 * views are recycled through a ViewHolder kept in the view's tag. setFormulas swaps the whole list
 * and refreshes the list view.
 */
package com.app.droid.calculator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.droid.calculator.R;
import com.app.droid.calculator.bean.Formula;

import java.util.ArrayList;
import java.util.List;

public class FormulaAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Formula> formulas;

	/**
	 * Keeps the given list itself, so later changes to it appear after notifyDataSetChanged.
	 */
	public FormulaAdapter(Context context, List<Formula> formulas) {
		inflater = LayoutInflater.from(context);
		this.formulas = formulas;

	}

	@Override
	public int getCount() {
		return formulas.size();
	}

	@Override
	public Object getItem(int position) {
		return formulas.get(position);
	}

	/**
	 * Positions double as IDs, so they are not stable across setFormulas.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setFormulas(ArrayList<Formula> formulas) {
		this.formulas = formulas;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView formulaView;
		TextView answerView;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// A fresh row is inflated without attaching it to the parent, as AdapterView requires.
		// Recycled rows reuse the holder from their tag and skip findViewById.
		if (view == null) {
			view = inflater.inflate(R.layout.item_listview, viewGroup, false);
			viewHolder = new ViewHolder();
			viewHolder.formulaView = view.findViewById(R.id.formula);
			viewHolder.answerView = view.findViewById(R.id.answer);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		Formula model = formulas.get(position);
		viewHolder.formulaView.setText(model.getExpression());
		// A result of 12 is shown as "=12".
		viewHolder.answerView.setText("=" + model.getResult());
		return view;
	}

}
