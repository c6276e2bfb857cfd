/*
 * Fetches a JSON array of exam boards from the board host, lists each board's name with its image,
 * and opens a board's url in BrowserActivity when it is tapped. The ListView is returned at once
 * and filled later from the network callback, which NetworkUtil delivers on the main thread. Any
 * network or parsing failure ends in a single toast instead of a list.
 */
package letest.ncertbooks.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;

import letest.ncertbooks.BrowserActivity;
import letest.ncertbooks.R;
import letest.ncertbooks.result.utils.SharedPrefUtil;
import letest.ncertbooks.utils.NetworkUtil;
import letest.ncertbooks.utils.SupportUtil;

public class BoardResultFragment extends Fragment {

    public static BoardResultFragment newInstance() {
        return new BoardResultFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        list.setId(android.R.id.list);
        NetworkUtil.get(SharedPrefUtil.getBoardHostName() + "boards", (isSuccessful, body) -> {
            if (!isSuccessful || !showBoards(list, body)) {
                SupportUtil.customToast(list.getContext(), "Board results are unavailable");
            }
        });
        return list;
    }

    /**
     * Returns false, leaving the list empty, when the body is not a JSON array or any entry is not
     * an object with a name; one bad entry rejects the whole list.
     */
    private boolean showBoards(ListView list, String json) {
        Context context = list.getContext();
        JSONArray boards;
        String[] names;
        try {
            boards = new JSONArray(json);
            names = new String[boards.length()];
            for (int i = 0; i < names.length; i++) {
                names[i] = boards.getJSONObject(i).getString("name");
            }
        } catch (JSONException e) {
            return false;
        }
        list.setAdapter(new ArrayAdapter<String>(context, R.layout.item_list, R.id.title, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The parent adapter fills the title view from names; only the image is added per
                // row, showing default_image while it loads and on error.
                View row = super.getView(position, convertView, parent);
                Picasso.get().load(SharedPrefUtil.getBoardImageUrl(boards.optJSONObject(position).optString("image")))
                        .placeholder(R.drawable.default_image).error(R.drawable.default_image)
                        .into((ImageView) row.findViewById(R.id.image));
                return row;
            }
        });
        // Positions match those in boards because names was built in the same order.
        list.setOnItemClickListener((parent, view, position, id) -> context.startActivity(
                new Intent(context, BrowserActivity.class).putExtra("url", boards.optJSONObject(position).optString("url"))));
        return true;
    }
}
