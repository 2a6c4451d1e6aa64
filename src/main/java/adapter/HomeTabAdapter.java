/*
 * Turns a list of HomeTabBean into grid cells, each a TextView with the tab's label and its icon
 * drawn above it. The item id of a position is the tab's own id, so a click handler can tell tabs
 * apart by id instead of by place.
 */
package adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrivio.model.HomeTabBean;

import java.util.List;

/** The home grid's tabs, each its icon above its label. */
public class HomeTabAdapter extends BaseAdapter {
    private final Context context;
    private final List<HomeTabBean> tabs;

    /** The third argument is taken in the callers' form and not used here. */
    public HomeTabAdapter(Context context, List<HomeTabBean> tabs, String unused) {
        this.context = context;
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public HomeTabBean getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tabs.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell only when it is a TextView, and sets gravity, padding, text and
        // icon every time, so nothing from the cell's earlier tab shows through.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(8, 16, 8, 16);
        view.setText(tabs.get(position).getLabel());
        view.setCompoundDrawablesWithIntrinsicBounds(0, tabs.get(position).getIcon(), 0, 0);
        return view;
    }
}
