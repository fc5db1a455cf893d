/*
 * Dialog for adding a task list or renaming one, which also holds the signature check used by the
 * save listener. onCreate builds the services, looks up the list from the taskListId argument and
 * keeps the account argument. onCreateView uses those two values to pick the title text and to
 * decide whether the account spinner is shown. The save and cancel listeners and ShowKeyboardTask
 * read the package-private fields directly, so those fields must be set before any button or
 * onResume runs.
 */
package unnamed;

import android.accounts.Account;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.view.widget.DialogView;
import ch.teamtasks.tasks.view.widget.EditTaskListView;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public final class EditTaskListDialog extends SherlockDialogFragment {

    AppComponent services;
    TaskList taskList;
    private AccountTokenStore accountTokenStore;
    TaskRepository taskListStore;
    Account account;
    EditTaskListView editView;

    public EditTaskListDialog() {

    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.services = new AppComponent(getActivity().getApplicationContext());
        this.taskListStore = this.services.getTaskRepository();
        this.accountTokenStore = this.services.getAccountTokenStore();

        final TaskListId taskListId = getArguments().getParcelable("ch.teamtasks.tasks.arguments.taskListId");
        this.account = getArguments().getParcelable("ch.teamtasks.tasks.arguments.account");

        // Without a taskListId the dialog is in add mode and taskList stays null; the save
        // listener uses that null to choose between adding and renaming.
        if (taskListId != null) {
            this.taskList = this.taskListStore.getTaskList(taskListId);
        }

        setStyle(SherlockDialogFragment.STYLE_NO_TITLE, ((ThemeHost) getActivity()).isDarkTheme() ? R.style.Theme_Sherlock_Dialog : R.style.Theme_Sherlock_Light_Dialog);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Posted to the view's queue, so the keyboard request runs after the current pass rather
        // than during onResume.
        this.editView.post(new ShowKeyboardTask(this));
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.editView = (EditTaskListView) getActivity().getLayoutInflater().inflate(R.layout.edit_task_list, null);
        // An empty title field is shown when adding.
        this.editView.setTitle(this.taskList == null ? "" : this.taskList.getTitle());

        // The account spinner is shown only when adding with no account given; otherwise the given
        // account, or the list's own account, is used.
        if(this.taskList == null && this.account == null) {
            this.editView.setAccountProvider(this.accountTokenStore);
        } else {
            this.editView.hideAccountSpinner();
        }

        final DialogView dialogView = (DialogView) inflater.inflate(R.layout.dialog, null);
        dialogView.setTitle(this.taskList == null ? R.string.add_task_list : R.string.rename_task_list);
        dialogView.addContent(this.editView);
        dialogView.setNegativeButton(R.string.cancel, new CancelEditTaskListClickListener(this));
        dialogView.setPositiveButton(getString(R.string.ok), new SaveTaskListClickListener(this));
        return dialogView;
    }

    /**
     * Returns true only when the Base64 signature is a valid SHA1withRSA signature of the account
     * bytes under the key. Any failure, including text that isn't Base64 or an unavailable
     * algorithm, is printed and yields false. getBytes uses the platform default charset.
     */
    static boolean verifySignature(final String account, final String signature, final PublicKey key) {

        boolean verified = false;

        try {

            final Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initVerify(key);
            signer.update(account.getBytes());
            verified = signer.verify(Base64.decode(signature, Base64.DEFAULT));

        } catch (final NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        } catch (final InvalidKeyException exception) {
            exception.printStackTrace();
        } catch (final SignatureException exception) {
            exception.printStackTrace();
        } catch (final IllegalArgumentException exception) {
            // A code that is not Base64 at all
            exception.printStackTrace();
        }

        return verified;
    }

    /**
     * Builds an RSA public key from the embedded X.509-encoded key bytes.
     */
    static PublicKey getPublicKey() {

        final String X509KEY = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAOPzkKD6XUfd1wuh3wUD9EeESuG67r4NVbAoGYalGapHYABl5G2cojkQVuSTgpIm2AquvsgIxucICgc7YS8SjGsCAwEAAQ==";

        final X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(X509KEY, Base64.DEFAULT));

        final KeyFactory keyFactory;

        try {

            keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(keySpec);

        } catch (final NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        } catch (final InvalidKeySpecException exception) {
            exception.printStackTrace();
        }

        // Reached only when RSA is unavailable or the key bytes don't parse.
        return null;
    }
}
