package letest.ncertbooks.fragments;

import home.HomeListFragment;

/** The home class list under the name HomeDashboard.createHomeFragment() uses. */
public class MainFragment extends HomeListFragment {
}
