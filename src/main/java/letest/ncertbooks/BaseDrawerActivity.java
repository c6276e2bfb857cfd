/*
 * Lets drawer screens declare update, ads and root-view hooks, and calls the update hook after
 * creation when the stored new-version flag is set.
 */
package letest.ncertbooks;

import android.os.Bundle;
import android.view.View;

import letest.ncertbooks.result.utils.SharedPrefUtil;

/** Reports an update once the subclass's onCreate has built its menus. */
public abstract class BaseDrawerActivity extends BaseActivity {

    protected abstract void showUpdateMenuItem();

    protected abstract void onAdsVisibility(boolean isVisible);

    public abstract View getRootView();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (SharedPrefUtil.isNewVersionUpdate()) {
            showUpdateMenuItem();
        }
    }
}
