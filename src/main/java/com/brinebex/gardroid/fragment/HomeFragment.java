/*
 * Adds nothing to AbstractHomeFragment except requesting dependency injection in its constructor,
 * so injected fields are set before any lifecycle callback.
 */
package com.brinebex.gardroid.fragment;

import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.home.AbstractHomeFragment;

import java.util.Observer;

@SuppressWarnings("ALL")
public class HomeFragment extends AbstractHomeFragment implements Observer {
    public HomeFragment() {
        Injector.component().inject(this);
    }
}
