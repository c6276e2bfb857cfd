/*
 * Reuses HomeDashboard.ClassListFragment unchanged under the home package.
 */
package home;

import letest.ncertbooks.HomeDashboard;

public class HomeListFragment extends HomeDashboard.ClassListFragment {
}
