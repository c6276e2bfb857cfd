/*
 * Shows a list of ClassModel titles in a RecyclerView and reports row taps back as adapter
 * positions. Every row is inflated from item_list. Each row's image view is shown or hidden once,
 * when the row is created, according to showImage. The click handler is attached when the holder
 * is made, so binding only has to set the title.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import letest.ncertbooks.R;
import letest.ncertbooks.model.ClassModel;

public class ClassListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ClassClickListener {
        void onCustomClick(int position);
    }

    private final ArrayList<ClassModel> classes;
    private final ClassClickListener listener;
    /**
     * Returned for every position, so RecyclerView keeps all rows in one pool; onCreateViewHolder
     * does not look at it.
     */
    private final int viewType;
    private final boolean showImage;

    public ClassListAdapter(ArrayList<ClassModel> classes, Context context, ClassClickListener listener, int viewType, boolean showImage) {
        this.classes = classes;
        this.listener = listener;
        this.viewType = viewType;
        this.showImage = showImage;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
        view.findViewById(R.id.image).setVisibility(showImage ? View.VISIBLE : View.GONE);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        // Reads the position at click time rather than keeping the bind position, so a reused row
        // reports the item it shows now.
        view.setOnClickListener(v -> listener.onCustomClick(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.title)).setText(classes.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }
}
