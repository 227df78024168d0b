package com.quarobex.wipeout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row adapter over the list passed in. Selection is stored on each FileListModel, so checks
 * persist on those same objects.
 */
public class loglistAdapter extends BaseAdapter {

	public List<FileListModel> loglist;
	private Context context;
	private boolean ALL_SELECTED;

	/**
	 * Constructor
	 * 
	 * @param con
	 * @param readJsonLog
	 */
	public loglistAdapter(Context con, List<FileListModel> readJsonLog) {
		super();
		this.loglist = readJsonLog;
		this.context = con;
	}

	@Override
	public int getCount() {
		return loglist.size();
	}

	@Override
	public Object getItem(int position) {
		return loglist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// IDs are positions, so they change whenever the list order or length changes.
		return position;
	}

	/**
	 * @param position The position of the item within the adapter's data set of
	 *            the item whose view we want.
	 * @param convertView The old view to reuse, if possible. Note: You should
	 *            check that this view is non-null and of an appropriate type
	 *            before using. If it is not possible to convert this view to
	 *            display the correct data, this method can create a new view.
	 *            Heterogeneous lists can specify their number of view types, so
	 *            that this View is always of the right type (see
	 *            getViewTypeCount() and getItemViewType(int)).
	 * @param parent The parent that this view will eventually be attached to
	 * @return A View corresponding to the data at the specified position.
	 */
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 

		View rowView = convertView;

		// reuse views
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.log_list_item, parent, false);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.fTime = (TextView) rowView.findViewById(R.id.fTime);
			viewHolder.fName = (TextView) rowView.findViewById(R.id.fName);
			viewHolder.fPath = (TextView) rowView.findViewById(R.id.fPath);
			viewHolder.foldImg = (ImageView) rowView.findViewById(R.id.foldIcon);
			viewHolder.fileImg = (ImageView) rowView.findViewById(R.id.fileIcon);
			viewHolder.chBox = (CheckBox) rowView.findViewById(R.id.logCB);
			// The click listener reads the model from this tag. The tag is therefore set again on
			// every reuse, so a recycled row's checkbox always writes to its current item.
			viewHolder.chBox.setTag(loglist.get(position));
			rowView.setTag(viewHolder);

			// we've just avoided calling findViewById() on resource everytime
			// just use the viewHolder
			viewHolder.chBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox)v;
					FileListModel _model = (FileListModel) cb.getTag();
					// Storing the state on the model lets it survive view recycling; setChecked
					// below restores it on each bind.
					_model.setSelected(cb.isChecked());
				}
			});
		} else {
			// just update the view holder with a new log entry
			ViewHolder viewHolder = (ViewHolder) rowView.getTag();
			viewHolder.chBox.setTag(loglist.get(position));
		}

		FileListModel _mdl = loglist.get(position);
		ViewHolder holder = (ViewHolder) rowView.getTag();
		holder.fTime.setText(_mdl.getDeleteTime());
		holder.fName.setText(_mdl.getName());
		holder.fPath.setText(_mdl.getAbsoluteLocation().toString());
		// Recycled views keep the previous row's check state, so it is always reset from the
		// model.
		holder.chBox.setChecked(_mdl.isSelected());
		// Names without a dot show the folder icon and names with one show the file icon. For
		// example, "docs" gets a folder and "a.txt" gets a file.
		if (!_mdl.getName().contains(".")) {
			holder.foldImg.setVisibility(View.VISIBLE);
			holder.fileImg.setVisibility(View.GONE);
		} else {
			holder.foldImg.setVisibility(View.GONE);
			holder.fileImg.setVisibility(View.VISIBLE);
		}

		return rowView;
		
	}

	public List<FileListModel> getLoadedList() {
		return loglist;
	}

	/**
	 * Returns a new list of the selected models in list order. It is empty when nothing is
	 * selected.
	 */
	public List<FileListModel> sendLogStatus() {
		List<FileListModel> tempList = new ArrayList<FileListModel>();
		for (int i = 0; i < this.getCount(); i++) {

			FileListModel lm = (FileListModel) getItem(i);
			if (lm.isSelected()) {
				tempList.add(loglist.get(i));

			}
		}
		return tempList;
	}

	static class ViewHolder{
		protected TextView fTime;
		protected TextView fName;
		protected TextView fPath;
		protected ImageView fileImg;
		protected ImageView foldImg;
		protected CheckBox chBox;
	}
	 
	/**
	 * The flag flips on every call, ignoring individual checks. The first call selects all rows,
	 * the second clears them all, and so on.
	 */
	public void OnOffSelectAll(){		
		 
		ALL_SELECTED = !ALL_SELECTED;
		if(ALL_SELECTED == true){
			for(int i=0;i<loglist.size();i++)
				loglist.get(i).setSelected(true);
		}
		else{
			for(int k=0;k<loglist.size();k++){
				loglist.get(k).setSelected(false);
			}
		}
		notifyDataSetChanged();
	}
	
	 
}
