package ch.teamtasks.tasks.preferences;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import unnamed.BackHandler;
import unnamed.StringIds;
import unnamed.StyleIds;
import unnamed.ThemeUtils;

/**
 * Standalone about screen for the legacy path. It hosts AboutFragmentLegacy.
 */
public class PreferenceFactory$AboutActivity extends SherlockFragmentActivity implements BackHandler {

	private boolean darkTheme;

	@Override
	protected void onCreate(Bundle b) {
		
		this.darkTheme = ThemeUtils.isDarkTheme(this);			
		
		// setTheme must run before super.onCreate for the theme to affect the window.
		if (darkTheme)
			setTheme(StyleIds.DarkBaseTheme);
		
		super.onCreate(b);
		
		setTitle(StringIds.preferences_about);			
		
		// The fragment is added only on a fresh start. After recreation the fragment manager
		// restores it, and adding it again would stack a duplicate.
		if (b == null)
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PreferenceActivity.AboutFragmentLegacy()).commit();
					
		
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
	}
	
	@Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The home/up button just finishes, returning to the preference list beneath.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

	// Reports whether the dark theme is active.
	@Override
	public final boolean handleBack() {
		return darkTheme;
	}
}
