/*
 * Presents a file browser over the device's storage roots, a rescue bin of protected paths and a
 * list of rename entries, and starts wipes of the items selected in it. Each view is shown by
 * building a fresh AdapterFileList over a list of FileListModel rows, drawn from one of four
 * sources: the storage roots found by StorageUtils, a folder listing from getfile, the bin loaded
 * through MainActivity.getRescueFromPref, or the rename list from collectRList. The folder header
 * text holds the path below the chosen root. sortBy and the back button rebuild the real directory
 * from that path together with SelectedAbsolutePath or the external storage directory. A wipe runs
 * preWipeCheck, then goForWipeOut fills strList, then showAlert either opens DialogDelete or calls
 * finalWipeOut, which prunes the bin and hands strList to the activity.
 */
package com.quarobex.wipeout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Retained list fragment: the header widgets are looked up again on each onCreateView, while the
 * lists, mode fields and header text live on in this instance.
 */
@SuppressLint("ValidFragment")
public class FragmentFileList extends SherlockListFragment {

	/**
	 * Mode string passed to each new adapter and read by onPrepareOptionsMenu: "showCB" for
	 * browsing, "showRescue" for the bin and "showEdit" for the rename list; any value other than
	 * "showEdit" or "showCB" gets the bin menu set.
	 */
	String whatIcon = "showCB";
	/**
	 * Rescue bin entries, loaded through getRescueFromPref and saved through setRescueToPref;
	 * additions are deduplicated by absolute path string.
	 */
	List<FileListModel> rescueMain;
	/**
	 * Storage roots built by loadSpinner; sortBy falls back to this list when no folder is open
	 * outside rescue mode.
	 */
	private List<FileListModel> navSpinner;
	/**
	 * The adapter's sendStatus list as taken at the start of a wipe, read by goForWipeOut and
	 * showAlert.
	 */
	List<FileListModel> subFileList;
	AdapterFileList adapter;
	Context context;
	CheckBox mCheckbox;
	private Animation shake;
	private File root;
	/**
	 * Last row opened by a list click; sortBy and the back button read its path to pick the root
	 * that the header path is resolved against, so outside rescue mode a folder must have been
	 * opened by a click before those branches run.
	 */
	private File SelectedAbsolutePath;
	ActionBar absLocal;
	/**
	 * Paths handed to the wipe, each entry's contents before the entry itself; rebuilt by
	 * goForWipeOut on every wipe request.
	 */
	ArrayList<String> strList;

	private MenuItem wipeoutMenu, selectallMenu, doneMenu, dashBoard,
			menu_rescue, menu_rescue_not, menu_addRename, menu_removeName,
			iRescue, sortMenu;

	private LinearLayout topLay;
	private ImageView backList;
	private TextView folderName;
	/**
	 * Whether the folder header row should be visible; kept so onActivityCreated can restore the
	 * header after the view is recreated.
	 */
	private boolean topLayDisply;
	private boolean promptFolder, promptEvery, detectInternal, detectExternal,
			containsDir;

	private String showRescue;
	/**
	 * Set by showRescueList; makes rescueMain the top-level source and resolves header paths
	 * against the external storage directory.
	 */
	boolean isRescueState = false;
	/**
	 * Mirror of the header text, relative to a storage root, e.g. "/0/DCIM"; written back into
	 * folderName when the view is rebuilt.
	 */
	private String setFolderName = "";
	/**
	 * Last sort chosen from the menu, reapplied after each navigation so a new listing keeps the
	 * same order.
	 */
	private String setSortByOption = "ByDir";
	boolean showSpinner = false;

	/**
	 * setRetainInstance(true) keeps this instance and its fields across activity recreation, which
	 * is why onActivityCreated can skip loadSpinner when an adapter already exists.
	 */
	public FragmentFileList() {
		topLayDisply = false;
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.file_list_fragment, container,
				false);
		topLay = (LinearLayout) view.findViewById(R.id.topLay);
		backList = (ImageView) view.findViewById(R.id.backList);
		folderName = (TextView) view.findViewById(R.id.folderName);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setRetainInstance(true);
		setHasOptionsMenu(true);
		// A wipe prompt can outlive this instance, so the paths it confirms are kept.
		if (savedInstanceState != null) {
			strList = savedInstanceState.getStringArrayList("strList");
		}

		// Shares the activity's action bar; onPrepareOptionsMenu fetches it again and sets title
		// and home options per mode.
		absLocal = ((MainActivity) getSherlockActivity()).abs;
		absLocal.setDisplayShowCustomEnabled(false);
		absLocal.setDisplayShowTitleEnabled(true);
		absLocal.setTitle("WipeOut File Browser");

