// Stand-in for the Android support library (support-v4): FragmentManager, a wrapper over the framework android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {

    final android.app.FragmentManager mFm;

    FragmentManager(android.app.FragmentManager fm) {
        mFm = fm;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(mFm.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        return Fragment.outerOf(mFm.findFragmentByTag(tag));
    }

    public Fragment findFragmentById(int id) {
        return Fragment.outerOf(mFm.findFragmentById(id));
    }

    public boolean executePendingTransactions() {
        return mFm.executePendingTransactions();
    }

    public void popBackStack() {
        mFm.popBackStack();
    }

    public int getBackStackEntryCount() {
        return mFm.getBackStackEntryCount();
    }
}
