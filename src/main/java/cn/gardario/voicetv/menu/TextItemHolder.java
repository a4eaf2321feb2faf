package cn.gardario.voicetv.menu;

import android.widget.Button;
import android.widget.TextView;

/** The views of one TextListAdapter row, kept in the row's tag. */
public class TextItemHolder {
    public TextView text;
    public Button button;
}
