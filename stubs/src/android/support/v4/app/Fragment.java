// Stand-in for the Android support library (support-v4): Fragment. Lifecycle, back stack and activity results
// are run by the framework's android.app.Fragment machinery through an inner Host fragment that forwards to this object.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    Host mHost;
    private Bundle mArguments;
    private FragmentManager mChildFragmentManager;

    public Fragment() {
    }

    public static Fragment instantiate(Context context, String fname, Bundle args) {
        try {
            Fragment f = (Fragment) Class.forName(fname, true, context.getClassLoader()).newInstance();
            if (args != null) {
                args.setClassLoader(f.getClass().getClassLoader());
                f.setArguments(args);
            }
            return f;
        } catch (Exception e) {
            // Failures come out as a plain RuntimeException here. The library throws
            // Fragment.InstantiationException, a RuntimeException subclass, so a catch clause for
            // that type will not match in this stub.
            throw new RuntimeException("Unable to instantiate fragment " + fname, e);
        }
    }

    static Fragment outerOf(android.app.Fragment f) {
        return f instanceof Host ? ((Host) f).mOuter : null;
    }

    Host host() {
        if (mHost == null) {
            mHost = new Host();
            mHost.mOuter = this;
            Bundle b = new Bundle();
            b.putString(Host.CLASS, getClass().getName());
            b.putBundle(Host.ARGS, mArguments);
            mHost.setArguments(b);
        }
        return mHost;
    }

    public void setArguments(Bundle args) {
        // No state check is made here. The library throws IllegalStateException when arguments are
        // set on a fragment that is already active (in recent versions, once its state has been
        // saved); this stub always accepts them.
        mArguments = args;
        if (mHost != null) mHost.getArguments().putBundle(Host.ARGS, args);
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public final FragmentActivity getActivity() {
        return mHost == null ? null : (FragmentActivity) mHost.getActivity();
    }

    public Context getContext() {
        return mHost == null ? null : mHost.getContext();
    }

    public final Resources getResources() {
        if (getContext() == null) throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        return getContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public final CharSequence getText(int resId) {
        return getResources().getText(resId);
    }

    public View getView() {
        return mHost == null ? null : mHost.getView();
    }

    public final int getId() {
        return mHost == null ? 0 : mHost.getId();
    }

    public final String getTag() {
        return mHost == null ? null : mHost.getTag();
    }

    public final boolean isAdded() {
        return mHost != null && mHost.isAdded();
    }

    public final boolean isVisible() {
        return mHost != null && mHost.isVisible();
    }

    public final boolean isHidden() {
        return mHost != null && mHost.isHidden();
    }

    public final Fragment getParentFragment() {
        return mHost == null ? null : outerOf(mHost.getParentFragment());
    }

    public final FragmentManager getFragmentManager() {
        Fragment parent = getParentFragment();
        if (parent != null) return parent.getChildFragmentManager();
        return getActivity() == null ? null : getActivity().getSupportFragmentManager();
    }

    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null || mChildFragmentManager.mFm != host().getChildFragmentManager()) {
            mChildFragmentManager = new FragmentManager(host().getChildFragmentManager());
        }
        return mChildFragmentManager;
    }

    public void startActivity(Intent intent) {
        host().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        host().startActivityForResult(intent, requestCode);
    }

    // Lifecycle hooks, called by the Host.
    public void onAttach(Context context) {
        Activity activity = mHost == null ? null : mHost.getActivity();
        if (activity != null) onAttach(activity);
    }

    public void onAttach(Activity activity) {
    }

    /**
     * Overrides of the lifecycle hooks are never checked for a call to super here. The library
     * throws SuperNotCalledException when a subclass's onCreate, onStart, onResume, onPause,
     * onStop, onDestroy or onDetach does not call through.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    LayoutInflater onGetLayoutInflaterHook(Bundle savedInstanceState) {
        return null;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    /** The framework fragment that carries a support Fragment through the real lifecycle. */
    public static class Host extends android.app.Fragment {
        static final String CLASS = "support:class";
        static final String ARGS = "support:args";
        Fragment mOuter;

        public Host() {
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (mOuter == null) { // re-created by the framework after a state restore
                Bundle b = getArguments();
                mOuter = Fragment.instantiate(context, b.getString(CLASS), b.getBundle(ARGS));
            }
            mOuter.mHost = this;
            mOuter.onAttach(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mOuter.onCreate(savedInstanceState);
        }

        @Override
        public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
            LayoutInflater inflater = mOuter.onGetLayoutInflaterHook(savedInstanceState);
            return inflater != null ? inflater : super.onGetLayoutInflater(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return mOuter.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mOuter.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            mOuter.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            mOuter.onStart();
        }

        @Override
        public void onResume() {
            super.onResume();
            mOuter.onResume();
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            mOuter.onHiddenChanged(hidden);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            mOuter.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onPause() {
            super.onPause();
            mOuter.onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
            mOuter.onStop();
        }

        @Override
        public void onLowMemory() {
            super.onLowMemory();
            mOuter.onLowMemory();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            mOuter.onDestroyView();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            mOuter.onDestroy();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            mOuter.onDetach();
        }
    }
}