		// Adding Rescue to main file List & Setting selection as True
		rescueMain = ((MainActivity) getSherlockActivity()).getRescueFromPref();
		// Each entry loaded from the bin starts marked selected.
		if (rescueMain.size() > 0) {
			for (int i = 0; i < rescueMain.size(); i++) {
				rescueMain.get(i).setSelected(true);
			}
		}

		// When opened with a FROM_DASHBOARD argument containing "from dashboard", the fragment
		// starts in rescue mode instead of browsing.
		Bundle bndl = getArguments();
		if (bndl != null) {
			showRescue = bndl.getString("FROM_DASHBOARD");
			if (showRescue.contains("from dashboard")) {
				showRescueList();
			}
		}

		// A retained instance already holds an adapter, so the storage roots are built only on
		// first creation.
		if (adapter == null) {
			loadSpinner();
		}
		((MainActivity) getSherlockActivity()).setDrawerSwipable("ON");

		// The header widgets are new after a view rebuild, so their state comes from topLayDisply
		// and setFolderName.
		if (topLayDisply) {
			topLay.setVisibility(View.VISIBLE);
			folderName.setText(setFolderName);
		} else {
			topLay.setVisibility(View.GONE);
		}

		Typeface reg = ((MainActivity) getSherlockActivity()).regularT;
		folderName.setTypeface(reg);
		context = getSherlockActivity();
		shake = AnimationUtils.loadAnimation(getSherlockActivity(),
				R.anim.shake);
		detectInternal = false;
		detectExternal = false;

		// Back moves one level up by cutting the last segment off the header text and relisting
		// the parent directory, or returns to the top-level list when no segment is left.
		backList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String fNem = folderName.getText().toString();
				// For header "/0/DCIM" lastIndexOf gives 2, so the parent is "/0"; for "/0" it
				// gives 0, meaning the open folder sits directly below the root.
				int lastFold = fNem.lastIndexOf("/");
				folderName.setText("");

