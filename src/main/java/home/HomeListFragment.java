package home;

import letest.ncertbooks.HomeDashboard;

/** The Home tab's class list. */
public class HomeListFragment extends HomeDashboard.ClassListFragment {
}
