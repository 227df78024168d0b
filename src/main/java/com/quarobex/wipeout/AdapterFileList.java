/*
 * Turns a list of FileListModel items into list rows, each showing the item's name, a checkbox
 * tied to the item's selection flag, and an icon chosen by the item's location: a folder icon for
 * a directory, a thumbnail loaded in the background for a file, or a rename icon when there is no
 * location. Selection lives in the models themselves, so the checkbox listener writes into the
 * model, and sendStatus, setStatusZeroSelection and OnOffSelectAll read or reset it across the
 * whole list. The constructor needs the Activity to be a MainActivity, and edit taps go to
 * MainActivity.onCallRenameDialog.
 */
package com.quarobex.wipeout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdapterFileList extends ArrayAdapter<FileListModel>{

	/**
	 * Kept as an Activity so it can be cast to MainActivity for the font and for the rename
	 * callback.
	 */
	private final Activity context;
	/**
	 * Public and handed to the superclass, so the adapter and any outside caller share the same
	 * models, and selection changes made here are visible to both.
	 */
	public final List<FileListModel> list;
	/**
	 * "showCB" or "showRescue" hide the edit icon; any other value shows it next to the checkbox.
	 */
	private String showSubItem = "showCB";
	/**
	 * Remembers only the last OnOffSelectAll toggle; clicks on single checkboxes do not change it.
	 */
	private boolean ALL_SELECTED = false;
	private Typeface regFont;
	/**
	 * Library-wide singleton of Universal Image Loader; it must be initialised with a
	 * configuration before displayImage is called.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions dOptions;

	public AdapterFileList(Activity context, List<FileListModel> list,String showSubItem) {
		super(context, R.layout.file_list_fragment, list);
		this.context = context;
		this.list = list;
		this.showSubItem = showSubItem;
		// Throws ClassCastException if the adapter is built from any Activity other than
		// MainActivity.
		regFont = ((MainActivity)context).regularT;
		
		// One placeholder drawable is shown while loading, for an empty URI and on a failed
		// decode; resetViewBeforeLoading clears a recycled row's old thumbnail first, and memory
		// plus disk caching avoids decoding again when rows scroll back into view.
		dOptions = new DisplayImageOptions.Builder()//
		.cacheInMemory(true)//
		.cacheOnDisc(true)//
		.resetViewBeforeLoading(true)//
		.showImageForEmptyUri(context.getResources().getDrawable(R.drawable.ic_filewise))//
		.showImageOnFail(context.getResources().getDrawable(R.drawable.ic_filewise))//
		.showImageOnLoading(context.getResources().getDrawable(R.drawable.ic_filewise))//
		.build();
		
	}

	static class ViewHolder {
		protected TextView fName;
		protected CheckBox checkbox;
		protected ImageView editIcon;
		protected ImageView foldIcon;
		protected ImageView fileIcon;
		protected ImageView renameIcon;
	}
	
	/**
	 * Shared field that each getView call overwrites with the current row's location.
	 */
	File tempF;
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder = new ViewHolder();
		if (view == null) {
			LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflator.inflate(R.layout.list_item, parent, false);

			holder.fName = (TextView) view.findViewById(R.id.fName);
			holder.checkbox = (CheckBox) view.findViewById(R.id.checkB);
			holder.editIcon = (ImageView) view.findViewById(R.id.editBtn);
			holder.foldIcon = (ImageView) view.findViewById(R.id.rowIcon);
			holder.fileIcon = (ImageView) view.findViewById(R.id.rowFileIcon);
			holder.renameIcon = (ImageView) view.findViewById(R.id.rowRnemIcon);
			view.setTag(holder);
			// Tags are set in both branches because the click listeners read the model, name and
			// path from the tags at click time, and a recycled row would otherwise still point at
			// its previous position.
			holder.checkbox.setTag(list.get(position));
			holder.editIcon.setTag(list.get(position).getName());
			holder.fileIcon.setTag(list.get(position).getAbsoluteLocation());
		} 
		else {
			holder = (ViewHolder) view.getTag();
			holder.checkbox.setTag(list.get(position));
			holder.editIcon.setTag(list.get(position).getName());
			holder.fileIcon.setTag(list.get(position).getAbsoluteLocation());
		}
		

		FileListModel _mdl = list.get(position);
		holder.fName.setTypeface(regFont);		
		holder.fName.setText(_mdl.getName());
		// setChecked does not fire an OnClickListener, so binding the row does not write back into
		// the model.
		holder.checkbox.setChecked(_mdl.isSelected());
		

		// The model comes from the checkbox tag, so the listener follows whichever position the
		// row is showing now.
		holder.checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				FileListModel _model = (FileListModel) cb.getTag();
				_model.setSelected(cb.isChecked());
			}
		});

		holder.editIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) context).onCallRenameDialog(v.getTag().toString());
			}
		});
		
		// Three cases: a directory shows the folder icon, a file shows the thumbnail, and no
		// location shows only the rename icon.
		tempF = list.get(position).getAbsoluteLocation();
		if(tempF != null){
			if(checkDir(tempF)){
				// is Folder
				holder.foldIcon.setVisibility(View.VISIBLE); 	// Folder Icon
				holder.fileIcon.setVisibility(View.INVISIBLE); 	// Thumbnail Icon
				holder.renameIcon.setVisibility(View.INVISIBLE); // Rename Icon
				view.setBackgroundResource(R.drawable.list_folder_back);	// Folder BG
				
			}else{
				// is File
				holder.foldIcon.setVisibility(View.INVISIBLE); 	// Folder Icon
				holder.fileIcon.setVisibility(View.VISIBLE); 	// Thumbnail Icon
				holder.renameIcon.setVisibility(View.INVISIBLE); // Rename Icon
				view.setBackgroundResource(R.drawable.list_file_back);	// File BG
				
				String img_Uri = "file://"+holder.fileIcon.getTag().toString(); 
				
				imageLoader.displayImage(img_Uri, holder.fileIcon, dOptions);
				
			}
		}else{
			// No location: show the rename icon only
			holder.foldIcon.setVisibility(View.GONE); 	// Folder Icon
			holder.fileIcon.setVisibility(View.GONE); 	// Thumbnail Icon
			holder.renameIcon.setVisibility(View.VISIBLE); // Rename Icon
			view.setBackgroundResource(R.drawable.list_file_back);	// File BG
		}

		// The checkbox is visible in both branches; only the edit icon changes.
		if(showSubItem=="showCB" || showSubItem=="showRescue"){
			holder.checkbox.setVisibility(View.VISIBLE);
			holder.editIcon.setVisibility(View.INVISIBLE);
		}else{
			holder.checkbox.setVisibility(View.VISIBLE);
			holder.editIcon.setVisibility(View.VISIBLE);
		}
		
		
		
		
		return view;
	}
	
	// Check whether the given Object is Folder or File 
	private boolean checkDir(File fNem){
		return fNem.isDirectory();
	}
	
	// Get the Selected Items from the List
	public List<FileListModel> sendStatus(){
		// Builds a new list holding the same model objects in list order; the list is empty when
		// nothing is selected.
		List<FileListModel> tempList = new ArrayList<FileListModel>();
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).isSelected()){ tempList.add(list.get(i)); }
		}
		return tempList;
	}
	
	// Get all Selected Items and set it Un-selected.
	public void setStatusZeroSelection(){
		// Clears only the models that are selected. It leaves ALL_SELECTED unchanged and does not
		// call notifyDataSetChanged, so the caller must refresh the list.
		List<FileListModel> selected = sendStatus();
		for (int k = 0; k < selected.size(); k++) { selected.get(k).setSelected(false);	}
	}
	
	
	// Toggle the selection of all items
	public void OnOffSelectAll(){
		ALL_SELECTED = !ALL_SELECTED;
		if(ALL_SELECTED){
			for (int i = 0; i < list.size(); i++) {	list.get(i).setSelected(true);}
		}else{
			for (int k = 0; k < list.size(); k++) {	list.get(k).setSelected(false);}
		}
		// Redraws the visible rows so their checkboxes match the changed models.
		notifyDataSetChanged();
	}
	
	
}
