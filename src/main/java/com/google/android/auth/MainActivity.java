/*
 * Shows a list menu whose first three items open GoogleLoginActivity with a chosen token-fetch
 * type.
 */
package com.google.android.auth;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welriria.androidsdk.R;

/**
 * Main menu, you can open the user login interface
 * 
 */
public class MainActivity extends ListActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String[] items = getResources().getStringArray(R.array.main_activity_items);
    setListAdapter(new ArrayAdapter<String>(this,
        android.R.layout.simple_list_item_1, items));
  }
 
  @Override
  protected void onListItemClick(ListView list, View view, int position, long id) {
    Intent intent = new Intent(this, GoogleLoginActivity.class);
    // Positions 0, 1 and 2 map to FOREGROUND, BACKGROUND and BACKGROUND_WITH_SYNC. Any other
    // position starts the activity without a TYPE_KEY extra.
    if (position == 0) {
      intent.putExtra(GoogleLoginActivity.TYPE_KEY, GoogleLoginActivity.Type.FOREGROUND.name());
    } else if (position == 1) {
      intent.putExtra(GoogleLoginActivity.TYPE_KEY, GoogleLoginActivity.Type.BACKGROUND.name());
    } else if (position == 2) {
      intent.putExtra(GoogleLoginActivity.TYPE_KEY, GoogleLoginActivity.Type.BACKGROUND_WITH_SYNC.name());
    }
    startActivity(intent);
  }
}
