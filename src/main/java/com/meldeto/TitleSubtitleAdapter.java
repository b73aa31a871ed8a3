/*
 * Binds MessageInfo objects to rows from a caller-supplied layout, writing each item's title and
 * subtitle into two text views. getView inflates a row only when none is recycled, and keeps a
 * ViewHolder in the row's tag. It also looks up imageView1 and sets it to centre crop, but loads
 * no image into it here. The layout must contain imageView1, textView1 and textView2.
 */
package com.meldeto;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.data.MessageInfo;
import com.daltarix.ImageLoader;
import com.draretec.erionix.R;
import io.strings.table.StringTable;

import java.util.List;

public class TitleSubtitleAdapter extends ArrayAdapter<MessageInfo> {

    public ImageLoader imageLoader;
    private Activity activity;
    private List<MessageInfo> items;
    private int row;
    private MessageInfo currentItem;

    public TitleSubtitleAdapter(Activity act, int row, List<MessageInfo> items) {
        super(act, row, items);
        this.activity = act;
        this.row = row;
        this.items = items;
        // One loader per adapter, built from the activity passed in.
        imageLoader = new ImageLoader(activity);
    }

    public class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView subtitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // New rows get a fresh holder stored as their tag. Recycled rows return the holder set at
        // first inflation.
        if (convertView == null) {
            // The system service name is read from StringTable rather than a Context constant. The
            // cast only succeeds if that entry names the layout inflater service.
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                    StringTable.get(253));
            // Inflated with a null parent, so the root's layout attributes are not resolved
            // against the list.
            convertView = inflater.inflate(row, null);

            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null list, or a position past the end, returns the row unbound. With 3 items, position
        // 3 gives 4 > 3 and exits.
        if (items == null) {
            return convertView;
        }
        if ((position + 1) > items.size()) {
            return convertView;
        }

        // currentItem is shared across calls and holds only the item bound last.
        currentItem = items.get(position);

        holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
        holder.title = (TextView) convertView.findViewById(R.id.textView1);
        holder.subtitle = (TextView) convertView.findViewById(R.id.textView2);

        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // getTitle and getSubtitle must not return null, since toString is called on each.
        holder.title.setText(currentItem.getTitle().toString());
        holder.subtitle.setText(currentItem.getSubtitle().toString());

        return convertView;
    }
}
