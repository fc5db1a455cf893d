/*
 * Shows the fixed requesting_auth_token layout as a dialog without a title. Its dialog theme comes
 * from the host's dark-theme setting, and its dismiss handling only defers to the superclass.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.app.SaneDialogFragment;

import com.actionbarsherlock.app.SherlockDialogFragment;

public final class RequestingAuthTokenDialog extends SaneDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement ThemeHost, or this cast throws ClassCastException.
        setStyle(SherlockDialogFragment.STYLE_NO_TITLE, ((ThemeHost) getActivity()).isDarkTheme() ? R.style.Theme_Sherlock_Dialog : R.style.Theme_Sherlock_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.requesting_auth_token, null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