				// At the top level the list goes back to the bin rows in rescue mode; otherwise
				// the activity reloads the browser.
				if (lastFold == 0) {
					topLay.setVisibility(View.GONE);
					topLayDisply = false;
					setFolderName = "";
					folderName.setText("");
					if (isRescueState) {
						adapter = new AdapterFileList(
								getSherlockActivity(), rescueMain, whatIcon);
						adapter.notifyDataSetChanged();
						setListAdapter(adapter);
					} else {
						((MainActivity) getSherlockActivity())
								.LoadListWithShowEdit();
					}
				} else {
					String remain = fNem.substring(0, lastFold);
					Log.d("WipeOutDebug", "remain : " + remain);
					
					if (isRescueState) {
						// In rescue mode header paths are relative to the external storage
						// directory, so "/DCIM" becomes that directory plus "/DCIM".
						File remainAbsolute = new File(
								Environment.getExternalStorageDirectory(),
								remain);
						FolderListReset(remainAbsolute, whatIcon);
					} else {
						// Outside rescue mode the root is inferred from the last clicked path:
						// "/storage/emulated/0/DCIM" contains "/emulated", so header "/0" resolves
						// to "/storage/emulated/0"; a path like "/storage/sdcard0" falls through
						// to "/storage".
						String rPath;
						if (SelectedAbsolutePath.toString().contains(
								"/emulated")) {
							rPath = "/storage/emulated";
						} else if (SelectedAbsolutePath.toString().contains(
								"/Removable")) {
							rPath = "/Removable";
						} else {
							rPath = "/storage";
						}
						File nFile = new File(rPath, remain);
						Log.d("WipeOutDebug", "nFile : " + nFile);
						FolderListReset(nFile, whatIcon);
					}

					// FolderListReset appended the folder's own name to the cleared header, so
					// both the header text and setFolderName are overwritten with the parent path
					// here.
					setFolderName = remain;
					folderName.setText(setFolderName);
				}
				// Rebuilds the listing in the remembered order, replacing the adapter that
				// FolderListReset created.
				sortBy(setSortByOption);
			}
		});

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("strList", strList);
	}

	/**
	 * Builds the top-level list: one unselected row for each storage path from StorageUtils that
	 * exists as a directory, labeled by its path suffix, then installs it as the list adapter.
	 */
	public void loadSpinner() {
		navSpinner = new ArrayList<FileListModel>();
		List<StorageUtils.StorageInfo> stl = StorageUtils.getStorageList();
		for (int i = 0; i < stl.size(); i++) {
			String extPath = stl.get(i).path;
			Log.d("WipeOutDebug",
					"isDirectory : " + extPath + " - "
							+ new File(extPath).isDirectory());

			if (new File(extPath).isDirectory()) {
				FileListModel fModel = new FileListModel();
				// Labels follow the path's ending: "/storage/sdcard0" or "/storage/emulated/0"
				// become "Device Storage", "/storage/extSdCard" becomes "SD memory card", and an
				// unmatched path is shown as itself; showAlert later recognises roots by these two
				// labels.
				if (extPath.endsWith("sdcard") || extPath.endsWith("sdcard0") || extPath.endsWith("0")) {
					fModel.setName("Device Storage");
				} else if (extPath.endsWith("ext_sd")
						|| extPath.endsWith("extsd")
						|| extPath.endsWith("external")
						|| extPath.endsWith("usbcard1")
						|| extPath.endsWith("extSdCard")
						|| extPath.endsWith("extSdcard")
						|| extPath.endsWith("extsdcard")
						|| extPath.endsWith("external_sdcard")
						|| extPath.endsWith("externalSdCard")
						|| extPath.endsWith("external_sd")
						|| extPath.endsWith("external_SD")
						|| extPath.endsWith("emmc")
						|| extPath.endsWith("sdcard1")
						|| extPath.endsWith("sdcard2")
						|| extPath.endsWith("sdcard_external")
						|| extPath.contains("microSD")
						|| extPath.contains("microsd")
						|| extPath.endsWith("MicroSD")) {
					fModel.setName("SD memory card");
				} else {
					fModel.setName(extPath);
				}
				fModel.setAbsoluteLocation(stl.get(i).path);
				fModel.setSelected(false);
				navSpinner.add(fModel);
			}
		}

		// Dummy Debug
		Log.d("WipeOutDebug", "navSpinner.size() : " + navSpinner.size());
		// Only logged; the result does not affect the list.
		File sdPath = new File("/storage/sdcard1");
		Log.d("WipeOutDebug", "--- " + sdPath.isDirectory());

		adapter = new AdapterFileList(getSherlockActivity(), navSpinner,
				whatIcon);
		adapter.notifyDataSetChanged();
		setListAdapter(adapter);

	}

	/**
	 * Returns one unselected row per directory entry in the order listFiles gives; a null result,
	 * which listFiles yields for a non-directory or a read error, and an empty directory both
	 * produce an empty list, so callers do not receive null.
	 */
	private List<FileListModel> getfile(File dir) {
		File listFile[] = dir.listFiles();
		List<FileListModel> FileList = new ArrayList<FileListModel>();
		if (listFile != null && listFile.length > 0) {
			for (int i = 0; i < listFile.length; i++) {
				FileListModel fModel = new FileListModel();
				fModel.setName(listFile[i].getName());
				fModel.setAbsoluteLocation(listFile[i].getAbsolutePath());
				fModel.setSelected(false);
				FileList.add(fModel);
			}
			return FileList;
		} else {
			return FileList;
		}

	}

	/**
	 * Opening a row records its path, then either lists it as a folder or opens it as a file, and
	 * reapplies the current sort; rows without a location are ignored.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);

		// get selected items
		FileListModel selectedFile = (FileListModel) getListAdapter().getItem(
				position);

		// Sending Parameter
		if (selectedFile.getAbsoluteLocation() != null) {
			File FName = selectedFile.getAbsoluteLocation();
			// Recorded before FolderListReset so that sortBy, called right after, picks the root
			// from this path.
			SelectedAbsolutePath = FName;
			Log.d("WipeOutDebug", "selectedFile.getAbsoluteLocation() : " + selectedFile.getAbsoluteLocation());
			FolderListReset(FName, whatIcon);
			sortBy(setSortByOption);
		}

	}

	/**
	 * Shows a directory's entries with a new adapter and extends the header by one segment, e.g.
	 * opening "/storage/emulated/0" appends "/0"; a non-directory goes to FileOpen.openFile, and a
	 * false result raises a toast.
	 */
	public void FolderListReset(File f, String whichIcon) {

		// Forming a new directory
		if (f.isDirectory()) {
			adapter = new AdapterFileList(getSherlockActivity(),
					getfile(f), whichIcon);
			setListAdapter(adapter);
			getListView().invalidate();
			adapter.notifyDataSetChanged();

			adapter.notifyDataSetChanged();
			topLay.setVisibility(View.VISIBLE);
			topLayDisply = true;

			// The header text and setFolderName grow in step so the header can be rebuilt later.
			folderName.append(File.separator + f.getName());
			setFolderName = setFolderName + File.separator + f.getName();

		} else {
			Boolean flag = FileOpen.openFile(context, f);
			if (!flag) {
				((MainActivity) getSherlockActivity())
						.showToast("No application available to view this file format");
			}
		}
	}

	/**
	 * Relists the top level, from the bin in rescue mode or from the directory in root otherwise,
	 * with the given icon mode.
	 */
	public void FileListReset(String whichIcon) {
		List<FileListModel> tempList;
		if (isRescueState) {
			tempList = rescueMain;
		} else {
			tempList = getfile(root);
		}

		adapter = new AdapterFileList(getSherlockActivity(), tempList,
				whichIcon);

		adapter.notifyDataSetChanged();

		// The folder header is hidden when the list returns to the top level.
		if (topLay.getVisibility() == View.VISIBLE) {
			folderName.setText("");
			setFolderName = "";
			topLay.setVisibility(View.GONE);
			topLayDisply = false;
		}

		setListAdapter(adapter);
	}

	/**
	 * Keeps references to the menu items so onPrepareOptionsMenu can show the set for the current
	 * mode; those fields stay null until this runs.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.activity_main, menu);

		doneMenu = menu.findItem(R.id.menu_done);
		wipeoutMenu = menu.findItem(R.id.menu_delete);
		selectallMenu = menu.findItem(R.id.select_all);
		sortMenu = menu.findItem(R.id.root_menu);
		dashBoard = menu.findItem(R.id.dash_board);
		menu_rescue = menu.findItem(R.id.menu_rescue);
		menu_rescue_not = menu.findItem(R.id.menu_rescue_not);
		menu_addRename = menu.findItem(R.id.menu_addRename);
		menu_removeName = menu.findItem(R.id.menu_removeName);
		iRescue = menu.findItem(R.id.i_rescue);
	}

	/**
	 * Dispatches each menu action after the activity closes its panel; sort choices are stored in
	 * setSortByOption so later navigation keeps them.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		((MainActivity) getSherlockActivity()).closePanel(item);
		if (item.getItemId() == R.id.menu_delete) {
			preWipeCheck(item);
		} else if (item.getItemId() == R.id.menu_byFolder) {
			sortBy("ByDir");
			setSortByOption = "ByDir";
		} else if (item.getItemId() == R.id.menu_byFile) {
			sortBy("ByFile");
			setSortByOption = "ByFile";
		} else if (item.getItemId() == R.id.menu_byAscending) {
			sortBy("ByAlphaUp");
			setSortByOption = "ByAlphaUp";
		} else if (item.getItemId() == R.id.menu_byDescending) {
			sortBy("ByAlphaDown");
			setSortByOption = "ByAlphaDown";
		} else if (item.getItemId() == R.id.select_all) {
			adapter.OnOffSelectAll();
		} else if (item.getItemId() == R.id.menu_done) {
			((MainActivity) getSherlockActivity()).LoadDashBoard();
		} else if (item.getItemId() == R.id.dash_board) {
			((MainActivity) getSherlockActivity()).LoadDashBoard();
		} else if (item.getItemId() == R.id.menu_rescue) {
			addToRescueBin();
		} else if (item.getItemId() == R.id.menu_rescue_not) {
			removeFromRescueBin();
		} else if (item.getItemId() == R.id.menu_addRename) {
			((MainActivity) getSherlockActivity()).addReNames();
		} else if (item.getItemId() == R.id.menu_removeName) {
			removeRenames();
		} else if (item.getItemId() == R.id.i_rescue) {
			showRescueHelp();
		}

		// Returns true for every item, including ones matched by no branch above.
		return true;

	}

	/**
	 * Deletes the selected entries from the rename list by name, saves the rest under "renames"
	 * and reloads the rename view; with nothing selected the remove item shakes and a toast asks
	 * for a selection.
	 */
	private void removeRenames() {
		List<FileListModel> tList = ((MainActivity) getSherlockActivity()).collectRList();

		if (adapter.sendStatus().size() > 0) {
			for (int i = 0; i < tList.size(); i++) {
				for (int j = 0; j < adapter.sendStatus().size(); j++) {
					// Names are compared exactly; the first selected match removes the entry and
					// ends the inner scan.
					if (tList.get(i).getName()
							.contentEquals(adapter.sendStatus().get(j).getName())) {
						tList.remove(tList.get(i));
						// re-check the element that moved into slot i
						i--;
						break;
					}
				}

			}

			// converting in to saving format
			if (tList.size() > 0) {
				// Joins the remaining names with commas and no trailing comma: ["a", "c"] gives
				// "a,c"; an emptied list is saved as an empty string.
				String str = "";
				for (int i = 0; i < tList.size(); i++) {
					if (i < tList.size() - 1) {
						str = str + tList.get(i).getName() + ",";
					} else {
						str = str + tList.get(i).getName();
					}
				}
				Log.d("WipeOutDebug", "str : " + str);
				((MainActivity) getSherlockActivity()).editPrefWith(
						"renames", str);
			} else {
				((MainActivity) getSherlockActivity()).editPrefWith("renames", "");
			}

			// Rebuilds the rename view from collectRList after the save.
			OptionFileNameClicked();
			((MainActivity) getSherlockActivity())
					.showToast("Selected text removed successfully");
		} else {
			((MainActivity) getSherlockActivity())
					.findViewById(R.id.menu_removeName).startAnimation(shake);
			((MainActivity) getSherlockActivity())
					.showToast("Select text to remove");
		}

	}

	/**
	 * Adds each selected row whose absolute path is not yet in the bin, clears the selection,
	 * saves the bin and confirms with a toast; with no selection the rescue item shakes instead.
	 */
	public void addToRescueBin() {
		List<FileListModel> fromAdapter = adapter.sendStatus();

		if (fromAdapter.size() > 0) {
			for (int i = 0; i < fromAdapter.size(); i++) {
				if (!checkIfExistAlready(fromAdapter.get(i))) {
					rescueMain.add(fromAdapter.get(i));
				}
				// Every selected row is deselected, including ones already in the bin.
				fromAdapter.get(i).setSelected(false);
				Log.d("WipeOutDebug", fromAdapter.get(i).getAbsoluteLocation().toString());
			}
			adapter.setStatusZeroSelection();
			adapter.notifyDataSetChanged();
			setListAdapter(adapter);
			((MainActivity) getSherlockActivity()).setRescueToPref(rescueMain);

			((MainActivity) getSherlockActivity())
					.showToast("Added to Rescue bin");
		} else {
			((MainActivity) getSherlockActivity())
					.findViewById(R.id.menu_rescue).startAnimation(shake);
			((MainActivity) getSherlockActivity())
					.showToast("No new items added to rescue bin");
		}

	}

	/**
	 * Linear scan of the bin comparing absolute path strings; returns true if any entry matches,
	 * so an item is judged by location rather than by object identity.
	 */
	private boolean checkIfExistAlready(FileListModel chkItem) {
		boolean valid = false;
		String temp;
		for (int i = 0; i < rescueMain.size(); i++) {
			temp = rescueMain.get(i).getAbsoluteLocation().toString();
			if (chkItem.getAbsoluteLocation().toString().equals(temp)) {
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * Drops each selected object from the bin, saves it and redraws in the current sort; an
	 * emptied bin sends the user back to the browser with a toast.
	 */
	private void removeFromRescueBin() {
		List<FileListModel> fromAdapterList = adapter.sendStatus();
		if (fromAdapterList.size() > 0) {
			for (int i = 0; i < fromAdapterList.size(); i++) {
				rescueMain.remove(fromAdapterList.get(i));
			}
			((MainActivity) getSherlockActivity()).setRescueToPref(rescueMain);
			adapter.setStatusZeroSelection();
			// The adapter may hold a sorted copy of the bin, so the list is rebuilt from it.
			sortBy(setSortByOption);

			if (rescueMain.size() == 0) {
				((MainActivity) getSherlockActivity()).LoadListWithShowEdit();
				((MainActivity) getSherlockActivity())
						.showToast("Rescue bin is empty");
			} else {
				((MainActivity) getSherlockActivity())
						.showToast("Removed from rescue bin");
			}

		} else {
			((MainActivity) getSherlockActivity())
					.findViewById(R.id.menu_rescue_not).startAnimation(shake);
			((MainActivity) getSherlockActivity())
					.showToast("Select to remove from rescue bin");
		}

	}

	/**
	 * Switches into rescue mode: the icon mode and flag change, the bin becomes the list, the
	 * header is cleared and the action bar shows the bin title without home navigation; an empty
	 * bin opens the help dialog.
	 */
	public void showRescueList() {
		((MainActivity) getSherlockActivity()).setDrawerSwipable("OFF");
		whatIcon = "showRescue";
		isRescueState = true;
		adapter = new AdapterFileList(getSherlockActivity(), rescueMain,
				whatIcon);
		setListAdapter(adapter);
		adapter.notifyDataSetChanged();
		getListView().invalidateViews();

		absLocal.setHomeButtonEnabled(false);
		absLocal.setDisplayHomeAsUpEnabled(false);
		absLocal.setTitle("WipeOut Rescue Bin");
		if (topLay.getVisibility() == View.VISIBLE) {
			folderName.setText("");
			setFolderName = "";
			topLay.setVisibility(View.GONE);
			topLayDisply = false;
		}

		if (rescueMain.size() <= 0) {
			showRescueHelp();
		}

		Log.d("WipeOutDebug", "isRescueState Called - " + isRescueState);
	}

	/**
	 * Opens the help dialog, passing the current bin size.
	 */
	public void showRescueHelp() {
		SherlockDialogFragment newFragment = DialogRescueHelp
				.newInstance(rescueMain.size());
		newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		newFragment.show(getSherlockActivity().getSupportFragmentManager(),
				"dialogRescueHelp");

	}

	/**
	 * Starts a wipe: takes the adapter's selection, builds strList and goes on to showAlert unless
	 * the selection is empty or the activity reports a wipe already running.
	 */
	private void preWipeCheck(MenuItem itm) {
		subFileList = adapter.sendStatus();
		int selected = subFileList.size();

		// strList is built before the checks, so it reflects this request even when the wipe is
		// refused.
		goForWipeOut();
		if (selected > 0) {
			if (((MainActivity) getSherlockActivity()).isWipingActive) {
				((MainActivity) getSherlockActivity())
						.showToast("Wait to complete current process");
			} else {
				showAlert(selected);
			}

		} else {
			((MainActivity) getSherlockActivity())
					.findViewById(R.id.menu_delete).startAnimation(shake);
			((MainActivity) getSherlockActivity())
					.showToast("No selections done");
		}
	}

	/**
	 * Decides whether the user must confirm: a selection containing a directory prompts when the
	 * "Folder/Directory" option is on, otherwise the "Every Delete" option prompts for any
	 * selection, and with neither the wipe starts at once.
	 */
	private void showAlert(int qty) {

		containsDir = false;
		detectInternal = false;
		detectExternal = false;
		promptFolder = ((MainActivity) getSherlockActivity())
				.navCBStatus("Folder/Directory");
		promptEvery = ((MainActivity) getSherlockActivity())
				.navCBStatus("Every Delete");

		// Scans the selection for directories and for the "Device Storage" and "SD memory card"
		// labels that loadSpinner gives to storage roots.
		for (int i = 0; i < subFileList.size(); i++) {
			String detectDrive = subFileList.get(i).getName();
			File f = subFileList.get(i).getAbsoluteLocation();
			if (f.isDirectory()) {
				containsDir = true;
			}
			if (detectDrive.contentEquals("Device Storage")) {
				detectInternal = true;
			}

			if (detectDrive.contentEquals("SD memory card")) {
				detectExternal = true;
			}
		}

		Log.d("WipeOutDebug", "_containsDir : " + containsDir + " _ promptFolder : " + promptFolder + " _promptEvery : " + promptEvery);
		String strOptions;
		if (promptFolder && containsDir) {
			// Options are pipe-joined: a folder prompt with the device root selected and no card
			// root gives "hasDir|true|false".
			strOptions = "hasDir|" + detectInternal + "|" + detectExternal;
			SherlockDialogFragment newFragment = DialogDelete.newInstance(
					String.valueOf(qty), strOptions);
			newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
			newFragment.show(getSherlockActivity().getSupportFragmentManager(),
					"dialogAlert");
		} else if (promptEvery) {
			strOptions = "hasAll|" + detectInternal + "|" + detectExternal;
			SherlockDialogFragment newFragment = DialogDelete.newInstance(
					String.valueOf(qty), strOptions);
			newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
			newFragment.show(getSherlockActivity().getSupportFragmentManager(),
					"dialogAlert");
		} else {
			// With no prompt configured for this selection, the strList from goForWipeOut is wiped
			// directly.
			finalWipeOut();
		}

	}

	/**
	 * Flattens the selection into strList, walking up to three levels below each selected
	 * directory and adding each entry after its own contents, with the selected path last.
	 */
	public void goForWipeOut() {
		strList = new ArrayList<String>();
		for (int i = 0; i < subFileList.size(); i++) {
			File toDel = new File(
					subFileList.get(i).getAbsoluteLocation().toString());
			if (toDel.isDirectory()) {
				File[] listOne = toDel.listFiles();

				// Selecting "/a" that holds folder "b" with file "c" yields "/a/b/c", "/a/b", "/a"
				// in that order; null listings are skipped.
				for (int j = 0; listOne != null && j < listOne.length; j++) {
					File subDel = new File(listOne[j].toString());
					if (subDel.isDirectory()) {
						File[] listTwo = subDel.listFiles();
						for (int k = 0; listTwo != null && k < listTwo.length; k++) {
							File subSubDel = new File(listTwo[k].toString());
							if (subSubDel.isDirectory()) {
								File[] listThree = subSubDel.listFiles();
								for (int l = 0; listThree != null && l < listThree.length; l++) {
									strList.add(listThree[l].toString());
								}

							}
							strList.add(listTwo[k].toString());
						}
					}
					strList.add(listOne[j].toString());
				}
			}
			strList.add(subFileList.get(i).getAbsoluteLocation().toString());
		}
	}

	/**
	 * Removes from the bin any entry whose path is in strList, saves the bin, gathers the
	 * notifier, popup and pattern settings, marks the activity as wiping and passes strList with
	 * those settings to the activity's gAlgo.
	 */
	public void finalWipeOut() {
		// Deleting files from Rescue Bin
		Log.d("WipeOutDebug", strList.toString());
		// Matching is by full absolute path string, so wiping a folder also drops bin entries for
		// files inside it that goForWipeOut listed.
		for (int i = 0; i < strList.size(); i++) {
			for (int j = 0; j < rescueMain.size(); j++) {
				if (rescueMain.get(j).getAbsoluteLocation().toString()
						.equals(strList.get(i))) {
					rescueMain.remove(rescueMain.get(j));
				}
			}
		}
		((MainActivity) getSherlockActivity()).setRescueToPref(rescueMain);

		// Continuing as usual continue to wipeout
		boolean showNotifier = ((MainActivity) context)
				.navCBStatus("Show Notifier");
		boolean showPopAfterWipeOut = ((MainActivity) context)
				.navCBStatus("Show Popup after wipeout");

		String usePattern = ((MainActivity) getSherlockActivity())
				.getFromPrefFile("patIsAct");

		String repeatePatCount = ((MainActivity) getSherlockActivity())
				.getFromPrefFile("patRepeate");
		String patternChars = ((MainActivity) getSherlockActivity())
				.getFromPrefFile("patString");

		// Pattern settings are passed in this fixed order: active flag, repeat count, pattern
		// characters.
		String[] patternParameters = { usePattern, repeatePatCount,
				patternChars };

		((MainActivity) getSherlockActivity()).isWipingActive = true;

		((MainActivity) getSherlockActivity()).gAlgo
				.DeleteFileByGutmann35Passes(strList, showNotifier,
						showPopAfterWipeOut, patternParameters);

	}

	/**
	 * Rebuilds the visible list in the requested order: it re-reads the current list, splits it
	 * into folders and files keeping their order, arranges them folders first, files first, or by
	 * name ascending or descending, and installs a new multiple-choice adapter.
	 */
	public void sortBy(String byType) {

		// Collect present file list
		List<FileListModel> currentList = new ArrayList<FileListModel>();
		List<FileListModel> DirList = new ArrayList<FileListModel>();
		List<FileListModel> FileList = new ArrayList<FileListModel>();
		List<FileListModel> NewList = new ArrayList<FileListModel>();

		// The header path decides the source: a non-empty path is listed again from disk, resolved
		// the same way as in the back button.
		String remain = folderName.getText().toString();

		if (remain.length() > 0) {
			if (isRescueState) {
				File remainAbsolute = new File(
						Environment.getExternalStorageDirectory(), remain);
				currentList = getfile(remainAbsolute);
			} else {
				String rPath;
				if (SelectedAbsolutePath.toString().contains("/emulated")) {
					rPath = "/storage/emulated";
				} else if (SelectedAbsolutePath.toString().contains("/Removable")) {
					rPath = "/Removable";
				} else {
					rPath = "/storage";
				}
				File nFile = new File(rPath, remain);
				currentList = getfile(nFile);
			}
		} else {
			Log.d("WipeOutDebug", "isRescueState : " + isRescueState);
			if (isRescueState) {
				// At the top level the bin or the storage roots are used directly, not copied.
				currentList = rescueMain;
			} else {
				currentList = navSpinner;
			}
		}

		Log.d("WipeOutDebug", "currentList.size() : " + currentList.size());
		if (currentList.size() > 0) {
			for (int i = 0; i < currentList.size(); i++) {
				if (currentList.get(i).getAbsoluteLocation().isDirectory()) {
					DirList.add(currentList.get(i));
				} else {
					FileList.add(currentList.get(i));
				}
			}
		}

		// Forming a directory
		if (byType == "ByDir") {

			for (int i = 0; i < DirList.size(); i++) {
				NewList.add(DirList.get(i));
			}

			for (int i = 0; i < FileList.size(); i++) {
				NewList.add(FileList.get(i));
			}

		} else if (byType == "ByFile") {

			for (int i = 0; i < FileList.size(); i++) {
				NewList.add(FileList.get(i));
			}

			for (int i = 0; i < DirList.size(); i++) {
				NewList.add(DirList.get(i));
			}

		} else if (byType == "ByAlphaUp") {
			// The alphabetical modes sort currentList in place, which at the top level reorders
			// rescueMain or navSpinner themselves.
			NewList = currentList;
			Collections.sort(NewList, new Comparator<FileListModel>() {
				@Override
				public int compare(FileListModel s1, FileListModel s2) {
					// Case is ignored: "b", "A", "c" sorts to "A", "b", "c".
					return s1.getName().compareToIgnoreCase(s2.getName());
				}
			});
		} else if (byType == "ByAlphaDown") {
			NewList = currentList;
			Collections.sort(NewList, new Comparator<FileListModel>() {
				@Override
				public int compare(FileListModel s1, FileListModel s2) {
					return s1.getName().compareToIgnoreCase(s2.getName());
				}
			});
			// Descending order is the ascending sort reversed, giving "c", "b", "A" for the
			// example above.
			Collections.reverse(NewList);
		}

		// A sort name matching none of the four branches leaves NewList empty and the list blank.
		adapter = new AdapterFileList(getSherlockActivity(), NewList, whatIcon);
		adapter.notifyDataSetChanged();
		setListAdapter(adapter);
		getListView().invalidate();
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}

	/**
	 * Switches to the rename view: sets "showEdit", lists collectRList in single choice, clears
	 * the folder header, retitles the action bar and asks for a menu refresh so
	 * onPrepareOptionsMenu applies the rename set.
	 */
	public void OptionFileNameClicked() {
		((MainActivity) getSherlockActivity()).setDrawerSwipable("OFF");
		whatIcon = "showEdit";
		List<FileListModel> rNameFileList = ((MainActivity) getSherlockActivity())
				.collectRList();
		adapter = new AdapterFileList(getSherlockActivity(), rNameFileList,
				whatIcon);
		adapter.notifyDataSetChanged();
		setListAdapter(adapter);
		getListView().invalidate();
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		topLay.setVisibility(View.GONE);
		topLayDisply = false;
		folderName.setText("");
		setFolderName = "";

		absLocal.setHomeButtonEnabled(false);
		absLocal.setTitle("Rename Files");
		getSherlockActivity().supportInvalidateOptionsMenu();
	}

	/**
	 * Shows one menu set per mode: the rename set for "showEdit", the browsing set for "showCB",
	 * and the bin set for any other value such as "showRescue"; drawer swiping and action bar
	 * options are set to match.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		if (whatIcon == "showEdit") {
			wipeoutMenu.setVisible(false);
			selectallMenu.setVisible(false);
			dashBoard.setVisible(false);
			menu_rescue.setVisible(false);
			sortMenu.setVisible(false);
			menu_rescue_not.setVisible(false);
			menu_addRename.setVisible(true);
			menu_removeName.setVisible(true);
			doneMenu.setVisible(true);
			iRescue.setVisible(false);

			((MainActivity) getSherlockActivity())
					.DrawerIndicatorVisiblity(false);

			((MainActivity) getSherlockActivity()).setDrawerSwipable("OFF");
			absLocal = ((MainActivity) getSherlockActivity()).abs;
			absLocal.setDisplayShowCustomEnabled(false);
			absLocal.setDisplayShowTitleEnabled(true);
			absLocal.setHomeButtonEnabled(false);
			absLocal.setDisplayUseLogoEnabled(true);
			absLocal.setDisplayShowHomeEnabled(true);
			absLocal.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			absLocal.setTitle("Rename Files");

		} else if (whatIcon == "showCB") {
			((MainActivity) getSherlockActivity()).setDrawerSwipable("ON");
			wipeoutMenu.setVisible(true);
			selectallMenu.setVisible(true);
			dashBoard.setVisible(true);
			menu_rescue.setVisible(true);
			sortMenu.setVisible(true);

			menu_rescue_not.setVisible(false);
			menu_addRename.setVisible(false);
			menu_removeName.setVisible(false);
			doneMenu.setVisible(false);
			iRescue.setVisible(false);
			((MainActivity) getSherlockActivity())
					.DrawerIndicatorVisiblity(true);

			absLocal = ((MainActivity) getSherlockActivity()).abs;
			absLocal.setDisplayShowCustomEnabled(false);
			absLocal.setDisplayShowTitleEnabled(true);
			absLocal.setHomeButtonEnabled(true);
			absLocal.setTitle("WipeOut File Browser");
		} else {

			((MainActivity) getSherlockActivity()).setDrawerSwipable("OFF");
			wipeoutMenu.setVisible(true);
			selectallMenu.setVisible(true);
			dashBoard.setVisible(false);
			menu_rescue.setVisible(false);
			sortMenu.setVisible(true);

			menu_rescue_not.setVisible(true);
			menu_addRename.setVisible(false);
			menu_removeName.setVisible(false);
			doneMenu.setVisible(true);
			iRescue.setVisible(true);

			absLocal = ((MainActivity) getSherlockActivity()).abs;
			absLocal.setDisplayShowCustomEnabled(false);
			absLocal.setDisplayShowTitleEnabled(true);
			absLocal.setHomeButtonEnabled(false);
			absLocal.setDisplayHomeAsUpEnabled(false);
			absLocal.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			absLocal.setTitle("WipeOut Rescue Bin");
		}
	}

	/**
	 * Refreshes the list: a non-empty bin in rescue mode is relisted through FileListReset, and in
	 * every other case the activity reloads the browser.
	 */
	public void wipedRescue() {
		
			if (isRescueState) {
				if (rescueMain.size() > 0) {
					FileListReset("showCB");
				} else {
					((MainActivity) getSherlockActivity()).LoadListWithShowEdit();
				}
			} else {
				((MainActivity) getSherlockActivity()).LoadListWithShowEdit();
			}
		
	}
}
