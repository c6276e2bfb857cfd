/*
 * Hosts a single class-list fragment in a container built in code.
 */
package letest.ncertbooks;

import android.os.Bundle;
import android.widget.FrameLayout;

/** Lists what stands under the "classid" extra in the home list, titled with the "title" extra. */
public class SubjectsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container needs the frag_con id because the fragment transaction below finds its
        // place by that id.
        container.setId(R.id.frag_con);
        setContentView(container);
        setTitle(getIntent().getStringExtra("title"));
        Bundle args = new Bundle();
        // The class id is handed on under the key "langids"; without the extra it is 0.
        args.putInt("langids", getIntent().getIntExtra("classid", 0));
        HomeDashboard.ClassListFragment fragment = HomeDashboard.ClassListFragment.newInstance();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.frag_con, fragment).commit();
    }
}
