/*
 * Writes bitmaps as PNG files on external storage and decodes image files at reduced size. Both
 * save methods act only when external storage is mounted and close their stream in finally. They
 * delete the target file if writing throws, and they report errors only by printing them.
 */
package com.example.teacher.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public final class ImageTools 
{
	/**
	 * Writes to photoName inside the path directory. The quality of 100 has no effect, because PNG
	 * is lossless.
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName)
	{
		if (checkSDCardAvailable())
		{
			File photoFile = new File(path, photoName);
			FileOutputStream fileOutputStream = null;
			
			
			try
			{
				fileOutputStream = new FileOutputStream(photoFile);
				
				// The stream is opened before this check, so a null bitmap still leaves an empty
				// file behind.
				if (photoBitmap != null)
				{
					if(photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream))
					{
						fileOutputStream.flush();
					}
				}
			}
			catch (Exception e)
			{
				// Deletes the half-written file so that a broken image is not left at the path.
				photoFile.delete();
				
				e.printStackTrace();
			}
			finally
			{
				try
				{
					// If opening the stream threw, it is still null here, and the resulting
					// NullPointerException is caught and printed.
					fileOutputStream.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Same as the overload above, but path is the full file path; the quality of 50 is likewise
	 * ignored for PNG.
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path)
	{
		if (checkSDCardAvailable())
		{
			File photoFile = new File(path);
			FileOutputStream fileOutputStream = null;
			
			try
			{
				fileOutputStream = new FileOutputStream(photoFile);
				
				if (photoBitmap != null)
				{
					if(photoBitmap.compress(Bitmap.CompressFormat.PNG, 50, fileOutputStream))
					{
						fileOutputStream.flush();
					}
				}
			}
			catch (Exception e)
			{
				photoFile.delete();
				
				e.printStackTrace();
			}
			finally
			{
				try
				{
					fileOutputStream.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean checkSDCardAvailable()
	{
		// A read-only mount reports a different state, so it counts as unavailable.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	
	
	// Decodes the file downsampled so that it roughly fits into width x height
	public static final Bitmap convertToBitmap(String filePath, int width, int height) {  
        Bitmap bitmap = null;  
          
        try {  
              
            BitmapFactory.Options options = new BitmapFactory.Options();  
            // The first pass reads only the dimensions into outWidth and outHeight, without
            // allocating pixels.
            options.inJustDecodeBounds = true;  
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;  
            BitmapFactory.decodeFile(filePath, options);  
              
            int bitmapWidth = options.outWidth;  
            int bitmapHeight = options.outHeight;  
              
            float scaleX = 0.0f;  
            float scaleY = 0.0f;  
              
            // The larger ratio wins so both sides fit. For example, 4000x3000 into 800x600 gives
            // scale 5, and the decoder rounds inSampleSize down to a power of two, giving
            // 1000x750.
            if (bitmapWidth > width || bitmapHeight > height) {  
                scaleX = (float) bitmapWidth / width;  
                scaleY = (float) bitmapHeight / height;  
            }  
              
            options.inJustDecodeBounds = false;  
            float scale = Math.max(scaleX, scaleY);  
            // Truncation plus that rounding can leave a side up to about twice the target. An
            // image that already fits leaves scale at 0, which the decoder treats as 1.
            options.inSampleSize = (int) scale;  
              
            
            Bitmap decoded = BitmapFactory.decodeFile(filePath, options);  
            // If the file is missing or cannot be decoded, decoded is null and getWidth throws,
            // and the catch turns that into a null return.
            bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), null, true);  
             
              
        } catch (Exception e) {  
            e.printStackTrace(); 
            bitmap = null;
        }  
          
        return bitmap;  
          
    }  

}
