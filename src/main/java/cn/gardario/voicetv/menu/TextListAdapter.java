/*
 * Feeds a list widget from a list of strings, one row per string, and each row shows only its
 * text. getView inflates the row layout only when no recycled view is offered. It keeps the row's
 * text and button views in a TextItemHolder stored as the view's tag, and on reuse reads that
 * holder back instead of searching the view again.
 */
package cn.gardario.voicetv.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cymetra.view.R;

import java.util.ArrayList;

public class TextListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<String> items;

    /**
     * The fresh list is at once replaced by the caller's, so the adapter shares that list and
     * later changes to it show up through getCount and getView.
     */
    public TextListAdapter(Context context, ArrayList<String> list) {
        this.items = new ArrayList();
        this.items = list;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    /**
     * Positions at or past the end give null; negative positions reach ArrayList.get and throw.
     */
    public String getItemText(int position) {
        if (position < this.items.size()) {
            return this.items.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextItemHolder viewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.abc_action_menu_item_layout, null);
            viewHolder = new TextItemHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.text);
            viewHolder.button = (Button) convertView.findViewById(R.id.button);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TextItemHolder) convertView.getTag();
        }
        if (getCount() > 0) {
            String name = getItemText(position);
            viewHolder.text.setText(name);
        } else {
            convertView = null;
        }
        return convertView;
    }
}
