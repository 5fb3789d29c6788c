/*
 * Lists professions, one row per GetMajorBean, with a picture from ImagArray chosen by position, a
 * fixed check mark and the profession name. There is no constructor that takes data, so update
 * must supply the list and context before any row is drawn. getView inflates through that context
 * and reuses each row's views through a Zujian holder kept in the tag.
 */
package com.sellerex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sellerex.bean.GetMajorBean;
import com.sellerex.mylawyer.R;

import java.util.List;

@SuppressLint("InflateParams")
public class MajorAdapter extends BaseAdapter implements ListAdapter {
	List<GetMajorBean> list;
	Context mcontext;

	/**
	 * Until this is called the list is null, so getCount returns 0 and getView never runs without
	 * a context; each call swaps the data and redraws.
	 */
	public void update(List<GetMajorBean> list, Context mcontext) {
		this.list = list;
		this.mcontext = mcontext;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, whatever its position.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Zujian zujian;
		if (convertView == null) {
			zujian = new Zujian();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.item_major, null);
			zujian.image = (ImageView) convertView
					.findViewById(R.id.iv_major_img);
			zujian.check = (ImageView) convertView
					.findViewById(R.id.iv_major_yes);
			zujian.name = (TextView) convertView
					.findViewById(R.id.txt_major_name);
			convertView.setTag(zujian);

		} else {
			zujian = (Zujian) convertView.getTag();
		}

		GetMajorBean majorbean = list.get(position);
		// A null entry skips binding, so a recycled row keeps the picture and name it showed
		// before.
		if (majorbean != null) {
			// Pictures follow row order, so the list's order must match ImagArray's; positions 0
			// to 18 have a picture.
			zujian.image.setImageResource(ImagArray[position]);
			zujian.check.setImageResource(R.drawable.find_major_yes);
			zujian.name.setText(majorbean.getProfessionName());
		}

		return convertView;
	}

	/*
	 * Zujian组件集合
	 */
	public final class Zujian {
		public ImageView image;
		public ImageView check;
		public TextView name;
	}

	/**
	 * Nineteen drawables, indexed by row position: row 0 gets find_fangchang and row 18 gets
	 * find_qita.
	 */
	private int[] ImagArray = { R.drawable.find_fangchang,
			R.drawable.find_marry, R.drawable.find_jiaotong,
			R.drawable.find_laodong, R.drawable.find_guwen,
			R.drawable.find_xingshi, R.drawable.find_sifa,
			R.drawable.find_hetong, R.drawable.find_yiliao,
			R.drawable.find_xingzheng, R.drawable.find_jianzhu,
			R.drawable.find_bank, R.drawable.find_chuangye,
			R.drawable.find_haishi, R.drawable.find_zhishi,
			R.drawable.find_maoyi, R.drawable.find_touzi,
			R.drawable.find_siren, R.drawable.find_qita };

}
