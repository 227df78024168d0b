package com.quarobex.wipeout;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * Opens a file in another app, picking a MIME type from the path.
 */
public class FileOpen {

	/**
	 * Set on each call; a path that matches no extension gets any type.
	 */
	public static String MIME_TYPE_FORMAT = null;
	
	public static Boolean openFile(Context context, File file){
		Uri path = Uri.fromFile(file);
		// Intent to view the file with a matching app
		Intent viewIntent = new Intent(Intent.ACTION_VIEW);
		MIME_TYPE_FORMAT = "*/*";
		// Matching is by the path's ending, checked in this order. Example: "/sdcard/a.pdf.txt"
		// is treated as text.
		if(file.toString().endsWith(".doc") || file.toString().endsWith(".docx")){
			// Word document
			MIME_TYPE_FORMAT = "application/msword";
		} else if(file.toString().endsWith(".pdf")){
			// PDF file
			MIME_TYPE_FORMAT = "application/pdf";
		} else if(file.toString().endsWith(".ppt") || file.toString().endsWith(".pptx")){
			// Powerpoint file
			MIME_TYPE_FORMAT = "application/vnd.ms-powerpoint";
		} else if(file.toString().endsWith(".xls") || file.toString().endsWith(".xlsx")){
			// Excel file
			MIME_TYPE_FORMAT = "application/vnd.ms-excel";
		} else if(file.toString().endsWith(".zip") || file.toString().endsWith(".rar")){
			// ZIP/RAR archive
			MIME_TYPE_FORMAT = "application/zip";
		} else if(file.toString().endsWith(".rtf")){
			// RTF file
			MIME_TYPE_FORMAT = "application/rtf";
		} else if(file.toString().endsWith(".wav")){
			// Audio file
			MIME_TYPE_FORMAT = "audio/x-wav";
		} else if(file.toString().endsWith(".mp3")){
			MIME_TYPE_FORMAT = "audio/mpeg";
		} else if(file.toString().endsWith(".gif")){
			// GIF file
			MIME_TYPE_FORMAT = "image/gif";
		} else if(file.toString().endsWith(".jpg") || file.toString().endsWith(".jpeg")){
			// JPG image
			MIME_TYPE_FORMAT = "image/jpeg";
		} else if(file.toString().endsWith(".png")){
			MIME_TYPE_FORMAT = "image/png";
		} else if(file.toString().endsWith(".txt")){
			// Text file
			MIME_TYPE_FORMAT = "text/plain";
		} else if(file.toString().endsWith(".3gp") || file.toString().endsWith(".mpg") || file.toString().endsWith(".mpeg") || file.toString().endsWith(".mpe") || file.toString().endsWith(".mp4") || file.toString().endsWith(".avi")){
			// Video files
			MIME_TYPE_FORMAT = "video/*";
		}
        PackageManager packageManager = context.getPackageManager();
        viewIntent.setDataAndType(path, MIME_TYPE_FORMAT);
        // NEW_TASK is needed because the context may not be an Activity.
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Boolean Return = false;
        // Starts an app only if one handles the intent with the default category; otherwise
        // nothing is launched and false is returned.
        if(packageManager.queryIntentActivities(viewIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0){
        	Log.i("Kestrel","Return : TRUE");
        	Return = true;
	        context.startActivity(viewIntent);
        }
        else Log.i("Kestrel","Return : FALSE");
        return Return;
	} // end openFile()
	
} // end Class
