/*
 * Handles account deletion in one of two modes, chosen by the NO_UI boolean extra that
 * startSilently sets. In silent mode it shows a loading indicator and asks the presenter to trash
 * the account straight away; otherwise a confirm fragment leads to a result fragment, and cancel
 * or completion finishes the activity. The presenter reports back through onTrashSuccess or
 * onTrashFailed, and both paths finish the activity. Fragments are created lazily, cached in
 * fields, and switched by hiding and showing them in one container.
 */
package com.torrora.android.sdk.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.mvp.MvpBaseActivity;
import com.safedk.android.utils.Logger;
import com.torrelia.ads.ToastHelper;
import com.gamesdk.ads.TrashAccountPresenter;
import com.gamesdk.ads.TrashConfirmFragment;
import com.gamesdk.ads.TrashResultFragment;

public class TrashAccountActivity
        extends MvpBaseActivity<TrashAccountPresenter>
        implements TrashAccountPresenter.TrashAccountView {

    public String logTag;
    private Fragment confirmFragment;
    private Fragment resultFragment;
    /**
     * Tracks which cached fragment is visible, so showFragment knows which one to hide.
     */
    private Fragment currentFragment;

    public TrashAccountActivity() {
        logTag = "GSTrashAccountActivity";
    }


    private Fragment getConfirmFragment() {
        if (confirmFragment == null) {
            // Confirming switches to the result fragment inside this activity; cancelling closes
            // the activity without calling the presenter.
            TrashConfirmFragment fragment = new TrashConfirmFragment(new TrashConfirmFragment.Listener() {
                @Override
                public void onConfirm() {
                    showFragment(getResultFragment());
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
            confirmFragment = fragment;
        }
        return confirmFragment;
    }

    private Fragment getResultFragment() {
        if (resultFragment == null) {
            resultFragment = new TrashResultFragment(() -> finish());
        }
        return resultFragment;
    }

    public static void start(Activity context) {
        Intent intent = new Intent(context, TrashAccountActivity.class);
        safeStartActivity(context, intent);
    }

    public static void startSilently(Activity context) {
        Intent intent = new Intent(context, TrashAccountActivity.class);
        intent.putExtra("NO_UI", true);
        safeStartActivity(context, intent);
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Showing the fragment that is already current does nothing. Example: the first call
        // (current null) adds the confirm fragment; onConfirm then hides it and adds the result
        // fragment, and current becomes the result fragment.
        if (currentFragment != null && currentFragment != fragment) {
            if (!fragment.isAdded()) {
                transaction.hide(currentFragment).add(R.id.qg_main_content, fragment);
            } else {
                transaction.hide(currentFragment).show(fragment);
            }
            transaction.commit();
            currentFragment = fragment;
        } else if (currentFragment == null) {
            currentFragment = fragment;
            if (!fragment.isAdded()) {
                transaction.add(R.id.qg_main_content, fragment);
            } else {
                transaction.show(fragment);
            }
            transaction.commit();
        }
    }

    @Override
    protected TrashAccountPresenter createPresenter() {
        return new TrashAccountPresenter(this);
    }

    @Override
    public void onTrashSuccess() {
        dismissLoading();
        ToastHelper.INSTANCE.show(this, getString(R.string.hw_account_trash_success_content_1));
        // The SDK is told about the deleted account before the activity closes, so it can act on
        // the trashed session.
        QuickGameManager.getInstance().onAccountTrashed(this);
        finish();
    }

    @Override
    public void onTrashFailed(int errorCode, String description) {
        dismissLoading();
        ToastHelper.INSTANCE.show(this, description);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.qg_activity_main);
        // The default of false means a normal start with no extras always shows the confirm
        // screen.
        if (getIntent().getBooleanExtra("NO_UI", false)) {
            showLoading("");
            presenter.requestTrash();
        } else {
            showFragment(getConfirmFragment());
        }
    }

    public static void safeStartActivity(Activity context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
