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

/** Rows of class titles; every item has the view type given (1 a grid cell, 2 a full row). */
public class ClassListAdapter extends RecyclerView.Adapter<ClassListAdapter.ViewHolder> {

    public interface ClassClickListener {
        void onCustomClick(int position);
    }

    private final ArrayList<ClassModel> classes;
    private final Context context;
    private final ClassClickListener listener;
    private final int viewType;
    private final boolean showImage;

    public ClassListAdapter(ArrayList<ClassModel> classes, Context context, ClassClickListener listener, int viewType, boolean showImage) {
        this.classes = classes;
        this.context = context;
        this.listener = listener;
        this.viewType = viewType;
        this.showImage = showImage;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list, parent, false);
        view.findViewById(R.id.image).setVisibility(showImage ? View.VISIBLE : View.GONE);
        ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(v -> listener.onCustomClick(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(classes.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
        }
    }
}
