/*
 * Binds a list of NotebookModel notes to rows that show a title, content, an optional image and,
 * in multiple mode, a checkbox. getView inflates a row through bindView only when no recycled view
 * is given, caching its widgets in a NotebookHolder tag. fillView then refreshes every field for
 * the position. Checked positions live in a set that fillView reads to restore checkbox state and
 * that the checkbox listener updates, forwarding each change to the ActionListener.
 */
package com.xj.notebook.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.xj.notebook.R;
import com.xj.utils.Util;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotebookBaseAdapter extends BaseAdapter {
	protected LayoutInflater mInflater;
	protected List<NotebookModel> mList;
	private Context mContext;
	private ActionListener mActionListener;
	/**
	 * Holds list indexes rather than note ids, and clearCheckbox empties it.
	 */
	private Set<Integer> mCheckBox;
	private boolean mIsMultiple;
	
	
	public NotebookBaseAdapter(Context context,List<NotebookModel> list, boolean isMultiple) {
		mInflater = LayoutInflater.from(context);
		mContext=context;
		mList=list;
		mCheckBox=new HashSet<Integer>();
		mIsMultiple=isMultiple;
	}
	
	public void setActionListener(ActionListener listener){
		mActionListener=listener;
	}
	
	public void clearCheckbox(){
		mCheckBox.clear();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder, so only new rows are inflated.
		if(convertView == null){
			convertView = bindView(position,parent);
		}
		fillView(convertView,position);
		return convertView;
	}

	public View bindView(int position, ViewGroup parent) {
		View convertView = mInflater.inflate(R.layout.listview, null);
		NotebookHolder holder = new NotebookHolder();
		holder.mTitle = (TextView) convertView.findViewById(R.id.title);
		holder.mContent = (TextView) convertView.findViewById(R.id.content);
		holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.check);
		holder.mImageView = (ImageView) convertView.findViewById(R.id.showimg);
		
		convertView.setTag(holder);
		return convertView;
	}

	public void fillView(View convertView, int position) {
        // The tag is set in bindView, so any view passed here must have been built there.
        NotebookHolder holder = (NotebookHolder) convertView.getTag();
		NotebookModel notebookModel=mList.get(position);
		// The no-data placeholder row is matched by the literal or by the string resource, and its
		// checkbox is hidden, in multiple mode too, with no listener left from a recycled row.
		boolean isNoData="尚未添加日记".equals(notebookModel.getmTitle())||mContext.getString(R.string.alert_notebook_nodata).equals(notebookModel.getmTitle());
		if(isNoData){
			holder.mCheckBox.setVisibility(View.INVISIBLE);
			holder.mCheckBox.setOnCheckedChangeListener(null);
		}
		holder.mTitle.setText(notebookModel.getmTitle());
		holder.mContent.setText(notebookModel.getmContent());
		// mImage holds a drawable resource id as decimal text; the null branch clears an image
		// left over from a recycled row.
		if(!Util.isBlank(notebookModel.getmImage())){
			holder.mImageView.setImageResource(Integer.parseInt(notebookModel.getmImage()));
		}else{
			holder.mImageView.setImageDrawable(null);
		}
		if(mIsMultiple && !isNoData){
			holder.mCheckBox.setVisibility(View.VISIBLE);
			// The position is stored on the checkbox itself so the listener reads the row it
			// currently shows.
			holder.mCheckBox.setTag(position);
			holder.mCheckBox.setChecked(mCheckBox.contains(position));
			holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						// mActionListener is not null-checked, so setActionListener must be called
						// before any checkbox is toggled.
						mActionListener.onChecked((Integer)buttonView.getTag());
						//尚未记录为选中时，加入选中集合
						if(!mCheckBox.contains((Integer)buttonView.getTag())){
							mCheckBox.add((Integer)buttonView.getTag());
						}
					}else{
						mActionListener.onUnChecked((Integer)buttonView.getTag());
						mCheckBox.remove((Integer)buttonView.getTag());
					}
				}
			});
		}else{
			// Reached both in single mode and for the placeholder row, so in either case the
			// checkbox ends up GONE and takes no space.
			holder.mCheckBox.setVisibility(View.GONE);
		}
	}


	public static class NotebookHolder{
		protected ImageView mImageView;
		public CheckBox mCheckBox;
		protected TextView mTitle;
		protected TextView mContent;
		protected TextView mDate;
	}
	
	/**
	 * Each callback receives the row position taken from the checkbox tag.
	 */
	public interface ActionListener{
		public void onChecked(int position);
		public void onUnChecked(int position);
	}
}
