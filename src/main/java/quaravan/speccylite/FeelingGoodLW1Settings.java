/*
 * Runs a preference screen backed by the shared-preferences file named by
 * FeelingGoodLW1.SHARED_PREFS_NAME, with its layout inflated from an XML resource. A click on one
 * of the link keys opens a web page through ACTION_VIEW, "linkshare" opens a plain-text share
 * chooser, and "linkfileselector" opens the gallery picker. The gallery picker may first ask for
 * confirmation, depending on FeelingGoodLW1.galeriaSETTINGS. The picked image's file path is
 * written back to the same preferences file in onActivityResult. A change listener is registered
 * in onCreate and removed in onDestroy, and its callback does nothing.
 */
package quaravan.speccylite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;

public class FeelingGoodLW1Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
  protected void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    // The file name must be set before addPreferencesFromResource, so that the inflated
    // preferences read and write this named file rather than the default one.
    getPreferenceManager().setSharedPreferencesName(FeelingGoodLW1.SHARED_PREFS_NAME);
    addPreferencesFromResource(R.xml.bluelake_settings);
    // This registration is paired with the unregister call in onDestroy, and both must use the
    // same instance.
    getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
  }
  protected void onResume() {
    super.onResume();
  }
  protected void onDestroy() {
    getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    super.onDestroy();
  }
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
  } 
    
  /**
   * Each key is tested separately with a case-insensitive match, so a key with different casing
   * still triggers its action. The method returns true for every preference, which marks each
   * click as handled.
   */
  public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
	  if(preference.getKey().equalsIgnoreCase("linkbl")){
		  Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=quaravan.FeelingGoodLW.bluelake");
		  Intent goUri = new Intent(Intent.ACTION_VIEW, uri);
		  startActivity(goUri);
	  }
	  if(preference.getKey().equalsIgnoreCase("linkvi")){
		  Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=quaravan.FeelingGoodLW.village");
		  Intent goUri = new Intent(Intent.ACTION_VIEW, uri);
		  startActivity(goUri);
	  }
	  if(preference.getKey().equalsIgnoreCase("linkre")){
		  Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=quaravan.FeelingGoodLW.reeds");
		  Intent goUri = new Intent(Intent.ACTION_VIEW, uri);
		  startActivity(goUri);
	  }
	  if(preference.getKey().equalsIgnoreCase("linkgl")){
		  Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=quaravan.FeelingGoodLW.goldenlake");
		  Intent goUri = new Intent(Intent.ACTION_VIEW, uri);
		  startActivity(goUri);
	  }
	  if(preference.getKey().equalsIgnoreCase("linkoc")){
		  Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=quaravan.FeelingGoodLW.oldcity");
		  Intent goUri = new Intent(Intent.ACTION_VIEW, uri);
		  startActivity(goUri);
	  }
	  if(preference.getKey().equalsIgnoreCase("linklh")){
		  Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=quaravan.FeelingGoodLW.lighthouse");
		  Intent goUri = new Intent(Intent.ACTION_VIEW, uri);
		  startActivity(goUri);
	  }
	  if(preference.getKey().equalsIgnoreCase("linkapp")){
		  Uri uri = Uri.parse("https://sites.example/appmaker");
		  Intent goUri = new Intent(Intent.ACTION_VIEW, uri);
		  startActivity(goUri);
	  }
	  if(preference.getKey().equalsIgnoreCase("linkface")){
		  Uri uri = Uri.parse("http://social.example/appmaker");
		  Intent goUri = new Intent(Intent.ACTION_VIEW, uri);
		  startActivity(goUri);
	  }
	  if(preference.getKey().equalsIgnoreCase("linkstars")){
		  Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=quaravan.speccylite");
		  Intent goUri = new Intent(Intent.ACTION_VIEW, uri);
		  startActivity(goUri);
	  }
	  if(preference.getKey().equalsIgnoreCase("linkca")){
		  Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=quaravan.FeelingGoodLW.castlesquarelite");
		  Intent goUri = new Intent(Intent.ACTION_VIEW, uri);
		  startActivity(goUri);
	  }
	  if(preference.getKey().equalsIgnoreCase("linkspeccy")){
		  Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=quaravan.speccy");
		  Intent goUri = new Intent(Intent.ACTION_VIEW, uri);
		  startActivity(goUri);
	  }
	  // The send intent is wrapped in a chooser so the user always picks the target app. Any
	  // exception from launching it is swallowed, so the click then does nothing.
	  if(preference.getKey().equalsIgnoreCase("linkshare")){
		  try{
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Speccy LITE Live Wallpaper");
				i.putExtra(android.content.Intent.EXTRA_TEXT,
						"Look at this app for android: https://play.google.com/store/apps/details?id=quaravan.speccylite");

				startActivity(Intent.createChooser(i, "Choose the program to share this app"));
			} catch (Exception e) {
			}
	  }
	  
	  if(preference.getKey().equalsIgnoreCase("linkfileselector")){

			  // When the flag is 1, a confirmation dialog runs first: Yes opens the picker and No
			  // only dismisses the dialog. For any other value the picker opens directly.
			  if (FeelingGoodLW1.galeriaSETTINGS==1)
			  {
				  try {
					/*
					 * Open alert dialog
					 */
					
					AlertDialog.Builder builder = new AlertDialog.Builder(
							this);
					builder
					.setMessage(
							"This option will automatically disable ZX Museum. Proceed?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									elegirfichero();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									/*
									 * Back click
									 */

								}
							});

					AlertDialog alert = builder.create();
					alert.show();
				} catch (Exception e) {
				}
				  
			  }
			  else
			  {elegirfichero();
			  }
		  
	  }
	return true;

	
    }
        
    
    
   private void  elegirfichero(){
	   try {       
	        // This picks from the external images collection, so the returned URI is a MediaStore
	        // content URI that getRealPathFromURI can query. Request code 0 is never checked:
	        // onActivityResult looks only at the result code.
	        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);                                
	        startActivityForResult (intent, 0); 
	        
		} catch (Exception e) {
        }
   }
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {       
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled pick, or one with no file path, leaves the stored
        // settings untouched.
        switch (resultCode) {
            case Activity.RESULT_OK:
                Uri selectedImage = data.getData();
                SharedPreferences customSharedPreference = getSharedPreferences(FeelingGoodLW1.SHARED_PREFS_NAME,Activity.MODE_PRIVATE);
			    SharedPreferences.Editor editor = customSharedPreference.edit();
			    String RealPath = getRealPathFromURI( selectedImage );
			    if (RealPath == null) break;
			    // The chosen path is stored under the same key as the preference, and the gallery
			    // setting is set to "0" at the same time. This matches the dialog's warning that
			    // picking a file turns the museum option off.
			    editor.putString("linkfileselector",RealPath);
			    editor.putString("bluelake_galeria","0");
				// commit writes to the file synchronously, so both values are saved together
				// before the activity carries on.
				editor.commit();
                break;
        }
    }
    /**
     * Turns a MediaStore content URI into the file path from its DATA column, reading only the
     * first row, or null when the provider gives no row or no such column. managedQuery ties the
     * cursor to this activity's lifecycle.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor == null || !cursor.moveToFirst()) return null;
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        return column_index < 0 ? null : cursor.getString(column_index);
    }
}
