/*
 * Binds CategoryItem objects to rows from a caller-supplied layout, each with a centre-cropped
 * image and a name. getView reuses a recycled row when one is passed in, and keeps a ViewHolder as
 * the row's tag. Images load through ImageLoader from AppConfig.imageBaseAlt and
 * AppConfig.imageFolderAlt joined with the item's image name. The layout must provide imageView1
 * and textView1.
 */
package com.meldeto;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.data.CategoryItem;
import com.daltarix.ImageLoader;
import com.util.AppConfig;
import com.draretec.erionix.R;

import java.util.List;

public class ImageTextAltAdapter extends ArrayAdapter<CategoryItem> {

    public ImageLoader imageLoader;
    private Activity activity;
    private List<CategoryItem> items;
    private int row;
    private CategoryItem currentItem;

    public ImageTextAltAdapter(Activity act, int row, List<CategoryItem> items) {
        super(act, row, items);
        this.activity = act;
        this.row = row;
        this.items = items;
        // Each adapter owns its own loader, created from the activity passed in.
        imageLoader = new ImageLoader(activity);
    }

    public class ViewHolder {
        public ImageView image;
        public TextView title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflation and holder creation happen only for new rows. Recycled rows return the holder
        // stored in their tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root's layout attributes are not applied against
            // the list.
            convertView = inflater.inflate(row, null);

            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null list, or a position at or beyond the size, returns the row unbound. With 5 items,
        // position 5 gives 6 > 5.
        if (items == null) {
            return convertView;
        }
        if ((position + 1) > items.size()) {
            return convertView;
        }

        // currentItem is an adapter field overwritten on each call, so it only reflects the last
        // row bound.
        currentItem = items.get(position);

        holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
        holder.title = (TextView) convertView.findViewById(R.id.textView1);

        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The URL is the Alt base, then the Alt folder, then the image name, with no separator
        // inserted. getImage and getName must be non-null.
        imageLoader.displayImage(
                AppConfig.imageBaseAlt + AppConfig.imageFolderAlt + currentItem.getImage().toString(),
                holder.image);
        holder.title.setText(currentItem.getName().toString());

        return convertView;
    }
}
