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
	 * Static and never reset, so a path that matches no extension gets the type from the previous
	 * call, or null before the first one.
	 */
	public static String MIME_TYPE_FORMAT = null;
	
	public static Boolean openFile(Context context, File url){
		File file = url;
		Uri path = Uri.fromFile(file);
		// Intent to view the file with a matching app
		Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
		// Matching is by substring anywhere in the path, checked in this order. Example:
		// "/sdcard/a.pdf.txt" is treated as PDF, and ".docx" already matches ".doc".
		if(url.toString().contains(".doc") || url.toString().contains(".docx")){
			// Word document
			MIME_TYPE_FORMAT = "application/msword";
		} else if(url.toString().contains(".pdf")){
			// PDF file
			MIME_TYPE_FORMAT = "application/pdf";
		} else if(url.toString().contains(".ppt") || url.toString().contains(".pptx")){
			// Powerpoint file
			MIME_TYPE_FORMAT = "application/vnd.ms-powerpoint";
		} else if(url.toString().contains(".xls") || url.toString().contains(".xlsx")){
			// Excel file
			MIME_TYPE_FORMAT = "application/vnd.ms-excel";
		} else if(url.toString().contains(".zip") || url.toString().contains(".rar")){
			// ZIP/RAR archive
			MIME_TYPE_FORMAT = "application/zip";
		} else if(url.toString().contains(".rtf")){
			// RTF file
			MIME_TYPE_FORMAT = "application/rtf";
		} else if(url.toString().contains(".wav") || url.toString().contains(".mp3")){
			// Audio file
			MIME_TYPE_FORMAT = "audio/x-wav";
		} else if(url.toString().contains(".gif")){
			// GIF file
			MIME_TYPE_FORMAT = "image/gif";
		} else if(url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")){
			// JPG/PNG image
			MIME_TYPE_FORMAT = "image/jpeg";
		} else if(url.toString().contains(".txt")){
			// Text file
			MIME_TYPE_FORMAT = "text/plain";
		} else if(url.toString().contains(".3gp") || url.toString().contains(".mpg") || url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")){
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
