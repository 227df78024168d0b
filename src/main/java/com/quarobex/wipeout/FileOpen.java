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
	
	public static Boolean openFile(Context context, File url){
		Uri path = Uri.fromFile(url);
		// Intent to view the file with a matching app
		Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
		MIME_TYPE_FORMAT = "*/*";
		// Matching is by the path's ending, checked in this order. Example: "/sdcard/a.pdf.txt"
		// is treated as text.
		if(url.toString().endsWith(".doc") || url.toString().endsWith(".docx")){
			// Word document
			MIME_TYPE_FORMAT = "application/msword";
		} else if(url.toString().endsWith(".pdf")){
			// PDF file
			MIME_TYPE_FORMAT = "application/pdf";
		} else if(url.toString().endsWith(".ppt") || url.toString().endsWith(".pptx")){
			// Powerpoint file
			MIME_TYPE_FORMAT = "application/vnd.ms-powerpoint";
		} else if(url.toString().endsWith(".xls") || url.toString().endsWith(".xlsx")){
			// Excel file
			MIME_TYPE_FORMAT = "application/vnd.ms-excel";
		} else if(url.toString().endsWith(".zip") || url.toString().endsWith(".rar")){
			// ZIP/RAR archive
			MIME_TYPE_FORMAT = "application/zip";
		} else if(url.toString().endsWith(".rtf")){
			// RTF file
			MIME_TYPE_FORMAT = "application/rtf";
		} else if(url.toString().endsWith(".wav")){
			// Audio file
			MIME_TYPE_FORMAT = "audio/x-wav";
		} else if(url.toString().endsWith(".mp3")){
			MIME_TYPE_FORMAT = "audio/mpeg";
		} else if(url.toString().endsWith(".gif")){
			// GIF file
			MIME_TYPE_FORMAT = "image/gif";
		} else if(url.toString().endsWith(".jpg") || url.toString().endsWith(".jpeg")){
			// JPG image
			MIME_TYPE_FORMAT = "image/jpeg";
		} else if(url.toString().endsWith(".png")){
			MIME_TYPE_FORMAT = "image/png";
		} else if(url.toString().endsWith(".txt")){
			// Text file
			MIME_TYPE_FORMAT = "text/plain";
		} else if(url.toString().endsWith(".3gp") || url.toString().endsWith(".mpg") || url.toString().endsWith(".mpeg") || url.toString().endsWith(".mpe") || url.toString().endsWith(".mp4") || url.toString().endsWith(".avi")){
			// Video files
			MIME_TYPE_FORMAT = "video/*";
		}
        PackageManager packageManager = context.getPackageManager();
        pdfIntent.setDataAndType(path, MIME_TYPE_FORMAT);
        // NEW_TASK is needed because the context may not be an Activity.
        pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Boolean Return = false;
        // Starts an app only if one handles the intent with the default category; otherwise
        // nothing is launched and false is returned.
        if(packageManager.queryIntentActivities(pdfIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0){
        	Log.i("Kestrel","Return : TRUE");
        	Return = true;
	        context.startActivity(pdfIntent);
        }
        else Log.i("Kestrel","Return : FALSE");
        return Return;
	} // end openFile()
	
} // end Class
