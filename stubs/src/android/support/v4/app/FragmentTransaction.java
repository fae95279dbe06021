// Stand-in for the Android support library (support-v4): FragmentTransaction, a wrapper over the framework android.app.FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction {

    private final android.app.FragmentTransaction mFt;

    FragmentTransaction(android.app.FragmentTransaction ft) {
        mFt = ft;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        mFt.add(fragment.host(), tag);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        mFt.add(containerViewId, fragment.host());
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        mFt.add(containerViewId, fragment.host(), tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        mFt.replace(containerViewId, fragment.host());
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        mFt.replace(containerViewId, fragment.host(), tag);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mFt.remove(fragment.host());
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        mFt.attach(fragment.host());
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        mFt.detach(fragment.host());
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        mFt.show(fragment.host());
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        mFt.hide(fragment.host());
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        mFt.addToBackStack(name);
        return this;
    }

    public int commit() {
        return mFt.commit();
    }

    public int commitAllowingStateLoss() {
        return mFt.commitAllowingStateLoss();
    }

    public void commitNowAllowingStateLoss() {
        mFt.commitNowAllowingStateLoss();
    }
}
