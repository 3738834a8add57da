/*
 * Base for the fragments here, adding a public fragmentIsInitialized flag and an abstract
 * initFragment(Context) hook.
 */
package app.kink.nl.kink.Fragments;

import android.content.Context;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public boolean fragmentIsInitialized;
    abstract public void initFragment(Context context);
}
