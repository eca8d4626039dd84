package quaravan.speccylite;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

/**
 * Hands speccy_tmp.jpg, which the wallpaper keeps private, to the app that FBImgSub shares it
 * with: read-only, through the read permission that the share grants, and no other file.
 */
public class FBImgProvider extends ContentProvider {
	static final Uri IMG_URI = Uri.parse("content://quaravan.speccylite.fbimg/speccy_tmp.jpg");

	public boolean onCreate() {
		return true;
	}

	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(getContext().getFileStreamPath("speccy_tmp.jpg"), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	public String getType(Uri uri) {
		return "image/jpeg";
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
